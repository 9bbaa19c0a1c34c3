package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * 审批历史：两个流程的历史一起列出（ViewWorkfolwHistoryByPlatformDialog）；平台待办窗口列出历史，按选的输出口和意见提交
 * （TodoTaskByPlatformDialog）。
 */
public class HistoryDialogTest extends TaskCentreTestBase {

	@Test
	public void historiesAndTheApprovalOfThePlatformTodo() throws Exception {
		String first = TestProcess.start(), second = TestProcess.start();
		String taskId = TestProcess.todo("lisi", first).id;
		logon("lisi", "rmip123");
		mainWindow();
		later(() -> new ViewWorkfolwHistoryByPlatformDialog(new String[] { first, second }).setVisible(true));
		ViewWorkfolwHistoryByPlatformDialog both = (ViewWorkfolwHistoryByPlatformDialog) dialog(
				d -> d instanceof ViewWorkfolwHistoryByPlatformDialog);
		assertEquals(4, find(both, JTable.class).get(0).getRowCount()); // 各有提交、审核
		edt(() -> both.dispose());

		TodoTaskByPlatformDialog[] todo = new TodoTaskByPlatformDialog[1];
		later(() -> (todo[0] = new TodoTaskByPlatformDialog(first, taskId, "审核", "")).setVisible(true));
		dialog(d -> d instanceof TodoTaskByPlatformDialog);
		assertEquals(2, find(todo[0], JTable.class).get(0).getRowCount());
		edt(() -> {
			assertEquals("审核完成", find(todo[0], JComboBox.class).get(0).getSelectedItem());
			find(todo[0], JTextArea.class).get(0).setText("同意");
			button(todo[0], "提交").doClick();
		});
		assertTrue(todo[0].isSaveFlag());
		assertEquals("审核完成 同意", todo[0].getOutCome() + " " + todo[0].getDesc());
	}
}
