/*
 * Assigns people to one department on top of the shared AssignUserDialog. It loads the
 * department's current users into the dialog through init, and overrides save to send the
 * department id with the chosen user ids. If loading fails, init is not called.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 给部门分配人员：右边的人员调入该部门，移出的人员不再属于该部门
 */
public class RightDeptDialog extends AssignUserDialog {
	private static final long serialVersionUID = 1L;
	private DeptObject deptObj;

	public RightDeptDialog(DeptObject deptObj) {
		super("部门“" + deptObj.getName() + "”的人员");
		this.deptObj = deptObj;
		try {
			init(delegate.getUserByDeptId(deptObj.getId()));
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	@Override
	protected void save(String[] userIds) throws VCIException {
		// Sends the whole list of chosen ids for this department in one call.
		delegate.saveRighForDept(deptObj.getId(), userIds);
	}
}
