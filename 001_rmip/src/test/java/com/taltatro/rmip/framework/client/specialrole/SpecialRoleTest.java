/*
 * Logs the client on as sysAdmin through the static LogonApplication fields and checks that
 * exactly one special role comes back. It then opens that role's member panel to verify the member
 * row and its password-policy column. Finally it assigns the department inserted at the start
 * through DeptingDialog and polls the server until the user's department name matches.
 */
package com.taltatro.rmip.framework.client.specialrole;

import static org.junit.Assert.assertEquals;

import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.SpecialRoleClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;
import com.taltatro.rmip.logon.client.LogonApplication;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * 特殊角色：系统管理员的特殊角色页签“成员管理”列出其角色的成员（含密码策略名称）并有“分配成员”，给成员分配部门
 */
public class SpecialRoleTest extends SysConfigTestBase {

	@Test
	public void memberListOfTheSpecialRoleAndDepartmentAssignment() throws Exception {
		FrameworkDao.update("INSERT INTO PLDEPT (PLUID, PLNAME) VALUES ('DEPT_TEST', '测试部')");
		// No password is checked; the user object is fetched by name and placed in the logon
		// fields.
		UserObject sysAdmin = new RightManagementClientDelegate().fetchUserInfoByName("sysAdmin");
		LogonApplication.userObject = sysAdmin;
		LogonApplication.userEntityObject = new UserEntityObject("sysAdmin", "127.0.0.1");

		// 系统管理员的特殊角色页签及其面板：本角色的成员
		SpecialRoleClientObject[] specialRoles = new SpecialRoleClientDelegate().getSpecialRoleList();
		assertEquals(1, specialRoles.length);
		assertEquals("ROLE_SYSADMIN", specialRoles[0].getLogonRoleId());
		assertEquals("成员管理", specialRoles[0].getModuleName());
		final UserTablePanel[] panel = new UserTablePanel[1];
		edt(() -> panel[0] = new UserTablePanel(new FunctionObject(), "ROLE_SYSADMIN"));
		// Called only for its check: button fails the test when no such button exists.
		button(panel[0], "分配成员");
		// sysAdmin is the only member of ROLE_SYSADMIN.
		assertEquals(1, panel[0].tablePanel.getTable().getRowCount());
		assertEquals("sysAdmin", panel[0].tablePanel.getTableModel().getList().get(0).getObject().getUserName());
		assertEquals("默认密码策略", panel[0].tablePanel.getTable().getValueAt(0, 5).toString()); // 密码策略列

		// 给成员分配部门“测试部”
		later(() -> new DeptingDialog(panel[0], sysAdmin));
		final DeptingDialog dialog = dialog(d -> d instanceof DeptingDialog);
		edt(() -> {
			JComboBox<?> depts = find(dialog, JComboBox.class).get(0);
			// Picks 测试部 by name, because the combo order depends on which departments exist.
			for (int i = 0; i < depts.getItemCount(); i++) {
				if ("测试部".equals(((DeptObject) depts.getItemAt(i)).getName())) {
					depts.setSelectedIndex(i);
				}
			}
			button(dialog, "确定").doClick();
		});
		// The assignment completes after the dialog closes, so the server is polled rather than
		// read once.
		waitFor(() -> "测试部".equals(server().fetchDeptByUserId(sysAdmin.getId()).name));
	}
}
