/*
 * A wait-state activity that splits work into subtasks and joins them on signals. execute saves a
 * parent task bound to the execution, adds two fixed subtasks, fires a history start event for
 * each, and then waits. Each signal completes the subtasks assigned to the username in its
 * parameters. Once the query finds a single subtask, the parent task is completed and the
 * execution leaves through a chosen transition.
 */
package com.taltatro.rmip.workflow.server.event;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jbpm.api.Configuration;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.activity.ExternalActivityBehaviour;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.history.HistoryEvent;
import org.jbpm.pvm.internal.history.events.TaskActivityStart;
import org.jbpm.pvm.internal.model.Activity;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.Transition;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.task.TaskImpl;

public class Custom implements ExternalActivityBehaviour {
	
	private static final long serialVersionUID = 1L;

	public void execute(ActivityExecution activityExecution) throws Exception {
		ExecutionImpl executionImpl=(ExecutionImpl)activityExecution;
		
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		TaskImpl taskImpl = dbSession.createTask();
		taskImpl.setName("customTem");
		taskImpl.setExecution(executionImpl);
		taskImpl.setProcessInstance(executionImpl.getProcessInstance());
		// Non-signalling, so completing the task does not move the execution. Moving it is left to
		// signal.
		taskImpl.setSignalling(false);
		taskImpl.setExecutionDbid(executionImpl.getDbid());
		dbSession.save(taskImpl);
		HistoryEvent.fire(new TaskActivityStart(taskImpl), executionImpl);
		
		TaskImpl subtaskImpl1 = taskImpl.createSubTask();
		subtaskImpl1.setName("huigao1");
		subtaskImpl1.setAssignee("huigao1");
		subtaskImpl1.setSignalling(false);
		subtaskImpl1.setExecutionDbid(executionImpl.getDbid());
		dbSession.save(subtaskImpl1);
		HistoryEvent.fire(new TaskActivityStart(subtaskImpl1), executionImpl);
		
		TaskImpl subtaskImpl2 = taskImpl.createSubTask();
		subtaskImpl2.setName("huigao2");
		subtaskImpl2.setAssignee("huigao2");
		subtaskImpl2.setExecutionDbid(executionImpl.getDbid());
		subtaskImpl2.setSignalling(false);
		dbSession.save(subtaskImpl2);
		HistoryEvent.fire(new TaskActivityStart(subtaskImpl2), executionImpl);

		// Keeps the execution in this activity until signal is called.
		executionImpl.waitForSignal();// 进入等待状态
	}

	public void signal(ActivityExecution activityExecution, String signalName, Map<String, ?> parms) throws Exception {
		
		ExecutionImpl executionImpl = (ExecutionImpl) activityExecution;
		ProcessInstance pi=executionImpl.getProcessInstance();
		TaskService taskService = Configuration.getProcessEngine().getTaskService();
		ActivityImpl activity = executionImpl.getActivity();
		
		// The first task of the process instance is taken as the parent, so this list must not be
		// empty.
		List<Task> tasks = taskService.createTaskQuery().processInstanceId(pi.getId()).list();

		List<Task> subTask_list = taskService.getSubTasks(tasks.get(0).getId());

		Iterator<Task> iter = subTask_list.iterator();
		while (iter.hasNext()) {
			Task subtask = iter.next();
			// parms must carry a "username" entry. Every subtask whose assignee equals it is
			// completed.
			if (parms.get("username").equals(subtask.getAssignee())) {
				taskService.completeTask(subtask.getId());
			}
		}

		// The size comes from the list fetched before the completions above. So the parent
		// finishes only when that list held exactly one subtask; any other size, including zero,
		// waits again.
		if (subTask_list != null && subTask_list.size() != 1) {
			executionImpl.waitForSignal();// 任务没处理完则继续等待
		} else {
			
			Transition transition = null;
			// A null signal takes the first outgoing transition, whatever their number.
			// "completed" takes the only one when exactly one exists. Any other name, or
			// "completed" with several transitions, is looked up by name.
			if ((signalName == null) || ("completed".equals(signalName))
					&& ((Activity) activity).getOutgoingTransitions() != null
					&& ((Activity) activity).getOutgoingTransitions().size() == 1)
				transition = (Transition) ((Activity) activity).getOutgoingTransitions().get(0);
			else {
				transition = ((Activity) activity).findOutgoingTransition(signalName);
			}
			// 完成父任务
			taskService.completeTask(tasks.get(0).getId());
			executionImpl.take(transition);// 转移路径,继续执行流程
		}
	}

}
