/*
 * Starts a test process, and lisi picks wangwu as delegate in the automatic task assignment panel.
 * Saving without a validity period is refused and leaves wangwu with no to-do. After dates
 * covering the present are entered and the panel is saved, the process's "审核" task shows up in
 * wangwu's to-do.
 */
package com.taltatro.rmip.workflow.client.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.workflow.client.task.TaskAssignedForPlatformDialog;
import com.taltatro.rmip.workflow.client.task.TaskCentreTestBase;
import com.taltatro.rmip.workflow.server.TestProcess;

import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * 任务代办：lisi 在“流程管理/任务自动指派”中选代办人 wangwu（TaskAssignedForPlatformDialog），填有效期，
 * 设为生效并保存（TasksAssignedByPlatformDialog 的面板），lisi 的待办交给 wangwu。
 */
public class AutoSetTaskAssignWorkFlowPanelTest extends TaskCentreTestBase {

	@Test
	public void delegateReceivesTheTodoTasks() throws Exception {
		// The execution ID is used below to look up the to-do for that one process instance.
		String execution = TestProcess.start();
		AutoSetTaskAssignWorkFlowPanel panel = open("lisi", "流程管理", "任务自动指派", AutoSetTaskAssignWorkFlowPanel.class);
		later(() -> button(panel, "选择").doClick());
		TaskAssignedForPlatformDialog users = (TaskAssignedForPlatformDialog) dialog(d -> d instanceof TaskAssignedForPlatformDialog);
		edt(() -> {
			@SuppressWarnings("unchecked")
			JList<UserObject> list = find(users, JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// The delegate is matched by user name, and if several entries match, the later
				// one stays selected.
				if ("wangwu".equals(list.getModel().getElementAt(i).getUserName())) {
					list.setSelectedIndex(i);
				}
			}
			button(users, "确定").doClick();
		});
		// 没填有效期时不保存，待办也不交出去
		later(() -> {
			// Clicks "是" and then saves with the dates still empty, which must produce the
			// warning.
			button(panel, "是").doClick();
			button(panel, "保存").doClick();
		});
		answer("请选择开始日期或结束日期");
		edt(() -> {});
		// The failed save must not have handed the task over, so wangwu has no to-do for this
		// execution.
		assertNull(todo("wangwu", execution));
		edt(() -> {
			// The text field shows the delegate chosen in the user dialog.
			assertEquals("wangwu", find(panel, JTextField.class).get(0).getText());
			List<VCIJCalendarPanel> dates = find(panel, VCIJCalendarPanel.class);
			// The start and end dates bracket the present, so the delegation is active now.
			dates.get(0).setDateString("2000-01-01");
			dates.get(1).setDateString("2099-12-31");
			button(panel, "是").doClick();
		});
		later(() -> button(panel, "保存").doClick());
		answer("保存成功");
		// Waits until wangwu's to-do for this execution is the "审核" task.
		until(() -> "审核".equals(todo("wangwu", execution)));
	}
}
