/*
 * Designs the leave process in the "人事流程" category and marks it for node hiding through the
 * workflow service. It then cuts and pastes it into "行政流程" through the panel buttons and checks
 * the move from both the table and the service. Finally it deletes the template and its hide
 * record, checking after each step that the counts drop to zero.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import static org.junit.Assert.assertEquals;

import com.taltatro.corba.workflow.data.NodeHideInfo;

import javax.swing.JTable;

import org.junit.Test;

/**
 * 主窗口菜单“流程管理/流程数据”：设计好的请假流程设为隐藏节点用的流程（无界面，经工作流服务），
 * 剪切后粘贴到另一流程分类，再删除。
 */
public class HideMoveDeleteTest extends DesignerTestBase {

	@Test
	public void processIsHiddenMovedToAnotherCategoryAndDeleted() throws Exception {
		// Two categories are created so the process has somewhere to move to.
		String hr = category("人事流程"), admin = category("行政流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		category(panel, "人事流程");
		design(panel);
		JTable table = first(panel, JTable.class);
		select(table, 2, "请假流程");
		String deploymentId = panel.tablePanel.getSelectedRowObjects().get(0).getJbpmDeploymentId();

		// 隐藏节点
		service().setNodeHide(deploymentId);
		NodeHideInfo[] hidden = service().getNodeHideDeploymentId();
		// Joining both fields into one string checks the deployment ID and the hide flag value 1
		// in a single assertion.
		assertEquals(deploymentId + " 1", hidden[0].deploymentId + " " + hidden[0].hide);

		// 剪切，粘贴到“行政流程”
		later(() -> button(panel, "剪切").doClick());
		answer("保存数据到剪切板中");
		category(panel, "行政流程");
		// Switching to the empty target category must leave no rows before the paste.
		assertEquals(0, table.getRowCount());
		edt(() -> button(panel, "粘贴").doClick());
		assertEquals(0, select(table, 2, "请假流程"));
		// The source category has no definitions left, so the paste moved the process rather than
		// copying it.
		assertEquals(0, service().getProcessDefinitions(hr).length);
		assertEquals(1, service().getProcessDefinitions(admin).length);

		// 删除
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除模板吗");
		until(() -> table.getRowCount() == 0);
		assertEquals(0, service().getProcessDefinitions(admin).length);
		// The hide record is removed on its own, because deleting the template does not show it
		// gone.
		service().deleteHideFlow(deploymentId);
		assertEquals(0, service().getNodeHideDeploymentId().length);
	}
}
