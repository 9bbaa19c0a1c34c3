/*
 * Splits the current task of an activity into one subtask per participant. assign finds the open
 * task of the process instance at the execution's current activity and reads its participants
 * list. For each name it creates a subtask with that assignee and the parent's variables, backed
 * by a new concurrent child execution. It then fires a history start event and adds the
 * participant to the parent task as a CLIENT.
 */
package com.taltatro.rmip.workflow.server.event;

import java.util.List;
import java.util.Map;

import org.jbpm.api.Configuration;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.api.task.Participation;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.history.HistoryEvent;
import org.jbpm.pvm.internal.history.events.TaskActivityStart;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.jbpm.pvm.internal.util.Clock;

/**
 * 根据participants变量里的值创建子任务
 */
public class AssignTask implements AssignmentHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Resolved when the handler is constructed, so a process engine must already be configured at
	 * that point.
	 */
	ProcessEngine processEngine = (ProcessEngine) Configuration.getProcessEngine();
	TaskService taskService = processEngine.getTaskService();
	List<String> participants;

	public void assign(Assignable assignable, OpenExecution execution) throws Exception {
		String activityName = ((ExecutionImpl) execution).getActivityName();
		String pid = execution.getProcessInstance().getId();
		List taskList = taskService.createTaskQuery().processInstanceId(pid).activityName(activityName).list();
		TaskImpl task = null;
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		// The query is already filtered by activity name, so the first entry normally matches. An
		// empty result leaves task null, and the getId call below then fails.
		for (int i = 0; i < taskList.size(); i++) {
			task = (TaskImpl) taskList.get(i);
			if (task.getActivityName().equals(activityName)) {
				break;
			}
		}

		// Read from the parent task's variables. A missing variable gives null, and no subtasks
		// are created.
		participants = (List<String>) taskService.getVariable(task.getId(), "participants");
		Map<String, Object> variables = task.getVariables();
		HistoryTaskImpl ht = (HistoryTaskImpl) dbSession.get(HistoryTaskImpl.class, task.getDbid());
		int i = 1;
		
		if (participants != null) {
			for (String participant : participants) {
				TaskImpl subTask = task.createSubTask();
				subTask.setName(task.getActivityName());
				subTask.setPriority(1);
				subTask.setAssignee(participant);
				subTask.setVariables(variables);

				ExecutionImpl exc = ((ExecutionImpl) execution).createExecution();
				ActivityImpl activity = ((ExecutionImpl) execution).getActivity();
				// Changes the type on the activity object shared by the execution, which is the
				// same instance in every iteration.
				activity.setType("subTask");
				exc.setActivity(activity);
				// Each subtask gets its own active concurrent execution under the current one.
				exc.setState(ExecutionImpl.STATE_ACTIVE_CONCURRENT);
				exc.setHistoryActivityStart(Clock.getCurrentTime());
				subTask.setExecution(exc);
				HistoryEvent.fire(new TaskActivityStart(subTask), exc);
				taskService.addTaskParticipatingUser(task.getId(), participant, Participation.CLIENT);
				i++;
			}
		}
	}
}
