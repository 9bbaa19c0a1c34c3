package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltatro.rmip.workflow.server.TestProcess;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.Test;

/**
 * 任务中心与待办：从主窗口菜单“流程管理/流程任务”打开任务树；lisi 的待办中有 zhang 发起的审核任务，办理时选
 * 不结束流程、下一任务“提交”（FlowUserDialog），任务回到 zhang；zhang 勾选“退回”退回审核（BackTaskDialog）。
 * 复核流程的线除复核的“退回”“重新提交”外都没有名字，复核有两个处理人（lisi,wangwu）。
 */
public class TodoTaskTest extends TaskCentreTestBase {

	@Test
	public void taskCentreTreeAndTodoListOfTheFirstUser() throws Exception {
		String execution = TestProcess.start();
		ProcessTaskPanel centre = open("lisi", "流程管理", "流程任务", ProcessTaskPanel.class);
		JTree tree = find(centre, JTree.class).get(0);
		Object root = tree.getModel().getRoot();
		assertEquals("流程任务", root.toString());
		assertEquals(5, tree.getModel().getChildCount(root));
		assertEquals("已办任务", tree.getModel().getChild(root, 1).toString());
		JTable table = find(select(centre, "待办任务"), JTable.class).get(0);
		int row = row(table, execution);
		assertEquals("审核", table.getValueAt(row, 2));
		// Column 2 holds the task name and column 3 the user who started the process.
		assertEquals("zhang", table.getValueAt(row, 3));
	}

	@Test
	public void completeChoosingTheNextTaskThenTheSecondUserSendsItBack() throws Exception {
		String execution = TestProcess.start();
		TodoTaskDialog todo = handle("lisi", execution);
		edt(() -> find(todo, JTextArea.class).get(0).setText("请补充理由"));
		later(() -> button(todo, "提交").doClick());
		JOptionPane end = find(dialog(d -> !find(d, JOptionPane.class).isEmpty()), JOptionPane.class).get(0);
		// Answering no to the end question leads on to the next-user dialog.
		edt(() -> end.setValue(JOptionPane.NO_OPTION)); // 不结束流程
		FlowUserDialog users = (FlowUserDialog) dialog(d -> d instanceof FlowUserDialog);
		List<JList> lists = find(users, JList.class); // 处理人、下一步任务
		// The next-task list offers two choices. Selecting submit and clicking it must leave a
		// user list with a single entry, the user for that task.
		assertEquals(2, lists.get(1).getModel().getSize());
		edt(() -> {
			lists.get(1).setSelectedValue("提交", false);
			click(lists.get(1), 1, 1, 1);
		});
		assertEquals(1, lists.get(0).getModel().getSize());
		edt(() -> users.buttonOk.doClick());
		until(() -> !todo.isShowing());
		assertNull(todo("lisi", execution));
		closeWindows();

		TodoTaskDialog back = handle("zhang", execution);
		// Passing null keeps the current outcome and only ticks send-back.
		BackTaskDialog backDialog = sendBack(back, null);
		edt(() -> backDialog.buttonOk.doClick());
		until(() -> !back.isShowing());
		assertNull(todo("zhang", execution));
		// Sending back from submit puts the task at review in the reviewer's list again.
		assertEquals("审核", todo("lisi", execution));
	}

	@Test
	public void nextTaskWithTwoUsersThenSendBackOnlyAlongANamedLine() throws Exception {
		// The extra process has a submit task for the applicant, a review task for one user and a
		// recheck task for two users. Only the recheck task's send-back and resubmit lines have
		// names. Three task names are passed to deploy together with the XML.
		String definition = TestProcess.deploy("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<PROCESS xmlns=\"http://jbpm.org/4.3/jpdl\" name=\"复核流程\" key=\"fuhe\">\n"
				+ "  <start name=\"开始\" g=\"20,120,48,48\"><transition to=\"提交\"/></start>\n"
				+ "  <task name=\"提交\" candidate-users=\"#{process_applicant}\" g=\"100,116,92,52\"><transition name=\"提交\" to=\"审核\"/></task>\n"
				+ "  <task name=\"审核\" candidate-users=\"lisi\" g=\"240,116,92,52\"><transition to=\"复核\"/></task>\n"
				+ "  <task name=\"复核\" candidate-users=\"lisi,wangwu\" g=\"380,116,92,52\">\n"
				+ "    <transition to=\"结束\"/><transition name=\"退回\" to=\"审核\"/><transition name=\"重新提交\" to=\"提交\"/></task>\n"
				+ "  <end name=\"结束\" g=\"520,120,48,48\"/>\n</PROCESS>\n", "提交", "审核", "复核").id;
		// The new deployment brings its own diagram rows, so they are overwritten again.
		blankDiagrams();
		String execution = TestProcess.start(definition);
		// 审核没有退回的线：勾选“退回”不提交
		TodoTaskDialog refused = handle("lisi", execution);
		BackTaskDialog none = sendBack(refused, null);
		later(() -> none.buttonOk.doClick());
		answer("没有可退回的任务！");
		// Review has no named line leading back, so the refusal leaves the task at review.
		assertEquals("审核", todo("lisi", execution));
		edt(() -> button(refused, "取消").doClick());
		closeWindows();

		TodoTaskDialog todo = handle("lisi", execution);
		later(() -> button(todo, "提交").doClick());
		FlowUserDialog users = (FlowUserDialog) dialog(d -> d instanceof FlowUserDialog);
		JList<?> list = find(users, JList.class).get(0);
		assertEquals(2, list.getModel().getSize());
		edt(() -> {
			// Index 1 of the two candidates picks the second recheck user, who then holds the task
			// while the first user does not.
			list.setSelectedIndex(1);
			users.buttonOk.doClick();
		});
		until(() -> !todo.isShowing());
		assertEquals("复核", todo("wangwu", execution));
		assertNull(todo("lisi", execution));
		closeWindows();

		// 审批结果为空时复核列出两条可退回的线：不选时不提交
		TodoTaskDialog unchosen = handle("wangwu", execution);
		// With an empty outcome, the recheck task lists both named lines as send-back targets.
		BackTaskDialog two = sendBack(unchosen, "");
		assertEquals(2, find(two, JList.class).get(0).getModel().getSize());
		later(() -> two.buttonOk.doClick());
		answer("请选择退回的任务！");
		assertEquals("复核", todo("wangwu", execution));

		// 审批结果为空时选了任务：按通向它的线“退回”退回（命名的审批结果见上一个测试）
		BackTaskDialog chosen = sendBack(unchosen, "");
		edt(() -> {
			find(chosen, JList.class).get(0).setSelectedValue("审核", false);
			chosen.buttonOk.doClick();
		});
		until(() -> !unchosen.isShowing());
		assertEquals("审核", todo("lisi", execution));
	}

	/** 办理对话框中选审批结果 outcome（null 时不选），勾选“退回”并提交，返回退回对话框 */
	private static BackTaskDialog sendBack(TodoTaskDialog todo, String outcome) throws Exception {
		edt(() -> {
			if (outcome != null) {
				find(todo, JComboBox.class).get(0).setSelectedItem(outcome);
			}
			find(todo, JCheckBox.class).get(0).setSelected(true);
		});
		later(() -> button(todo, "提交").doClick());
		return (BackTaskDialog) dialog(d -> d instanceof BackTaskDialog);
	}
}
