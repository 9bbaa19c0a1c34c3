/*
 * Opens the deployed leave process for editing and checks that the designer reloads all 5 nodes
 * and 5 edges. It renames the approval task's description and redeploys. It then checks that a
 * second row appears for the same process name, and that this version keeps the new description
 * and the review task's treatment value.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import static org.junit.Assert.assertEquals;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.FlowDesigner;
import com.taltatro.rmip.workflow.client.editor.TaskDescCObject;
import com.taltatro.rmip.workflow.client.editor.ui.TaskPanel;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * 主窗口菜单“流程管理/流程数据”：选中设计好的请假流程点“修改”，设计器中显示已部署的流程，改动后保存部署为新版本。
 */
public class NewVersionTest extends DesignerTestBase {

	@Test
	public void editedProcessIsDeployedAsNewVersion() throws Exception {
		category("人事流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		design(panel);
		JTable table = first(panel, JTable.class);
		select(table, 2, "请假流程");
		later(() -> button(panel, "修改").doClick());
		FlowDesigner designer = designer();
		mxGraph graph = designer.getGraphComponent().getGraph();
		// approve stays null if no vertex has the value "审批"; if several do, the last one found is
		// kept.
		mxCell approve = null;
		for (Object cell : graph.getChildVertices(graph.getDefaultParent())) {
			// The value of a task cell is its TaskPanel, whose toString is compared here with the
			// node name.
			approve = "审批".equals(((mxCell) cell).getValue().toString()) ? (mxCell) cell : approve;
		}
		assertEquals(5, graph.getChildVertices(graph.getDefaultParent()).length);
		assertEquals(5, graph.getChildEdges(graph.getDefaultParent()).length);
		TaskPanel task = selectNode(graph, approve);
		// The second text field of the task panel is the one that later comes back as
		// getPltaskdesc.
		edt(() -> find(task, JTextField.class).get(1).setText("部门经理审批"));
		later(() -> button(designer, "保存并部署").doClick());
		answer("流程部署成功");
		until(() -> !designer.isShowing());

		// The table shows 2 rows afterwards because the earlier version stays listed next to the
		// new one.
		until(() -> table.getRowCount() == 2);
		// Column 3 is matched against the Integer 2, and the expected row index is 1, below
		// version 1.
		assertEquals(1, select(table, 3, 2)); // 按版本排在第1版之后
		ProcessDefinitionObject v2 = panel.tablePanel.getSelectedRowObjects().get(0);
		assertEquals("请假流程", v2.getName());
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate();
		TaskDescCObject desc = delegate.getTaskDescList(v2.getJbpmDeploymentId(), "审批")[0];
		assertEquals("部门经理审批", desc.getPltaskdesc());
		// The treatment setting of "复核" is carried into version 2 unchanged, with the value 2.
		assertEquals(2, delegate.getTaskDescList(v2.getJbpmDeploymentId(), "复核")[0].getPltreatment());
	}
}
