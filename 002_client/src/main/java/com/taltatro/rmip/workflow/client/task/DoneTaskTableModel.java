/*
 * Extends the to-do task table model with one trailing column for each task's end time. The
 * constructor copies the inherited column identifiers and appends the new header. getValueAt
 * returns the row's endTime only for that last column and defers to the parent for every other
 * cell.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

public class DoneTaskTableModel extends TodoTaskTableModel {


    private static final long 	serialVersionUID = 7508852076471337286L;

    public DoneTaskTableModel() {
        super();
        String[] oldColumns		= super.getColumnIdentifiers();
        String[] newColumns 	= new String[oldColumns.length + 1];

        System.arraycopy(oldColumns, 0, newColumns, 0, oldColumns.length);
        newColumns[newColumns.length - 1] = "结束时间";
        super.columnIdentifiers = newColumns;
    }

    @Override
    public Object getValueAt(int rowIndex, int column) {
        Object res = super.getValueAt(rowIndex, column);
        if (column == columnIdentifiers.length - 1) {// 结束时间
            // A null data array or an out-of-range row keeps the parent's value for this column
            // instead of throwing.
            if(data != null && rowIndex < data.length && data.length > 0){
                FlowTaskInfo flowHistoryTaskInfo = data[rowIndex];
                res = flowHistoryTaskInfo.endTime;
            }
        }

        return res;
    }

}
