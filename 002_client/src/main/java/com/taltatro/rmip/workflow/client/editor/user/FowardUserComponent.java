/*
 * List panel that fills the UserPanel user-selection contract: users are added through a picker
 * dialog, removed one at a time, and reported by getSelectedUsers as user names. The picker is
 * either a class named by the workflow.UserDialog property, built by reflection, or FowardUser in
 * single-select mode. setSelectedUsers refills the list by looking up each name on the server. The
 * role, department, customer and other grouping getters return null and their setters do nothing.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FowardUserComponent extends UserPanel {

	private static final long serialVersionUID = -990618910839831914L;
	private JPanel userComponent;
	private JList list;
	/**
	 * Holds UserObject entries from the pickers and from setSelectedUsers, or the value taken from
	 * interFaceResult; getSelectedUsers accepts both strings and UserObjects.
	 */
	private DefaultListModel listModel;
	
	/**
	 * Puts the list on the left, growing with the panel, and a vertical column of add and delete
	 * buttons on the right that keeps its own size.
	 */
	public FowardUserComponent() {
		this.setLayout(new BorderLayout(0, 0));
		userComponent = new JPanel();
		this.add(userComponent);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		userComponent.setLayout(gbl_panel_3);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.anchor = GridBagConstraints.CENTER;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		userComponent.add(scrollPane, gbc_scrollPane);
		listModel=(DefaultListModel)new DefaultListModel();
		list = new JList(listModel);
		
		scrollPane.setViewportView(list);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		userComponent.add(panel, gbc_panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.WEST);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
		
		JButton btnNewButton = new JButton("添加");
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectUser();
				
			}
		});
		panel_1.add(btnNewButton);
		
		JButton btnNewButton_1 = new JButton("删除");
		btnNewButton_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deletes one entry at a time, even if several rows are selected, because
				// getSelectedIndex gives only the first selected row; the selection then moves to
				// the previous row.
				int selectedIndex = list.getSelectedIndex();
				if(selectedIndex==-1){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				}else{
					Object elementAt = listModel.getElementAt(selectedIndex);
					listModel.remove(selectedIndex);
					list.setSelectedIndex(selectedIndex-1);
					list.updateUI();
				}	
			
			}
		});
		panel_1.add(btnNewButton_1);
	}
	/**
	 * When set, the workflow.UserDialog property names a class castable to CustomUserDialog with a
	 * public constructor taking a UserPanel, which receives this panel and is shown. Any
	 * reflection failure is printed and the list is left unchanged.
	 */
	private void selectUser() {
		String dialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		if (dialogControl != null && !"".equals(dialogControl)) {
			try {
				Class clazz = Class.forName(dialogControl);
				CustomUserDialog res = (CustomUserDialog) clazz.getConstructor(new Class[] { UserPanel.class })
						.newInstance(this);
				res.setLocationRelativeTo(null);
				res.setVisible(true);
				// After the dialog returns, a non-empty inherited interFaceResult replaces the
				// whole list with that single value.
				if (interFaceResult != null && !"".equals(interFaceResult)) {
					this.listModel.removeAllElements();
					this.listModel.addElement(interFaceResult);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			FowardUser res = new FowardUser();
			// Mode 0 is ListSelectionModel.SINGLE_SELECTION, so at most one user comes back; the
			// dialog is modal, so setVisible blocks until it is disposed, and its result is read
			// afterwards.
			res.getList().setSelectionMode(0);
			res.setLocationRelativeTo(null);
			res.setVisible(true);
			List<UserObject> list2 = res.getUserObjectlist();
			if (list2 != null) {
			
				for (UserObject uo : list2) {
					
					// The list is emptied on every pass, so it ends up holding only the last
					// returned user, which with single selection is the one picked; an empty
					// result leaves the list as it was.
					this.listModel.removeAllElements();
					if (!this.listModel.contains(uo)) {
						this.listModel.addElement(uo);
					}
				}
			}
		}
	}
	public JComponent getUserComponent() {
		return userComponent;
	}

	@Override
	public List<String> getSelectedUsers() {
		// Converts entries to user names: strings pass through, UserObjects give getUserName, and
		// any other type is skipped.
		List list = new ArrayList();
		int size = this.listModel.size();
		for (int i = 0; i < size; i++) {
			Object obj = this.listModel.getElementAt(i);
			if ((obj instanceof String)) {
				list.add((String) obj);
			} else if ((obj instanceof UserObject)) {
				UserObject uo = (UserObject) obj;
				list.add(uo.getUserName());
			}
		}
		return list;
	}

	@Override
	public void setSelectedUsers(List<String> users) {
		// Each name is looked up on the server and entries with an empty user name are skipped; a
		// VCIException stops the loop and keeps the users added so far.
		this.listModel.removeAllElements();
		try {
			for (String userName : users) {
				UserObject uo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
						.fetchUserInfoByName(userName);
				if (!"".equals(uo.getUserName())) {
					this.listModel.addElement(uo);
				}
			}
		} catch (VCIException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<String> getSelectedRoles() {
		return null;
	}

	@Override
	public List<String> getSelectedDepts() {
		return null;
	}

	@Override
	public String getSelectedCust() {
		return null;
	}

	@Override
	public void setSelectedRoles(List<String> roles) {

	}

	@Override
	public void setSelectedDepts(List<String> depts) {

	}

	@Override
	public void setSelectedCust(String customName) {
		
	}

	@Override
	public JComponent getUserComponent(CustomEditPanel customEditPanel) {
		return getUserComponent();
	}
	@Override
	public List<String> getSelectedUserDepartment() {
		return null;
	}

	@Override
	public List<String> getSelectedUserRole() {
		return null;
	}

	@Override
	public List<String> getSelectedUserOrg() {
		return null;
	}

	@Override
	public List<String> getSelectedUserLine() {
		return null;
	}

	@Override
	public List<String> getSelectedDeptAddUser() {
		
		return null;
	}

	@Override
	public void setSelectedUserDepartment(List<String> users) {
		
	}

	@Override
	public void setSelectedUserRole(List<String> users) {
		
	}

	@Override
	public void setSelectedUserDept(List<String> users) {
		
	}

	@Override
	public void setSelectedUserLine(List<String> users) {
	
	}

	@Override
	public void setSelectedDeptAndUser(List<String> users) {
		
	}
	
}
