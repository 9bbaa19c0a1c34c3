/*
 * Splits the current activity's task into one numbered subtask per name in its participants
 * variable, without creating executions. Each participant is added to the parent task as a CLIENT.
 * The JDBC connection from HibernateTemplate is committed once, after all subtasks exist.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.dao.HibernateTemplate;

import java.sql.Connection;
import java.util.List;

import org.jbpm.api.Configuration;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.OpenTask;

/**
 * 根据participants变量里的值创建子任务
 */
public class AssignTaskForWuYuan implements AssignmentHandler {

	private static final long serialVersionUID = 1L;
	ProcessEngine processEngine = (ProcessEngine) Configuration.getProcessEngine();
	TaskService taskService = processEngine.getTaskService();
	List<String> participants;

	@SuppressWarnings("deprecation")
	public void assign(Assignable assignable, OpenExecution execution) throws Exception {
		
		HibernateTemplate htemp=new HibernateTemplate();
		Connection conn = htemp.getSessionConnection();
		
		String activityName = ((ExecutionImpl) execution).getActivityName();
		String pid = execution.getProcessInstance().getId();
		List taskList = taskService.createTaskQuery().processInstanceId(pid).activityName(activityName).list();
		Task task = null;
		for (int i = 0; i < taskList.size(); i++) {
			task = (Task) taskList.get(i);
			if (task.getActivityName().equals(activityName)) {
				break;
			}
		}

		// Read from the parent task's variables. A missing variable yields null, and no subtasks
		// are made.
		participants = (List<String>) taskService.getVariable(task.getId(), "participants");
		int i = 1;
		if (participants != null) {
			for (String participant : participants) {
				Task subTask = ((OpenTask) task).createSubTask();
				// Numbering starts at 1. Activity "Review" with participants [a, b] gives
				// "Review-处理1" and "Review-处理2".
				subTask.setName(task.getActivityName() + "-处理" + i);
				subTask.setPriority(1);
				subTask.setAssignee(participant);
				taskService.addTaskParticipatingUser(task.getId(), participant, Participation.CLIENT);
				i++;
			}
			// Only reached when participants is non-null. With no participants list, nothing is
			// committed here.
			conn.commit();
		}
	}
}
