/*
 * A combo-box cell editor that starts editing only on the second click, so a single click just
 * selects the table row.
 */
package com.taltatro.rmip.workflow.client.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * 双击才开始编辑的下拉框单元格编辑器（单击只选中表格的行）
 * （table：使用本编辑器的表格）
 */
public class DblclickCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public DblclickCellEditor(JComboBox comboBox, JTable table) {
		super(comboBox);
		setClickCountToStart(2);
	}
}
