/*
 * Read-only Swing table model for approval history records, with an extra first column holding a
 * template name taken from each record's execution id. The other six columns follow in order: task
 * name, assignee, opinion, creation time, end time and note.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;

import javax.swing.table.AbstractTableModel;

public class HistoryTableModelByPlatform extends AbstractTableModel{

	private static final long serialVersionUID = 7508852076471337286L;

    private String[] columnIdentifiers = new String[] { "模板名称","任务名称", "执行人", "处理意见",
            "创建时间", "结束时间", "备注" };

	private FlowApproveHistoryInfo[] data;

	private String [] executionIds;
	
    @Override
    public String getColumnName(int column) {
        return columnIdentifiers[column];
    }

    @Override
    public int getRowCount() {
        // A null array gives zero rows.
        if (data == null)
            return 0;
        else
            return data.length;
    }

    @Override
    public int getColumnCount() {
        return columnIdentifiers.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (data == null || data.length <= 0)
            return null;
		FlowApproveHistoryInfo flowApproveHistory = data[rowIndex];
		switch (columnIndex) {
		case 0:
			// Dots become commas before splitting, so the template name is the text before the
			// first dot or comma; an execution id of abc.17 shows abc, and an id with neither
			// character shows whole.
			return flowApproveHistory.executionId.replace(".",",").split(",")[0];
		case 1:
			return flowApproveHistory.taskName;
		case 2:
			return flowApproveHistory.assignee;
		case 3:
			return flowApproveHistory.opinion;
		case 4:
			return flowApproveHistory.createTime;
		case 5:
			return flowApproveHistory.endTime;
		case 6:
			return flowApproveHistory.note;
		default:
			break;
		}
        return null;

    }
    

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is editable.
        return false;
    }

	public FlowApproveHistoryInfo getValue(int rowIndex) {
		if (data == null || data.length <= 0)
			return null;
		return data[rowIndex];
	}

	public void setData(FlowApproveHistoryInfo[] data) {
		this.data = data;
	}

}
