/*
 * Works the password-combination panel and the combination-value panel against the server. It adds
 * two combinations and edits one description. It adds digit values, changes one and deletes one.
 * Deletion is then refused for the combination the default password policy references and succeeds
 * for the other. Each step checks server data, polling where the action finishes after a dialog
 * closes.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import static org.junit.Assert.assertEquals;

import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 密码组合方式：增加、修改，取值范围的增加、修改、删除；被密码策略引用的组合方式拒绝删除，删除未被引用的
 */
public class CombinationTest extends StaffOrgTestBase {

	@Test
	public void combinationsAndTheirValues() throws Exception {
		final CombinationTablePanel[] panel = new CombinationTablePanel[1];
		edt(() -> panel[0] = new CombinationTablePanel(new FunctionObject()));
		final JTable table = panel[0].tablePanel.getTable();

		// 增加“数字”“其他”，修改“其他”的描述
		for (final String name : new String[] { "数字", "其他" }) {
			later(() -> button(panel[0], "增加").doClick());
			final CombinationDialog add = dialog(d -> d instanceof CombinationDialog);
			edt(() -> add.nameText.setText(name));
			later(() -> button(add, "确定").doClick());
			select(table, 2, name);
		}
		later(() -> button(panel[0], "修改").doClick());
		final CombinationDialog edit = dialog(d -> d instanceof CombinationDialog);
		edt(() -> edit.descriptionArea.setText("其它字符"));
		later(() -> button(edit, "确定").doClick());
		// The description is read from the server through combination, which returns null for an
		// unknown name.
		waitFor(() -> "其它字符".equals(combination("其他").description));

		// “数字”的取值：增加 0-9，把 9 改为 x，删除 x
		final CombinationValueTablePanel values = open();
		final JTable valueTable = find(values, JTable.class).get(0);
		edt(() -> {
			JComboBox<CombinationObject> combo = values.getClassComBox();
			// The combination is chosen by name; there is no break, so the last match wins.
			for (int i = 0; i < combo.getItemCount(); i++) {
				if ("数字".equals(combo.getItemAt(i).getName())) {
					combo.setSelectedIndex(i);
				}
			}
			// Each character becomes its own value, so 10 digits give 10 entries.
			values.setValueText("0123456789");
			button(values, "增加").doClick();
		});
		String digits = combination("数字").id;
		assertEquals(10, server().fetchCombinationValuesByParentId(digits).length);
		select(valueTable, 2, "9");
		edt(() -> values.setValueText("x"));
		later(() -> button(values, "修改").doClick());
		answer("修改成功", JOptionPane.OK_OPTION);
		// Values are joined in server order, so replacing 9 by x yields 012345678x.
		assertEquals("012345678x", text(server().fetchCombinationValuesByParentId(digits)));
		select(valueTable, 2, "x");
		later(() -> button(values, "删除").doClick());
		// Delete asks first, and YES_OPTION goes on to delete x.
		answer("确定要删除选中的组合方式取值范围吗", JOptionPane.YES_OPTION);
		waitFor(() -> "012345678".equals(text(server().fetchCombinationValuesByParentId(digits))));

		// 默认密码策略允许数字，“数字”被引用不能删除；删除“其他”
		select(table, 2, "数字");
		later(() -> button(panel[0], "删除").doClick());
		answer("已经被引用", JOptionPane.OK_OPTION);
		select(table, 2, "其他");
		later(() -> button(panel[0], "删除").doClick());
		answer("确定要删除选中的密码组合方式吗", JOptionPane.YES_OPTION);
		// Only 数字 remains after 其他 is removed.
		waitFor(() -> server().fetchAllCombinations().length == 1);
		assertEquals("数字", server().fetchAllCombinations()[0].name);
	}

	private static CombinationValueTablePanel open() throws Exception {
		final CombinationValueTablePanel[] panel = new CombinationValueTablePanel[1];
		edt(() -> panel[0] = new CombinationValueTablePanel(new FunctionObject()));
		return panel[0];
	}

	private static CombinationInfo combination(String name) throws Exception {
		for (CombinationInfo info : server().fetchAllCombinations()) {
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}

	private static String text(CombinationValueInfo[] values) {
		// Joins every value with no separator; an empty array gives an empty string.
		StringBuilder text = new StringBuilder();
		for (CombinationValueInfo value : values) {
			text.append(value.value);
		}
		return text.toString();
	}
}
