/*
 * Abstract member assignment dialog. init fills the right list with the given members and the left
 * list with every other user from fetchUserInfo, matched by id. The add and remove buttons move
 * selected users between the two list models. The confirm button hands the ids in the right list
 * to the subclass's save and closes the dialog only if save succeeds. The constructor builds no
 * content, so a subclass must call init before the dialog is shown.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 分配成员的对话框（部门、角色、特殊角色共用）：左边为其余人员，右边为成员，“确定”保存右边的成员
 */
public abstract class AssignUserDialog extends BaseJDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Built when the dialog is constructed, with the logged-in user's identity, and protected so
	 * subclasses can reach it.
	 */
	protected RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	DefaultListModel<UserObject> otherModel = new DefaultListModel<UserObject>();
	DefaultListModel<UserObject> memberModel = new DefaultListModel<UserObject>();
	JList<UserObject> otherList = new JList<UserObject>(otherModel);
	JList<UserObject> memberList = new JList<UserObject>(memberModel);
	JButton addButton = new JButton("添加 >>");
	JButton removeButton = new JButton("<< 移除");
	KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");

	protected AssignUserDialog(String title) {
		super(LogonApplication.frame, title, true);
	}

	/**
	 * 保存成员
	 */
	protected abstract void save(String[] userIds) throws VCIException;

	/**
	 * 按现有成员搭建界面
	 */
	protected void init(UserObject[] members) throws VCIException {
		// Membership is decided by id, so a fetched user with a member's id is left out of the
		// left list even when it is a different object.
		Set<String> memberIds = new HashSet<String>();
		for (UserObject user : members) {
			memberModel.addElement(user);
			memberIds.add(user.getId());
		}
		for (UserObject user : delegate.fetchUserInfo()) {
			if (!memberIds.contains(user.getId())) {
				otherModel.addElement(user);
			}
		}
		otherList.setCellRenderer(new ListLabelCellRender());
		memberList.setCellRenderer(new ListLabelCellRender());
		addButton.addActionListener(e -> move(otherList, otherModel, memberModel));
		removeButton.addActionListener(e -> move(memberList, memberModel, otherModel));
		conformButton.addActionListener(e -> conform());
		KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");
		cancelButton.addActionListener(e -> dispose());

		JPanel lists = new JPanel(new GridLayout(1, 2, 40, 0));
		lists.add(titled(otherList, "人员"));
		lists.add(titled(memberList, "成员"));
		JPanel moves = new JPanel();
		moves.add(addButton);
		moves.add(removeButton);
		JPanel bottom = new JPanel();
		bottom.add(conformButton);
		bottom.add(cancelButton);
		setLayout(new BorderLayout());
		add(moves, BorderLayout.NORTH);
		add(lists, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		initDialogSize(560, 420);
	}

	private static JScrollPane titled(JList<UserObject> list, String title) {
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return pane;
	}

	private static void move(JList<UserObject> from, DefaultListModel<UserObject> fromModel, DefaultListModel<UserObject> toModel) {
		// Moves every selected user in selection order; removeElement drops the first equal
		// element from the source model.
		for (UserObject user : from.getSelectedValuesList()) {
			fromModel.removeElement(user);
			toModel.addElement(user);
		}
	}

	private void conform() {
		// Ids are collected in the order of the right-hand list, and an empty list passes an empty
		// array to save.
		String[] userIds = new String[memberModel.size()];
		for (int i = 0; i < userIds.length; i++) {
			userIds[i] = memberModel.get(i).getId();
		}
		try {
			save(userIds);
		} catch (VCIException e) {
			// On failure the error is shown and the dialog stays open with both lists unchanged,
			// so the user can retry or cancel.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		dispose();
	}
}
