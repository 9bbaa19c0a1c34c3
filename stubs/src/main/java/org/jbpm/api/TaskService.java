// Stand-in for jBPM 4's org.jbpm.api.TaskService (jBPM 4 is on no registry): tasks, their participants and variables.
package org.jbpm.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.Transition;
import org.jbpm.pvm.internal.task.TaskImpl;

public class TaskService {

	private final ProcessEngine processEngine;

	TaskService(ProcessEngine processEngine) {
		this.processEngine = processEngine;
	}

	public Task getTask(String taskId) {
		return TaskImpl.find(taskId);
	}

	public TaskQuery createTaskQuery() {
		return new TaskQuery();
	}

	public List<Task> findPersonalTasks(String userId) {
		return TaskImpl.findAll("ASSIGNEE_ = ?", userId);
	}

	public List<Task> getSubTasks(String taskId) {
		return task(taskId).getSubTasks();
	}

	public void completeTask(String taskId) {
		completeTask(taskId, null, null);
	}

	public void completeTask(String taskId, String outcome) {
		completeTask(taskId, outcome, null);
	}

	/** 完成任务：先设变量，顶层任务完成后所在执行按 outcome 走向下一节点 */
	public void completeTask(String taskId, String outcome, Map<String, ?> variables) {
		processEngine.execute(environment -> {
			TaskImpl task = task(taskId);
			if (variables != null) {
				task.setVariables(variables);
			}
			boolean signalling = task.isSignalling();
			ExecutionImpl execution = task.getExecution();
			task.finish("completed", outcome);
			if (signalling) {
				execution.signal(outcome, variables);
			}
			return null;
		});
	}

	public void deleteTask(String taskId) {
		processEngine.execute(environment -> {
			task(taskId).finish("obsolete", null);
			return null;
		});
	}

	public Set<String> getOutcomes(String taskId) {
		Set<String> outcomes = new HashSet<String>();
		ExecutionImpl execution = task(taskId).getExecution();
		if (execution != null && execution.getActivity() != null) {
			for (Transition transition : execution.getActivity().getOutgoingTransitions()) {
				outcomes.add(transition.getName());
			}
		}
		return outcomes;
	}

	public void setVariables(String taskId, Map<String, ?> variables) {
		processEngine.execute(environment -> {
			task(taskId).setVariables(variables);
			return null;
		});
	}

	public Object getVariable(String taskId, String name) {
		return task(taskId).getVariable(name);
	}

	public void takeTask(String taskId, String userId) {
		// Taking here just sets the assignee, whereas jBPM 4 refuses to take a task that already
		// has an assignee.
		assignTask(taskId, userId);
	}

	public void assignTask(String taskId, String userId) {
		processEngine.execute(environment -> {
			task(taskId).setAssignee(userId);
			return null;
		});
	}

	public void addTaskParticipatingUser(String taskId, String userId, String participationType) {
		processEngine.execute(environment -> {
			task(taskId).addParticipation(userId, participationType);
			return null;
		});
	}

	public void removeTaskParticipatingUser(String taskId, String userId, String participationType) {
		processEngine.execute(environment -> {
			task(taskId).removeParticipation(userId, participationType);
			return null;
		});
	}

	public List<Participation> getTaskParticipations(String taskId) {
		return new ArrayList<Participation>(task(taskId).getParticipations());
	}

	private static TaskImpl task(String taskId) {
		TaskImpl task = TaskImpl.find(taskId);
		if (task == null) {
			// jBPM 4 reports a missing task with a JbpmException rather than an
			// IllegalArgumentException.
			throw new IllegalArgumentException("任务 " + taskId + " 不存在");
		}
		return task;
	}
}
