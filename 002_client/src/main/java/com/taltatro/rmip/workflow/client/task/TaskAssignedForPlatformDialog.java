/*
 * Modal multi-select dialog listing users fetched from the rights service. Because
 * setVisible(true) is the constructor's last step and the dialog is modal, new returns only after
 * the dialog closes. Callers read isOk and the selected users immediately afterward. OK closes the
 * dialog only when at least one user is selected; Cancel and closing the window leave ok false and
 * the result an empty array.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * 选择用户（任务代办人）：模态显示，关闭后由 getProcessDefinitionObject() 取选中的用户
 */
public class TaskAssignedForPlatformDialog extends VCIJDialog {

	private static final long serialVersionUID = 2815904823126790117L;

	private JList<UserObject> userList = new JList<UserObject>();
	/**
	 * Starts as an empty array, so the getter never returns null, even after Cancel.
	 */
	private UserObject[] selectedUsers = new UserObject[0];
	private boolean ok = false;

	/**
	 * @param name 调用场景（如 AutoSetTaskAssign），作为对话框的组件名
	 */
	public TaskAssignedForPlatformDialog(Frame frame, String name) {
		// Modal: setVisible below blocks the constructor until dispose is called.
		super(frame, true);
		setName(name);
		setTitle("选择人员");
		initUI();
		initDialogSize(360, 420);
		// Must come after initUI and sizing; anything placed after this line would run only once
		// the dialog has closed.
		setVisible(true);
	}

	private void initUI() {
		try {
			// If the fetch throws, the error is shown and the list stays empty, so OK can only
			// prompt for a selection.
			userList.setListData(new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo());
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getContentPane().add(new JScrollPane(userList), BorderLayout.CENTER);

		JButton okBtn = new JButton("确定");
		JButton cancelBtn = new JButton("取消");
		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<UserObject> users = userList.getSelectedValuesList();
				// An empty selection shows a prompt and keeps the dialog open with ok still false.
				if (users.isEmpty()) {
					VCIOptionPane.showMessage(TaskAssignedForPlatformDialog.this, "请选择人员！");
					return;
				}
				// Users are stored in list order; for example, selecting rows 2 and 0 yields [row
				// 0, row 2].
				selectedUsers = users.toArray(new UserObject[0]);
				ok = true;
				dispose();
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/** 选中的用户，取消时为空数组 */
	public UserObject[] getProcessDefinitionObject() {
		return selectedUsers;
	}

	public boolean isOk() {
		return ok;
	}
}
