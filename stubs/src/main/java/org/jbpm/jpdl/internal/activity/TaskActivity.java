// Stand-in for jBPM 4's org.jbpm.jpdl.internal.activity.TaskActivity (jBPM 4 is on no registry): a <task> node; an
// arriving execution gets a task (assignee, candidate-users, assignment handler) and waits for its completion.
package org.jbpm.jpdl.internal.activity;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;

import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.pvm.internal.history.HistoryEvent;
import org.jbpm.pvm.internal.history.events.TaskActivityStart;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class TaskActivity implements ActivityBehaviour {

	private final TaskDefinitionImpl taskDefinition;
	private final Element assignmentHandler;

	/**
	 * Only the name, assignee, candidate-users and assignment-handler of the node are read here,
	 * whereas jBPM 4's task activity also takes candidate-groups, swimlanes, forms and
	 * notifications.
	 */
	public TaskActivity(Element task) {
		taskDefinition = new TaskDefinitionImpl(task.attributeValue("name"), task.attributeValue("assignee"),
				task.attributeValue("candidate-users"));
		assignmentHandler = task.element("assignment-handler");
	}

	public TaskDefinitionImpl getTaskDefinition() {
		return taskDefinition;
	}

	public void execute(ActivityExecution activityExecution) throws Exception {
		ExecutionImpl execution = (ExecutionImpl) activityExecution;
		TaskImpl task = new TaskImpl();
		task.setName(taskDefinition.getName());
		task.setExecution(execution);
		Object assignee = execution.resolve(taskDefinition.getAssigneeExpression());
		if (assignee != null && assignee.toString().trim().length() > 0) {
			task.setAssignee(assignee.toString().trim());
		}
		task.save();
		for (String user : candidateUsers(execution)) {
			task.addCandidateUser(user);
		}
		HistoryEvent.fire(new TaskActivityStart(task), execution);
		if (assignmentHandler != null) {
			((AssignmentHandler) ProcessDefinitionImpl.newObject(assignmentHandler)).assign(task, execution);
		}
		execution.waitForSignal();
	}

	/** 设计器写的候选人 "用户,...;角色,...;部门,..." 由配置 workflow.userService 的候选人解析服务展开成用户名 */
	private List<String> candidateUsers(ExecutionImpl execution) throws Exception {
		List<String> users = execution.resolveUsers(taskDefinition.getCandidateUsersExpression());
		String userService = CommonProperties.getStringProperty("workflow.userService");
		if (users.isEmpty() || userService == null || userService.length() == 0) {
			return users;
		}
		IWorkflowUserService service = (IWorkflowUserService) Class.forName(userService).getDeclaredConstructor().newInstance();
		return Arrays.asList(service.getAllUsers2Task(new String[] { String.join(",", users) }, ""));
	}
}
