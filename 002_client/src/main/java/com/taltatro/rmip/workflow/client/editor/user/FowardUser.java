/*
 * Modal picker dialog that lets the user choose people from either a role tree or a department
 * tree, and lists the users of the selected tree node on the right. The role and department
 * buttons rebuild the children of a single root node. The expansion listener then loads child
 * roles or departments from RightManagementClientDelegate the first time a node opens. The
 * selection listener fills the list with the users of the selected node. On OK the chosen list
 * entries are copied into userObjectlist and the dialog closes, so callers read getUserObjectlist
 * after setVisible returns; tree state is mirrored into transmitTreeObject as nodes are expanded
 * or selected.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.logon.client.LogonFrame;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class FowardUser extends VCIJDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Account record of the logged-in user, loaded by initTree or initDepartTree; its user type
	 * decides which roles appear under the role group node.
	 */
	private UserObject userInfo;
	/**
	 * Captured once when the dialog is built, so later changes to LogonFrame.userName do not
	 * affect this dialog.
	 */
	private String userName = LogonFrame.userName;
	private VCIBaseTree rightManagementTree;
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	private VCIBaseTreeModel treeModel;
	private JList list;
	private DefaultListModel listModel;
	/**
	 * Filled only by the OK button, so it stays empty when the dialog is cancelled or closed, and
	 * a caller looping over it then adds nothing.
	 */
	private List<UserObject> userObjectlist=new ArrayList<UserObject>();
	private KJButton okBtn = new KJButton(getI18nString("btnOk"), "ok.gif");
	private KJButton cancelBtn = new KJButton(getI18nString("btnCancel"), "cancel.gif");
	private JButton roleButton = new JButton("角色");
	private JButton departButton = new JButton("部门");


	/**
	 * Builds the layout: role and department buttons on top, the tree on the left and the user
	 * list on the right in a two-column grid, and OK and cancel at the bottom. The tree starts
	 * with only its root, and nothing appears under it until a role or department button is
	 * pressed.
	 */
	public FowardUser() {
		super(LogonApplication.frame, true);
		JPanel contentPanel = new JPanel();
		JPanel topPanel=new JPanel();
		topPanel.add(roleButton);
		topPanel.add(departButton);
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		contentPanel.setLayout(new BorderLayout(0, 0));

		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, BorderLayout.SOUTH);
			{
				
				
				buttonPane.add(okBtn);
				okBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Indices point straight into listModel, so its entries must be UserObject
						// instances as added by the selection listener; with nothing selected a
						// message is shown and the dialog stays open.
						int[] selectedIndices = list.getSelectedIndices();
						if(selectedIndices.length==0){
							VCIOptionPane.showMessage(LogonApplication.frame, getI18nString("message"));
						}else{
							for(int i:selectedIndices){
								UserObject user = (UserObject) listModel.get(i);
								userObjectlist.add(user);
							}
							dispose();
						}
						
						
					}
				});
			}
			{
				
				cancelBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// After cancel getListModel returns null, and userObjectlist is left as it
						// was, so no users are handed back.
						listModel=null;
						dispose();
					}
				});
				buttonPane.add(cancelBtn);
			}
		}
		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, BorderLayout.CENTER);
			GridBagLayout gbl_panel = new GridBagLayout();
			panel.setLayout(gbl_panel);
			{
				JPanel panel_1 = new JPanel();
				GridBagConstraints gbc_panel_1 = new GridBagConstraints();
				gbc_panel_1.weighty = 1.0;
				gbc_panel_1.weightx = 1.0;
				gbc_panel_1.insets = new Insets(0, 0, 0, 5);
				gbc_panel_1.fill = GridBagConstraints.BOTH;
				gbc_panel_1.gridx = 0;
				gbc_panel_1.gridy = 0;
				panel.add(panel_1, gbc_panel_1);
				panel_1.setLayout(new BorderLayout(0, 0));
				{
					Dimension treeDim = new Dimension(150, 200);
					JScrollPane scrollPane=new JScrollPane();
					panel_1.add(scrollPane);
					/*
					 * begin 加载树形
					 */
					scrollPane.setPreferredSize(treeDim);
					// The label comes from the RMIPFramework bundle; rootNode stays the same
					// object for the dialog's life, and both group buttons below capture it to
					// rebuild the tree in place.
					VCIBaseTreeNode rootNode = new VCIBaseTreeNode(
							LocaleDisplay.getI18nString("rmip.stafforg.menu.staffOrg", "RMIPFramework",
									getLocale()), "root");
					treeModel = new VCIBaseTreeModel(rootNode);
					//TODO 角色分组部分，需要跟变量放在一起，因为需要重新调用方法，但是rootNode是局部变量，不能再重新调用方法的时候初始化树根节点，所以这里按钮名称放在一起
					roleButton.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							// Children are removed directly on the node without the model being
							// told, so reload is needed for the tree to redraw.
							rootNode.removeAllChildren();
							initTree(rootNode,"root");
							treeModel.reload();
							//清空list
							listModel.clear();
							
						}
					});
					departButton.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							// Same rebuild as the role button but with the department group node;
							// pressing either button replaces whatever grouping was shown before.
							rootNode.removeAllChildren();
							initDepartTree(rootNode,"root");
							treeModel.reload();
							//清空list
							listModel.clear();
							
						}
					});
					/*
					 * end
					 */
					rightManagementTree = new VCIBaseTree(treeModel, new RightManagementTreeCellRenderer());
					scrollPane.setViewportView(rightManagementTree);
					
				}
			}
			{
				JPanel panel_2 = new JPanel();
				GridBagConstraints gbc_panel_2 = new GridBagConstraints();
				gbc_panel_2.weightx = 1.0;
				gbc_panel_2.weighty = 1.0;
				gbc_panel_2.insets = new Insets(0, 0, 0, 5);
				gbc_panel_2.fill = GridBagConstraints.BOTH;
				gbc_panel_2.gridx = 1;
				gbc_panel_2.gridy = 0;
				panel.add(panel_2, gbc_panel_2);
				panel_2.setLayout(new BorderLayout(0, 0));
				{
					Dimension listDim = new Dimension(150, 200);
					JScrollPane scrollPane_1 = new JScrollPane();
					panel_2.add(scrollPane_1);
					// This one model is shared by the selection listener that refills it and by
					// the OK and cancel handlers.
					listModel=(DefaultListModel)new DefaultListModel();
					list = new JList(listModel);
					list.setBackground(Color.WHITE);
					scrollPane_1.setViewportView(list);
					scrollPane_1.setPreferredSize(listDim);
				}
			}
		}
		// Listeners can be attached only once rightManagementTree exists; pack then sizes the
		// dialog from the 150x200 preferred sizes of the two scroll panes.
		init();
		pack();
	}

	private void init() {
		rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				rightManagementTree_valueChanged(e);
			}
		});
		rightManagementTree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath path = event.getPath();
				VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
				// The node is recorded as current before the root check, so even expanding the
				// root updates transmitTreeObject.
				transmitTreeObject.setCurrentTreeNode(node);
				Object object = node.getObj();
				if (node.isRoot()) {
					return;
				}
				// The expand flag makes loading happen once per node; it is set before the server
				// call, so a node whose fetch throws stays empty and is not fetched again on later
				// expansions.
				if (!node.isExpand()) {
					node.setExpand(true);
					// Any children present before the first expansion are discarded so that only
					// the server results remain.
					transmitTreeObject.getCurrentTreeNode().removeAllChildren();
					if (object instanceof RoleObject) {
						RoleObject roleObject = (RoleObject) object;
						// Only the role group node (id "root") loads children, namely the roles
						// matching the logged-in user's type; expanding an individual role adds
						// nothing.
						if (roleObject.getId().equals("root")) {
							try {
								RoleObject[] rootRoleObject = new RightManagementClientDelegate(
										LogonApplication.getUserEntityObject()).fetchRoleInfoByType(userInfo
										.getUserType());
								for (RoleObject mRoleObject : rootRoleObject) {
									VCIBaseTreeNode n = new VCIBaseTreeNode(mRoleObject.getName(), mRoleObject);
									treeModel.insertNodeInto(n, node, node.getChildCount());
								}
							} catch (VCIException e) {
								return;
							}
						}
					}
					// Departments load one level at a time: the group node fetches the top-level
					// departments, and any other department fetches the children of its id, each
					// inserted through the model so the view updates.
					if (object instanceof DeptObject) {
						try {
							DeptObject[] rootDeptObjects = null;
							if (((DeptObject) object).getId().equals("root")) {
								
								rootDeptObjects = new RightManagementClientDelegate(LogonApplication
										.getUserEntityObject()).fetchDepartmentInfoRoot();
							} else {
								rootDeptObjects = new RightManagementClientDelegate(LogonApplication
										.getUserEntityObject()).fetchDepartmentInfoByParentId(((DeptObject) object).getId());
							}
							for(int i=0,len=rootDeptObjects.length;i<len;i++){
								DeptObject mDept=rootDeptObjects[i];
								VCIBaseTreeNode n = new VCIBaseTreeNode(mDept.getName(), mDept);
								treeModel.insertNodeInto(n, node, node.getChildCount());
								
							}
						} catch (VCIException e) {
							return;
						}
					}}
			}

			public void treeCollapsed(TreeExpansionEvent event) {}
		});
		// The model and tree are handed over once; after this the listeners only change the
		// current node.
		transmitTreeObject.setTreeModel(treeModel);
		transmitTreeObject.setTree(rightManagementTree);
	}
	/**
	 * Clicking a role lists the users holding it and clicking a department lists its users, while
	 * the two group nodes return early and leave the list as it was. The list is cleared only
	 * after the server call succeeds, so on a VCIException the previous users stay shown.
	 */
	private void rightManagementTree_valueChanged(TreeSelectionEvent e) {
		
		TreePath path = e.getPath();
		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		this.transmitTreeObject.setCurrentTreeNode(node); // 传递当前树节点
		Object obj = node.getObj();
		if (obj instanceof RoleObject) {
			RoleObject roleObject = (RoleObject) obj;
			try {
				if("root".equals(roleObject.getId())){
					return ;
				}
				UserObject[] roleUsers = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject()).selectRole(roleObject.getId());
				listModel.removeAllElements();
				for (UserObject u : roleUsers) {
					listModel.addElement(u);
				}
				
			} catch (VCIException e1) {
				e1.printStackTrace();
			}
		}
		if (obj instanceof DeptObject) {
			DeptObject deptObject = (DeptObject) obj;
			if("root".equals(deptObject.getId())){
				return ;
			}
			try {
				UserObject[] roleUsers = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject()).getUserByDeptId(deptObject.getId());
				listModel.removeAllElements();
				for (UserObject u : roleUsers) {
					listModel.addElement(u);
				}
				
			} catch (VCIException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 初始化根节点
	 * 
	 * @param rootNode
	 */
	private void initTree(VCIBaseTreeNode rootNode, String pUid) {

		// Reloads the logged-in user's record first; if that lookup fails, the role group node is
		// not added and the tree stays empty below the root. The group node carries a RoleObject
		// with id "root", which the listeners use to tell it apart from real roles.
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(userName);
		} catch (VCIException e) {
			return;
		}
		
		
		RoleObject roleObject = new RoleObject();
		roleObject.setId("root");
		VCIBaseTreeNode roleNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.role",
				"RMIPFramework", getLocale()), roleObject);
		rootNode.add(roleNode);

	}
	/**
	 * 初始化根节点
	 * 
	 * @param rootNode
	 */
	private void initDepartTree(VCIBaseTreeNode rootNode, String pUid) {

		// Department counterpart of initTree: same user lookup and failure behaviour, but the
		// group node carries a DeptObject with id "root".
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(userName);
		} catch (VCIException e) {
			return;
		}
		
		
		DeptObject d = new DeptObject();
		d.setId("root");
		VCIBaseTreeNode deptNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.department",
				"RMIPFramework", getLocale()), d);
		rootNode.add(deptNode);
		
	}
	
	/**
	 * Keys are prefixed with the full class name, e.g. code "btnOk" looks up
	 * com.taltatro.rmip.workflow.client.editor.user.FowardUser.btnOk for the dialog's locale.
	 */
	private String getI18nString(String spCode){
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+spCode,this.getLocale());
	}

	/**
	 * Meaningful once the modal dialog has closed; holds the users picked with OK in ascending
	 * list position.
	 */
	public List<UserObject> getUserObjectlist() {
		return userObjectlist;
	}

	public JList getList() {
		return list;
	}

	public void setList(JList list) {
		this.list = list;
	}

	public DefaultListModel getListModel() {
		return listModel;
	}

	public void setListModel(DefaultListModel listModel) {
		this.listModel = listModel;
	}
	
	
}
