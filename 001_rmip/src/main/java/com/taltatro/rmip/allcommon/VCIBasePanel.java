/*
 * Base panel for module screens: it keeps the FunctionObject it was opened for and lets subclasses
 * enable a button only when the logged-in user holds a named operation on that module. Each
 * checkRight call asks the server: admin-type users pass at once; otherwise the module id is
 * resolved, the operation's bit number is fetched, and the user's role rights for the module are
 * scanned for that bit.
 */
package com.taltatro.rmip.allcommon;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RoleRightClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 主窗口中各功能模块面板的基类：保存功能节点，并按当前用户的权限控制按钮
 */
public class VCIBasePanel extends VCIJPanel {
	private static final long serialVersionUID = -2306541520473830566L;

	/** 面板对应的功能模块 */
	protected FunctionObject funcObj;

	public VCIBasePanel(FunctionObject funcObj) {
		this.funcObj = funcObj;
	}

	public FunctionObject getFuncObj() {
		return funcObj;
	}

	/**
	 * 当前用户在本模块上拥有操作（操作标识operIdentify，如ADD、EDIT）的权限时按钮可用，否则不可用
	 */
	protected void checkRight(String operIdentify, VCIJButton btn) {
		btn.setEnabled(hasRight(operIdentify));
	}

	/**
	 * Returns true on the first role right that has the operation's bit set, and false for a
	 * missing module id, an unknown operation, no matching bit or a server error.
	 */
	private boolean hasRight(String operIdentify) {
		String userName = LogonApplication.getUserObject().getUserName();
		if (RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {
			return true;
		}
		UserEntityObject entity = LogonApplication.getUserEntityObject();
		try {
			String funcId = funcObj == null ? null : funcObj.getId();
			if (funcId == null || "".equals(funcId)) {
				// 主页标签等处打开的面板没有模块ID：按面板类名查找模块
				funcId = new FunctionClientDelegate(entity).getModuleByClass(getClass().getName()).getId();
			}
			if (funcId == null || "".equals(funcId)) {
				return false;
			}
			FuncOperationObject oper = new FuncOperationClientDelegate(entity).getFuncOperationByIdentify(funcId, operIdentify);
			// An operation that is not configured on this module, shown as a null object or an
			// empty id, always denies the right.
			if (oper == null || oper.getId() == null || "".equals(oper.getId())) {
				return false;
			}
			RoleRightObject[] rights = new RoleRightClientDelegate(entity).getRoleRightByModule(funcId, userName,
					LogonApplication.getCurrentUserRoleRights());
			for (RoleRightObject right : rights) {
				// Example: operation number 3 and rightValue 10 (binary 1010) give 10 >> 3 = 1,
				// and 1 & 1 = 1, so access is granted; number 2 gives 2 & 1 = 0, so that role does
				// not grant it.
				if (((right.getRightValue() >> oper.getNumber()) & 1L) == 1L) {
					return true;
				}
			}
		} catch (VCIException e) {
			// A failed server call is printed and falls through to false, which leaves the button
			// disabled.
			e.printStackTrace();
		}
		return false;
	}
}
