/*
 * Starts the standalone process-customisation client as admin and works its category tab and
 * template tab in turn. A category is added and renamed, and a template is designed under it.
 * Deleting the category is refused until the template is deleted. The number of categories under
 * root is checked on the service after each delete attempt. fill types the name, and the
 * description if one is given, into the category dialog and confirms it.
 */
package com.taltatro.rmip.workflow.client.template;

import static org.junit.Assert.assertEquals;

import com.taltatro.rmip.workflow.client.WorkFlowClient;
import com.taltatro.rmip.workflow.client.templatefor320.DesignerTestBase;
import com.taltatro.rmip.workflow.client.templatefor320.ProcessCustomDataPanel;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * 流程定制客户端（WorkFlowClient.main 登录后显示 start() 返回的 ProcessCustomPanel）：增加、修改流程分类；
 * 在“流程模板管理”页中于分类下设计一个流程后，删除分类被拒绝；删除流程后分类可以删除。
 */
public class ProcessCategoryTest extends DesignerTestBase {

	@Test
	public void categoriesAreAddedRenamedAndDeletedOnlyWithoutDefinitions() throws Exception {
		WorkFlowClient.main(new String[] { "admin", "rmip123" });
		JFrame frame = window(JFrame.class);
		assertEquals("页面自定义", frame.getTitle());
		ProcessCustomTypePanel types = first(frame, ProcessCustomTypePanel.class);
		JTable table = first(types, JTable.class);

		// 增加“人事流程”，再改名为“行政流程”
		later(() -> button(types, "增加").doClick());
		fill(dialog(d -> d instanceof ProcessCategoryTypeDialog), "人事流程", "请假、出差");
		// The category is the only row, so its name is read from row 0, column 2, and its
		// description from column 3.
		until(() -> table.getRowCount() == 1 && "人事流程".equals(table.getValueAt(0, 2)));
		assertEquals("请假、出差", table.getValueAt(0, 3));
		select(table, 2, "人事流程");
		later(() -> button(types, "修改").doClick());
		fill(dialog(d -> d instanceof ProcessCategoryTypeDialog), "行政流程", null);
		until(() -> "行政流程".equals(table.getValueAt(0, 2)));

		// 流程模板管理：在“行政流程”下设计请假流程
		JTabbedPane tabs = first(frame, JTabbedPane.class);
		edt(() -> tabs.setSelectedIndex(1));
		ProcessCustomDataPanel data = (ProcessCustomDataPanel) tabs.getComponentAt(1);
		design(data);
		JTable definitions = first(data, JTable.class);
		assertEquals(0, select(definitions, 2, "请假流程"));

		// 分类下有模板时不能删除
		edt(() -> tabs.setSelectedIndex(0));
		select(table, 2, "行政流程");
		later(() -> button(types, "删除").doClick());
		answer("确定要删除选中的流程分类吗");
		// Two messages are answered: first the confirmation, then the refusal because a template
		// is filed under the category.
		answer("分类下有模板，请先删除模版");
		assertEquals(1, service().getProcessCategories("root").length);

		// 删除模板后删除分类
		edt(() -> tabs.setSelectedIndex(1));
		ProcessCustomDataPanel data2 = (ProcessCustomDataPanel) tabs.getComponentAt(1);
		JTable definitions2 = first(data2, JTable.class);
		select(definitions2, 2, "请假流程");
		later(() -> button(data2, "删除").doClick());
		answer("确定要删除模板吗");
		// Waiting for the empty table ensures the template is gone before the category delete is
		// tried again.
		until(() -> definitions2.getRowCount() == 0);
		edt(() -> tabs.setSelectedIndex(0));
		select(table, 2, "行政流程");
		later(() -> button(types, "删除").doClick());
		answer("确定要删除选中的流程分类吗");
		until(() -> table.getRowCount() == 0);
		assertEquals(0, service().getProcessCategories("root").length);
	}

	/** 在流程分类对话框中填写名称（和描述）并确定 */
	private static void fill(javax.swing.JDialog dialog, String name, String desc) throws Exception {
		List<JTextField> fields = find(dialog, JTextField.class);
		edt(() -> {
			fields.get(0).setText(name);
			// A null description leaves the second field untouched, which is how the rename is
			// done.
			if (desc != null) {
				fields.get(1).setText(desc);
			}
			button(dialog, "确定").doClick();
		});
	}
}
