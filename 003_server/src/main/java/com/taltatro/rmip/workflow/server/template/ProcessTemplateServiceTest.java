/*
 * Exercises ProcessTemplateService and the jBPM 4 API by hand. The single JUnit test builds a
 * ProcessTemplateService directly and prints the deployment id it returns for a fixed key. It has
 * no assertions, so it fails only if the call throws. The private helpers each take a
 * ProcessEngine and drive jBPM services directly: start an instance and complete a named task,
 * list a fixed user's personal tasks, complete a task with an outcome, or delete a task.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;

import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskQuery;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Task;
import org.junit.Test;

public class ProcessTemplateServiceTest {

	@Test
	public void testStartProcessInstanceByKey() throws VCIError {

		ProcessTemplateService s = new ProcessTemplateService();
		// The service is built without a user entity, so the lookup runs under whatever defaults
		// its no-argument constructor sets.
		String depolymentID = s.getDepolymentID("分支测试.20001");
		System.out.println(depolymentID);
	}

	private void startProcess(String processDefinitionKey,
			ProcessEngine processEngine, Map<String, Object> variables) {
		// The first argument goes to jBPM as a process definition id, and the variables map
		// becomes the new instance's initial process variables.
		ProcessInstance processInstance = processEngine.getExecutionService()
				.startProcessInstanceById(processDefinitionKey, variables);

		FlowInstance flowInstance = new FlowInstance();

		String flowInstanceId = new ObjectUtility().getNewObjectID36();
		flowInstance.setId(flowInstanceId);
		String proccessInstanceId = processInstance.getId();
		TaskService taskService = processEngine.getTaskService();
		// Restricting the query to the instance just started and one fixed activity name leaves at
		// most one expected match, which uniqueResult below relies on.
		TaskQuery activityName = processEngine.getTaskService()
				.createTaskQuery().processInstanceId(proccessInstanceId)
				.activityName("任务１");
		Task task = activityName.uniqueResult();
		// With no outcome given, jBPM leaves the task by its default outgoing transition and moves
		// the instance on.
		taskService.completeTask(task.getId());
	}

	private void getForInfo(String processDefinitionKey,
			ProcessEngine processEngine, Map<String, Object> variables) {

		// Only tasks assigned directly to this fixed user id are returned; tasks that are merely
		// offered to the user as a candidate are not in this list.
		List<Task> findPersonalTasks = processEngine.getTaskService()
				.findPersonalTasks("2222222222222");
		for (Task task : findPersonalTasks) {
			System.out.println(task.getActivityName());
		}

	}

	private void completeTask(String processDefinitionKey,
			ProcessEngine processEngine, Map<String, Object> variables) {

		TaskService taskService = processEngine.getTaskService();
		// This query is not limited to one process instance, so it matches that activity across
		// every running instance.
		TaskQuery activityName = processEngine.getTaskService()
				.createTaskQuery().activityName("任务２");
		// list().get(0) takes the first match and throws IndexOutOfBoundsException when no task
		// matches.
		Task task = activityName.list().get(0);
		// The outcome string names the transition the instance follows out of the task.
		taskService.completeTask(task.getId(), "同意");

	}

	private void deleteTask(String processDefinitionKey,
			ProcessEngine processEngine, Map<String, Object> variables) {

		TaskService taskService = processEngine.getTaskService();
		taskService.deleteTask("");
	}
}
