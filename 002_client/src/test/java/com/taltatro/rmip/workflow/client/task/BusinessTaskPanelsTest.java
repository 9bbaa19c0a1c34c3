/*
 * Checks that each task box lists only its own process in its to-do list. One process is started
 * per box, and its PLFLOWINSTANCE row is tagged with that box's task type before the user logs on.
 * So every box must show exactly one row, which is the process started for it. Boxes with an empty
 * menu name are built by reflection instead of being opened from the main menu.
 */
package com.taltatro.rmip.workflow.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.workflow.server.TestProcess;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 业务任务箱：每个任务箱（主窗口“任务箱”菜单、“流程管理/我的流程”，资源修改与资源删除任务箱）打开后，
 * 其待办列表列出属于该任务箱的流程，不列别的任务箱的。
 */
public class BusinessTaskPanelsTest extends TaskCentreTestBase {

	@Test
	public void eachTaskBoxOpensWithItsTodoList() throws Exception {
		// Each entry holds a menu name, an item text or class name, and a task type. An empty menu
		// name means the item is a panel class in this package that has a FunctionObject
		// constructor.
		String[][] boxes = { { "流程管理", "我的流程", "0" }, { "任务箱", "入库任务", "1" }, { "任务箱", "变更任务", "2" },
				{ "任务箱", "删除任务", "3" }, { "任务箱", "冻结任务", "4" }, { "任务箱", "启动任务", "5" },
				{ "任务箱", "资源新增任务", "7" }, { "", "RMChangeTaskPanel", "8" }, { "", "RMDeleteTaskPanel", "9" },
				{ "任务箱", "资源冻结任务", "10" }, { "任务箱", "资源启用任务", "11" }, { "任务箱", "资源报废任务", "12" } };
		String[] executions = new String[boxes.length];
		for (int i = 0; i < boxes.length; i++) {
			executions[i] = TestProcess.start();
			taskBox(executions[i], boxes[i][2]);
		}
		logon("lisi", "rmip123");
		for (int i = 0; i < boxes.length; i++) {
			JComponent[] box = new JComponent[1];
			if ("".equals(boxes[i][0])) {
				Class<?> type = Class.forName(getClass().getPackage().getName() + "." + boxes[i][1]);
				edt(() -> {
					try {
						box[0] = (JComponent) type.getConstructor(FunctionObject.class).newInstance(new FunctionObject());
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				});
			} else {
				box[0] = menu(boxes[i][0], boxes[i][1], JComponent.class);
			}
			JTable todo = find(select(box[0], "待办任务"), JTable.class).get(0);
			assertTrue(boxes[i][1], row(todo, executions[i]) >= 0);
			assertEquals(boxes[i][1], 1, todo.getRowCount()); // 别的任务箱的流程（如 qingjia.2 之于 qingjia.22）不在其中
		}
	}
}
