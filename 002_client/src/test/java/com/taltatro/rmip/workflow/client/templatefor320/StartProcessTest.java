/*
 * Deploys the leave process and then starts an instance as developer through the workflow service,
 * not through the UI. It then opens the task module tab and selects the to-do node, and waits
 * until exactly one row appears. The row must name the "审批" task and the developer applicant.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.rmip.workflow.client.task.ProcessTaskPanel;
import com.taltatro.rmip.workflow.client.task.TodoTaskPanel;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * 设计好的请假流程由业务系统（developer）发起（startPocessByPLM，不执行第一个任务）：第一个任务“审批”按设计器中
 * 选择的处理人（developer 与角色“平台管理员”）分派，出现在角色成员 admin 的待办（主窗口菜单“流程管理/流程任务”）中。
 */
public class StartProcessTest extends DesignerTestBase {

	@Test
	public void firstTaskOfStartedProcessIsInTodoList() throws Exception {
		category("人事流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		design(panel);
		// Takes the first category under root and its first definition, so this relies on the
		// test's category being the only one listed.
		String processDefinitionId = service().getProcessDefinitions(service().getProcessCategories("root")[0].id)[0].id;

		FlowInstanceInfo flow = new FlowInstanceInfo();
		// The chained assignment makes developer both the applicant and the creator.
		flow.applicant = flow.creator = "developer";
		flow.processName = "请假";
		flow.desc = "请假三天";
		// A single empty array is reused for both string-array parameters. The other optional
		// arguments are an empty string and empty arrays.
		String[] none = {};
		String execution = service().startPocessByPLM(processDefinitionId, flow, new String[] { "obj1" },
				user("developer"), none, "", none, new String[0][], new MapTransfersInfo[0]);
		// The execution ID is passed as the assertion message, so a failure shows the actual
		// value.
		assertTrue(execution, execution.startsWith("qingjia.")); // 流程实例ID：流程标识.序号

		ProcessTaskPanel centre = menu("流程任务", ProcessTaskPanel.class);
		JTree tree = first(centre, JTree.class);
		edt(() -> {
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			// The first child of the tree root is assumed to be the to-do node.
			tree.setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(0) })); // 待办任务
		});
		JTable todo = first(first(centre, TodoTaskPanel.class), JTable.class);
		// Waits for the to-do list to fill in rather than reading it right away.
		until(() -> todo.getRowCount() == 1);
		assertEquals("审批", todo.getValueAt(0, 2));
		assertEquals("developer", todo.getValueAt(0, 3));
	}
}
