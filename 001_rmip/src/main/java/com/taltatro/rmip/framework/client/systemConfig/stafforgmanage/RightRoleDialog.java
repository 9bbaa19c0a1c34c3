/*
 * Opens the member editor preloaded with the users the delegate returns for this role id. Saving
 * sends the role id and the chosen user ids to delegate.saveRight. If the load throws, the error
 * is shown and init is never called.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 给角色分配人员：保存后角色的成员即右边的人员
 */
public class RightRoleDialog extends AssignUserDialog {
	private static final long serialVersionUID = 1L;
	private RoleObject roleObj;

	public RightRoleDialog(RoleObject roleObj) {
		super("角色“" + roleObj.getName() + "”的成员");
		this.roleObj = roleObj;
		try {
			init(delegate.fetchUsersByRoleId(roleObj.getId()));
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	@Override
	protected void save(String[] userIds) throws VCIException {
		delegate.saveRight(roleObj.getId(), userIds);
	}
}
