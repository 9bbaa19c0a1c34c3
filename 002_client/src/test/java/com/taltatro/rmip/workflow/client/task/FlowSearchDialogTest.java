/*
 * Starts one process and opens the flow search for business object obj1, which must list only that
 * process. The test then double-clicks the row to open its approval history, where submit comes
 * first.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;

import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JTable;

import org.junit.Test;

/**
 * 流程查询：业务对象 obj1 上发起过的流程，双击查看其审批历史（DoneTaskDialog）。
 */
public class FlowSearchDialogTest extends TaskCentreTestBase {

	@Test
	public void flowsOfTheObjectAndTheirHistory() throws Exception {
		TestProcess.start();
		logon("lisi", "rmip123");
		mainWindow();
		later(() -> new FlowSearchDialog("obj1"));
		FlowSearchDialog search = (FlowSearchDialog) dialog(d -> d instanceof FlowSearchDialog);
		JTable flows = find(search, JTable.class).get(0);
		assertEquals(1, flows.getRowCount());
		assertEquals("请假三天", flows.getValueAt(0, 3));
		// The row is selected first, so that the double-click at point 5,5 with click count 2 has
		// a flow to open.
		edt(() -> flows.setRowSelectionInterval(0, 0));
		later(() -> click(flows, 5, 5, 2));
		DoneTaskDialog done = (DoneTaskDialog) dialog(d -> d instanceof DoneTaskDialog);
		JTable history = find(done, JTable.class).get(0);
		until(() -> history.getRowCount() == 2);
		assertEquals("提交", history.getValueAt(0, 0));
	}
}
