/*
 * Exercises the department tree table. It adds a parent and a child department, reopens the panel
 * and edits the child, assigns a user and runs the count. It then tries to delete a department
 * with members, deletes the child, and imports two departments from a generated sheet. open
 * rebuilds the panel and table fields, and save drives the department dialog for either add or
 * edit.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.treeTable.JTreeTable;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * 部门管理：增加上下两级部门、修改、给部门分配人员、统计、有人员的部门拒绝删除、删除、从 Excel 导入部门
 */
public class DeptTest extends StaffOrgTestBase {

	/**
	 * Both are replaced on every open, so the helpers always act on the latest panel.
	 */
	private DeptTablePanel panel;
	private JTreeTable table;

	@Test
	public void departmentsAreAddedEditedAssignedCountedDeletedAndImported() throws Exception {
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME) VALUES ('U1', 'user1', 'rmip123', '用户一')");
		open();

		// 根节点下增加“研发部”，其下增加“软件组”
		save("部门结构", "增加", "研发部", "01");
		final DeptInfo rd = server().fetchDepartmentInfoRoot()[0];
		assertEquals("研发部", rd.name);
		// Selecting 研发部 first makes the new department its child.
		save("研发部", "增加", "软件组", "0101");
		assertEquals("软件组", server().fetchDepartmentInfoByParentId(rd.id)[0].name);

		// 重新打开，展开“研发部”，修改“软件组”的专业
		open();
		select(table, 0, "研发部");
		edt(() -> table.getTree().expandRow(table.getSelectedRow()));
		// A null name takes the edit branch of save, which changes only the fourth text field.
		save("软件组", "修改", null, null);
		assertEquals("嵌入式", server().fetchDepartmentInfoByParentId(rd.id)[0].specialties);

		// 给“研发部”分配人员 user1，统计
		select(table, 0, "研发部");
		later(() -> button(panel, "分配成员").doClick());
		RightDeptDialog assign = dialog(d -> d instanceof RightDeptDialog);
		assign(assign, "user1");
		assertEquals("user1", server().getUserByDeptId(rd.id)[0].userName);
		later(() -> button(panel, "统计").doClick());
		DisplayDialog display = dialog(d -> d instanceof DisplayDialog);
		// The count covers both departments and the one assigned user.
		assertEquals("部门 2 个，人员 1 人", find(display, JLabel.class).get(0).getText());
		// This is a plain dialog, not an option pane, so it is closed directly.
		edt(display::dispose);

		// 有人员的“研发部”不能删除；删除“软件组”
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除所选择的部门吗", JOptionPane.YES_OPTION);
		answer("存在人员,不能直接删除", JOptionPane.OK_OPTION);
		select(table, 0, "软件组");
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除所选择的部门吗", JOptionPane.YES_OPTION);
		waitFor(() -> server().fetchDepartmentInfoByParentId(rd.id).length == 0);
		// Only 研发部 is left in the whole department list.
		assertEquals(1, server().fetchDepartmentInfo().length);

		// 按导出的部门模板导入“市场部”及其下的“华东区”
		later(() -> button(panel, "导入部门").doClick());
		// Parent ID a ties 华东区 to the 市场部 row through the sheet's own ID column, not through any
		// server id.
		choose(xls(new String[] { "ID", "编号", "名称", "代码", "专业", "父ID", "描述" },
				new String[] { "a", "02", "市场部", "SC", "营销", "", "市场" }, new String[] { "b", "0201", "华东区", "HD", "销售", "a", "华东" }));
		answer("导入成功", JOptionPane.OK_OPTION);
		// 市场部 becomes the second root, after 研发部.
		DeptInfo market = server().fetchDepartmentInfoRoot()[1];
		assertEquals("市场部", market.name);
		DeptInfo east = server().fetchDepartmentInfoByParentId(market.id)[0];
		assertEquals("华东区", east.name);
		assertEquals("华东", east.description);
	}

	private void open() throws Exception {
		edt(() -> panel = new DeptTablePanel(new FunctionObject()));
		table = find(panel, JTreeTable.class).get(0);
	}

	/** 选中节点 node 后点按钮 action，在部门对话框中填入名称与编号（修改时只把专业改为“嵌入式”）并确定 */
	private void save(String node, final String action, final String name, final String num) throws Exception {
		select(table, 0, node);
		later(() -> button(panel, action).doClick());
		final DeptDialog dialog = dialog(d -> d instanceof DeptDialog);
		// Text fields in component order: 0 is the name, 1 the number, 3 the specialties.
		final List<KTextField> fields = find(dialog, KTextField.class);
		edt(() -> {
			if (name == null) {
				fields.get(3).setText("嵌入式");
			} else {
				fields.get(0).setText(name);
				fields.get(1).setText(num);
			}
		});
		later(() -> button(dialog, "确定").doClick());
		// Waits until the dialog is disposed, not only hidden.
		waitFor(() -> !dialog.isDisplayable());
		// 对话框关闭后同一事件中接着更新部门树
		edt(() -> {
		});
	}
}
