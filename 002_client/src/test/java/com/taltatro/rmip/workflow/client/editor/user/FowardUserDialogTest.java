package com.taltatro.rmip.workflow.client.editor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltatro.rmip.framework.server.dao.FrameworkDao;
import com.taltatro.rmip.workflow.client.task.TaskCentreTestBase;
import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * 转发：lisi 把待办的审核任务转给“综合部”的 wangwu（FowardUserDialog，添加人员时在 FowardUser 中按部门选）。
 */
public class FowardUserDialogTest extends TaskCentreTestBase {

	@Test
	public void todoIsForwardedToTheChosenUser() throws Exception {
		FrameworkDao.update("INSERT INTO PLDEPT (PLUID, PLNAME) VALUES ('D1', '综合部')");
		FrameworkDao.update("INSERT INTO PLUSERDEPT (PLUSERUID, PLDEPTUID) VALUES ('u3', 'D1')");
		String execution = TestProcess.start();
		logon("lisi", "rmip123");
		mainWindow();
		later(() -> new FowardUserDialog(execution));
		FowardUserDialog forward = (FowardUserDialog) dialog(d -> d instanceof FowardUserDialog);
		later(() -> button(forward, "添加").doClick());
		FowardUser users = (FowardUser) dialog(d -> d instanceof FowardUser);
		JTree tree = find(users, JTree.class).get(0);
		edt(() -> {
			button(users, "部门").doClick();
			TreeNode root = (TreeNode) tree.getModel().getRoot(), depts = root.getChildAt(0);
			tree.expandPath(new TreePath(new Object[] { root, depts }));
			tree.setSelectionPath(new TreePath(new Object[] { root, depts, depts.getChildAt(0) }));
			find(users, JList.class).get(0).setSelectedIndex(0);
			button(users, "确定").doClick();
		});
		JList<?> chosen = find(forward, JList.class).get(0);
		until(() -> chosen.getModel().getSize() == 1);
		assertEquals("王五(wangwu)", chosen.getModel().getElementAt(0).toString());
		later(() -> button(forward, "确定").doClick());
		answer("任务转交成功！");
		assertNull(todo("lisi", execution));
		assertEquals("审核", todo("wangwu", execution));
	}
}
