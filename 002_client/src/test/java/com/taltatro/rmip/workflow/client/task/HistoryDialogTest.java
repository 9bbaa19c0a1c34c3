/*
 * Starts two processes and shows their histories together, expecting two rows for each. It then
 * opens the platform to-do dialog on the first process's review task. A role node is inserted into
 * the dialog's tree and expanded to check that the role's users are listed. Submitting with an
 * outcome and a comment must set the dialog's save flag, outcome and description.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * 审批历史：两个流程的历史一起列出（ViewWorkfolwHistoryByPlatformDialog）；平台待办窗口列出历史，按选的输出口和意见提交
 * （TodoTaskByPlatformDialog），展开任务的候选角色列出其用户。
 */
public class HistoryDialogTest extends TaskCentreTestBase {

	@Test
	public void historiesAndTheApprovalOfThePlatformTodo() throws Exception {
		String first = TestProcess.start(), second = TestProcess.start();
		// The review task id is read from the server, because the platform dialog is given the
		// execution and the task id directly.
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
		JTree tree = find(todo[0], JTree.class).get(0);
		// The node carries a RoleObject whose id is the candidate role, so expanding the node can
		// list that role's users.
		VCIBaseTreeNode role = new VCIBaseTreeNode("平台管理员", new RoleObject());
		((RoleObject) role.getObj()).setId("ROLE_PLATFORMADMIN");
		edt(() -> {
			// 候选角色（candidate-users 的第二段）像展开“角色”时那样列在其下
			VCIBaseTreeNode roles = (VCIBaseTreeNode) ((VCIBaseTreeNode) tree.getModel().getRoot()).getChildAt(1);
			((DefaultTreeModel) tree.getModel()).insertNodeInto(role, roles, 0);
			// Expanding the inserted path is what fills the role node with the users counted
			// below.
			tree.expandPath(new TreePath(role.getPath()));
		});
		assertEquals(6, role.getChildCount()); // root、admin、developer 与 zhang、lisi、wangwu
		edt(() -> {
			assertEquals("审核完成", find(todo[0], JComboBox.class).get(0).getSelectedItem());
			find(todo[0], JTextArea.class).get(0).setText("同意");
			button(todo[0], "提交").doClick();
		});
		assertTrue(todo[0].isSaveFlag());
		assertEquals("审核完成 同意", todo[0].getOutCome() + " " + todo[0].getDesc());
	}
}
