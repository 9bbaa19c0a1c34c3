package com.taltatro.rmip.workflow.server.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.TaskCCInfo;
import com.taltatro.rmip.workflow.server.TestProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 任务抄送：lisi、zhang 的待办抄送给 wangwu。
 */
public class TaskCCTest extends TestProcess {

	@BeforeClass
	public static void deployProcess() throws Exception {
		startServer("taskcc");
		deploy("", "");
	}

	@Test
	public void ccUserSeesTheTodoOfTheAssigners() throws Exception {
		assertTrue(service.saveTaskCCInfo(new TaskCCInfo[] { cc(AUDITOR, "审核"), cc(APPLICANT, "提交") }));
		assertEquals(2, service.getTaskCCInfos(deploymentId).length);
		String audited = start(), sentBack = start();
		// One instance stays at 审核 with the auditor and the other goes back to the applicant at
		// 提交, so each rule yields exactly one copied task.
		assertTrue(service.completeTask(todo(AUDITOR, sentBack).id, "审核完成", "提交", "", user(AUDITOR), new String[] { APPLICANT }));

		FlowTaskInfo[] ccTasks = service.getCCTaskByUserId("wangwu", 1, 10, user("wangwu"));
		assertEquals(2, ccTasks.length);
		assertEquals("审核", of(audited, ccTasks).name);
		assertEquals("提交", of(sentBack, ccTasks).name);
		assertEquals(2, service.queryCCTaskCount("wangwu", user("wangwu")));

		assertTrue(service.deleteTaskCC(deploymentId, "wangwu"));
		assertEquals(0, service.getTaskCCInfos(deploymentId).length);
		assertEquals(0, service.queryCCTaskCount("wangwu", user("wangwu")));
	}

	private static TaskCCInfo cc(String assigner, String taskName) {
		return new TaskCCInfo(assigner, "wangwu", "", deploymentId, taskName);
	}
}
