/*
 * Read-only Swing table model that shows an array of FlowTaskInfo records, one row per task, with
 * a 1-based row number in column 0 and five task fields in columns 1 to 5. Callers replace the
 * whole array through setData, which fires a full data-change event so attached tables recount and
 * redraw their rows. The header texts come from columnIdentifiers, and getColumnCount follows that
 * array's length.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

import javax.swing.table.AbstractTableModel;

public class TodoTaskTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 7508852076471337286L;

    /**
     * Starts empty and is replaced in the constructor; a longer array adds columns, but getValueAt
     * maps only indexes 0 to 5, so any extra column shows null.
     */
    protected String[] columnIdentifiers = new String[0];

    /**
     * Stays null until setData is called, and null is reported as zero rows.
     */
    protected FlowTaskInfo[] data;

    public TodoTaskTableModel() {

        columnIdentifiers = new String[] { "", "流程名称", "任务名称", "创建人", "创建人部门", "创建时间" };

    }

    @Override
    public String getColumnName(int column) {
        return columnIdentifiers[column];
    }

    @Override
    public int getRowCount() {
        if (data == null) {
            return 0;
        }
        return data.length;
    }

    @Override
    public int getColumnCount() {
        return columnIdentifiers.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int column) {
        Object res = null;
        // A row index at or past the end of the array yields null instead of an exception.
        if (data != null && rowIndex < data.length && data.length > 0) {
            FlowTaskInfo flowTask = data[rowIndex];
            switch (column) {
            case 0:
                // Numbering follows the model row and is 1-based, so row 0 shows 1 and row 4 shows
                // 5.
                res = (rowIndex + 1);
                break;
            case 1:
                res = flowTask.processName;
                break;
            case 2:
                res = flowTask.name;
                break;
            case 3:
                res = flowTask.applyPerson;
                break;
            case 4:
                res = flowTask.applyDeparment;
                break;
            case 5:
                res = flowTask.createTime;
                break;
            // Any column index outside 0 to 5 leaves res null.
            default:
                break;
            }
        }

        return res;
    }

    @Override
    public boolean isCellEditable(int row, int column) {

        return false;
    }

    public FlowTaskInfo getValue(int rowIndex) {
        if (data != null && data.length > 0) {
            // There is no upper bound check here, so the caller must pass an index below
            // data.length or an ArrayIndexOutOfBoundsException is thrown.
            return data[rowIndex];
        }
        return null;
    }

    /**
     * 根接收的值来改变表模型的数据。
     * 
     * @param data
     */
    public void setData(FlowTaskInfo[] data) {
        // The array is kept by reference, so later changes to its elements show up on the next
        // repaint without any event.
        this.data = data;
        fireTableDataChanged();
    }

    /**
     * @return the columnIdentifiers
     */
    public String[] getColumnIdentifiers() {
        return columnIdentifiers;
    }

    /**
     * @param columnIdentifiers
     *            the columnIdentifiers to set
     */
    public void setColumnIdentifiers(String[] columnIdentifiers) {
        // No table event is fired here, so the caller must notify listeners of the structure
        // change before headers or column count refresh.
        this.columnIdentifiers = columnIdentifiers;
    }

    /**
     * @return the data
     */
    public FlowTaskInfo[] getData() {
        return data;
    }
}
