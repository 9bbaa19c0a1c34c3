/*
 * Table model behind both custom event editors: each row is one PropertyInfo, shown in a single
 * column through its property field. Every cell is editable, and edited values arrive as
 * PropertyObject instances whose getValue is stored. Every change fires a full data-changed event,
 * and the row list is shared by reference with setData and getData callers.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class CustomClassTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -655431475234368469L;
	private String[] columns = { "事件名称" };

	private List<PropertyInfo> data = new ArrayList<PropertyInfo>();

	public void setData(List<PropertyInfo> data) {
		// A null list is accepted and shows as zero rows.
		this.data = data;
		this.fireTableDataChanged();
	}
	
	public void addRow() {
		// An empty list is replaced with a new ArrayList before appending, so an empty list passed
		// to setData is never written to.
		if (data.size() == 0) {
			data = new ArrayList<PropertyInfo>();
		}
		data.add(new PropertyInfo());
		this.fireTableDataChanged();
	}
	
	public void addRow(PropertyInfo info) {
		data.add(info);
		this.fireTableDataChanged();
	}

	public void deleteRow(int[] selectedRows) {
		// Removal runs from the last selected index back: with rows [1, 3] selected, 3 is removed
		// first and then 1, whereas the other way round the second removal would hit the row first
		// at index 4. The indices must be in ascending order.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			data.remove(selectedRows[i]);
		}
		this.fireTableDataChanged();
	}

	public int getRowCount() {
		if (data == null) {
			return 0;
		} else {
			return data.size();
		}
	}

	public int getColumnCount() {
		return columns.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (data == null)
			return null;
		PropertyInfo propertyInfo = data.get(rowIndex);
		if (propertyInfo == null) {
			return null;
		}
		if (columnIndex == 0) {
			return propertyInfo.property;
		}
		// Any column other than 0 maps to value, though only one column is declared.
		return propertyInfo.value;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		PropertyInfo propertyInfo = data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			propertyInfo.property = ((PropertyObject) aValue).getValue();
			break;
		default:
			propertyInfo.value = ((PropertyObject) aValue).getValue();
			break;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public List<PropertyInfo> getData() {
		return data;
	}
	
	private String getI18nString(String code) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + code, Locale.getDefault());
	}
}
