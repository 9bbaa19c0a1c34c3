/*
 * Server-side delegate that exposes workflow operations through methods that take and return the
 * corba Info structures. These operations cover process categories, deployed process definitions,
 * process instances, task lists, task completion, delegation and approval history. Some methods
 * call the ProcessCustomService kept in the service field; the others create a
 * ProcessTemplateService for the single call, and pass this.getUserEntity() when the operation
 * acts for the current user. Service results are copied into Info structures, and most converters
 * replace null text with empty text. Many methods turn any failure into a VCIError with a fixed
 * code. A few methods re-encode strings between GBK and ISO-8859-1 on the way in and on the way
 * out.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.common.data.longSeqHolder;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowObjectInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.NodeHideInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.corba.workflow.data.TaskDescInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import com.taltatro.rmip.workflow.server.instance.BaseDelegate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.task.Task;

/**
 * Relies on BaseDelegate for getUserEntity() and for the date/string helpers that the category
 * converters call through super.
 */
public class ProcessCustomDelegate extends BaseDelegate {
	/**
	 * Built once by whichever constructor runs, then reused by the category methods,
	 * moveDefinition, deleteProcessDefinition and getFlowInstanceInfo; the remaining service calls
	 * go through a ProcessTemplateService created at each call.
	 */
	ProcessCustomService service = null;

