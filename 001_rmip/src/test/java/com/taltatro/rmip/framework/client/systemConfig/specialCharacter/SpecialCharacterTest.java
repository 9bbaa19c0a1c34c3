/*
 * Enters two characters in the special-character panel, clicks add, types a new category name into
 * the option pane's editable combo and confirms. It then waits for the table row and checks the
 * category on the panel and on the server.
 */
package com.taltatro.rmip.framework.client.systemConfig.specialCharacter;

import static org.junit.Assert.assertEquals;

import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 特殊字符：输入值后增加并输入新分类名称，新分类与其字符出现在列表中
 */
public class SpecialCharacterTest extends SysConfigTestBase {

	@Test
	public void newClassAndItsCharactersAreListed() throws Exception {
		final SpecialCharacterPanel panel = new SpecialCharacterPanel(new FunctionObject());
		edt(() -> panel.setValueText("±×"));
		later(() -> button(panel, "增加").doClick());
		// The category prompt is the dialog that holds both an option pane and a combo box.
		JDialog dialog = dialog(d -> optionPane(d) != null && !find(d, JComboBox.class).isEmpty());
		final JComboBox<?> clsfBox = find(dialog, JComboBox.class).get(0);
		final JOptionPane pane = optionPane(dialog);
		edt(() -> {
			// The name is typed into the combo's editor, so a name not yet in the list can be
			// used.
			clsfBox.getEditor().setItem("数学符号");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		final JTable table = find(panel, JTable.class).get(0);
		// One row holds both characters, ± in column 0 and × in column 1, while the server keeps
		// them as two entries.
		waitFor(() -> table.getRowCount() == 1 && "×".equals(String.valueOf(table.getValueAt(0, 1))));
		assertEquals("±", table.getValueAt(0, 0).toString());
		assertEquals("数学符号", panel.getSpecialCharClsfObject().getName());
		assertEquals("数学符号", server().getAllSpecialCharClsfList()[0].name);
		assertEquals(2, server().fetchSpecialChar(panel.getSpecialCharClsfObject().getId()).length);
	}
}
