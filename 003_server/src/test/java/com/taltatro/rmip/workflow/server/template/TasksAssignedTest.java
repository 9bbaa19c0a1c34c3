/*
 * Saves a delegation from the auditor to another user and applies it with assignTaskByPlatform,
 * then checks that the already open audit task moves to the delegate; deleting the setting
 * afterwards leaves a lookup result with an empty id.
 */
package com.taltatro.rmip.workflow.server.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.rmip.workflow.server.TestProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 任务代办：lisi 设置代办人 wangwu 并生效，其待办交给 wangwu（TasksAssignedByPlatformDialog 的保存）。
 */
public class TasksAssignedTest extends TestProcess {

	@BeforeClass
	public static void deployProcess() throws Exception {
		startServer("tasksassigned");
		deploy("", "");
	}

	@Test
	public void delegateReceivesTheTodoTasks() throws Exception {
		String execution = start();
		TasksAssignedInfo assigned = new TasksAssignedInfo("2099-12-31", AUDITOR, "ta1", 1, "2000-01-01", "wangwu", AUDITOR);
		assertTrue(service.saveOrUpdateTasksAssigned(assigned, user(AUDITOR)));
		assertTrue(service.assignTaskByPlatform(AUDITOR, "wangwu"));
		assertEquals("wangwu", service.getTasksAssignedByUserName("", user(AUDITOR)).TasksName);
		assertEquals("审核", todo("wangwu", execution).name);

		assertTrue(service.deleteTasksAssignedByUserName(new String[] { AUDITOR }, user(AUDITOR)));
		// After deletion the lookup gives an entry with an empty id rather than null.
		assertEquals("", service.getTasksAssignedByUserName("", user(AUDITOR)).id);
	}
}
