/*
 * Walks the role panel through add, edit, member assignment, refused and allowed deletion, and
 * Excel import. A user row and a spare role are inserted straight into the database. This gives
 * the member dialog someone to assign and the delete a role with no references. role looks roles
 * up by name in the server's full list and returns null once a role is gone, which the deletion
 * wait depends on.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import static org.junit.Assert.assertEquals;

import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 角色管理：增加、修改、分配成员、有成员的角色拒绝删除、删除、从 Excel 导入角色
 */
public class RoleTest extends StaffOrgTestBase {

	private RoleTablePanel panel;

	@Test
	public void rolesAreAddedEditedAssignedDeletedAndImported() throws Exception {
		// Seeds user1 so it is offered in the member dialog later.
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME) VALUES ('U1', 'user1', 'rmip123', '用户一')");
		edt(() -> panel = new RoleTablePanel(new FunctionObject()));
		final JTable table = panel.tablePanel.getTable();

		// 增加“设计员”，修改其描述
		later(() -> button(panel, "增加").doClick());
		final RoleDialog add = dialog(d -> d instanceof RoleDialog);
		edt(() -> {
			add.nameText.setText("设计员");
			add.descriptionArea.setText("设计");
		});
		later(() -> button(add, "确定").doClick());
		// Column 2 of the role table is matched against the role name.
		select(table, 2, "设计员");
		later(() -> button(panel, "修改").doClick());
		final RoleDialog edit = dialog(d -> d instanceof RoleDialog);
		edt(() -> edit.descriptionArea.setText("产品设计"));
		later(() -> button(edit, "确定").doClick());
		waitFor(() -> "产品设计".equals(role("设计员").description));

		// 分配成员 user1，之后角色被引用，不能删除
		select(table, 2, "设计员");
		later(() -> button(panel, "分配成员").doClick());
		assign(dialog(d -> d instanceof RightRoleDialog), "user1");
		assertEquals("user1", server().fetchUsersByRoleId(role("设计员").id)[0].userName);
		later(() -> button(panel, "删除").doClick());
		answer("已经被引用", JOptionPane.OK_OPTION);
		assertEquals("设计员", role("设计员").name);

		// 删除没有成员与权限的角色
		FrameworkDao.update("INSERT INTO PLROLE (PLUID, PLNAME, PLTYPE) VALUES ('R2', '临时角色', 2)");
		edt(() -> panel.tablePanel.refreshTableData());
		select(table, 2, "临时角色");
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除选中的数据吗", JOptionPane.YES_OPTION);
		waitFor(() -> role("临时角色") == null);

		// 导入“审核员”
		later(() -> button(panel, "导入角色").doClick());
		final RolesImportDialog importer = dialog(d -> d instanceof RolesImportDialog);
		later(() -> button(importer, "选择导入文件").doClick());
		// The header gives 名称 and 描述; the single data row should yield one row in the import
		// table.
		choose(xls(new String[] { "名称", "描述" }, new String[] { "审核员", "审核" }));
		waitFor(() -> importer.tablePanel.getTable().getRowCount() == 1);
		edt(() -> importer.tablePanel.getTable().setRowSelectionInterval(0, 0));
		later(() -> button(importer, "提交").doClick());
		answer("导入成功", JOptionPane.OK_OPTION);
		assertEquals("审核", role("审核员").description);
		// Waits until the imported role also shows in the panel table, not only on the server.
		waitFor(() -> row(table, 2, "审核员") >= 0);
	}

	private static RoleInfo role(String name) throws Exception {
		for (RoleInfo role : server().fetchRoleInfo()) {
			if (role.name.equals(name)) {
				return role;
			}
		}
		return null;
	}
}
