// Stand-in for the maker's com.taltatro.base.ui.table.VCIBaseTableModel (not available): a table model over a list of
// VCIBaseTableNode rows; a column shows the node value stored under the column's name.
package com.taltatro.base.ui.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class VCIBaseTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	public List<VCIBaseTableNode> list = new ArrayList<VCIBaseTableNode>();
	private final String[] columnNames;
	private final Class<?>[] columnClasses;

	public VCIBaseTableModel(String[] columnNames, Class<?>[] columnClasses) {
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
	}

	/** 在表尾追加一行; rowNo 为行号, 行总是按追加顺序排列 */
	public void addRow(int rowNo, VCIBaseTableNode node) {
		list.add(node);
	}

	public VCIBaseTableNode getValueAt(int row) {
		return list.get(row);
	}

	public int getRowCount() {
		return list.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return columnClasses[column];
	}

	public Object getValueAt(int row, int column) {
		return list.get(row).getPropertyValueByName(columnNames[column]);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		list.get(row).setPropertyValueByName(columnNames[column], value);
		fireTableCellUpdated(row, column);
	}
}