	/**
	 * The user entity goes to the base class first, and the service is then built from
	 * getUserEntity(), so the service works with the same user object the delegate reports.
	 */
	public ProcessCustomDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
		this.service = new ProcessCustomService(getUserEntity());
	}
	/**
	 * Builds the shared service without a user entity; methods here that pass this.getUserEntity()
	 * onward pass whatever the base class holds in that case.
	 */
	public ProcessCustomDelegate() {
		this.service = new ProcessCustomService();
	}

	public ProcessCategoryInfo[] getProcessCategories(String parentId) throws VCIError {
		// The empty array is only a starting value: it is either replaced by the converted list or
		// the method throws, so callers never receive it.
		ProcessCategoryInfo[] infos = new ProcessCategoryInfo[0];
		try {
			// Reads the child categories of parentId, turns the list into an array, and converts
			// each element with convertProcessCategoryToProcessCategoryInfo. Any exception, from
			// the query or from conversion, becomes a VCIError with a fixed code and no
			// parameters, so the original cause is not passed to the caller.
			List<ProcessCategory> list = service.getProcessCategories(parentId);
			ProcessCategory[] objects = list.toArray(new ProcessCategory[0]);
			infos = convertProcessCategorysToProcessCategoryInfos(objects);
		} catch (Exception ex) {
			throw new VCIError("410101", new String[0]);
		}
		return infos;
	}

	public ProcessCategoryInfo[] getProcessCategoriesByPage(String parentId, int pageSize, int pageIndex) throws VCIError {
		ProcessCategoryInfo[] infos = new ProcessCategoryInfo[0];
		try {
			// Takes the same path as getProcessCategories, except that the service returns a
			// single page. pageSize and pageIndex are handed on unchanged, so whether the index
			// counts from zero or one is decided by the service.
			List<ProcessCategory> list = service.getProcessCategoriesByPage(parentId, pageSize, pageIndex);
			ProcessCategory[] objects = list.toArray(new ProcessCategory[0]);
			infos = convertProcessCategorysToProcessCategoryInfos(objects);
		} catch (Exception ex) {
			throw new VCIError("410101", new String[0]);
		}
		return infos;
	}

	public String saveProcessCategory(ProcessCategoryInfo info) throws VCIError {
		// The new id is written into the caller's info object before the save. The caller's object
		// therefore keeps that id even when the save fails and VCIError is thrown. On success the
		// same id is returned, so callers can use either the return value or info.id.
		String id = new ObjectUtility().getNewObjectID36();
		info.id = id;
		try {
			service.saveProcessCategory(convertProcessCategoryInfoToProcessCategory(info));
		} catch (Exception ex) {
			throw new VCIError("410102", new String[0]);
		}
		return id;
	}

	public boolean updateProcessCategory(ProcessCategoryInfo info) throws VCIError {
		boolean res = false;
		try {
			// The info is converted back to a ProcessCategory, including parsing of the time
			// strings, inside the try. A parse failure therefore also ends as this method's
			// VCIError. A false result from the service is returned as false; only exceptions are
			// turned into errors.
			res = service.updateProcessCategory(convertProcessCategoryInfoToProcessCategory(info));
		} catch (Exception ex) {
			throw new VCIError("410103", new String[0]);
		}
		return res;
	}

	public boolean existProcessCategory(String parentId, String name) throws VCIError {
		boolean result = false;
		try {
			// The service performs the lookup by parent id and name; this method only maps a
			// failure to its own error code.
			result = service.existProcessCategory(parentId, name);
		} catch (Exception ex) {
			throw new VCIError("410104", new String[0]);
		}
		return result;
	}

	public boolean deleteProcessCategory(String id) throws VCIError {
		boolean res = false;
		try {
			res = service.deleteProcessCategory(id);
		} catch (Exception ex) {
			// The stack trace is printed before mapping so the real cause stays visible in the
			// server log, because the thrown VCIError carries only a fixed code.
			ex.printStackTrace();
			throw new VCIError("410105", new String[0]);
		}
		return res;
	}

	public boolean moveDefinition(String jbpmDeploymentId, String processCategoryId) throws VCIError {
		boolean res = false;
		// There is no try block here, unlike the neighbouring methods, so any exception from the
		// service reaches the caller unchanged instead of being mapped to a fixed code.
		res = service.moveDefinition(jbpmDeploymentId, processCategoryId);
		return res;
	}

	public void loadWorkFlowTemplate(String jbpmDeploymentId) {
		// Uses a ProcessTemplateService created without a user entity and returns nothing, so the
		// caller gets no feedback about the result.
		new ProcessTemplateService().loadWorkFlowTemplate(jbpmDeploymentId);
	}

	public boolean deployProcess(byte[] jbpmImage, String jbmpXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos) throws VCIError {
		boolean res = false;
		try {
			// The image bytes, the jbpm XML, the graph XML, the target category and the per-task
			// settings all go to one user-bound ProcessTemplateService call. After its stack trace
			// is printed, any failure becomes VCIError.
			res = new ProcessTemplateService(this.getUserEntity()).deployProcess(jbpmImage, jbmpXml, graphXml, processCategoryId, processTaskInfos);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410106", new String[0]);
		}
		return res;
	}

	public boolean updateProcess(byte[] jbpmImage, String jbmpXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos, String deployId) throws VCIError {
		boolean res = false;
		try {
			// Same as deployProcess, plus the deployment id of the process being updated. A
			// failure is reported with the same error code that deployProcess uses, so the code
			// alone does not tell the caller which of the two failed.
			res = new ProcessTemplateService(this.getUserEntity()).updateProcess(jbpmImage, jbmpXml, graphXml, processCategoryId, processTaskInfos, deployId);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410106", new String[0]);
		}
		return res;
	}	
	
	public String getTaskPhaseName(String processDefinitionKey, String jbpmdeploymentid,FlowInstanceInfo flowInstanceInfo) throws VCIError{
		try {
			// The catch only rethrows what it caught, so any throwable from the service reaches
			// the caller exactly as the service raised it.
			return new ProcessTemplateService(this.getUserEntity()).getTaskPhaseName(processDefinitionKey,jbpmdeploymentid,flowInstanceInfo);
		} catch (Error e) {
			throw e;
		}
	}

	public boolean deleteProcessDefinition(String jbpmDeploymentId, String definitionId) throws VCIError {
		boolean res = false;
		try {
			// A VCIError raised by the service is rethrown unchanged so that its own code reaches
			// the caller. Only other exceptions are replaced by this method's fixed code. Both
			// paths print the stack trace first.
			res = service.deleteProcessDefinition(jbpmDeploymentId, definitionId);
		} catch(VCIError ex){
			ex.printStackTrace();
			throw ex;
		}catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410112", new String[0]);
		}
		return res;
	}

	public ProcessDefinitionInfo[] getProcessDefinitions(String processCategoryId) throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// The template service already returns ProcessDefinitionInfo objects, so only a
			// list-to-array copy is needed; any failure becomes VCIError.
			List<ProcessDefinitionInfo> processDefinitions = new ProcessTemplateService().getProcessDefinitions(processCategoryId);
			infos = processDefinitions.toArray(new ProcessDefinitionInfo[0]);
		} catch (Exception ex) {
			throw new VCIError("410107", new String[0]);
		}
		return infos;
	}
	public ProcessDefinitionInfo[] getAllProcessDefinitions() throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// Same as getProcessDefinitions but without a category filter; it reports failures
			// with the same error code.
			List<ProcessDefinitionInfo> processDefinitions = new ProcessTemplateService().getAllProcessDefinitions();
			infos = processDefinitions.toArray(new ProcessDefinitionInfo[0]);
		} catch (Exception ex) {
			throw new VCIError("410107", new String[0]);
		}
		return infos;
	}
	public ProcessDefinitionInfo[] getProcessDefinitionsForRMCode(String processCategoryId) throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// Same shape as getProcessDefinitions, and failures share its error code; the
			// filtering is done by the service.
			List<ProcessDefinitionInfo> processDefinitions = new ProcessTemplateService().getProcessDefinitionsForRMCode(processCategoryId);
			infos = processDefinitions.toArray(new ProcessDefinitionInfo[0]);
		} catch (Exception ex) {
			throw new VCIError("410107", new String[0]);
		}
		return infos;
	}
	public ProcessDefinitionInfo[] getProcessDefinitionsByPage(String processCategoryId, String name, int first, int max) throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// The name filter and the first/max window are passed to the service unchanged; this
			// method adds no paging arithmetic of its own.
			List<ProcessDefinitionInfo> processDefinitions = new ProcessTemplateService().getProcessDefinitionsByPage(processCategoryId, name, first, max);
			infos = processDefinitions.toArray(new ProcessDefinitionInfo[0]);
		} catch (Exception ex) {
			throw new VCIError("410107", new String[0]);
		}
		return infos;
	}
	public ProcessDefinitionInfo[] getProcessDefinitionByProcessDefinitionName(String processCategoryName, String jbpmid) throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// The service may return several definitions for the given category name and jbpm id,
			// so an array is returned rather than one object.
			List<ProcessDefinitionInfo> processDefinitions = new ProcessTemplateService().getProcessDefinitionByProcessDefinitionName(processCategoryName, jbpmid);
			infos = processDefinitions.toArray(new ProcessDefinitionInfo[0]);
		} catch (Exception ex) {
			throw new VCIError("410107", new String[0]);
		}
		return infos;
	}
	public ProcessDefinitionInfo getProcessDefinitionByDeployId(String deployId) throws VCIError {
		ProcessDefinitionInfo info = new ProcessDefinitionInfo();
		try {
			// The initial empty info is replaced by the service result. On failure, the VCIError
			// carries the message of the exception's cause as its only parameter.
			info = new ProcessTemplateService().getProcessDefinitionByDeployId(deployId);
		} catch (Exception ex) {
			throw new VCIError("410115", new String[]{ex.getCause().getMessage()});
		}
		return info;
	}


	public byte[] getProcessResource(String jbpmDeploymentId, String resourceName) throws VCIError {
		byte[] infos = new byte[0];
		try {
			// Returns the raw bytes of the named resource in the deployment, for example a diagram
			// image or a definition file, exactly as the service reads them.
			infos = new ProcessTemplateService().getProcessResource(jbpmDeploymentId, resourceName);
		} catch (Exception ex) {
			throw new VCIError("410108", new String[0]);
		}
		return infos;
	}

	public String[] getNextCandidates(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
		String[] infos = new String[0];
		try {
			// Candidate users are worked out from the deployment, the current task and the chosen
			// outcome; this method only maps failures to its own error code.
			infos = new ProcessTemplateService().getNextCandidates(jbpmDeploymentId, taskName, outcome);
		} catch (Exception ex) {
			throw new VCIError("410122", new String[0]);
		}
		return infos;
	}
	public String[] nextTaskCandidateUsers(String excutionId,String taskName) {
		String[] infos = new String[0];
		// There is no try block, so exceptions from the service reach the caller directly, and the
		// initial empty array is always replaced.
		infos = new ProcessTemplateService().nextTaskCandidateUsers(excutionId,taskName);
		return infos;
	}
	/**
	 * 获取当前节点按流向到达的下一节点名称
	 * @param jbpmDeploymentId
	 * @param taskName
	 * @param outcome
	 * @return
	 * @throws VCIError
	 */
	public String[] getNextTaskNames(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
		// getNextTask below relies on this method after it resolves the deployment id from an
		// execution id.
		String[] infos = new String[0];
		try {
			infos = new ProcessTemplateService().getNextTaskNames(jbpmDeploymentId, taskName, outcome);
		} catch (Exception ex) {
			throw new VCIError("410123", new String[0]);
		}
		return infos;
	}
	/*
	 * 添加executionId作为参数，
	 * 通过jbpmDeploymentId得到候选人的定义字符串
	 * 然后通过距离当前节点的所需要的权限来解析字符串
	 * */
	public String[] getCurCandidates(String jbpmDeploymentId, String taskName, String assignmentHandler, String executionId) throws VCIError {
		String[] infos = new String[0];
		try {
			// getUserNames and getFirstTasksAssigneeByCatid also call this method; the latter
			// passes an empty assignmentHandler and a null executionId.
			infos = new ProcessTemplateService().getCurCandidates(jbpmDeploymentId, taskName, assignmentHandler,executionId);
		} catch (Exception ex) {
			throw new VCIError("410124", new String[0]);
		}
		return infos;
	}

	public String[] getAllCandidatesForTask(String jbpmDeploymentId, String taskName, String assignmentHandler) throws VCIError {
		String[] infos = new String[0];
		try {
			// Unlike getCurCandidates, no execution id is passed, so the candidates come from the
			// task definition alone. Failures share getCurCandidates' error code.
			infos = new ProcessTemplateService().getAllCandidatesForTask(jbpmDeploymentId, taskName, assignmentHandler);
		} catch (Exception ex) {
			throw new VCIError("410124", new String[0]);
		}
		return infos;
	}

	public String[] getCurConstituents(String jbpmDeploymentId,String taskName, String outcome) throws VCIError {
		String[] infos = new String[0];
		try {
			// Failures use the same error code as getCurCandidates and getAllCandidatesForTask.
			infos = new ProcessTemplateService().getCurConstituents(jbpmDeploymentId,taskName,outcome);
		} catch (Exception ex) {
			throw new VCIError("410124", new String[0]);
		}
		return infos;
	}
	public String[] getTrainName(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
		String[] infos = new String[0];
		try {
			// Returns whatever names the service derives for the given task and outcome; any
			// failure becomes VCIError.
			infos = new ProcessTemplateService().getTrainName(jbpmDeploymentId, taskName, outcome);
		} catch (Exception ex) {
			throw new VCIError("410125", new String[0]);
		}
		return infos;
	}
	public ProcessDefinitionInfo[] getProcessDefinition(String rmTemplateId, String processType) throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// This service call returns jbpm ProcessDefinition objects rather than Info objects,
			// so they are converted here with convertProcessDefinitionsToProcessDefinitionInfos.
			List<ProcessDefinition> processDefinitions = new ProcessTemplateService().getProcessDefinition(rmTemplateId, processType);
			ProcessDefinition[] objects = processDefinitions.toArray(new ProcessDefinition[0]);
			infos = convertProcessDefinitionsToProcessDefinitionInfos(objects);
		} catch (Exception ex) {
			throw new VCIError("410109", new String[0]);
		}
		return infos;
	}
	
	public ProcessDefinitionInfo[] getProcessDefinitionAll() throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// Same conversion path as getProcessDefinition, without filters, and the same error
			// code on failure.
			List<ProcessDefinition> processDefinitions = new ProcessTemplateService().getProcessDefinitionAll();
			ProcessDefinition[] objects = processDefinitions.toArray(new ProcessDefinition[0]);
			infos = convertProcessDefinitionsToProcessDefinitionInfos(objects);
		} catch (Exception ex) {
			throw new VCIError("410109", new String[0]);
		}
		return infos;
	}
	public void saveRMTemplateProcess(String rmTemplateId, String[] processTypes, String[] jbpmDeploymentIds) throws VCIError {
		try {
			// processTypes and jbpmDeploymentIds are passed as arrays that the service receives
			// side by side; this method checks neither their lengths nor their contents.
			new ProcessTemplateService().saveRMTemplateProcess(rmTemplateId, processTypes, jbpmDeploymentIds);
		} catch (Exception ex) {
			throw new VCIError("410110", new String[0]);
		}
	}

	public boolean deleteRMTemplateProcess(String rmTemplateId) throws VCIError {
		boolean res = false;
		try {
			// Prints the stack trace before mapping the failure to a fixed code; a false result
			// from the service is returned unchanged.
			res = new ProcessTemplateService().deleteRMTemplateProcess(rmTemplateId);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410111", new String[0]);
		}
		return res;
	}

	public FlowInstanceInfo getFlowInstanceInfo(String executeId) throws VCIError {
		FlowInstanceInfo info = new FlowInstanceInfo();
		try {
			// Uses the shared service field, so the lookup runs with the user entity given at
			// construction, if one was given.
			info = service.getFlowInstanceInfo(executeId);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410115", new String[0]);
		}
		return info;
	}
	
	
	public TaskDescInfo[] getTaskDescList(String processType, String pljbpmdeploymentid) {
		// There is no try block, so a failure in the service reaches the caller directly. The
		// result array has exactly as many entries as the service list, in the same order.
		List<TaskDescSObject> list = new ProcessTemplateService().getTaskDescList(processType, pljbpmdeploymentid);
		TaskDescInfo[] taskDescinfo =new TaskDescInfo[list.size()];
		for (int i = 0; i <list.size(); i++) {
			TaskDescSObject object=list.get(i);
			taskDescinfo[i]=convertTaskDescObjToInfo(object);
		}
		return taskDescinfo;
	}
	
	
	private TaskDescInfo convertTaskDescObjToInfo(TaskDescSObject o) {
		TaskDescInfo info= new TaskDescInfo();
		// Text fields become empty text when null. pltreatment is copied as it comes, without that
		// replacement.
		info.id=o.getId()==null?"":o.getId();
		info.pljbpmdeploymentid=o.getPljbpmdeploymentid()==null?"":o.getPljbpmdeploymentid();
		info.pltask=o.getPltask()==null?"":o.getPltask();
		info.pltaskdesc=o.getPltaskdesc()==null?"":o.getPltaskdesc();
		info.pltreatment=o.getPltreatment();
		info.popUserDialog=o.getPopUserDialog()==null?"":o.getPopUserDialog();
		info.customclassname=o.getPlcustomclassname()==null?"":o.getPlcustomclassname();
		info.customparam=o.getPlcustomparam()==null?"":o.getPlcustomparam();
		return info;
	}
	
	private ProcessCategoryInfo[] convertProcessCategorysToProcessCategoryInfos(ProcessCategory[] objects) {
		// Keeps the input order and length, so an empty input gives an empty array.
		ProcessCategoryInfo[] infos = new ProcessCategoryInfo[objects.length];
		int i = 0;
		for (ProcessCategory obj : objects) {
			infos[i++] = convertProcessCategoryToProcessCategoryInfo(obj);
		}
		return infos;
	}

	private ProcessCategoryInfo convertProcessCategoryToProcessCategoryInfo(ProcessCategory object) {
		ProcessCategoryInfo info = new ProcessCategoryInfo();
		// Each text field null becomes empty text. Both times are formatted by the base class
		// helper, so their text layout is defined there.
		info.id = object.getId() == null?"":object.getId();
		info.parentId = object.getParentId() == null?"":object.getParentId();
		info.name = object.getName() == null?"":object.getName();
		info.desc = object.getDesc() == null?"":object.getDesc();
		info.icon = object.getIcon() == null?"":object.getIcon();
		info.createTime = super.getStringFromDate(object.getCreateTime());
		info.createUser = object.getCreateUser() == null?"":object.getCreateUser();
		info.createRole = object.getCreateRole() == null?"":object.getCreateRole();
		info.createOrg = object.getCreateOrg() == null?"":object.getCreateOrg();
		info.modifyTime = super.getStringFromDate(object.getModifyTime());
		info.modifyUser = object.getModifyUser() == null?"":object.getModifyUser();
		info.modifyRole = object.getModifyRole() == null?"":object.getModifyRole();
		info.modifyOrg = object.getModifyOrg() == null?"":object.getModifyOrg();
		return info;
	}

	private ProcessCategory convertProcessCategoryInfoToProcessCategory(ProcessCategoryInfo info) {
		// The reverse of the converter above: text fields are copied as they are, without null
		// replacement, and both time strings are parsed back to dates through the base class
		// helper.
		ProcessCategory object = new ProcessCategory();
		object.setId(info.id);
		object.setParentId(info.parentId);
		object.setName(info.name);
		object.setDesc(info.desc);
		object.setIcon(info.icon);
		object.setCreateTime(super.getDateFromString(info.createTime));
		object.setCreateUser(info.createUser);
		object.setCreateRole(info.createRole);
		object.setCreateOrg(info.createOrg);
		object.setModifyTime(super.getDateFromString(info.modifyTime));
		object.setModifyUser(info.modifyUser);
		object.setModifyRole(info.modifyRole);
		object.setModifyOrg(info.modifyOrg);
		return object;
	}

	private ProcessDefinitionInfo[] convertProcessDefinitionsToProcessDefinitionInfos(ProcessDefinition[] objects) {
		// Keeps order and length; each element goes through the single-definition converter below.
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[objects.length];
		int i = 0;
		for (ProcessDefinition obj : objects) {
			infos[i++] = convertProcessDefinitionToProcessDefinitionInfo(obj);
		}
		return infos;
	}
	private ProcessDefinitionInfo convertProcessDefinitionToProcessDefinitionInfo(ProcessDefinition object) {
		ProcessDefinitionInfo info = new ProcessDefinitionInfo();
		// id, name, key and deployment id become empty text when null. The version is copied as
		// the number jbpm reports.
		info.id = object.getId() == null?"":object.getId();
		info.name = object.getName() == null?"":object.getName();
		info.key = object.getKey() == null?"":object.getKey();
		info.version = object.getVersion();
		info.jbpmDeploymentId = object.getDeploymentId() == null?"":object.getDeploymentId();
		return info;
	}

	 /**
	 * 附加表单方式，启动流程。
	 * @param processDefinitionKey 流程定义KEY
	 * @param flowInstanceInfo 流程实例对象
	 * @param objId PLM对象OID列表
	 * @param userName 参与者名称
	 * @param variables 流向
	 * @return 是否启动成功
	 */
	public boolean startProcessInstanceByKey(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, String[] userName, String variables) throws VCIError {
		try {
			// A VCIError from the service has its stack trace printed and is then rethrown, so the
			// caller receives the service's own error code.
			return new ProcessTemplateService(this.getUserEntity()).startProcessInstanceByKey(processDefinitionKey, flowInstanceInfo, objId,userName,variables);
		} catch (VCIError e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	public String startPocessSetUser(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId,UserEntityInfo userEntityInfo,String[] userName, String outcome, String[] tasknames, String[][] taskUserNames) throws VCIError {
		// Pairs tasknames[i] with taskUserNames[i], so taskUserNames must have at least as many
		// rows as tasknames has entries. If a task name appears twice, the later row replaces the
		// earlier one. For example, tasknames {"A","B"} with rows {{"u1"},{"u2","u3"}} gives
		// A→[u1] and B→[u2,u3].
		Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
		for (int i= 0 ; i<tasknames.length ;i++) {
			taskAndUserMap.put(tasknames[i], taskUserNames[i]);
		}	
		return new ProcessTemplateService(this.getUserEntity()).startPocessSetUser(processDefinitionKey, flowInstanceInfo, objId, userName, outcome,taskAndUserMap);
	}

	public String startPocessSetUser(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId,UserEntityInfo userEntityInfo,String[] userName, String outcome, String[] tasknames, String[][] taskUserNames,String[]keys,String[] values) throws VCIError {
		// Builds the same task-to-users map as the overload above; keys and values are passed to
		// the service unchanged as separate arrays.
		Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
		for (int i= 0 ; i<tasknames.length ;i++) {
			taskAndUserMap.put(tasknames[i], taskUserNames[i]);
		}	
		return new ProcessTemplateService(this.getUserEntity()).startPocessSetUser(processDefinitionKey, flowInstanceInfo, objId, userName, outcome,taskAndUserMap,keys,values);
	}

	public String startPocessByPLM(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId,UserEntityInfo userEntityInfo,String[] userName, String outcome, String[] tasknames, String[][] taskUserNames ,MapTransfersInfo[] mapTransfersServerObject) throws VCIError {
		// The same task-to-users map as startPocessSetUser; the rules on row count and repeated
		// names hold here too.
		Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
		for (int i= 0 ; i<tasknames.length ;i++) {
			taskAndUserMap.put(tasknames[i], taskUserNames[i]);
		}	
		// Each transfer entry becomes one key/value pair, so a repeated key keeps only the last
		// value. An empty transfer array gives an empty parameter map.
		Map<String,Object>  mapParams= new HashMap<String, Object>();
		for (int i= 0 ; i<mapTransfersServerObject.length ;i++) {
			mapParams.put(mapTransfersServerObject[i].key, mapTransfersServerObject[i].value);
		}	
		return new ProcessTemplateService(this.getUserEntity()).startPocessByPLM(processDefinitionKey, flowInstanceInfo, objId, userName, outcome,taskAndUserMap,mapParams);
	}
	
	/** 在启动流程设置了参与者之后，如果要流转到下一节点使用不同的参与者，可以用此方法在complteTask之前设置。
	 * @param executionId 流程字符串
	 * @param tasknames 任务名称数组
	 * @param taskUserNames 对应任务名称的参与者名称所组成的数组
	 * @return void
	 */
	public void setTaskAndUserForComplete(String executionId, String[] tasknames, String[][] taskUserNames) {
		// Builds the task-to-users map in the same way as the start methods and hands it over
		// bound to executionId. completeTask can then assign the next nodes to these users instead
		// of the users set at start.
		Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
		for (int i= 0 ; i<tasknames.length ;i++) {
			taskAndUserMap.put(tasknames[i], taskUserNames[i]);
		}	
		new ProcessTemplateService(this.getUserEntity()).setTaskAndUserForComplete(executionId, taskAndUserMap);
	}

	/**
	 * 根据用户ID获取查询待办任务
	 * @param pluseroid 用户ID
	 * @param first 上一页尾
	 * @param pageSize 当前页
	 * @return 任务信息数组
	 */
	public FlowTaskInfo[] getTodoTaskByUserId(String pluseroid, int first, int pageSize,String taskType,String sql) {
		// The taskType and sql arguments are forwarded untouched. Paging is done by the service,
		// and failures are not mapped to VCIError here.
		return new ProcessTemplateService().getTodoTaskByUserId(pluseroid, first, pageSize,taskType,sql);
	}
	
	/**
	 * 根据用户ID获取查询待办任务
	 * @param pluseroid 用户ID
	 * @param first 上一页尾
	 * @param pageSize 当前页
	 * @param sql 组合查询时构造的sql
	 * @param orderStr 排序条件
	 * @return 任务信息数组
	 */
	public FlowTaskInfo[] getTodoTaskCompositorByUserId(String pluseroid, int first, int pageSize,String taskType,String sql,String orderStr) {
		// Same as getTodoTaskByUserId, plus an ordering expression that is passed to the service
		// as text.
		return new ProcessTemplateService().getTodoTaskCompositorByUserId(pluseroid, first, pageSize,taskType,sql,orderStr);
	}
	/**
	 * 根据用户ID获取查询待办总任务数
	 * @param pluseroid
	 * @return
	 */
	public int queryTodoTaskCount(String pluseroid,String taskType) throws VCIError{
		// The initial 1 is never returned: either the service count replaces it, or the method
		// throws VCIError.
		int count = 1;
		try{
			count = new ProcessTemplateService().queryTodoTaskCount(pluseroid, taskType);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410119", new String[0]);
		}
		return count;
	}
	
	/**
	 * 根据用户ID获取查询抄送任务
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @return
	 */
	public FlowTaskInfo[] getCCTaskByUserId(String pluseroid, int first, int pageSize) {
		// No error mapping is applied; the service's result is returned directly.
		return new ProcessTemplateService().getCCTaskByUserId(pluseroid, first, pageSize);
	}
	/**
	 * 根据用户ID获取查询抄送任务总数
	 * @param pluseroid
	 * @return
	 */
	public int queryCCTaskCount(String pluseroid)  throws VCIError{
		// Same pattern as queryTodoTaskCount: the service count replaces the initial value, or
		// VCIError is thrown.
		int count = 1;
		try{
			count = new ProcessTemplateService().queryCCTaskCount(pluseroid);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410119", new String[0]);
		}
		return count;
	}
	public FlowTaskInfo[] getDoneTaskByUserId(String pluseroid) {
		// This single-argument overload always returns an empty array without querying. The
		// five-argument getDoneTaskByUserId further down performs the actual query.
		return new FlowTaskInfo[0];
	}

	/**
	 * 获取我的跟踪任务
	 * @param pluseroid 用户ID
	 * @param first 上一页尾
	 * @param pageSize 当前页
	 * @param taskType 任务类型
	 * @param querySQL 查询条件
	 * @return 流程任务信息
	 */
	public FlowTaskInfo[] getTrackTaskByUserId(String pluseroid, int first,int pageSize,String taskType,String querySQL) {
		// querySQL is handed to the service as text, together with the paging window and the task
		// type.
		return new ProcessTemplateService().getTrackTaskByUserId(pluseroid, first, pageSize,taskType,querySQL);
	}
	
	/**
	 * 根据我发起的流程,获取流程实例信息
	 * @param userId
	 * @param first
	 * @param pageSize
	 * @param queryExpand
	 * @return
	 */
	public FlowTaskInfo[] getMyTrackProcessByUserId(String userId, int first, int pageSize,String queryExpand)
	{
		// queryExpand is forwarded as the extra query condition; the result has one entry per
		// matching process instance.
		return new ProcessTemplateService().getMyTrackProcessByUserId(userId, first, pageSize,queryExpand);
	}
	
	/**
	 * 根据组合查询,我发起的流程,获取流程实例信息
	 * @param userId
	 * @param first
	 * @param pageSize
	 * @param queryExpand 查询条件
	 * @param orderStr 排序
	 * @return
	 */
	public FlowTaskInfo[] getMyTrackProcessCompositorByUserId(String userId, int first, int pageSize,String queryExpand,String orderStr) {
		// Same as getMyTrackProcessByUserId with an ordering expression added.
		return new ProcessTemplateService().getMyTrackProcessCompositorByUserId(userId, first, pageSize,queryExpand,orderStr);
	}
	
	
	public FlowTaskInfo[] getFlowTaskInfoByDataId(String objectId, String tableName){
		// Looks up workflow task information for one data object, identified by its id and the
		// table that holds it.
		return new ProcessTemplateService().getFlowTaskInfoByDataId(objectId,tableName);
	}

	public String[] getFlowTaskInfoByDataIds(String[] objectId, String tableName){
		// The batch form takes several object ids and returns a String array rather than
		// FlowTaskInfo objects.
		return new ProcessTemplateService().getFlowTaskInfoByDataIds(objectId, tableName);
	}
	
	public int queryTraceTaskCount(String pluseroid,String taskType)  throws VCIError{
		int count = 1;
		try{
			// The service count replaces the initial value, or VCIError is thrown after the stack
			// trace is printed.
			count = new ProcessTemplateService().queryTraceTaskCount(pluseroid, taskType);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410118", new String[0]);
		}
		return count;
	}
	
	public int queryMyTraceProcessCount(String pluseroid,String taskType)  throws VCIError{
		int count = 1;
		try{
			// Same error code as queryTraceTaskCount, so the code does not tell the two counts
			// apart.
			count = new ProcessTemplateService().queryMyTraceProcessCount(pluseroid, taskType);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410118", new String[0]);
		}
		return count;
	}

	
	public boolean completeTask(String executionId, String outcome, String Comments, String approveResult, String[] userNames) throws VCIError {
		try {
			//有VCIError无需再捕获到，直接抛给UI捕获即可；
			return new ProcessTemplateService(this.getUserEntity()).completeTask(executionId,outcome,Comments,approveResult,userNames);
		} catch (VCIError e) {
			throw e;
		}
	}
	
	public boolean completeTask(String executionId, String outcome, String Comments, String approveResult, String[] userNames,String[] keys,String[] values) throws VCIError {
		try {
			//有VCIError无需再捕获到，直接抛给UI捕获即可；
			return new ProcessTemplateService(this.getUserEntity()).completeTask(executionId,outcome,Comments,approveResult,userNames,keys,values);
		} catch (VCIError e) {
			throw e;
		}
	}
	
	public boolean completeTaskByPlatform(String executionId, String outcome, String Comments, String approveResult, String[] userNames) throws VCIError {
		try {
			//有VCIError无需再捕获到，直接抛给UI捕获即可；
			return new ProcessTemplateService(this.getUserEntity()).completeTaskByPlatform(executionId,outcome,Comments,approveResult,userNames);
		} catch (VCIError e) {
			throw e;
		}
	}
	
	
	public String[] getsubTasks(String executionId){
		// Returns only the names of the sub-tasks, in the order the service lists them. The Task
		// objects themselves are dropped.
		List<Task> getsubTasks = new ProcessTemplateService().getsubTasks(executionId);
		String[] subTasks = new String[getsubTasks.size()];
		for (int i = 0; i < getsubTasks.size(); i++) {
			subTasks[i]=((getsubTasks.get(i)).getName());
		}
		return subTasks;
	}
	
	
	public void completeTask(String taskId, String outcome, String Comment, String[] userNames) throws VCIError {
		try {
			// This overload takes a task id rather than an execution id and returns nothing; any
			// throwable from the service reaches the caller as raised.
			new ProcessTemplateService(this.getUserEntity()).completeTask(taskId,outcome,Comment,userNames);
		} catch (Error e) {
			throw e;
		}
	}
	public ProcessTaskInfo findTaskPropertyById(String deployId, String taskName) {
		// Reads the stored properties of one task of a deployment by task name.
		// getFirstProcessTask and getFirstProcessTaskByExecId use it.
		return new ProcessTemplateService().findTaskPropertyById(deployId, taskName);
	}

	/**
	 * 获取审批历史意见
	 * @param processInstanceId 流程实例id
	 * @return 审批历史信息数组
	 */
	public FlowApproveHistoryInfo[] getHistoryActivityByProInsId(String processInstanceId) {
		// The history rows are converted by convListToFlowApproveHistoryInfo, which also builds
		// the combined task id.
		List<FlowApproveHistory> list = new ProcessTemplateService().getHistoryActivityByProInsId(processInstanceId);
		return convListToFlowApproveHistoryInfo(list);
	}
	
	
	 /**
	 * 把FlowApproveHistory的list转换为FlowApproveHistoryInfo数组
	 * @param list
	 * @return
	 */
	private FlowApproveHistoryInfo[] convListToFlowApproveHistoryInfo(List<FlowApproveHistory> list) {
		// Produces one entry per history row, in list order. Text fields become empty text when
		// null.
		FlowApproveHistoryInfo[] infos = new FlowApproveHistoryInfo[list.size()];
		for(int i=0;i<list.size();i++) {
			FlowApproveHistory flowApproveHistory = list.get(i);
			infos[i] = new FlowApproveHistoryInfo();
			infos[i].executionId = flowApproveHistory.getExecutionId()==null?"":flowApproveHistory.getExecutionId();
			infos[i].taskName = flowApproveHistory.getTaskName()==null?"":flowApproveHistory.getTaskName();
			infos[i].opinion = flowApproveHistory.getOpinion()==null?"":flowApproveHistory.getOpinion();
			infos[i].assignee = flowApproveHistory.getAssignee()==null?"":flowApproveHistory.getAssignee();
			infos[i].createTime = flowApproveHistory.getCreateTime()==null?"":flowApproveHistory.getCreateTime();
			infos[i].endTime = flowApproveHistory.getEndTime()==null?"":flowApproveHistory.getEndTime();	
			infos[i].note = flowApproveHistory.getNote()==null?"":flowApproveHistory.getNote();	
			
			// When a parent task id is present, the reported task id becomes "parent.child". For
			// example, parent "12" and task "34" give "12.34". With a blank parent id, the task id
			// is left as it is.
			String parentTaskId = flowApproveHistory.getParentTaskId()==null?"":flowApproveHistory.getParentTaskId();
			String taskId = flowApproveHistory.getTaskId()==null?"":flowApproveHistory.getTaskId();
			if(!StringUtils.isBlank(parentTaskId)){
				taskId = parentTaskId+"."+taskId;
			}
			infos[i].taskId = taskId;
		}
		return infos;
	}



	 /**
	 * 根据executionId,流程任务名
	 * 获取流程串指定节点的执行图片，在活动串中标注了红色显示的节点；
	 * @param executionId
	 * @param taskName
	 * @return 流程串的图片
	 * @throws IOException
	 */
	public byte[] getExecutionImageByExecutionId(String executionId,String taskName) throws IOException{
		// Returns image bytes for the execution, with the given task name used to choose the node
		// that is highlighted.
		return new ProcessTemplateService().getExecutionImageByExecutionId(executionId, taskName);
	}
	
	/**
	 * 根据executionId,获取流程串的执行图片
	 * @param executionId
	 * @return
	 * @throws IOException
	 */
	public byte[] getExecutionImage(String executionId) throws IOException{
		// Same as the method above without choosing a node; an IOException from the service passes
		// to the caller.
		return new ProcessTemplateService().getExecutionImage(executionId);
	}
		
	
	/** 根据流程串获取对应对象的相关信息
	 * @param executionId 流程串
	 * @return 信息对象组
	 */
	public FlowObjectInfo[] getFlowObjectByExecutionId(String executionId) {
		// The rows are converted by convListToInfo.
		List<PLFlowObject> list = new ProcessTemplateService().getFlowObjectByExecutionId(executionId);
		return convListToInfo(list);
	}

	
	/**
	 * 将list<FlowObject>转化为FlowObjectInfo[]数组
	 * @param list <FlowObject>的列表
	 * @return 返回FlowObjectInfo[]数组
	 */
	private FlowObjectInfo[] convListToInfo(List<? extends PLFlowObject> list) {
		// Accepts a list of any PLFlowObject subtype, keeps the list order, and replaces null text
		// fields with empty text.
		FlowObjectInfo[] flowObjectInfo = new FlowObjectInfo[list.size()];
		for (int i = 0; i < list.size(); i++) {
			PLFlowObject flowObject = list.get(i);
			flowObjectInfo[i] = new FlowObjectInfo();
			flowObjectInfo[i].ploid=flowObject.getPloid()==null?"":flowObject.getPloid();
			flowObjectInfo[i].plexecutionid=flowObject.getPlexecutionid()==null?"":flowObject.getPlexecutionid();
			flowObjectInfo[i].plprocesstype=flowObject.getPlprocesstype()==null?"":flowObject.getPlprocesstype();
			flowObjectInfo[i].plobjectid=flowObject.getPlobjectid()==null?"":flowObject.getPlobjectid();
			flowObjectInfo[i].initStatus=flowObject.getInitStatus()==null?"":flowObject.getInitStatus();
		}
		return flowObjectInfo;
	}
	
	/**
	 * 根据executionId,获取指定流程串的流程定义ID
	 * @param executionId
	 * @return
	 */
	public String getDeploymentIdByExecutionId(String executionId){
		// getNextTask, getUserNames, isEndNode and getFirstProcessTaskByExecId each call this
		// first, then use the returned deployment id for definition-level lookups.
		return new ProcessTemplateService().getDeploymentIdByExecutionId(executionId);
	}
	
	/** 中止流程
	 * @param executionId 流程串（其实，可以用任何流程任务的ID）
	 */
	public void endProcessInstance(String executionId) throws VCIError{
		// There is no try block, so a VCIError from the service passes to the caller as raised.
		// The service is user-bound, so the end is done as the current user.
		new ProcessTemplateService(this.getUserEntity()).endProcessInstance(executionId);
	}
	
	/** 中止流程
	 * @param executionId 流程串（其实，可以用任何流程任务的ID）
	 */
	public void endProcessInstanceByplatform(String executionId) throws VCIError{
		// The platform variant of endProcessInstance; errors pass through in the same way.
		new ProcessTemplateService(this.getUserEntity()).endProcessInstanceByplatform(executionId);
	}
	
	/** 根据流程类型获取该流程类型下的所有流程模板
	 * @param processTypeName 流程类型名称
	 * @return 流程模板数组
	 */
	public ProcessDefinitionInfo[] getProcessDefinitionByType(String processTypeName) throws VCIError {
		ProcessDefinitionInfo[] infos = new ProcessDefinitionInfo[0];
		try {
			// Uses the same conversion path as getProcessDefinition, filtered by process type
			// name, and the same error code on failure.
			List<ProcessDefinition> processDefinitions = new ProcessTemplateService().getProcessDefinitionByType(processTypeName);
			ProcessDefinition[] objects = processDefinitions.toArray(new ProcessDefinition[0]);
			infos = convertProcessDefinitionsToProcessDefinitionInfos(objects);
		} catch (Exception ex) {
			throw new VCIError("410109", new String[0]);
		}
		return infos;
	}
	
		
	public String getDepolymentID(String pltask) throws VCIError{
		// The result starts as empty text and is replaced by the service value. On failure, the
		// VCIError carries the code "-1".
		String result = "";
		try {
			ProcessTemplateService srv = new ProcessTemplateService();
			result = srv.getDepolymentID(pltask);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("-1", new String[0]);
		}
		return result;
	}
	
	
	
	/**
	 * @param depolymentId 流程定义id
	 * @return 返回流程图片
	 * @throws VCIError
	 */
	public byte[] getFlowImageByDeployID(String depolymentId)throws VCIError, IOException{
		// Returns the diagram of a deployed definition as bytes, not of a running execution; both
		// exception types reach the caller directly.
		return new ProcessTemplateService().getFlowImageByDeployID(depolymentId);
	}
	
	/**
	 * 根据组合查询,流转完成的任务信息
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param sql
	 * @return
	 */
	public FlowTaskInfo[] getDoneTaskByUserId(String pluseroid, int first, int pageSize,String taskType,String sql) {
		// The querying overload of getDoneTaskByUserId; taskType and sql are forwarded unchanged.
		return new ProcessTemplateService().getDoneTaskByUserId(pluseroid, first, pageSize,taskType,sql);
	}
	
	/**
	 * 根据组合查询,流转完成的任务信息
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param sql
	 * @param orderStr 排序条件
	 * @return
	 */
	public FlowTaskInfo[] getDoneTaskCompositorByUserId(String pluseroid, int first, int pageSize,String taskType,String sql,String orderStr) {
		// Same as the method above with an ordering expression added.
		return new ProcessTemplateService().getDoneTaskCompositorByUserId(pluseroid, first, pageSize,taskType,sql,orderStr);
	}
	
	public int queryDoneTaskCount(String pluseroid,String taskType)  throws VCIError{
		// The service count replaces the initial value, or VCIError is thrown after the stack
		// trace is printed.
		int count = 1;
		try{
			count = new ProcessTemplateService().queryDoneTaskCount(pluseroid, taskType);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410117", new String[0]);
		}
		return count;
	}
	
	/**
	 * 校验指定 任务节点（taskname）的任务中是否可以使用关键字（keyValue）进行督办操作。
	 * @param taskname 系统工作流节点（泳道）的名称
	 * @param keyValue 对应督办关键字
	 * @return 返回是否可以进行督办操作结果
	 */
	public boolean checkKey(String taskname,String keyValue)throws VCIError{
		
		// There is no try block, so exceptions from the service reach the caller directly.
		return new ProcessTemplateService().checkKey(taskname,keyValue);
		
	}
	/**
	 * 根据流程id，获取流程定义id和流程名称的字符串
	 * @param taskId 流程id
	 * @return 流程定义id和流程名称
	 */
	public String[] getDeployId(String taskId) throws VCIError{
		
		// Per the description above, returns the definition id and process name as strings,
		// exactly as the service builds them.
		return new ProcessTemplateService().getDeployId(taskId);
	}
	
	/**
	 * 判断当前活动（任务）是否为电子节点
	 * @return 返回是否为电子节点
	 */
	public boolean getProcessTaskByTaskName(String deployId,String phaseName,String taskName) throws VCIError{
		
		try {
			// Any exception becomes VCIError, and the original message is kept as its only
			// parameter.
			return new ProcessTemplateService().getProcessTaskByTaskName(deployId,phaseName,taskName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError("410202", new String[]{e.getMessage()});
		}
	}
	
	/**
	 * 办公助手专用。
	 * 获取我的代办任务
	 * @param pluseroid	用户id
	 * @param first	页封装大小
	 * @param pageSize	单页面个数
	 * @return 待办任务
	 */
	public FlowTaskInfo[] getTodoTaskByUser(String pluseroid, int first, int pageSize) {
		// Fetches the first page of to-do tasks with no task-type filter and no extra SQL. It then
		// re-encodes the eight text fields below of every task from GBK to ISO-8859-1 for the
		// client. Since convertEncoding calls text.getBytes, a null field would raise
		// NullPointerException.
		FlowTaskInfo[] taskInfo = new ProcessTemplateService().getTodoTaskByUserId(pluseroid, first, pageSize,"","");
		for(int i=0;i<taskInfo.length;i++){
			taskInfo[i].executionId=convertGBKToISO_8859_1(taskInfo[i].executionId);
			taskInfo[i].plclsfoid=convertGBKToISO_8859_1(taskInfo[i].plclsfoid);
			taskInfo[i].createTime=convertGBKToISO_8859_1(taskInfo[i].createTime);
			taskInfo[i].create=convertGBKToISO_8859_1(taskInfo[i].create);
			taskInfo[i].desc=convertGBKToISO_8859_1(taskInfo[i].desc);
			taskInfo[i].name=convertGBKToISO_8859_1(taskInfo[i].name);
			taskInfo[i].templateName=convertGBKToISO_8859_1(taskInfo[i].templateName);
			taskInfo[i].processName=convertGBKToISO_8859_1(taskInfo[i].processName);
		} 
		return taskInfo;
	}
	
	static String convertGBKToISO_8859_1(String text){
		// Gets the GBK bytes of the text and reads them back as ISO-8859-1, one char per byte. A
		// character stored as two GBK bytes therefore becomes two chars in the 0–255 range. ASCII
		// text is unchanged, because both encodings give ASCII the same byte values.
		return convertEncoding(text, "GBK", "ISO-8859-1");
	}
	
	static String convertISO_8859_1ToGBK(String text){
		// The inverse of convertGBKToISO_8859_1: each char is turned back into its byte, and the
		// bytes are decoded as GBK. This rebuilds text that arrived in the ISO-8859-1 form.
		return convertEncoding(text, "ISO-8859-1", "GBK");
	}
	
	static String convertEncoding(String text,String fromEncoding,String toEncoding){
		// If either encoding name is unknown, the UnsupportedEncodingException is printed and the
		// input text is returned unchanged. A null text is not caught and leads to
		// NullPointerException.
		String res = text;
		try {
			res = new String(text.getBytes(fromEncoding), toEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	} 
	
	/**
	 * 办公助手专用。
	 * 获取下一个可能的节点
	 * @param executionId 流程串
	 * @param curNodeName 当前节点
	 * @param rs 规则或者路径表达式（若当前只有一条路径，则传空值;同时无需判断）
	 * @return 可能的下一个节点
	 */
	public String[] getNextTask(String executionId,String curNodeName,String rs) throws VCIError{
		// All three inputs arrive in the ISO-8859-1 form and are turned back to GBK before lookup.
		// The execution id is then resolved to its deployment id, and the next node names are
		// found for the given rule or path. The returned names are converted back to ISO-8859-1
		// for the client.
		executionId = convertISO_8859_1ToGBK(executionId);
		curNodeName = convertISO_8859_1ToGBK(curNodeName);
		rs = convertISO_8859_1ToGBK(rs);
		String jbpmDeploymentId = getDeploymentIdByExecutionId(executionId);
		String[] nextTaskNames = getNextTaskNames(jbpmDeploymentId, curNodeName, rs);
		for(int i=0;i<nextTaskNames.length;i++){
			nextTaskNames[i]=convertGBKToISO_8859_1(nextTaskNames[i]);
		}
		return nextTaskNames;
	}
	
	/**
	 * 办公助手专用。
	 * 获取下一个节点的可能的审核人
	 * @param executionId 流程串
	 * @param curNodeName 当前节点
	 * @param rs 规则或者路径表达式（若当前只有一条路径，则传空值，不用判断）
	 * @return 可能的候选人
	 */
	public String[] getUserNames(String executionId,String curNodeName,String rs) throws VCIError{
		// Decodes the execution id and node name in the same way as getNextTask. It resolves the
		// deployment and asks getCurCandidates for candidates, with rs as the assignment handler
		// and the decoded execution id. The user names are re-encoded for the client.
		executionId = convertISO_8859_1ToGBK(executionId);
		curNodeName = convertISO_8859_1ToGBK(curNodeName);
		String jbpmDeploymentId = getDeploymentIdByExecutionId(executionId);
		String[] userName = getCurCandidates(jbpmDeploymentId, curNodeName, rs,executionId);
		for(int i=0;i<userName.length;i++){
			userName[i]=convertGBKToISO_8859_1(userName[i]);
		}
		return userName;
	}
	
	/**
	 * @param jbpmDeploymentId 流程定义id
	 * @return 返回任务名称字符串
	 * @throws VCIError
	 */
	public String[] getAllTaskNames(String jbpmDeploymentId) throws VCIError{
		// Any exception is printed and an empty array is returned, so callers cannot tell a
		// failure from a process with no tasks.
		try {
			return new ProcessTemplateService(this.getUserEntity()).getAllTaskNames(jbpmDeploymentId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[0];
	}
	
	/**
	 * @param jbpmDeploymentId 流程定义id
	 * @param name 任务名称
	 * @return 返回任务url
	 * @throws VCIError
	 */
	public String getUrlPath(String jbpmDeploymentId,String name) throws VCIError{
		// A failure is printed and empty text is returned; it is not raised as VCIError.
		try {
			return new ProcessTemplateService(this.getUserEntity()).getUrlPath(jbpmDeploymentId,name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * @param jbpmDeploymentId 流程定义id
	 * @param name 任务名称
	 * @param outcome 任务转换名称
	 * @return 返回任务url数组
	 * @throws VCIError
	 */
	public String[] getTrainsitionUrlPath(String jbpmDeploymentId,String name,String outcome) throws VCIError{
		// A failure is printed and an empty array is returned, the same as when there is no URL
		// path for the transition.
		try {
			return new ProcessTemplateService(this.getUserEntity()).getTrainsitionUrlPath(jbpmDeploymentId,name,outcome);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[0];
	}
	
	/**
	 * 默认指派任务
	 * @param taskId 任务Id
	 * @param assignTo 指派人
	 * @throws VCIError
	 */
	public boolean assignTask(String taskId,String assignTo) throws VCIError{
		// The flag stays false if the service throws, so a false result covers both a refusal by
		// the service and a failure.
		boolean flag = false;
		try {
			flag = new ProcessTemplateService(this.getUserEntity()).assignTask(taskId,assignTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 默认指派任务
	 * @param taskId 任务Id
	 * @param assignTo 指派人
	 * @throws VCIError
	 */
	public boolean assignTaskByPlatform(String taskId,String assignTo) throws VCIError{
		// Same as assignTask but through the service's platform variant, with the same result on
		// exceptions.
		boolean flag = false;
		try {
			flag = new ProcessTemplateService(this.getUserEntity()).assignTaskByPlatform(taskId,assignTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 转办任务
	 * @param taskId 任务Id
	 * @param assignTo 指派人
	 */
	public boolean transmitTask(String taskId,String assignTo,UserEntityInfo userEntityInfo){
		// The transfer runs as the user held by this delegate. A false result covers both a
		// refusal by the service and a failure.
		boolean flag = false;
		try {
			flag = new ProcessTemplateService(this.getUserEntity()).transmitTask(taskId,assignTo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 转办任务
	 * @param taskIds 任务Id数组
	 * @param assignTo 指派人
	 */
	public boolean transmitTaskByPlatform(String[] taskIds,String assignTo,UserEntityInfo userEntityInfo){
		// Starts at true and ANDs in each result; "&=" always evaluates its right side, so every
		// task is still tried after one returns false. For example, results true, false, true give
		// false. An exception stops the loop and returns false, and transfers done before it are
		// not undone. An empty array returns true.
		boolean flag = true;
		try {
			for(String taskId:taskIds){
				flag &= new ProcessTemplateService(this.getUserEntity()).transmitTaskByPlatform(taskId,assignTo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public String[] getAllOutComes(String taskId) throws VCIError{
		try {
			// Any failure of the outcome lookup is mapped to a fixed VCIError code.
			return new ProcessTemplateService().getAllOutComes(taskId);
		} catch (Exception e) {
			e.getStackTrace();
			throw new VCIError("410301", new String[0]);
		}
	}

	public boolean saveOrUpdateTasksAssigned(TasksAssignedInfo tasksAssignedInfo) throws VCIError {
		boolean res=false;
		// The fields are copied one to one into a TasksAssigned without null replacement. If
		// saving throws, the method returns false and raises no error.
		TasksAssigned o= new TasksAssigned();
		o.setId(tasksAssignedInfo.id);
		o.setTasksName(tasksAssignedInfo.TasksName);
		o.setUserName(tasksAssignedInfo.userName);
		o.setIsTrue(tasksAssignedInfo.isTrue);
		o.setStartTime(tasksAssignedInfo.startTime);
		o.setEndTime(tasksAssignedInfo.endTime);
		o.setFromUser(tasksAssignedInfo.fromUser);
		try {
			res= new ProcessTemplateService().saveOrUpdateTasksAssigned(o);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return res;
	}
	public TasksAssignedInfo getTasksAssignedByUserName(String userName) throws VCIError{
		// Only fromUser has null replaced with empty text; the other fields are copied as the
		// service returns them.
		TasksAssigned o=new ProcessTemplateService(this.getUserEntity()).getTasksAssignedByUserName(userName);
		TasksAssignedInfo info= new TasksAssignedInfo();
		info.id=o.getId();
		info.TasksName=o.getTasksName();
		info.userName=o.getUserName();
		info.isTrue=o.getIsTrue();
		info.startTime=o.getStartTime();
		info.endTime=o.getEndTime();
		info.fromUser=o.getFromUser()==null?"":o.getFromUser();
		return info;
	}

	public TasksAssignedInfo[] getAllTasksAssignedByUserName(String userName) throws VCIError{
		// Converts each record with the same field mapping as getTasksAssignedByUserName, in the
		// order the service returns them.
		TasksAssigned[] tasksAssigneds =new ProcessTemplateService(this.getUserEntity()).getAllTasksAssignedByUserName(userName);
		List<TasksAssignedInfo> lstTaskAssign = new ArrayList<TasksAssignedInfo>();
		for (TasksAssigned o : tasksAssigneds) {
			TasksAssignedInfo info=new TasksAssignedInfo();
			info.id=o.getId();
			info.TasksName=o.getTasksName();
			info.userName=o.getUserName();
			info.isTrue=o.getIsTrue();
			info.startTime=o.getStartTime();
			info.endTime=o.getEndTime();
			info.fromUser=o.getFromUser()==null?"":o.getFromUser();
			lstTaskAssign.add(info);
		}
		return lstTaskAssign.toArray(new TasksAssignedInfo[0]);
	}

	
	public void saveSubProcess(SubprocessTemInfo[] subprocessTemInfos){
		// Passes the sub-process template records to the service as they are.
		new ProcessTemplateService().saveSubProcess(subprocessTemInfos);
	}

	public int checkSubprocessQuote(String DeploymentId){
		// Returns the count produced by the service for the given deployment id, unchanged.
		return new ProcessTemplateService().checkSubprocessQuote(DeploymentId);
	}

	public void configTaskAndUser(String deploymentId,String[] dataIds,String[] taskName,String[][] userName){
		Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
		for (int i= 0 ; i<taskName.length ;i++) {
			taskAndUserMap.put(taskName[i], userName[i]);
		}
	}

	public String getDeployIdByProcessDefintionId(String jbpmid) {
		// Resolves a deployment id from a jbpm process definition id through the service.
		return new ProcessTemplateService().getDeployIdByProcessDefintionId(jbpmid);
	}
	
	public boolean getEndNode(String taskid,String nodeName) {
		try {
			// Any exception is printed and reported as false, so false also stands for "could not
			// determine". isEndNode passes a deployment id as the first argument.
			return new ProcessTemplateService().getEndNode(taskid, nodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean isEndNode(String executionId,String endNodeName) {
		try {
			// Both inputs are decoded from ISO-8859-1 to GBK and logged. The deployment id is
			// resolved from the execution, and the end-node check is done on the deployment
			// through getEndNode. Any exception is printed and the result is false.
			executionId = convertISO_8859_1ToGBK(executionId);
			endNodeName = convertISO_8859_1ToGBK(endNodeName);
			ServerWithLog4j.logger.debug("executionId=="+executionId+"; endTaskName=="+endNodeName);
			String jbpmDeploymentId = getDeploymentIdByExecutionId(executionId);
			ServerWithLog4j.logger.debug("isEndNode==jbpmDeploymentId=="+jbpmDeploymentId);
			return getEndNode(jbpmDeploymentId, endNodeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public String getNextTaskAssigner(String executionId,String taskName) {
		// Exceptions from the service reach the caller directly, because there is no try block.
		return new ProcessTemplateService().getNextTaskAssigner(executionId,taskName);
	}
	public String getNextSubTaskAssigner(String executionId,String taskName,String rs) throws Exception {
		// Declared to throw Exception, so the service's exceptions reach the caller without being
		// mapped.
		return new ProcessTemplateService().getNextSubTaskAssigner(executionId,taskName,rs);
	}
	public ProcessTaskInfo findTaskPropertyByProcessId(String deployId) {
		// Looks up task properties by deployment id only, without naming a task.
		return new ProcessTemplateService().findTaskPropertyByProcessId(deployId);
	}
	
	/**
	 * 把JPDL文件中的参与者定义转换为候选人
	 * @param deploymentId 流程id
	 * @param nodeName 当前所在的节点
	 * @param rs 通过公式计算候选者
	 * @return 返回候选者的字符串形式
	 * @throws VCIError 如果出错则抛出异常
	 */
	public String getNextCandidatesDefineString(String deploymentId,String nodeName,String rs) throws VCIError {
		// The result starts as empty text and is replaced by the service's definition string.
		// Failures use the same code as getNextCandidates.
		String res = "";
		try {
			res = new ProcessTemplateService().getNextCandidatesDefineString(deploymentId, nodeName, rs);
		} catch (Exception ex) {
			throw new VCIError("410122", new String[0]);
		}
		return res;
	}
	/**
	 * 功能描述：BPM文控员查询进程控制任务，根据用户ID获取进程控制的数据方法
	 * @param pluseroid	用户id
	 * @param first	页封装大小
	 * @param pageSize	单页面个数
	 * @param querySQL 查询条件
	 * @return
	 */
	public FlowTaskInfo[] getProcessControlByUserId(String pluseroid, int first, int pageSize,String taskType,String querySQL) {
		// taskType and querySQL are forwarded unchanged, and paging is done by the service.
		return new ProcessTemplateService().getProcessControlByUserId(pluseroid, first, pageSize, taskType,querySQL);
	}
	
	/**
	 * 获取进程控制的总数的方法
	 * @param pluseroid	用户ID
	 * @param taskType 任务类型
	 * @return
	 */
	public int queryProcessControlCount(String pluseroid, String taskType)  throws VCIError{
		// The service count replaces the initial value, or VCIError is thrown.
		int count = 1;
		try{
			count = new ProcessTemplateService().queryProcessControlCount(pluseroid, taskType);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410117", new String[0]);
		}
		return count;
	}
	
	/**
	 *  加载已完成任务的自总
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param taskType
	 * @param querySQL
	 * @return
	 */
	public FlowTaskInfo[] getDoneProcessByUserId(String pluseroid, int first, int pageSize,String taskType,String querySQL) {
		// Paging and filtering are forwarded to the service unchanged, as in
		// getProcessControlByUserId.
		return new ProcessTemplateService().getDoneProcessByUserId(pluseroid, first, pageSize, taskType,querySQL);
	}
	
	/**
	 *已完成任务数量
	 * @param pluseroid
	 * @param taskType 任务类型
	 * @return
	 */
	public int queryDoneProcessCount(String pluseroid, String taskType)  throws VCIError{
		// Uses the same error code as queryDoneTaskCount and queryProcessControlCount.
		int count = 1;
		try{
			count = new ProcessTemplateService().queryDoneProcessCount(pluseroid, taskType);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410117", new String[0]);
		}
		return count;
	}
	
	/**
	 *根据deployId获取流程第一个节点的属性
	 * @param jbpmDeploymentId
	 * @return
	 * @throws VCIError
	 */
	public ProcessTaskInfo getFirstProcessTask(String jbpmDeploymentId) throws VCIError{
		// Two steps: first the first task of the deployment is found, then its properties are read
		// by task name through findTaskPropertyById. Any exception becomes VCIError carrying the
		// original message. getFirstTasksAssigneeByCatid depends on this method.
		try {
			ProcessTask processTask = new ProcessTemplateService().getFirstProcessTask(jbpmDeploymentId);
			return findTaskPropertyById(jbpmDeploymentId,processTask.getTaskName());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410117",  new String[]{ex.getMessage()});
		}
	}
	
	
	public ProcessTaskInfo getFirstProcessTaskByExecId(String execId) throws VCIError{
		try {
			// Resolves the execution to its deployment id first, then follows the same two steps
			// as getFirstProcessTask and uses the same error code.
			String jbpmDeploymentId = getDeploymentIdByExecutionId(execId);
			ProcessTask processTask = new ProcessTemplateService().getFirstProcessTask(jbpmDeploymentId);
			return findTaskPropertyById(jbpmDeploymentId,processTask.getTaskName());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410117",  new String[]{ex.getMessage()});
		}
	}
	
	/**
	 * 根据taskName,outcome,及jbpmDeploymentId,获取不同意的processTaskId
	 * @param jbpmDeploymentId 流程定义id
	 * @param taskName 流程节点名称
	 * @param outcome 流程走向
	 * @return 返回processTaskId
	 * @throws VCIError 如果出错则抛出异常
	 */
	public String getAllNoAgreeProcessTaskByTaskName(String jbpmDeploymentId, String taskName,String outcome) throws VCIError {
		try {
			// Any exception becomes VCIError, and the original message is kept as its only
			// parameter.
			ProcessTemplateService temp=new ProcessTemplateService();
			return temp.getAllNoAgreeProcessTaskByTaskName(jbpmDeploymentId, taskName, outcome);
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError("410202", new String[]{e.getMessage()});
		}
	}
	
	public boolean setNodeHide(String deploymentId)throws  VCIError{
		
		// There is no try block, so a VCIError or other exception from the service passes to the
		// caller directly.
		return new ProcessTemplateService().setNodeHide(deploymentId);
	}
	
	public NodeHideInfo[] getNodeHideDeploymentId() {
		// Converts each NodeHide row into a NodeHideInfo, in list order; the array has exactly as
		// many entries as the list.
		List<NodeHide> list=null;
		ProcessTemplateService uservice = new ProcessTemplateService();
		list=uservice.getNodeHideDeploymentId();
		NodeHideInfo info[]=new NodeHideInfo[list.size()];
		for(int i=0;i<list.size();i++){
			info[i]=changeNodeHideToNodeHideInfo(list.get(i));
		}
		return info;
	}

	public NodeHideInfo changeNodeHideToNodeHideInfo(NodeHide nodehide){
		// Copies deploymentId, hide and id as they are, without null replacement.
		NodeHideInfo info=new NodeHideInfo();
		info.deploymentId=nodehide.getDeploymentId();
		info.hide=nodehide.getHide();
		info.id=nodehide.getId();
		return info;
	}
	
	public boolean deleteHideFlow(String jbpmid) throws VCIError{
		boolean res = false;
		try {
			 // A false result from the service is returned as false; only an exception becomes
			 // VCIError.
			 res = new ProcessTemplateService().deleteHideFlow(jbpmid);
		} catch (Exception e) {
			throw	new VCIError("410203", new String[0]);
		}
		return res;
	}
	
	/**
	 * 首页按条件查询工作流(抄送，待办)
	 * @param values 查询条件值数组
	 * @param first 每页面的大小
	 * @param pageSize 当前页
	 * @param objectId 当前模块对象Info中的id
	 * @return 返回任务信息数组
	 * @throws VCIError 如果出错则抛出异常
	 */
	public FlowTaskInfo[] getTaskByCondition(String[] values,int first,int pageSize,String objectId) throws VCIError {
		// The null starting value is replaced by the service result, or VCIError is thrown, so
		// null is never returned from the catch path.
		FlowTaskInfo[] infos = null;
		try {
			infos = new ProcessTemplateService().getTaskByCondition(values,first,pageSize,objectId);
		} catch (Exception e) {
			throw new VCIError("410121", new String[0]);
		}
		return infos;
	}
	
	/**
	 * 首页按条件查询工作流总个数(抄送，待办)
	 * @param values 查询条件值数组
	 * @param objectId 当前模块对象Info中的id
	 * @param cbFlag 查询是否包含抄送
	 * @return 返回满足条件的总个数
	 * @throws VCIError 如果出错则抛出异常
	 */
	public int queryFlowTaskCount(String[] values, String objectId, boolean cbFlag) throws VCIError{
		// cbFlag is forwarded to decide whether the count includes copied tasks; the initial value
		// is always replaced or the method throws.
		int count = 1;
		try{
			count = new ProcessTemplateService().queryFlowTaskCount(values, objectId, cbFlag);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new VCIError("410120", new String[0]);
		}
		return count;
	}
	
	/**
	 * 功能描述：办公助手查询，获取当前节点的下一个节点
	 * @param jbpmDeploymentId 流程定义id
	 * @param taskName 流程节点名称
	 * @param outCom 流转流向
	 * @return 下一个节点名称
	 * @throws VCIError
	 */
	public String getNextTaskNameByJbpmId(String jbpmDeploymentId,String taskName,String outCom) throws VCIError{
		// Returns one next node name as text; failures share getNextTaskTypeByJbpmId's error code.
		String res = "";
		try {
			res = new ProcessTemplateService().getNextTaskNameByJbpmId(jbpmDeploymentId, taskName, outCom);
		} catch (Exception e) {
			throw new VCIError("410204", new String[0]);
		}
		return res;
	}
	
	/**
	 * 功能描述：办公助手查询，获取当前节点的下一个节点类型
	 * @param jbpmDeploymentId 流程定义id
	 * @param taskName 流程节点名称
	 * @param outCom 流转流向
	 * @return 下一个节点类型
	 * @throws VCIError
	 */
	public String getNextTaskTypeByJbpmId(String jbpmDeploymentId,String taskName,String outCom) throws VCIError{
		// Same lookup shape as getNextTaskNameByJbpmId, but returns the node type; it uses the
		// same error code.
		String res = "";
		try {
			res = new ProcessTemplateService().getNextTaskTypeByJbpmId(jbpmDeploymentId, taskName, outCom);
		} catch (Exception e) {
			throw new VCIError("410204", new String[0]);
		}
		return res;
	}
	
	/**
	 * 功能描述：办公助手查询，获取该流程串的拟稿人
	 * @param execId 表示流程串字符串
	 * @return 拟稿人
	 * @throws VCIError
	 */
	public String getProcessStartUser(String execId) throws VCIError{
		// Returns the starter of the execution as the service reports it; failures use a fixed
		// code.
		String res = "";
		try {
			res = new ProcessTemplateService().getProcessStartUser(execId);
		} catch (Exception e) {
			throw new VCIError("410205", new String[0]);
		}
		return res;
	}
	
	/**
	 * 功能描述：办公助手查询，根据流程串id，获取该流程串id的当前节点任务id
	 * @param execId 表示流程串字符串
	 * @return 获取任务id
	 * @throws VCIError
	 */
	public String getProcessTaskId(String execId) throws VCIError{
		// Uses the same error code as getProcessStartUser.
		String res = "";
		try {
			res = new ProcessTemplateService().getProcessTaskId(execId);
		} catch (Exception e) {
			throw new VCIError("410205", new String[0]);
		}
		return res;
	}
	
	/**
	 * 功能描述：办公助手查询，设置流程隐藏或者解除隐藏
	 * @param jbpmDeploymentId 流程定义id
	 * @param statuesCode 状态代码(根据传入代码隐藏/解除隐藏)
	 * @return 处理结果
	 * @throws VCIError
	 */
	public boolean setProcessHide(String jbpmDeploymentId, int statuesCode) throws VCIError{
		// On failure the error code depends on the requested code: 0 maps to one code and any
		// other value to another, so the caller can tell which request failed.
		boolean res = false;
		try {
			res = new ProcessTemplateService().setProcessHide(jbpmDeploymentId, statuesCode);
		} catch (Exception e) {
			if(statuesCode == 0){
				throw new VCIError("410301", new String[0]);
			}else{
				throw new VCIError("410302", new String[0]);
			}
		}
		return res;
	}

	/**
	 * 功能描述：撤回任务，根据taskname和jbpmdeploymentid获取撤回配置
	 * @param taskname 任务名称
	 * @param jbpmdeploymentid 流程定义id
	 * @return 返回TaskRevokeInfo数组
	 */
	public TaskRevokeInfo[] getTaskRevokeList(String taskname, String jbpmdeploymentid) {
		// There is no try block. Each revoke record is converted in list order with
		// convertTaskRevokeObjToInfo.
		List<TaskRevokeSObject> list = new ProcessTemplateService().getTaskRevokeList(taskname, jbpmdeploymentid);
		TaskRevokeInfo[] taskRevokeInfo =new TaskRevokeInfo[list.size()];
		for (int i = 0; i <list.size(); i++) {
			TaskRevokeSObject object=list.get(i);
			taskRevokeInfo[i]=convertTaskRevokeObjToInfo(object);
		}
		return taskRevokeInfo;
	}
	
	
	/**
	 * TaskRevoke转换为TaskRevokeInfo
	 * @param o TaskRevokeSObject对象
	 * @return 返回TaskRevokeInfo对象
	 */
	private TaskRevokeInfo convertTaskRevokeObjToInfo(TaskRevokeSObject o) {
		// Maps each service field to its Info name, for example pltask to taskName and plrevoke to
		// revokeflag, with null replaced by empty text.
		TaskRevokeInfo info= new TaskRevokeInfo();
		info.id=o.getId()==null?"":o.getId();
		info.deploymentId=o.getPljbpmdeploymentid()==null?"":o.getPljbpmdeploymentid();
		info.taskName=o.getPltask()==null?"":o.getPltask();
		info.className=o.getPlclassname()==null?"":o.getPlclassname();
		info.revokeflag=o.getPlrevoke()==null?"":o.getPlrevoke();
		return info;
	}

	public boolean deleteTasksAssignedByUserName(String[] uNames) throws VCIError {
		// Any exception leaves the result false, with no VCIError; callers see only the boolean.
		boolean res=false;
		try {
			res= new ProcessTemplateService().deleteTasksAssignedByUserName(uNames);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return res;
	}
	
	public boolean deleteTasksAssignedByIds(String[] ids) throws VCIError {
		// Same as deleteTasksAssignedByUserName, but selects the records by id.
		boolean res=false;
		try {
			res= new ProcessTemplateService().deleteTasksAssignedByIds(ids);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return res;
	}
	
	public void setParticipation(String currentTaskName,String[] nextTaskNames) throws VCIError{
		// Any exception from the service is mapped to a fixed VCIError code.
		try {
			new ProcessTemplateService().setParticipation(currentTaskName,nextTaskNames);
		} catch (Exception e) {
			e.getStackTrace();
			throw new VCIError("410302", new String[0]);
		}
	}

	public String[] getAllUserListForTask(String taskName, String jbpmdeploymentId, String outcome, String[] varKey, String[] varValue) {
		// The varKey and varValue arrays are forwarded side by side. The service's user list is
		// returned as an array in its order.
		List<String> lstUser = new ProcessTemplateService().getAllUserListForTask( taskName,  jbpmdeploymentId,  outcome,  varKey,  varValue);
		return lstUser.toArray(new String[0]);
	}

	public boolean revokeTask(String deploymentId,String taskName,String processKey) throws VCIError{
		// Exceptions from the service pass to the caller directly.
		return new ProcessTemplateService().revokeTask( deploymentId, taskName, processKey);
	}
	
	public boolean appointTask(String executionId,String taskName,String[] transactors,String processkey,String[] varValue) {
		// Runs on a ProcessTemplateService without a user entity.
		return new ProcessTemplateService().appointTask( executionId,  taskName,  transactors,  processkey,  varValue);
	}
	
	public boolean appointTask2(String executionId,String taskName,String[] transactors,String processkey,String[] varValue,UserEntityInfo userEntityInfo) {
		// Unlike appointTask, the service is user-bound, and the caller's userEntityInfo is also
		// passed to the service.
		return new ProcessTemplateService(this.getUserEntity()).appointTask2( executionId,  taskName,  transactors,  processkey,  varValue,userEntityInfo);
	}
	
	/**
	 * @param processKey 流程串
	 * @param varName  流程参数key
	 * @return 返回参数值
	 * @throws VCIError
	 */
	public String getProcessVariable(String processKey,String varName) throws VCIError{
		// The result starts as empty text and is replaced by the variable value from the service.
		// Failures carry the original message as the VCIError parameter.
		String result = "";
		try {
			ProcessTemplateService srv = new ProcessTemplateService();
			result = srv.getProcessVariable(processKey,varName);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("410401", new String[]{ex.getMessage()});
		}
		return result;
	}

	public String[] getTasksNameByProcessName(String[] processNameArray) throws VCIError {
		// Only SQLException is mapped to VCIError; other runtime failures reach the caller
		// unchanged. The starting LinkedList is replaced by the service list.
		List<String> list = new LinkedList<String>();
		try{
			list = new ProcessTemplateService().getTasksNameByProcessName(processNameArray);
		}catch(SQLException e){
			e.printStackTrace();
			throw new VCIError("410303", new String[0]);
		}
		return list.toArray(new String[0]);
	}

	/**在流程串没有结束的时候,根据实例id的数组，查询相应的节点 的审核人和审核时间，状态为完成
	 * @param param 查询条件数组
	 * @return 返回流程实例id,结束时间，赞成(或者不赞成，弃权)
	 * @throws VCIError 如果出错则抛出异常
	 */
	public String searchComplateTask(String[] param) throws VCIError{
		// Passes the query condition array to the service. Failures carry the code "-1", as in
		// getDepolymentID.
		String result = "";
		try {
			ProcessTemplateService srv = new ProcessTemplateService();
			result = srv.searchComplateTask(param);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("-1", new String[0]);
		}
		return result;
	}
	
	public TasksAssignedInfo[] getTasksAssignedByPageing(longSeqHolder total, QueryParamInfo queryParamInfo) throws VCIError{
		
		TasksAssignedInfo[] infos = new TasksAssignedInfo[0];
		try {
			// Converts the query parameters and runs the paged query as the current user. The
			// total goes into the holder as a one-element array, and the page rows are converted
			// in order. If anything throws, VCIError is raised, and the holder may not have been
			// filled.
			QueryParam queryParam = convertQueryParam(queryParamInfo);
			QueryResult<TasksAssigned> res = new ProcessTemplateService(this.getUserEntity()).getTasksAssignedByPageing(queryParam);
			total.value = new int[]{res.getTotal()};
			TasksAssigned[] objects = res.getDatas();
			infos = coventObjectListToInfoList(objects);
		} catch (Exception ex) {
			throw new VCIError("810005", new String[0]);
		}
		return infos;
	}
	
	private QueryParam convertQueryParam(QueryParamInfo info) {
		// Only the custom query string, page index and page size are copied; the paging arithmetic
		// is left to the service.
		QueryParam obj = new QueryParam();
		obj.setCustomQueryString(info.customQueryString);
		obj.setPageIndex(info.pageIndex);
		obj.setPageSize(info.pageSize);
		return obj;
	}
	
	private TasksAssignedInfo[] coventObjectListToInfoList(TasksAssigned[] obj) {
		// Keeps order and length, so an empty page gives an empty array.
		TasksAssignedInfo[] infos = new TasksAssignedInfo[obj.length];
		for (int i = 0; i < obj.length; i++) {
			infos[i]=coventObjectToInfo(obj[i]);
		}
		return infos;
	}

	private TasksAssignedInfo coventObjectToInfo(TasksAssigned tasksAssigned) {
		TasksAssignedInfo info = new TasksAssignedInfo();
		// Every text field is replaced by empty text when null; isTrue is copied as it is.
		info.id = tasksAssigned.getId()==null?"":tasksAssigned.getId();
		info.userName=tasksAssigned.getUserName()==null?"":tasksAssigned.getUserName();
		info.TasksName=tasksAssigned.getTasksName()==null?"":tasksAssigned.getTasksName();
		info.isTrue=tasksAssigned.getIsTrue();
		info.startTime=tasksAssigned.getStartTime()==null?"":tasksAssigned.getStartTime();
		info.endTime=tasksAssigned.getEndTime()==null?"":tasksAssigned.getEndTime();
		info.fromUser = tasksAssigned.getFromUser()==null?"":tasksAssigned.getFromUser();
		return info;
	}

	public String getTaskId(String processId,String taskId) {
		// Passes both ids to the service and returns its answer unchanged.
		return new ProcessTemplateService().getTaskId( processId, taskId) ;
	}
	
	public String[] getOutComesByTaskName(String processid,String taskName) {
		try {
			// Any exception is ignored silently and an empty array is returned, so a failure looks
			// the same as a task without outcomes.
			return new ProcessTemplateService().getOutComesByTaskName(processid,taskName) ;
		} catch (Exception e) {
		}
		return new String[0];
	}


	public String getDeploymentID(String jbpmDeploymentId) {
		// String.valueOf on the BigDecimal gives its decimal text; if the service returns null,
		// the result is the text "null".
		BigDecimal deploymentID=new ProcessTemplateService().getDeploymentID(jbpmDeploymentId);
		return String.valueOf(deploymentID);
	}

	/**
	 * 根据参与者分类ID,得到此分类下的所有流程的参与者
	 * @param catid
	 * @return
	 * @throws VCIError
	 */
	public String[] getFirstTasksAssigneeByCatid(String catid) throws VCIError{
		// For each definition in the category, finds the first task and its candidates. Each
		// candidate is prefixed with the deployment id and "==", so deployment "d1" with
		// candidates a and b adds "d1==a" and "d1==b". A failure for any definition raises
		// VCIError and no partial list is returned.
		ArrayList list = new ArrayList();
		ProcessDefinitionInfo[] pdis = getProcessDefinitions(catid);
		for(int i=0; i<pdis.length; i++){
			ProcessDefinitionInfo pdi = pdis[i];
			ProcessTaskInfo pti = getFirstProcessTask(pdi.jbpmDeploymentId);
			String[] temps = getCurCandidates(pdi.jbpmDeploymentId, pti.taskName, "",null);
			for(int j=0; j<temps.length; j++){
				String temp = pdi.jbpmDeploymentId+"=="+temps[j];
				list.add(temp);
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	public String getProcessName(String executionId){
		// Returns the process name for the execution as given by the service.
		return new ProcessTemplateService().getProcessName(executionId);
	}
	
	public FlowTaskInfo getFlowTaskInfo(String processkey,String id) throws VCIError{
		
		try {
			// Any failure becomes VCIError, using the same code as getProcessDefinitionByDeployId
			// and getFlowInstanceInfo.
			return new ProcessTemplateService().getFlowTaskInfo( processkey, id);
			
		} catch (Exception ex) {
			throw new VCIError("410115", new String[0]);
		}
	}
	
	
	
	/**
	 * 根据任务实例id，获取审批历史意见，供PLM系统使用；
	 * @param processInstanceId 流程实例id
	 * @return 审批历史信息数组
	 */
	public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String processInstanceId) {
		// Reads the history through the service's variant of the query, then converts it with the
		// same converter as getHistoryActivityByProInsId, including the combined task id.
		List<FlowApproveHistory> list = new ProcessTemplateService().getHistoryActivityByProInsIdbyPLM(processInstanceId);
		return convListToFlowApproveHistoryInfo(list);
	} 
	
	
	public String startPocessByPLM_v1(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId,UserEntityInfo userEntityInfo,String[] userName,
			String outcome, String[] tasknames, String[][] taskUserNames,
			MapTransfersInfo[] mapTransfersServerObject, String[] objectProperty, String[][] objectPropertyValues) throws VCIError {
		//任务节点与配置的值
		Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
		// Builds the task-to-users map and the parameter map exactly as in startPocessByPLM, with
		// the same rules on row count and repeated keys. It then passes the object property arrays
		// and the caller's userEntityInfo through to the user-bound service.
		for (int i= 0 ; i<tasknames.length ;i++) {
			taskAndUserMap.put(tasknames[i], taskUserNames[i]);
		}	
		//参数
		Map<String,Object>  mapParams= new HashMap<String, Object>();
		for (int i= 0 ; i<mapTransfersServerObject.length ;i++) {
			mapParams.put(mapTransfersServerObject[i].key, mapTransfersServerObject[i].value);
		}	
		return new ProcessTemplateService(this.getUserEntity()).startPocessByPLM_v1(processDefinitionKey, flowInstanceInfo, objId, userName, outcome,taskAndUserMap,mapParams,objectProperty,objectPropertyValues,userEntityInfo);
	}

	public String startProcessAndExecuteFirstNode(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo,
			String[] userName, String outcome, String[] tasknames, String[][] taskUserNames, MapTransfersInfo[] mapTransfersServerObject, String[] objectProperty, String[][] objectPropertyValues)
			throws VCIError {
			//任务节点与配置的值
			Map<String,String[]>  taskAndUserMap= new HashMap<String, String[]>();
			// The same two maps as startPocessByPLM_v1; the service starts the process and also
			// executes its first node in the same call.
			for (int i= 0 ; i<tasknames.length ;i++) {
				taskAndUserMap.put(tasknames[i], taskUserNames[i]);
			}	
			//参数
			Map<String,Object>  mapParams= new HashMap<String, Object>();
			for (int i= 0 ; i<mapTransfersServerObject.length ;i++) {
				mapParams.put(mapTransfersServerObject[i].key, mapTransfersServerObject[i].value);
			}	
		return new ProcessTemplateService(this.getUserEntity()).startProcessAndExecuteFirstNode(processDefinitionKey, flowInstanceInfo, objId,userEntityInfo, userName, outcome,taskAndUserMap,mapParams,objectProperty,objectPropertyValues);
	}
	
	public boolean completeTaskByPlatform_v1(String taskId, String outcome, String Comments,String approveResult, UserEntityInfo userEntityInfo, String[] userName, String[] objectProperty,
			String[][] objectPropertyValues) throws VCIError {
		try {
			//有VCIError无需再捕获到，直接抛给UI捕获即可；
			return new ProcessTemplateService(this.getUserEntity()).completeTaskByPlatform_v1(taskId, outcome, Comments, approveResult,userEntityInfo, userName, objectProperty, objectPropertyValues);
		} catch (VCIError e) {
			throw e;
		}
	}

	public boolean completeTasksByPlatform_v1(String[] taskId, String outcome, String Comments, String approveResult, UserEntityInfo userEntityInfo, String[] userName,
			String[] objectProperty, String[][] objectPropertyValues) throws VCIError {
		try {
			//有VCIError无需再捕获到，直接抛给UI捕获即可；
			return new ProcessTemplateService(this.getUserEntity()).completeTasksByPlatform_v1(taskId, outcome, Comments, approveResult,userEntityInfo, userName, objectProperty, objectPropertyValues);
		} catch (VCIError e) {
			throw e;
		}
	}

	public boolean resetNodeUser(String executionId,String[] variables,String[] usernames) throws VCIError
	{
		// There is no try block; the variable names and user names go to the user-bound service
		// unchanged.
		return new ProcessTemplateService(this.getUserEntity()).resetNodeUser(executionId,variables,usernames);
	}

	
	/******************用于流程撤回功能*************************/
	/**取得当前节点User能否撤回当前流程
	 * @param executionid 流程串
	 * @param userid 当前登录人员ID
	 * @param username 当前登录人员名称
	 * @return 返回错误信息值("" 表示可撤回，其他情况为被拒绝撤回，并提示撤回异常信息)
	*
	 */
	public String checkCanRevokeCurrentTaskInServer(String executionid, String userid, String username) {
		// Per the description above, empty text means revoking is allowed and any other text is
		// the refusal message. This method returns it unchanged.
		return new ProcessTemplateService().checkCanRevokeCurrentTaskInServer(executionid, userid,username);
	}


}
