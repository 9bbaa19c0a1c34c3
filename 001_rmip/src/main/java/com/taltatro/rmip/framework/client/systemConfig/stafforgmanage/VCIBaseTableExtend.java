/*
 * Table model where a cell is editable in two cases: in column 0 when its value prints as "true"
 * or "false", and in any column registered through setEditableColumn.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.table.VCIBaseTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCIBaseTableExtend extends VCIBaseTableModel {

    private static final long serialVersionUID = 1L;

    protected Map<String, String> secTypes = new HashMap<String, String>();

    /**
     * Column indices are stored as strings: setEditableColumn(2, 4) adds "2" and "4", so
     * isCellEditable(r, 4) returns true for every row. Registering an index twice keeps both
     * entries, which contains treats the same as one.
     */
    protected List<String> editableColumns = new ArrayList<String>();

    public VCIBaseTableExtend(String[] columns, Class[] classes) {
        super(columns, classes);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean edit = false;
        Object obj = getValueAt(rowIndex, columnIndex);
        String text = (obj == null) ? "" : obj.toString();
        if (columnIndex == 0 && (text.equals("true") || text.equals("false")))
            edit = true;
        String col = String.valueOf(columnIndex);
        if (editableColumns.contains(col))
            edit = true;
        return edit;
    }

    public void setEditableColumn(int... colums) {
        for (int col : colums)
            this.editableColumns.add(String.valueOf(col));
    }
}
