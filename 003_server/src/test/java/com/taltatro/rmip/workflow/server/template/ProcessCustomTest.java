/*
 * Checks process customisation on a server with one deployed process. Categories are created,
 * renamed, looked up and deleted through the workflowservice object resolved from the CORBA name
 * service. The deployed definition is checked through the inherited service: its listing, task
 * names, diagram and the tasks reached after a decision.
 */
package com.taltatro.rmip.workflow.server.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.common.corbautil.NameServiceUtility;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.corba.workflow.method.WorkflowServiceHelper;
import com.taltatro.rmip.workflow.server.TestProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 流程定制：流程分类的增删改查，流程的部署与流程定义列表。
 */
public class ProcessCustomTest extends TestProcess {

	@BeforeClass
	public static void deployProcess() throws Exception {
		startServer("processcustom");
		deploy("", "");
	}

	/** 经命名服务中的 workflowservice（流程定制客户端 WorkFlowClient 的取法） */
	@Test
	public void saveListUpdateAndDeleteCategories() throws Exception {
		// The ORB environment, the ORB and the root naming context are set up in this order, and
		// the lookup by name needs the naming context.
		NameServiceUtility names = new NameServiceUtility(false);
		names.InitORBEnv();
		names.InitORB();
		names.InitNameContext();
		WorkflowService workflow = WorkflowServiceHelper.narrow(names.getObjectByName("workflowservice"));
		ProcessCategoryInfo category = blank(new ProcessCategoryInfo());
		category.name = "财务流程";
		category.parentId = "root";
		category.id = workflow.saveProcessCategory(category, user("admin"));
		// A count of 2 means root already held one category before this save; after the delete,
		// that category, 人事流程, is the only one left.
		assertEquals(2, workflow.getProcessCategories("root").length);

		category.name = "财务审批";
		assertTrue(workflow.updateProcessCategory(category, user("admin")));
		// Finding the category by its new name shows that the update was stored.
		assertTrue(workflow.existProcessCategory("", "财务审批"));

		assertTrue(workflow.deleteProcessCategory(category.id, user("admin")));
		ProcessCategoryInfo[] left = workflow.getProcessCategories("root");
		assertEquals(1, left.length);
		assertEquals("人事流程", left[0].name);
	}

	/** 设计器格式的流程（两个任务、一个判断）部署后列在分类下，带任务名、流程图和判断后的去向 */
	@Test
	public void deployedProcessIsListedInItsCategory() throws Exception {
		ProcessDefinitionInfo[] definitions = service.getProcessDefinitions(categoryId);
		assertEquals(1, definitions.length);
		assertEquals("请假流程", definitions[0].name);
		assertEquals("qingjia", definitions[0].key);
		assertEquals(1, definitions[0].version);
		assertArrayEquals(new String[] { "提交", "审核" }, service.getAllTaskNames(deploymentId));
		assertArrayEquals(PNG, service.getProcessResource(deploymentId, ".png"));
		// Leaving 审核 with the outcome 审核完成 leads to the decision, whose targets 结束 and 提交 are the
		// possible next tasks.
		assertArrayEquals(new String[] { "结束", "提交" }, service.getNextTaskNames(deploymentId, "审核", "审核完成"));
	}
}
