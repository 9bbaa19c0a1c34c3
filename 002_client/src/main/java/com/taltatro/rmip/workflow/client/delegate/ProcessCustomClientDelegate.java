/*
 * Forwards workflow operations to the service from ClientSession.getWorkflowService() and adapts
 * the results for client code. Errors reach callers in three forms: most methods turn VCIError
 * into VCIException with the numeric code as a string plus the message, some declare VCIError and
 * let it through, and assignTaskByPlatform and appointTask print it and return false. Calls that
 * act for a user send the userEntityInfo inherited from BaseDelegate. The conversion methods at
 * the end copy fields between service Info structs and client Object beans, replacing nulls with
 * empty strings only when sending.
 */
package com.taltatro.rmip.workflow.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.TaskDescInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.BaseDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.workflow.client.editor.TaskDescCObject;
import com.taltatro.rmip.workflow.client.editor.TaskRevokeCObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;
import com.taltatro.rmip.workflow.client.template.object.TasksAssignedObject;

/**
 * 流程定制客户端代理类：流程分类、流程定义、流程任务（待办、已办、跟踪、抄送、流程监控）及任务代办
 */
public class ProcessCustomClientDelegate extends BaseDelegate {

	/**
	 * A fixed version id keeps the serialized form stable. Change it only when old serialized
	 * delegates must no longer be read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the user context to BaseDelegate's default, which is what user-bound calls from this
	 * instance then send.
	 */
	public ProcessCustomClientDelegate() {
	}

	public ProcessCustomClientDelegate(UserEntityObject userEntityObject) {
		// Hands the user to BaseDelegate. The userEntityInfo sent with user-bound calls below
		// comes from that base class.
		super(userEntityObject);
	}

	/***********************************
	 * 流程分类
	 ************************************/

