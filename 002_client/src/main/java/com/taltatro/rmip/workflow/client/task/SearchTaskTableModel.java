/*
 * Table model for an array of FlowTaskInfo search results: one row per element, a running number
 * column, then five fields of each record, all read-only and read straight from the array given to
 * setData.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

import javax.swing.table.DefaultTableModel;

/**
 * 流程任务查询结果表格模型
 */
public class SearchTaskTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 7508852076471337286L;

    /**
     * Hides the inherited columnIdentifiers; headers come from this array through getColumnName,
     * and its length fixes the column count at six.
     */
    private String[] columnIdentifiers = {"", "流程模板", "创建人", "流程描述", "发起时间", "结束时间"};

    private FlowTaskInfo[] data;

    public String getColumnName(int column) {
        return columnIdentifiers[column];
    }

    @Override
    public int getRowCount() {
        // Before setData is called the table has no rows.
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
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (null != data && data.length > 0) {
            FlowTaskInfo node = data[rowIndex];
            switch (columnIndex) {
                case 0:
                    // Row numbers are 1-based, so row index 0 shows 1.
                    return rowIndex + 1;
                case 1:
                    return node.templateName;
                case 2:
                    return node.create;
                case 3:
                    return node.desc;
                case 4:
                    return node.createTime;
                case 5:
                    return node.endTime;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Only swaps the array and fires no table event, so a view redraws only when something else
     * notifies it.
     */
    public void setData(FlowTaskInfo[] data) {
        this.data = data;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Gives the record behind a row, or null when there is no data; an index past the end throws.
     */
    public FlowTaskInfo getValue(int rowIndex) {
        if (data != null && data.length > 0) {
            return data[rowIndex];
        }
        return null;
    }
}
