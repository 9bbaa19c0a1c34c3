// Stand-in for the maker's com.taltatro.base.ui.table.TableCheckboxManager (not available): a check-box column of a
// JTable: rows start unchecked, and a check box in the column header checks or unchecks every row.
package com.taltatro.base.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableCheckboxManager {
	private final JTable table;
	private final JCheckBox headerBox = new JCheckBox();
	private int column = 0;

	public TableCheckboxManager(JTable table) {
		this.table = table;
		headerBox.setHorizontalAlignment(JCheckBox.CENTER);
	}

	/** 在第 column 列的表头显示全选复选框 */
	public void setHeaderShowCheckbox(int column) {
		this.column = column;
		headerBox.setText(table.getColumnName(column));
		table.getColumnModel().getColumn(column).setHeaderRenderer((t, value, sel, focus, row, col) -> headerBox);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint())) != TableCheckboxManager.this.column) {
					return;
				}
				headerBox.setSelected(!headerBox.isSelected());
				setAll(table.getModel().getRowCount(), headerBox.isSelected());
				table.getTableHeader().repaint();
			}
		});
	}

	/** 前 count 行的复选框置为未选 */
	public void addCheckBoxs(int count) {
		headerBox.setSelected(false);
		setAll(count, false);
	}

	private void setAll(int count, boolean checked) {
		TableModel model = table.getModel();
		for (int row = 0; row < count; row++) {
			model.setValueAt(checked, row, column);
		}
	}
}
