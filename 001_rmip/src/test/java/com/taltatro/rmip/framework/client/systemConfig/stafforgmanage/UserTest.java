/*
 * Covers the user panel from creation to import. A department and a role are inserted into the
 * database first, so the department picker and the role list have something to choose. Adding
 * zhangsan first with a three-character password shows the strategy rejection; the retry with
 * "abc123" succeeds. Later steps assign the role and rename the user. They then lock the account
 * by recording five failed logons through the server, unlock it from the panel, delete it, and
 * import lisi from an Excel sheet. Each step reads back through the server, and all steps share
 * one account, so their order matters.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.base.ui.treeTable.JTreeTable;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 人员管理：增加人员（密码按密码策略检查，选择部门）、分配角色、修改、解锁、删除、从 Excel 导入人员
 */
public class UserTest extends StaffOrgTestBase {

	private UserTablePanel panel;

	@Test
	public void usersAreAddedGivenRolesEditedUnlockedDeletedAndImported() throws Exception {
		FrameworkDao.update("INSERT INTO PLDEPT (PLUID, PLNAME) VALUES ('D1', '研发部')");
		FrameworkDao.update("INSERT INTO PLROLE (PLUID, PLNAME, PLTYPE) VALUES ('R1', '设计员', 2)");
		edt(() -> panel = new UserTablePanel(new FunctionObject()));
		final JTable table = panel.tablePanel.getTable();

		// 增加 zhangsan：密码 abc 不符合默认密码策略被拒绝，改为 abc123 后保存，部门为“研发部”
		later(() -> button(panel, "增加").doClick());
		final UserDialog add = dialog(d -> d instanceof UserDialog);
		// The first two password fields get the same text, as password and confirmation.
		final List<KPasswordField> passwords = find(add, KPasswordField.class);
		edt(() -> {
			add.userNameText.setText("zhangsan");
			add.trueNameText.setText("张三");
			passwords.get(0).setText("abc");
			passwords.get(1).setText("abc");
		});
		final AbstractButton deptButton = button(add, "选择部门");
		// A MOUSE_CLICKED event at (5,5) with click count 1 is dispatched instead of calling
		// doClick, which fires action events rather than mouse events.
		later(() -> deptButton.dispatchEvent(new MouseEvent(deptButton, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		final JDialog picker = dialog(d -> d instanceof DeptingTreeDialog);
		// In the department tree table the department name is in column 0.
		select(find(picker, JTreeTable.class).get(0), 0, "研发部");
		later(() -> button(picker, "确定").doClick());
		waitFor(() -> "研发部".equals(String.valueOf(add.getDeptBox().getSelectedItem())));
		later(() -> button(add, "确定").doClick());
		// Two messages come one after the other, the length rule and then the overall refusal, and
		// both must be dismissed before the dialog is edited again.
		answer("密码长度不能小于6", JOptionPane.OK_OPTION);
		answer("用户信息检查不通过", JOptionPane.OK_OPTION);
		edt(() -> {
			passwords.get(0).setText("abc123");
			passwords.get(1).setText("abc123");
		});
		later(() -> button(add, "确定").doClick());
		answer("用户创建成功", JOptionPane.OK_OPTION);
		final UserInfo zhangsan = server().fetchUserInfoByName("zhangsan");
		assertEquals("张三", zhangsan.trueName);
		assertEquals("研发部", server().fetchDeptByUserId(zhangsan.id).name);

		// 分配角色“设计员”
		select(table, 3, "zhangsan");
		later(() -> button(panel, "分配角色").doClick());
		// The role chooser is found by its contents, an option pane holding a list, rather than by
		// class.
		final JDialog roles = dialog(d -> optionPane(d) != null && !find(d, JList.class).isEmpty());
		edt(() -> {
			@SuppressWarnings("unchecked")
			JList<RoleObject> list = find(roles, JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if ("设计员".equals(list.getModel().getElementAt(i).getName())) {
					list.setSelectedIndex(i);
				}
			}
			// Setting the option pane's value to OK closes it as pressing its OK button would.
			optionPane(roles).setValue(JOptionPane.OK_OPTION);
		});
		waitFor(() -> server().fetchRoleInfoByUserId(zhangsan.id).length == 1);
		assertEquals("设计员", server().fetchRoleInfoByUserId(zhangsan.id)[0].name);

		// 修改姓名
		select(table, 3, "zhangsan");
		later(() -> button(panel, "修改").doClick());
		final UserDialog edit = dialog(d -> d instanceof UserDialog);
		edt(() -> edit.trueNameText.setText("张三丰"));
		later(() -> button(edit, "确定").doClick());
		answer("用户修改成功", JOptionPane.OK_OPTION);
		assertEquals("张三丰", server().fetchUserInfoByName("zhangsan").trueName);

		// 连续5次登录失败被锁定，解锁
		for (int i = 0; i < 5; i++) {
			server().updateLogonInfo(zhangsan.id, false);
		}
		edt(() -> panel.tablePanel.refreshTableData());
		select(table, 3, "zhangsan");
		assertEquals("锁定", table.getValueAt(table.getSelectedRow(), 7));
		later(() -> button(panel, "解锁").doClick());
		answer("解锁成功", JOptionPane.OK_OPTION);
		// Unlocking is expected to reset the wrong-logon count to zero.
		assertEquals(0, server().fetchUserLogonObj(zhangsan.id).plWrongNum);

		// 删除
		select(table, 3, "zhangsan");
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除选中的人员吗", JOptionPane.YES_OPTION);
		// After deletion the lookup by name gives a user with an empty id rather than null, and
		// that is what is polled for.
		waitFor(() -> "".equals(server().fetchUserInfoByName("zhangsan").id));

		// 导入 lisi，部门“研发部”
		later(() -> button(panel, "导入人员").doClick());
		final UsersImportDialog importer = dialog(d -> d instanceof UsersImportDialog);
		later(() -> button(importer, "选择导入文件").doClick());
		// The department "研发部" in the sheet matches the seeded department, so lisi ends up in it.
		choose(xls(new String[] { "用户名", "姓名", "密码", "所属部门", "电子邮件", "专业", "描述" },
				new String[] { "lisi", "李四", "abc123", "研发部", "lisi@example.com", "", "" }));
		waitFor(() -> importer.tablePanel.getTable().getRowCount() == 1);
		edt(() -> importer.tablePanel.getTable().setRowSelectionInterval(0, 0));
		later(() -> button(importer, "提交").doClick());
		answer("导入成功", JOptionPane.OK_OPTION);
		UserInfo lisi = server().fetchUserInfoByName("lisi");
		assertEquals("李四", lisi.trueName);
		assertEquals("研发部", server().fetchDeptByUserId(lisi.id).name);
		waitFor(() -> row(table, 3, "lisi") >= 0);
	}
}
