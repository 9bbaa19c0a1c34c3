package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltatro.rmip.workflow.server.TestProcess;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.Test;

/**
 * 任务中心与待办：从主窗口菜单“流程管理/流程任务”打开任务树；lisi 的待办中有 zhang 发起的审核任务，办理时选
 * 不结束流程、下一任务“提交”（FlowUserDialog），任务回到 zhang；zhang 勾选“退回”退回审核（BackTaskDialog）。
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
		assertEquals("zhang", table.getValueAt(row, 3));
	}

	@Test
	public void completeChoosingTheNextTaskThenTheSecondUserSendsItBack() throws Exception {
		String execution = TestProcess.start();
		TodoTaskDialog todo = handle("lisi", execution);
		edt(() -> find(todo, JTextArea.class).get(0).setText("请补充理由"));
		later(() -> button(todo, "提交").doClick());
		JOptionPane end = find(dialog(d -> !find(d, JOptionPane.class).isEmpty()), JOptionPane.class).get(0);
		edt(() -> end.setValue(JOptionPane.NO_OPTION)); // 不结束流程
		FlowUserDialog users = (FlowUserDialog) dialog(d -> d instanceof FlowUserDialog);
		List<JList> lists = find(users, JList.class); // 处理人、下一步任务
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
		edt(() -> find(back, JCheckBox.class).get(0).setSelected(true));
		later(() -> button(back, "提交").doClick());
		BackTaskDialog backDialog = (BackTaskDialog) dialog(d -> d instanceof BackTaskDialog);
		edt(() -> backDialog.buttonOk.doClick());
		until(() -> !back.isShowing());
		assertNull(todo("zhang", execution));
		assertEquals("审核", todo("lisi", execution));
	}
}
