/*
 * Titled two-column table of property names and values, with buttons to add and delete rows. Cells
 * are edited in place. getPropertyInfos and setData first commit any open cell edit, then read or
 * replace the whole table model. On read, a row becomes a PropertyInfo only when its trimmed name
 * is non-empty, so blank rows that were added but never filled are dropped.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * 属性名、属性值的编辑表（如事件监听类注入的字段）
 */
public class PropertyEditPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "属性", "值" }, 0);
	private final JTable table = new JTable(model);

	/**
	 * @param label 标题，空串时为“属性”
	 * @param customClassEditPanel 所属的事件列表面板
	 * @param eventPanel 所属的任务事件面板
	 */
	public PropertyEditPanel(String label, TaskCustomClassEditPanel customClassEditPanel, TaskEventPanel eventPanel) {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder(label.length() == 0 ? "属性" : label));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(260, 120));
		add(scrollPane, BorderLayout.CENTER);
		JButton addBtn = new JButton("添加");
		JButton deleteBtn = new JButton("删除");
		JPanel btnPanel = new JPanel();
		btnPanel.add(addBtn);
		btnPanel.add(deleteBtn);
		add(btnPanel, BorderLayout.SOUTH);
		// New rows start with an empty name and value. They stay in the table but are skipped by
		// getPropertyInfos until a name is typed.
		addBtn.addActionListener(e -> model.addRow(new Object[] { "", "" }));
		deleteBtn.addActionListener(e -> {
			stopEditing();
			int[] rows = table.getSelectedRows();
			// Rows are removed from the highest selected index down, so earlier removals don't
			// shift the indices still waiting to be removed; with rows 1 and 3 selected, row 3
			// goes first, then row 1.
			for (int i = rows.length - 1; i >= 0; i--) {
				model.removeRow(rows[i]);
			}
		});
	}

	/**
	 * Commits a cell that is still being edited, so its text reaches the model before rows are
	 * read, replaced or deleted.
	 */
	private void stopEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/** 属性名不为空的各行 */
	public PropertyInfo[] getPropertyInfos() {
		stopEditing();
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		for (int i = 0; i < model.getRowCount(); i++) {
			// Names are trimmed before the emptiness check; the value column is kept exactly as
			// typed.
			String property = String.valueOf(model.getValueAt(i, 0)).trim();
			if (property.length() > 0) {
				result.add(new PropertyInfo(property, String.valueOf(model.getValueAt(i, 1))));
			}
		}
		return result.toArray(new PropertyInfo[0]);
	}

	public void setData(List<PropertyInfo> data) {
		stopEditing();
		// Clears all rows before loading, so the table shows exactly the given list; an empty list
		// leaves it empty.
		model.setRowCount(0);
		for (PropertyInfo info : data) {
			model.addRow(new Object[] { info.property, info.value });
		}
	}
}
