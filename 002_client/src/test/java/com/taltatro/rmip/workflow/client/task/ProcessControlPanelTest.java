/*
 * Sets up two running processes: one sent back to submit and one waiting at review. The monitor
 * must list each of them once, with a matching record count. The waiting process is then
 * reassigned through the appoint dialog to the submit task for another user. Finally, a date
 * search must empty the list while a newly opened monitor still lists both processes.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * 流程监控：每个运行中的流程列出一次，记录数与之相同；把停在审核的流程改派到“提交”任务并指定处理人 wangwu（AppointTaskDialog）。
 */
public class ProcessControlPanelTest extends TaskCentreTestBase {

	@Test
	public void reappointTheRunningTaskToAnotherTaskAndUser() throws Exception {
		// 另一个流程退回到“提交”：监控列表中每个流程只以它自己的当前任务列出一次
		String other = TestProcess.start();
		// Completing review with the outcome that leads back to submit, with the applicant named
		// as next user, leaves this process at a different current task from the second one.
		TestProcess.service.completeTask(TestProcess.todo("lisi", other).id, "审核完成", "提交", "", TestProcess.user("lisi"),
				new String[] { "zhang" });
		String execution = TestProcess.start();
		ProcessControlPanel[] panel = { (ProcessControlPanel) select(open("admin", "流程管理", "流程任务", ProcessTaskPanel.class), "流程监控") };
		assertEquals(2, find(panel[0], JTable.class).get(0).getRowCount());
		assertTrue(pageInfo(panel[0]), pageInfo(panel[0]).startsWith("共2条记录"));
		// The returned row number is not used; the call is made only to select the process.
		row(find(panel[0], JTable.class).get(0), execution);
		later(() -> button(panel[0], "任务指派").doClick());
		answer("确定要指派任务?");
		AppointTaskDialog appoint = (AppointTaskDialog) dialog(d -> d instanceof AppointTaskDialog);
		JTree users = find(appoint, JTree.class).get(0);
		edt(() -> {
			assertEquals("提交", find(appoint, JComboBox.class).get(0).getSelectedItem());
			TreeNode root = (TreeNode) users.getModel().getRoot(), staff = root.getChildAt(0);
			users.expandPath(new TreePath(new Object[] { root, staff }));
			// Every staff child whose label contains the user name is selected in turn, so if
			// several match, the last one stays selected.
			for (int i = 0; i < staff.getChildCount(); i++) {
				if (staff.getChildAt(i).toString().contains("wangwu")) {
					users.setSelectionPath(new TreePath(new Object[] { root, staff, staff.getChildAt(i) }));
				}
			}
			button(appoint, ">>").doClick();
		});
		later(() -> button(appoint, "确定").doClick());
		answer("指派成功");
		assertNull(todo("lisi", execution));
		assertEquals("提交", todo("wangwu", execution));

		// 查询条件只属于本面板：查 2000-01-01 发起的流程（没有）后，重新打开的流程监控仍列出全部流程
		edt(() -> {
			for (VCIJCalendarPanel date : find(panel[0], VCIJCalendarPanel.class)) {
				date.setDateString("2000-01-01");
			}
			button(panel[0], "查询").doClick();
		});
		edt(() -> {}); // 查询在随后的事件中进行
		assertEquals(0, find(panel[0], JTable.class).get(0).getRowCount());
		closeWindows();
		JComponent again = select(open("admin", "流程管理", "流程任务", ProcessTaskPanel.class), "流程监控");
		assertEquals(2, find(again, JTable.class).get(0).getRowCount());
	}
}
