/*
 * Saves a copy-to rule on the review task before a process is started, so that the process's
 * review task shows up in the recipient's copy list. The test then opens the view dialog from that
 * list and checks that the list refreshes once the dialog is closed.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;

import com.taltatro.corba.workflow.data.TaskCCInfo;
import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 抄送任务：审核任务抄送给 wangwu（流程设计器保存的抄送设置），wangwu 的抄送列表中有它，查看时显示任务与流程历史，关闭后列表刷新。
 */
public class CCTaskPanelTest extends TaskCentreTestBase {

	@Test
	public void ccUserSeesAndViewsTheTask() throws Exception {
		TestProcess.service.saveTaskCCInfo(new TaskCCInfo[] { new TaskCCInfo("lisi", "wangwu", "", TestProcess.deploymentId, "审核") });
		String execution = TestProcess.start();
		CCTaskPanel[] panel = { (CCTaskPanel) select(open("wangwu", "流程管理", "流程任务", ProcessTaskPanel.class), "抄送任务") };
		JTable table = find(panel[0], JTable.class).get(0);
		int row = row(table, execution);
		assertEquals("审核", table.getValueAt(row, 2));
		// The click that opens the dialog goes through later, and the dialog is then fetched by
		// its type.
		later(() -> button(panel[0], "查看").doClick());
		CCTaskDialog cc = (CCTaskDialog) dialog(d -> d instanceof CCTaskDialog);
		assertEquals("抄送任务", cc.getTitle());
		assertEquals(1, find(cc, JLabel.class).stream().filter(l -> "请假三天".equals(l.getText())).count());
		assertEquals(2, find(cc, JTable.class).get(0).getRowCount()); // 提交、审核
		edt(() -> button(cc, "关闭").doClick());
		edt(() -> assertEquals(1, table.getRowCount())); // 关闭后列表刷新
	}
}
