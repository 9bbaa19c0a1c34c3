/*
 * Works the applicant's tracking list. Revoking one process puts its submit task back with the
 * applicant and clears the review. Ending another process removes it from the list. Forwarding
 * moves the review task to a chosen user.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 跟踪任务：zhang 发起的两个流程在跟踪列表中，收回一个（审核任务撤销，提交回到 zhang 的待办），终止另一个；
 * 把审核任务转发给 wangwu（TaskAssignedDialog 选的用户名不带“user:”）。
 */
public class TrackTaskTest extends TaskCentreTestBase {

	@Test
	public void revokeAndEndProcessFromTheTrackingList() throws Exception {
		String revoked = TestProcess.start(), ended = TestProcess.start();
		ProcessTaskPanel centre = open("zhang", "流程管理", "流程任务", ProcessTaskPanel.class);
		JComponent track = select(centre, "跟踪任务");
		JTable table = find(track, JTable.class).get(0);
		row(table, revoked);
		later(() -> button(track, "收回").doClick());
		answer("收回成功!");
		assertNull(todo("lisi", revoked));
		assertEquals("提交", todo("zhang", revoked));

		row(table, ended);
		later(() -> button(track, "终止").doClick());
		answer("是否要终止流程?");
		// Once the process ends its review task is gone, and the row lookup returns -1 because the
		// list no longer holds that process.
		until(() -> todo("lisi", ended) == null);
		assertEquals(-1, row(table, ended));
	}

	@Test
	public void forwardFromTheTrackingListToTheChosenUser() throws Exception {
		String execution = TestProcess.start();
		ProcessTaskPanel centre = open("zhang", "流程管理", "流程任务", ProcessTaskPanel.class);
		JComponent track = select(centre, "跟踪任务");
		row(find(track, JTable.class).get(0), execution);
		later(() -> button(track, "任务转发").doClick());
		answer("确定要转发任务?");
		TaskAssignedDialog users = (TaskAssignedDialog) dialog(d -> d instanceof TaskAssignedDialog);
		edt(() -> {
			JList<?> list = find(users, JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// List items are UserObject entries, matched here by user name.
				if ("wangwu".equals(((UserObject) list.getModel().getElementAt(i)).getUserName())) {
					list.setSelectedIndex(i);
				}
			}
			button(users, "确定").doClick();
		});
		// The test waits until the forwarded task appears in the chosen user's list.
		until(() -> "审核".equals(todo("wangwu", execution)));
	}
}
