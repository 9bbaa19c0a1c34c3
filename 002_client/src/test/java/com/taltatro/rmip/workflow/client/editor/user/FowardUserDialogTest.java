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
 * 转发：lisi 把待办的审核任务转给 wangwu（FowardUserDialog，添加人员时在 FowardUser 中按部门或按角色选）。
 */
public class FowardUserDialogTest extends TaskCentreTestBase {

	@Test
	public void todoIsForwardedToTheChosenUser() throws Exception {
		// One department containing only u3, so the department tab's first group should have a
		// single child.
		FrameworkDao.update("INSERT INTO PLDEPT (PLUID, PLNAME) VALUES ('D1', '综合部')");
		FrameworkDao.update("INSERT INTO PLUSERDEPT (PLUSERUID, PLDEPTUID) VALUES ('u3', 'D1')");
		forward("部门", 1);
	}

	/** 按角色选人：lisi（普通用户）只看到类型不小于自己的角色“审核组”，选中后列出其成员 wangwu */
	@Test
	public void todoIsForwardedToAMemberOfTheChosenRole() throws Exception {
		// Two roles with types 2 and 1; per the method's comment, lisi sees only R1, so groups is
		// 1 and its member is u3.
		FrameworkDao.update("INSERT INTO PLROLE (PLUID, PLNAME, PLTYPE) VALUES ('R1', '审核组', 2), ('R2', '三员组', 1)");
		FrameworkDao.update("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES ('u3', 'R1'), ('u1', 'R2')");
		forward("角色", 1);
	}

	/** 在 FowardUser 的 tab（部门/角色）下应有 groups 个节点，选第一个中的第一个人员，转交后任务到了 wangwu */
	private static void forward(String tab, int groups) throws Exception {
		// Starts a fresh process whose audit task goes to lisi; the returned execution id is used
		// in every later query.
		String execution = TestProcess.start();
		logon("lisi", "rmip123");
		mainWindow();
		later(() -> new FowardUserDialog(execution));
		FowardUserDialog forward = (FowardUserDialog) dialog(d -> d instanceof FowardUserDialog);
		later(() -> button(forward, "添加").doClick());
		FowardUser users = (FowardUser) dialog(d -> d instanceof FowardUser);
		JTree tree = find(users, JTree.class).get(0);
		JList<?> members = find(users, JList.class).get(0);
		// All tree and list manipulation happens in one edt call, so the expand, count, select and
		// confirm steps run in order on the event thread.
		edt(() -> {
			button(users, tab).doClick();
			TreeNode root = (TreeNode) tree.getModel().getRoot(), group = root.getChildAt(0);
			tree.expandPath(new TreePath(new Object[] { root, group }));
			assertEquals(groups, group.getChildCount());
			tree.setSelectionPath(new TreePath(new Object[] { root, group, group.getChildAt(0) }));
			// Exactly one member must be listed for the selected child, so index 0 is u3.
			assertEquals(1, members.getModel().getSize());
			members.setSelectedIndex(0);
			button(users, "确定").doClick();
		});
		JList<?> chosen = find(forward, JList.class).get(0);
		// Waits for the chosen-user list to fill, since the picker's OK updates it after the edt
		// block returns.
		until(() -> chosen.getModel().getSize() == 1);
		assertEquals("王五(wangwu)", chosen.getModel().getElementAt(0).toString());
		later(() -> button(forward, "确定").doClick());
		answer("任务转交成功！");
		assertNull(todo("lisi", execution));
		assertEquals("审核", todo("wangwu", execution));
	}
}
