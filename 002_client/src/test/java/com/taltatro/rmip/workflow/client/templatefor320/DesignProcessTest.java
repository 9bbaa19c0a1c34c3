/*
 * Designs the leave process under a new category from the process data panel and checks it in the
 * list, in the deployed definition and in the stored task settings. The first test reads the
 * deployed jPDL back, removes the whitespace between tags, and looks for the approval task's
 * candidates, the start-event listener and the decision expression. The second test drags a task
 * node with a real mouse through AWT Robot. It fails if the com.mxgraph logger recorded anything
 * during the drag.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.FlowDesigner;
import com.taltatro.rmip.workflow.client.editor.TaskDescCObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 主窗口菜单“流程管理/流程数据”：增加流程，在设计器中画出请假流程（两个任务的处理人来自用户选择对话框、分支、
 * 开始事件、会签处理方式），保存并部署；流程出现在列表中，选中时显示流程图。用鼠标拖动节点移动它，不记录异常。
 */
public class DesignProcessTest extends DesignerTestBase {

	@Test
	public void designedProcessIsDeployedAndListedWithItsDiagram() throws Exception {
		category("人事流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		design(panel);
		JTable table = find(panel, JTable.class).get(0);
		assertEquals(0, select(table, 2, "请假流程"));
		assertEquals(1, table.getValueAt(0, 3));
		// The diagram label is found by an icon wider than 100 pixels, and the test waits for it
		// because it appears only after a row is selected.
		until(() -> find(panel, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 100));

		String deploymentId = panel.tablePanel.getSelectedRowObjects().get(0).getJbpmDeploymentId();
		String jpdl = new String(service().getProcessResource(deploymentId, ".jpdl.xml"), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
		assertTrue(jpdl, jpdl.contains("<task name=\"审批\" candidate-users=\"developer;ROLE_PLATFORMADMIN\""));
		assertTrue(jpdl, jpdl.contains("<on event=\"start\"><event-listener class=\"com.taltatro.rmip.workflow.server.event.MessageListener\">"
				+ "<field name=\"mail_subject\"><string value=\"审批通知\"/>"));
		assertTrue(jpdl, jpdl.contains("<decision name=\"分支\" expr=\"#{content}\""));
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate();
		TaskDescCObject review = delegate.getTaskDescList(deploymentId, "复核")[0];
		// The stored settings of the recheck task are checked: treatment 2, with the pop-up user
		// dialog and revoke both on.
		assertEquals(2, review.getPltreatment());
		assertEquals("ON", review.getPopUserDialog());
		assertEquals("ON", delegate.getTaskRevokeList(deploymentId, "复核")[0].getPlrevoke());
	}

	@Test
	public void draggedNodeMovesWithoutAnError() throws Exception {
		category("人事流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		later(() -> button(panel, "增加").doClick());
		FlowDesigner designer = designer();
		mxCell task = node(designer, "任务", "审批");
		// Every record published to the com.mxgraph logger is collected, so any message logged
		// during the drag fails the test.
		List<LogRecord> logged = new ArrayList<LogRecord>();
		Logger log = Logger.getLogger("com.mxgraph");
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		log.addHandler(handler);
		mxGraphComponent component = designer.getGraphComponent();
		Point from = new Point();
		edt(() -> {
			Rectangle node = component.getGraph().getView().getState(task).getRectangle();
			Point control = component.getGraphControl().getLocationOnScreen();
			// The screen point is the control's screen origin plus the node's view position plus
			// 8. For example, a node at 40,100 in a control at 200,300 gives 248,408.
			from.setLocation(control.x + node.x + 8, control.y + node.y + 8); // 中间部分是连线的起点
		});
		double y = task.getGeometry().getY();
		// 用鼠标把节点往下拖 150
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Ten steps of 15 pixels move the pointer 150 down; the check below asks only for more
		// than 100, which leaves some slack.
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(from.x, from.y + 15 * i);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		until(() -> task.getGeometry().getY() > y + 100);
		// The handler is removed before the assertion, so a failing check does not leave it
		// attached to the logger.
		log.removeHandler(handler);
		assertTrue(logged.toString(), logged.isEmpty());
	}
}
