// Stand-in for the maker's com.taltatro.base.ui.table.TableSorterData (not available): passes a table model through
// to a JTable and, once given the table's header, lets a click on a column header sort the rows (check-box columns
// are not sorted).
package com.taltatro.base.ui.table;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableSorterData extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final TableModel model;

	public TableSorterData(TableModel model) {
		this.model = model;
		model.addTableModelListener(e -> {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableStructureChanged();
			} else {
				fireTableDataChanged();
			}
		});
	}

	public void setTableHeader(JTableHeader header) {
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(this);
		for (int i = 0; i < getColumnCount(); i++) {
			sorter.setSortable(i, getColumnClass(i) != Boolean.class);
		}
		header.getTable().setRowSorter(sorter);
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, row, column);
	}
}
