/*
 * Drives one process to its end through the reviewer's handling dialog. It then finds that process
 * in the reviewer's done-task list and in the applicant's finished-process list, viewing each
 * through view. A second process is started in the same task box and left running, so the finished
 * list must leave it out. The finished list's page label must start with a count equal to the rows
 * it shows.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltatro.rmip.workflow.server.TestProcess;

import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 已办任务与已完成流程：lisi 在待办中办理审核并选择结束流程（不经 FlowUserDialog）；lisi 的已办任务、zhang（我的流程）的已完成流程都列出它，查看时有审批历史和结束后的流程图；已完成流程的记录数即列出的行数。
 */
public class DoneTaskTest extends TaskCentreTestBase {

	@Test
	public void doneTaskAndDoneProcessShowTheFinishedDiagram() throws Exception {
		String execution = TestProcess.start();
		taskBox(execution, "0");
		TodoTaskDialog todo = handle("lisi", execution);
		later(() -> button(todo, "提交").doClick());
		// Answering the end-process question finishes the flow at this point, so no next-user
		// dialog follows.
		answer("是否结束流程？");
		until(() -> !todo.isShowing());
		closeWindows();
		taskBox(TestProcess.start(), "0"); // 之后发起、还在运行的流程（没有结束时间）不妨碍已完成流程的列表

		ProcessTaskPanel centre = open("lisi", "流程管理", "流程任务", ProcessTaskPanel.class);
		JDialog done = view(select(centre, "已办任务"), execution, d -> d instanceof DoneTaskDialog);
		JTable history = find(done, JTable.class).get(0);
		// The history fills in after the dialog appears, so the test waits for the submit and
		// review rows; row 1 is the review.
		until(() -> history.getRowCount() == 2);
		assertEquals("审核", history.getValueAt(1, 0));
		closeWindows();

		ApplicationTaskPanel mine = open("zhang", "流程管理", "我的流程", ApplicationTaskPanel.class);
		JComponent doneProcesses = select(mine, "已完成流程");
		view(doneProcesses, execution, d -> d instanceof DoneProcessDialog);
		String rows = "共" + find(doneProcesses, JTable.class).get(0).getRowCount() + "条记录";
		assertTrue(pageInfo(doneProcesses), pageInfo(doneProcesses).startsWith(rows));
	}

	/** 在列表中选中流程 execution 点“查看”，对话框中有结束后的流程图 */
	private static JDialog view(JComponent list, String execution, Predicate<JDialog> type) throws Exception {
		assertTrue(row(find(list, JTable.class).get(0), execution) >= 0);
		later(() -> button(list, "查看").doClick());
		JDialog dialog = dialog(type);
		ViewFinishImagePanel diagram = find(dialog, ViewFinishImagePanel.class).get(0);
		assertNotNull(find(diagram, JLabel.class).get(0).getIcon());
		return dialog;
	}
}