	/**
	 * 获取父分类下的流程分类
	 * 
	 * @param parentId
	 *            父分类id，顶层为 root
	 */
	public ProcessCategoryObject[] getProcessCategories(String parentId) throws VCIException {
		try {
			// Each returned Info is converted in order by
			// convertProcessCategoryInfosToProcessCategoryObjects. That method reads infos.length,
			// so it needs a non-null array.
			return convertProcessCategoryInfosToProcessCategoryObjects(ClientSession.getWorkflowService()
					.getProcessCategories(parentId));
		} catch (VCIError e) {
			// Only the code and the message are carried over. The VCIError is not attached as a
			// cause, so its stack trace is not kept.
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 分页获取父分类下的流程分类
	 */
	public ProcessCategoryObject[] getProcessCategoriesByPage(String parentId, int pageSize, int pageIndex)
			throws VCIException {
		try {
			// Page size and index go to the service unchanged, and the service decides how they
			// map to rows.
			return convertProcessCategoryInfosToProcessCategoryObjects(ClientSession.getWorkflowService()
					.getProcessCategoriesByPage(parentId, pageSize, pageIndex));
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 删除流程分类（分类下还有流程定义时服务端拒绝）
	 */
	public boolean deleteProcessCategory(String id) throws VCIException {
		try {
			// The boolean comes straight from the service. userEntityInfo tells the service who is
			// deleting.
			return ClientSession.getWorkflowService().deleteProcessCategory(id, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/***********************************
	 * 流程定义
	 ************************************/

	public ProcessDefinitionObject[] getProcessDefinitions(String processCategoryId) throws VCIException {
		try {
			// Uses the same element-by-element conversion as the paged variant below.
			return convertProcessDefinitionInfosToProcessDefinitionObjects(ClientSession.getWorkflowService()
					.getProcessDefinitions(processCategoryId));
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Returns one page of definitions in the category, optionally filtered by name.
	 */
	public ProcessDefinitionObject[] getProcessDefinitionsByPage(String processCategoryId, String name, int pageSize,
			int pageIndex) throws VCIException {
		try {
			// A null name is sent as an empty string, so the service always receives a non-null
			// value.
			return convertProcessDefinitionInfosToProcessDefinitionObjects(ClientSession.getWorkflowService()
					.getProcessDefinitionsByPage(processCategoryId, name == null ? "" : name, pageSize, pageIndex));
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 按流程模板名称查询分类下的流程定义
	 */
	public ProcessDefinitionObject[] getProcessDefinitionByProcessDefinitionName(String name, String processCategoryId)
			throws VCIException {
		try {
			// The argument order is name first, then category, matching the service method rather
			// than the paged variant.
			return convertProcessDefinitionInfosToProcessDefinitionObjects(ClientSession.getWorkflowService()
					.getProcessDefinitionByProcessDefinitionName(name, processCategoryId));
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Needs both the deployment id and the definition id. The operator goes along as
	 * userEntityInfo.
	 */
	public boolean deleteProcessDefinition(String deployId, String pdId) throws VCIException {
		try {
			return ClientSession.getWorkflowService().deleteProcessDefinition(deployId, pdId, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 把流程定义移到另一个流程分类下
	 */
	public boolean moveDefinition(String deploymentId, String categoryId) throws VCIException {
		try {
			// Unlike the delete calls, no user information is sent with the move.
			return ClientSession.getWorkflowService().moveDefinition(deploymentId, categoryId);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 启用（0）或停用（1）流程定义
	 */
	public boolean setProcessHide(String jbpmDeploymentId, int status) throws VCIError {
		// A VCIError is not translated here, so callers must catch VCIError themselves.
		return ClientSession.getWorkflowService().setPocessHide(jbpmDeploymentId, status, this.userEntityInfo);
	}

	/**
	 * 流程图（部署时保存的 png）
	 */
	public byte[] getProcessChart(String jbpmDeploymentId) throws VCIException {
		try {
			// The chart is picked from the deployment's resources by the ".png" suffix and
			// returned as raw bytes.
			return ClientSession.getWorkflowService().getProcessResource(jbpmDeploymentId, ".png");
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Returns the names of every task in the given deployment.
	 */
	public String[] getAllTaskNames(String jbpmDeploymentId) throws VCIException {
		try {
			return ClientSession.getWorkflowService().getAllTaskNames(jbpmDeploymentId);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 流程任务节点的属性（任务类型及其属性）
	 */
	public ProcessTaskInfo findById(String jbpmDeploymentId, String taskName) throws VCIError {
		// Despite the method name, the lookup is by deployment id and task name, not by a single
		// id.
		return ClientSession.getWorkflowService().findTaskPropertyById(jbpmDeploymentId, taskName);
	}

	/**
	 * Reads task properties by deployment alone. A VCIError goes to the caller untranslated.
	 */
	public ProcessTaskInfo findTaskPropertyByProcessId(String jbpmDeploymentId) throws VCIError {
		return ClientSession.getWorkflowService().findTaskPropertyByProcessId(jbpmDeploymentId);
	}

	/**
	 * 任务节点的分派设置
	 */
	public TaskDescCObject[] getTaskDescList(String jbpmDeploymentId, String taskName) throws VCIException {
		try {
			// A null task name is sent as an empty string before the remote call.
			TaskDescInfo[] infos = ClientSession.getWorkflowService().getTaskDescList(jbpmDeploymentId,
					taskName == null ? "" : taskName);
			// The result has one entry per Info and keeps the service's order.
			TaskDescCObject[] objects = new TaskDescCObject[infos.length];
			for (int i = 0; i < infos.length; i++) {
				objects[i] = new TaskDescCObject();
				objects[i].setId(infos[i].id);
				objects[i].setPljbpmdeploymentid(infos[i].pljbpmdeploymentid);
				objects[i].setPltask(infos[i].pltask);
				objects[i].setPltaskdesc(infos[i].pltaskdesc);
				objects[i].setPltreatment(infos[i].pltreatment);
				objects[i].setPopUserDialog(infos[i].popUserDialog);
				// The service fields customclassname and customparam map to the Pl-prefixed
				// setters, so the names differ on each side.
				objects[i].setPlcustomclassname(infos[i].customclassname);
				objects[i].setPlcustomparam(infos[i].customparam);
			}
			return objects;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 任务节点的收回设置
	 */
	public TaskRevokeCObject[] getTaskRevokeList(String jbpmDeploymentId, String taskName) throws VCIError {
		// The task name is passed as given, and a VCIError propagates to the caller.
		TaskRevokeInfo[] infos = ClientSession.getWorkflowService().getTaskRevokeList(jbpmDeploymentId, taskName);
		TaskRevokeCObject[] objects = new TaskRevokeCObject[infos.length];
		for (int i = 0; i < infos.length; i++) {
			objects[i] = new TaskRevokeCObject();
			objects[i].setId(infos[i].id);
			// The fields are renamed when copied: deploymentId, taskName, className and revokeflag
			// become the Pl-prefixed properties.
			objects[i].setPljbpmdeploymentid(infos[i].deploymentId);
			objects[i].setPltask(infos[i].taskName);
			objects[i].setPlclassname(infos[i].className);
			objects[i].setPlrevoke(infos[i].revokeflag);
		}
		return objects;
	}

	/***********************************
	 * 流程实例与任务
	 ************************************/

	public String getDeploymentIdByExecutionId(String executionId) throws VCIError {
		// Maps a running execution to its deployment. Errors arrive as VCIError.
		return ClientSession.getWorkflowService().getDeploymentIdByExecutionId(executionId);
	}

	/**
	 * 已结束流程的部署id
	 */
	public String getDepolymentID(String executionId) throws VCIError {
		// This is a separate service call from getDeploymentIdByExecutionId. The Javadoc ties it
		// to ended flows.
		return ClientSession.getWorkflowService().getDepolymentID(executionId);
	}

	/**
	 * Returns the service's FlowInstanceInfo as is, with no conversion to a client object.
	 */
	public FlowInstanceInfo getFlowInstanceInfo(String executionId) throws VCIException {
		try {
			return ClientSession.getWorkflowService().getFlowInstanceInfo(executionId);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Finds the task id from the current activity name together with the execution, since an
	 * activity name alone is not tied to one flow.
	 */
	public String getTaskId(String currActivityName, String executionId) throws VCIException {
		try {
			return ClientSession.getWorkflowService().getTaskId(currActivityName, executionId);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 任务的所有输出口（转向线名称）
	 */
	public String[] getAllOutComes(String taskId) throws VCIException {
		try {
			// The outcome names are the values that completeTask, getNextTaskNames and the
			// candidate lookups take as their outcome argument.
			return ClientSession.getWorkflowService().getAllOutComes(taskId);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Resolves which task names follow when the given task leaves by the given outcome.
	 */
	public String[] getNextTaskNames(String jbpmDeploymentId, String taskName, String outcome) throws VCIException {
		try {
			return ClientSession.getWorkflowService().getNextTaskNames(jbpmDeploymentId, taskName, outcome);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 输出口指向的任务（退回时可选的任务）
	 */
	public String[] getTrainName(String jbpmDeploymentId, String taskName, String outcome) throws VCIException {
		try {
			// A separate service query from getNextTaskNames, used for choosing a task to send the
			// flow back to.
			return ClientSession.getWorkflowService().getTrainName(jbpmDeploymentId, taskName, outcome);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Lists candidates for whatever follows the task through the outcome, as computed by the
	 * service.
	 */
	public String[] getNextCandidates(String jbpmDeploymentId, String taskName, String outcome) throws VCIException {
		try {
			return ClientSession.getWorkflowService().getNextCandidates(jbpmDeploymentId, taskName, outcome);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 节点是否为流程的结束节点
	 */
	public boolean getEndNode(String jbpmDeploymentId, String nodeName) throws VCIException {
		try {
			// Returns the service's true or false for the named node in the deployment.
			return ClientSession.getWorkflowService().getEndNode(jbpmDeploymentId, nodeName);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Like getNextCandidates but scoped to one execution. A null executionId is sent as an empty
	 * string.
	 */
	public String[] getCurCandidates(String jbpmDeploymentId, String taskName, String outcome, String executionId)
			throws VCIException {
		try {
			return ClientSession.getWorkflowService().getCurCandidates(jbpmDeploymentId, taskName, outcome,
					executionId == null ? "" : executionId);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Asks for every candidate of the task and outcome, with no execution scope.
	 */
	public String[] getAllCandidatesForTask(String jbpmDeploymentId, String taskName, String outcome)
			throws VCIException {
		try {
			return ClientSession.getWorkflowService().getAllCandidatesForTask(jbpmDeploymentId, taskName, outcome);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 办理任务：按输出口完成任务，指定下一任务及其处理人
	 */
	public boolean completeTask(String taskId, String outcome, String nextTask, String approvalNote, String[] userNames)
			throws VCIException {
		try {
			// The outcome should come from getAllOutComes. The user names are sent unchanged, and
			// the operator goes along as userEntityInfo.
			return ClientSession.getWorkflowService().completeTask(taskId, outcome, nextTask, approvalNote,
					this.userEntityInfo, userNames);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 把流程当前任务转交给另一用户
	 */
	public boolean assignTask(String executionId, String userName) throws VCIException {
		try {
			// Sends no operator information, only the execution and the new user.
			return ClientSession.getWorkflowService().assignTask(executionId, userName);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 把用户的待办任务交给代办人，失败时返回false
	 */
	public boolean assignTaskByPlatform(String userName, String toUserName) {
		try {
			// Any VCIError becomes false after its stack trace is printed, so callers cannot tell
			// a service refusal from a failure.
			return ClientSession.getWorkflowService().assignTaskByPlatform(userName, toUserName);
		} catch (VCIError e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 转发任务
	 */
	public boolean transmitTask(String taskId, String toUserName) throws VCIException {
		try {
			// Forwards by task id and sends the current user as the one forwarding.
			return ClientSession.getWorkflowService().transmitTask(taskId, toUserName, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 收回任务
	 */
	public boolean revokeTask(String taskName, String destActivityName, String executionId) throws VCIError {
		// A VCIError propagates untranslated, unlike transmitTask just above.
		return ClientSession.getWorkflowService().revokeTask(taskName, destActivityName, executionId);
	}

	/**
	 * 指派任务：把流程从当前任务跳到目标任务，由指定用户处理，失败时返回false
	 */
	public boolean appointTask(String destActivityName, String tagActivityName, String[] classNames,
			String executionId, String[] userNames) {
		try {
			// Nulls inside classNames become empty strings, for example {"a.B", null} becomes
			// {"a.B", ""}. A null array itself throws NullPointerException, which this method does
			// not catch.
			String[] names = new String[classNames.length];
			for (int i = 0; i < classNames.length; i++) {
				names[i] = classNames[i] == null ? "" : classNames[i];
			}
			// The user names are sent unchanged. Only the class names are normalised.
			return ClientSession.getWorkflowService().appointTask(destActivityName, tagActivityName, names,
					executionId, userNames);
		} catch (VCIError e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The parameter array goes through as is, and the service's string result is returned
	 * unchanged.
	 */
	public String searchComplateTask(String[] param) throws VCIException {
		try {
			return ClientSession.getWorkflowService().searchComplateTask(param, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/***********************************
	 * 流程历史与流程图
	 ************************************/

	public FlowApproveHistoryInfo[] getHistoryActivityByProInsId(String processInstanceId) throws VCIError {
		// Returns approval history for one process instance as the service's Info array.
		return ClientSession.getWorkflowService().getHistoryActivityByProInsId(processInstanceId);
	}

	/**
	 * A separate service variant of the history query, taking the same instance id.
	 */
	public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String processInstanceId) throws VCIError {
		return ClientSession.getWorkflowService().getHistoryActivityByProInsIdbyPLM(processInstanceId);
	}

	/**
	 * 运行中流程的流程图，标出当前任务
	 */
	public byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws VCIError {
		// Returns image bytes built by the service for the running execution, marking the named
		// task.
		return ClientSession.getWorkflowService().getExecutionImageByExecutionId(executionId, taskName);
	}

	/**
	 * 已结束流程的流程图
	 */
	public byte[] getFlowImageByDeployID(String executionId) throws VCIError {
		// Takes an execution id despite the method name, and returns the service's image bytes.
		return ClientSession.getWorkflowService().getFlowImageByDeployID(executionId);
	}

	/***********************************
	 * 任务列表（pluser 为用户名，first 为页号）
	 ************************************/

	public FlowTaskInfo[] getTodoTaskByUserId(String pluser, int first, int pageSize, String taskType, String querySQL)
			throws VCIError {
		// The list methods in this section throw VCIError while their count methods throw
		// VCIException, so callers paging a list must handle both.
		return ClientSession.getWorkflowService().getTodoTaskByUserId(pluser, first, pageSize, taskType, querySQL,
				this.userEntityInfo);
	}

	/**
	 * Counts by user and task type only. The list's querySQL filter is not part of the count.
	 */
	public int queryTodoTaskCount(String pluser, String taskType) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryTodoTaskCount(pluser, taskType, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same parameters as the to-do list. Only the service method differs.
	 */
	public FlowTaskInfo[] getDoneTaskByUserId(String pluser, int first, int pageSize, String taskType, String querySQL)
			throws VCIError {
		return ClientSession.getWorkflowService().getDoneTaskByUserId(pluser, first, pageSize, taskType, querySQL,
				this.userEntityInfo);
	}

	/**
	 * This count takes querySQL and no taskType, the reverse of queryTodoTaskCount.
	 */
	public int queryDoneTaskCount(String pluser, String querySQL) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryDoneTaskCount(pluser, querySQL, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Lists done processes rather than done tasks, with the same paging and filter arguments.
	 */
	public FlowTaskInfo[] getDoneProcessByUserId(String pluser, int first, int pageSize, String taskType,
			String querySQL) throws VCIError {
		return ClientSession.getWorkflowService().getDoneProcessByUserId(pluser, first, pageSize, taskType, querySQL,
				this.userEntityInfo);
	}

	/**
	 * Counts by task type only, so a querySQL applied to the list does not narrow this total.
	 */
	public int queryDoneProcessCount(String pluser, String taskType) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryDoneProcessCount(pluser, taskType, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Lists tracked tasks with the same paging arguments as the other lists.
	 */
	public FlowTaskInfo[] getTrackTaskByUserId(String pluser, int first, int pageSize, String taskType, String querySQL)
			throws VCIError {
		return ClientSession.getWorkflowService().getTrackTaskByUserId(pluser, first, pageSize, taskType, querySQL,
				this.userEntityInfo);
	}

	/**
	 * The service takes userEntityInfo before querySQL here, unlike the other count calls.
	 */
	public int queryTraceTaskCount(String pluser, String querySQL) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryTraceTaskCount(pluser, this.userEntityInfo, querySQL);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Returns one page of monitored flows for the user.
	 */
	public FlowTaskInfo[] getProcessControlByUserId(String pluser, int first, int pageSize, String taskType,
			String querySQL) throws VCIError {
		return ClientSession.getWorkflowService().getProcessControlByUserId(pluser, first, pageSize, taskType,
				querySQL, this.userEntityInfo);
	}

	/**
	 * Counts by task type only, so it mirrors queryDoneProcessCount.
	 */
	public int queryProcessControlCount(String pluser, String taskType) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryProcessControlCount(pluser, taskType, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The copied-to list has no type or SQL filter, only the user and paging.
	 */
	public FlowTaskInfo[] getCCTaskByUserId(String pluser, int first, int pageSize) throws VCIError {
		return ClientSession.getWorkflowService().getCCTaskByUserId(pluser, first, pageSize, this.userEntityInfo);
	}

	/**
	 * Counts copied-to tasks for the user with no further filter.
	 */
	public int queryCCTaskCount(String pluser) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryCCTaskCount(pluser, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 流程查询
	 */
	public FlowTaskInfo[] getTaskByCondition(String[] values, int first, int pageSize, String objectId)
			throws VCIError {
		// The condition values and the object id go to the service unchanged, alongside paging.
		return ClientSession.getWorkflowService().getTaskByCondition(values, first, pageSize, objectId,
				this.userEntityInfo);
	}

	/**
	 * The count takes the same values and objectId as getTaskByCondition, plus a flag that is
	 * passed through.
	 */
	public int queryFlowTaskCount(String[] values, String objectId, boolean flag) throws VCIException {
		try {
			return ClientSession.getWorkflowService().queryFlowTaskCount(values, objectId, flag, this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/***********************************
	 * 任务代办
	 ************************************/

	/**
	 * 当前用户的代办设置（userName 为空时取当前用户）
	 */
	public TasksAssignedObject getTasksAssignedByUserName(String userName) throws VCIError {
		// The user name is passed as is. Per the Javadoc, an empty one means the current user.
		return convertTasksAssignedInfoToTasksAssignedObject(ClientSession.getWorkflowService()
				.getTasksAssignedByUserName(userName, this.userEntityInfo));
	}

	/**
	 * Nulls in the object become empty strings through the converter before sending.
	 */
	public boolean saveOrUpdateTasksAssigned(TasksAssignedObject object) throws VCIError {
		return ClientSession.getWorkflowService().saveOrUpdateTasksAssigned(
				convertTasksAssignedObjectToTasksAssignedInfo(object), this.userEntityInfo);
	}

	/**
	 * Deletes the delegation settings of every named user in a single call.
	 */
	public boolean deleteTasksAssignedByUserName(String[] userNames) throws VCIError {
		return ClientSession.getWorkflowService().deleteTasksAssignedByUserName(userNames, this.userEntityInfo);
	}

	/***********************************
	 * 转换函数
	 ************************************/
	public ProcessCategoryObject[] convertProcessCategoryInfosToProcessCategoryObjects(ProcessCategoryInfo[] infos) {
		// The output array has the input's length, and each element is converted in input order.
		ProcessCategoryObject[] objects = new ProcessCategoryObject[infos.length];
		int i = 0;
		for (ProcessCategoryInfo info : infos) {
			objects[i++] = convertProcessCategoryInfoToProcessCategoryObject(info);
		}
		return objects;
	}

	/**
	 * Copies id, name, desc and icon. Any other fields of the Info are not carried over.
	 */
	public ProcessCategoryObject convertProcessCategoryInfoToProcessCategoryObject(ProcessCategoryInfo info) {
		ProcessCategoryObject object = new ProcessCategoryObject();
		object.setId(info.id);
		object.setName(info.name);
		object.setDesc(info.desc);
		object.setIcon(info.icon);
		return object;
	}

	/**
	 * The output array has the input's length, and each element is converted in input order.
	 */
	public ProcessDefinitionObject[] convertProcessDefinitionInfosToProcessDefinitionObjects(
			ProcessDefinitionInfo[] infos) {
		ProcessDefinitionObject[] objects = new ProcessDefinitionObject[infos.length];
		int i = 0;
		for (ProcessDefinitionInfo info : infos) {
			objects[i++] = convertProcessDefinitionInfoToProcessDefinitionObject(info);
		}
		return objects;
	}

	/**
	 * Copies id, key, name, version and the jbpm deployment id.
	 */
	public ProcessDefinitionObject convertProcessDefinitionInfoToProcessDefinitionObject(ProcessDefinitionInfo info) {
		ProcessDefinitionObject object = new ProcessDefinitionObject();
		object.setId(info.id);
		object.setKey(info.key);
		object.setName(info.name);
		object.setVersion(info.version);
		object.setJbpmDeploymentId(info.jbpmDeploymentId);
		return object;
	}

	/**
	 * Each null string field is sent as an empty string. isTrue is copied as is.
	 */
	public TasksAssignedInfo convertTasksAssignedObjectToTasksAssignedInfo(TasksAssignedObject object) {
		TasksAssignedInfo info = new TasksAssignedInfo();
		info.id = object.getId() == null ? "" : object.getId();
		info.userName = object.getUserName() == null ? "" : object.getUserName();
		info.fromUser = object.getFromUser() == null ? "" : object.getFromUser();
		info.TasksName = object.getTasksName() == null ? "" : object.getTasksName();
		info.startTime = object.getStartTime() == null ? "" : object.getStartTime();
		info.endTime = object.getEndTime() == null ? "" : object.getEndTime();
		info.isTrue = object.getIsTrue();
		return info;
	}

	/**
	 * Copies the service values unchanged. Nulls are replaced only when sending, not when
	 * receiving.
	 */
	public TasksAssignedObject convertTasksAssignedInfoToTasksAssignedObject(TasksAssignedInfo info) {
		TasksAssignedObject object = new TasksAssignedObject();
		object.setId(info.id);
		object.setUserName(info.userName);
		object.setFromUser(info.fromUser);
		object.setTasksName(info.TasksName);
		object.setStartTime(info.startTime);
		object.setEndTime(info.endTime);
		object.setIsTrue(info.isTrue);
		return object;
	}
}
