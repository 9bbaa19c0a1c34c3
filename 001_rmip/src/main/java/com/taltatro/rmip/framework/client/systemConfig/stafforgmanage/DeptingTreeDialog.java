/*
 * Binds the shared special-role department picker into this package, forwarding the selection type
 * unchanged to the parent constructor.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

/**
 * 人员对话框的“选择部门”：即特殊角色成员管理中的部门选择对话框（type "1"：选中一个部门后由 getDeptObj 取得）
 */
public class DeptingTreeDialog extends com.taltatro.rmip.framework.client.specialrole.DeptingTreeDialog {
	private static final long serialVersionUID = 1L;

	public DeptingTreeDialog(String type) {
		super(type);
	}
}
