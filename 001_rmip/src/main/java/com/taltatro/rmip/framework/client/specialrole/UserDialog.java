/*
 * Member add and edit dialog for a special role that reuses the staff-management user dialog
 * unchanged, except for the table it is bound to.
 */
package com.taltatro.rmip.framework.client.specialrole;

import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

/**
 * 特殊角色成员管理的新增（add）、修改（edit）人员对话框：即人员管理的人员对话框，保存后刷新本页签的成员表
 */
public class UserDialog extends com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.UserDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Wraps this tab's tablePanel in a staff-management UserTablePanel, so the inherited dialog
	 * works on the special role's member table.
	 */
	public UserDialog(UserTablePanel userTablePanel, TransmitTreeObject transmitTreeObject, String optType) {
		super(new com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.UserTablePanel(userTablePanel.tablePanel),
				transmitTreeObject, optType);
	}

	/**
	 * Edit form: userObj is the existing user the dialog opens with.
	 */
	public UserDialog(UserTablePanel userTablePanel, TransmitTreeObject transmitTreeObject, UserObject userObj, String optType) {
		super(new com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.UserTablePanel(userTablePanel.tablePanel),
				transmitTreeObject, userObj, optType);
	}
}
