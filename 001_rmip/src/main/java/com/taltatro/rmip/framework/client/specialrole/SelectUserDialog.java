/*
 * Member-assignment dialog for one role, built on AssignUserDialog. The constructor loads the
 * role's current users through the inherited delegate and passes them to init. save sends the
 * chosen user ids to saveSpecialRole for this role.
 */
package com.taltatro.rmip.framework.client.specialrole;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.AssignUserDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 特殊角色页签的“分配成员”：保存后该角色的成员即右边的人员
 */
public class SelectUserDialog extends AssignUserDialog {
	private static final long serialVersionUID = 1L;
	private RoleObject roleObj;

	public SelectUserDialog(RoleObject roleObj) {
		super("分配成员");
		this.roleObj = roleObj;
		try {
			init(delegate.fetchUsersByRoleId(roleObj.getId()));
		} catch (VCIException e) {
			// If loading fails, the error is shown and init is never called for this dialog.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	@Override
	protected void save(String[] userIds) throws VCIException {
		delegate.saveSpecialRole(roleObj.getId(), userIds);
	}
}
