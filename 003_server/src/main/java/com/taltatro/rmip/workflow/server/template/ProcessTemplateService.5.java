package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.ServerErrorTool;
import com.taltatro.rmip.workflow.server.customInterface.CustomUserClassInterface;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;

public class ProcessTemplateService extends BaseService {
	String workitemClass=CommonProperties.getStringProperty("workflow.plmworkitem");	
	PLMWorkItemInterface _pwiService=null;

	public String startPocessSetUser(String processDefinitionKey,
			FlowInstanceInfo var, String[] objId, String[] userNames,
			String outcome, Map<String, String[]> taskAndUserMap,String[] keys,String[] values) throws VCIError {
		String executionId ="";
		try {
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("process_applicant", var.applicant);
			variables.put("userName", getUserEntity().getModule());
			variables.put("globalParam", (var.partList == null) ? "" : var.partList);
			variables.put("objIds",objId);
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					variables.put(keys[i], values[i]);
				}	
			}			
			List<String> participants = new ArrayList<String>();
			for (String participant: userNames) {
				participants.add(participant);
			}
			variables.put("participants",participants);
			
			// 部署ID
			String  deploymentId = getdeploymentIdBySql(processDefinitionKey);

			ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
			
			// 启动流程实例
			ProcessInstance processInstance = processEngine
					.getExecutionService().startProcessInstanceById(
							processDefinitionKey, variables);
			ServerWithLog4j.logger.debug("startProcessInstanceById结束！");

			// 插入实例数据
			FlowInstance flowInstance = new FlowInstance();
			String flowInstanceId = new ObjectUtility().getNewObjectID36();
			flowInstance.setId(flowInstanceId);
			
			String proccessInstanceId = processInstance.getId();

			// 配置当前任务以及所有任务的候选任务
			 configTaskAndUser(processEngine,deploymentId, processInstance.getId(), objId, taskAndUserMap);
			
			TaskService taskService = processEngine.getTaskService();
			Task task= taskService.createTaskQuery()
				.assignee(getUserEntity().getUserName())
				.processInstanceId(proccessInstanceId)
				.uniqueResult();
				
			boolean mulityPeo=false;
			if (task == null) {
				
				task = taskService.createTaskQuery()
					.candidate(getUserEntity().getUserName())
					.processInstanceId(proccessInstanceId)
					.uniqueResult();
				mulityPeo=true;
			}
			if (task == null) {
				throw new VCIError(
						"0",new String[] { "对不起，你没有该任务！请于管理员联系！" } );
			}
			executionId = task.getExecutionId();
			flowInstance.setExecutionid(task.getExecutionId());
			flowInstance.setApplicant(var.applicant);
			flowInstance.setCreator(var.creator);
			flowInstance.setTemplatePuid(var.templatePuid);
			flowInstance.setTemplateName(var.templateName);
			flowInstance.setClsfOid(var.clsfOid);
			flowInstance.setTableName(var.tableName);
			flowInstance.setDesc(var.desc);
			String processType = var.processType;
			flowInstance.setProcessType(processType);			
			flowInstance.setProcessName(var.processName);
			flowInstance.setUserEntity(this.userEntity);			
			FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
			
			impl.save(flowInstance);	
			
			if (!"EBOM".equalsIgnoreCase(processType)&&!"MBOM".equalsIgnoreCase(processType)) {
				// 非EBOM/MBOM的业务统一按rm处理
				processType="rm";
			}
			
			for (int i = 0, len = objId.length; i < len; i++) {
				PLFlowObject flowObject = new PLFlowObject();
				flowObject.setPloid(new ObjectUtility().getNewObjectID36());
				flowObject.setPlexecutionid(task.getExecutionId());
				flowObject.setPlobjectid(objId[i]);
				flowObject.setPlprocesstype(processType);
				flowObject.setInitStatus("");
				PLFlowObjectDaoImpl flowObjectDaoImpl = new PLFlowObjectDaoImpl();
				flowObjectDaoImpl.save(flowObject);
			}

			if(mulityPeo){
				taskService.takeTask(task.getId(), getUserEntity().getUserName());
			}
			// 提交任务
				
				// 设置参数
					variables.put("deploymentId", deploymentId);
					variables.put("flowInstance.TableName", flowInstance.getTableName());

					//如果provide里面写了实现类名称，则说明要调用用户的外部接口来实现获取所有用户
					String userServiceImplClass= CommonProperties.getStringProperty("workflow.userService");
					if(userServiceImplClass!=null&&!"".equals(userServiceImplClass)){					
						IWorkflowUserService puService = (IWorkflowUserService) Class
								.forName(userServiceImplClass).newInstance();
						String[] canditates=new String[userNames.length];
						for(int m=0;m<userNames.length;m++){
							canditates[m]=userNames[m];
						}
						 userNames=puService.getAllUsers2Task(canditates,getUserEntity().getModule());
					}
					
					
					variables.put("content", outcome);
				taskService.setVariables(task.getId(), variables);
				ServerWithLog4j.logger.debug("completeTask开始！");
				if (outcome!= null && !"".equals(outcome)) {
					taskService.completeTask(task.getId(), outcome);
					
				} else {
					taskService.completeTask(task.getId());
				}
				ServerWithLog4j.logger.debug("completeTask结束！");
				
				//在流程审批意见表中插入数据
				Plflowapproveopinion plflowapproveopinion=new Plflowapproveopinion();
				String ploid = new ObjectUtility().getNewObjectID36();
				plflowapproveopinion.setPloid(ploid);
				plflowapproveopinion.setPltaskid(task.getId());
				plflowapproveopinion.setPlapproveopinion("提交任务");
				plflowapproveopinion.setPlapprovenote(var.desc);
				plflowapproveopinion.setPlassgin(getUserEntity().getUserName());

				PlflowapproveopinionDaoImpl flowapproveopinionDaoImpl=new PlflowapproveopinionDaoImpl();
				flowapproveopinionDaoImpl.save(plflowapproveopinion);
				
				
				//查找下一节点任务及其plTreatment值
				Task nextTask = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).uniqueResult();
				String activityName="";
				if(nextTask==null){	
					String[] execIDs=task.getExecutionId().replace(".", ",").split(",");
					activityName=getNextTaskName(deploymentId, null, task.getActivityName(), outcome);
					List<Task> list=taskService.createTaskQuery().processInstanceId(execIDs[0]+"."+execIDs[1]).list();						
					for(int i=0;i<list.size();i++){
						if(list.get(i).getActivityName().equals(activityName)){
							nextTask=list.get(i);
						}
					}	
				} else {
					activityName = nextTask.getActivityName();
				}
				List taskDescSObjectList=getTaskDescList(activityName, deploymentId);		
				int flag=0;
				if(taskDescSObjectList!=null){
				  flag=((TaskDescSObject)taskDescSObjectList.get(0)).getPltreatment();
				}
				
				String nextTaskId=nextTask.getId();
				
				
				if(flag==0){
					//将下一任务的候选人替换为userNames
					String userName = "";
					for(int i = 0;i < userNames.length;i++){
						userName = userName + "," + userNames[i];
						if(userNames.length>0){
							List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
							if (i == 0) {
								for (Participation participation : taskParticipations) {
									taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), "candidate");
								}
							}
							taskService.addTaskParticipatingUser(nextTaskId, userNames[i], "candidate");
						}
						
					}
					
					
				}
			return executionId;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError();
		} 
	}

	public String startPocessByPLM(String processDefinitionKey,
			FlowInstanceInfo var, String[] objId, String[] userNames, String outcome,
			Map<String, String[]> taskAndUserMap,Map<String, Object> variables) throws VCIError {
		String processInstanceId ="";
		try {
			System.out.println("startPocessByPLM-0");
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			variables.put("process_applicant", var.applicant);
			variables.put("userName", getUserEntity().getUserName());
			variables.put("var",var);
			variables.put("globalParam", (var.partList == null) ? "" : var.partList);
			variables.put("objId",objId);
			String  getdeploymentId = getdeploymentIdBySql(processDefinitionKey);
			
			
			// 获取第一个任务名称
			ProcessTask ptask = getFirstProcessTask(getdeploymentId);
			if(ptask==null) return "";
			String fTask = ptask.getTaskName();
			
			List<String> participants = new ArrayList<String>();
			if(taskAndUserMap.containsKey(fTask)){
				String[] users = taskAndUserMap.get(fTask);
				for (String participant: users) {
					participants.add(participant);
				}	
			}else{
				for (String participant: userNames) {
					participants.add(participant);
				}				
			}
			variables.put("participants",participants);
			
			
			ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
			ProcessInstance processInstance = processEngine
					.getExecutionService().startProcessInstanceById(
							processDefinitionKey, variables);
			ServerWithLog4j.logger.debug("startProcessInstanceById结束！");
			
			FlowInstance flowInstance = new FlowInstance();
			String flowInstanceId = new ObjectUtility().getNewObjectID36();
			flowInstance.setId(flowInstanceId);
			
			processInstanceId = processInstance.getId();

			
			System.out.println("startPocessByPLM-1");

			// 配置并绑定任务和用户角色等关系	
			configTaskAndUser(processEngine, getdeploymentId, processInstance.getId(), objId, taskAndUserMap);	

			flowInstance.setExecutionid(processInstanceId);
			flowInstance.setApplicant(var.applicant);
			flowInstance.setCreator(var.creator);
			flowInstance.setTemplatePuid(var.templatePuid);
			flowInstance.setTemplateName(var.templateName);
			flowInstance.setClsfOid(var.clsfOid);
			flowInstance.setTableName(var.tableName);
			flowInstance.setDesc(var.desc);
			 String processType =var.processType;
			 flowInstance.setProcessType(processType);
			 flowInstance.setProcessName(var.processName);
			 flowInstance.setTaskType(var.taskType);
			 flowInstance.setUserEntity(userEntity);
			 FlowInstanceDaoImpl impl=new FlowInstanceDaoImpl(); 
			 impl.save(flowInstance); 
			 
			 System.out.println("startPocessByPLM-2");
			
			for (int i = 0, len = objId.length; i < len; i++) {
				// 保存数据对象
				PLFlowObject flowObject = new PLFlowObject();
				flowObject.setPloid(new ObjectUtility().getNewObjectID36());
				flowObject.setPlexecutionid(processInstanceId);
				flowObject.setPlobjectid(objId[i]);
				flowObject.setPlprocesstype(processType);
				flowObject.setInitStatus("");
				PLFlowObjectDaoImpl flowObjectDaoImpl = new PLFlowObjectDaoImpl();
				flowObjectDaoImpl.save(flowObject);
			}
			
			System.out.println("startPocessByPLM-3");
			// 保存流程实例信息
			if (isWorkFlowInstanceExist()) {
				cunstructWorkFlowInstanceObj(processInstanceId,
						var.processName, var.desc,var.tableName,objId);
			}
			
			System.out.println("startPocessByPLM-4");
			TaskService taskService = processEngine.getTaskService();

			// 判断调用PLMWorkItem表，先处理第一个任务
			String userServiceImplClass= CommonProperties.getStringProperty("workflow.userService");
			Task task = taskService.createTaskQuery().processInstanceId(processInstanceId).uniqueResult();
			if(taskAndUserMap.containsKey(task.getName())){
				String[] users = taskAndUserMap.get(task.getName());
				
				
				List<Task> subTasks = taskService.getSubTasks(task.getId());
				if(subTasks.size()>0){
					for(int is=0;is<subTasks.size();is++ ){
						Task subTask = subTasks.get(is);
						String taskId = subTask.getId();
						String executionid = subTask.getExecutionId();
						if(!StringUtils.isEmpty(userServiceImplClass)){					
							IWorkflowUserService puService = (IWorkflowUserService) Class
									.forName(userServiceImplClass).newInstance();
							String[] canditates=new String[users.length];
							for(int m=0;m<users.length;m++){
								canditates[m]=users[m];
							}
							 userNames=puService.getAllUsers2Task(canditates,getUserEntity().getModule());
						}
						List<String> taskassignList=new ArrayList<String>();
						for (int i = 0; i < userNames.length; i++) {
							
							TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[i]);
							String taskassign = tasksAssignedByUserName.getTasksName();
							if(taskassign==null||"".equals(taskassign)){
								taskassign=userNames[i];
							}
							String[] split = taskassign.split(",");
							for (String s : split) {
								if(!taskassignList.contains(s)){
									taskassignList.add(s);
								}
							}
							
						}
						if(taskassignList!=null&&taskassignList.size()>0){
							userNames=taskassignList.toArray(new String[]{});
						}
						for (int i = 0; i < userNames.length; i++) {
							List<Participation> taskParticipations = taskService
									.getTaskParticipations(taskId);
							if (i == 0) {
								if (userNames.length == 1) {
									subTask.setAssignee(userNames[i]);
								}
								for (Participation participation : taskParticipations) {
									taskService.removeTaskParticipatingUser(
											taskId, participation.getUserId(),
											"candidate");
								}
							}
							String[] subAssigns=subTask.getAssignee().split(",");
							for(String subAssign:subAssigns){
								String parsSubAssign=subAssign.substring(subAssign.indexOf(":")+1, subAssign.length());
								if(parsSubAssign.equals(userNames[i])){
									taskService.addTaskParticipatingUser(taskId,
											userNames[i], "candidate");
									
									// 配置了工作项实现类时保存工作项
									if(workitemClass != null && !"".equals(workitemClass)){								
										callPLMworkitemSave(var, objId, userNames, 
												subTask, taskId, executionid, i, variables);
									}
								}
							}
						}
					}
				}else{

					String taskId = task.getId();
					String executionid = task.getExecutionId();
					if(userServiceImplClass!=null&&!"".equals(userServiceImplClass)){					
						IWorkflowUserService puService = (IWorkflowUserService) Class
								.forName(userServiceImplClass).newInstance();
						String[] canditates=new String[users.length];
						for(int m=0;m<users.length;m++){
							canditates[m]=users[m];
						}
						 userNames=puService.getAllUsers2Task(canditates,getUserEntity().getModule());
					}
					List<String> taskassignList=new ArrayList<String>();
					for (int i = 0; i < userNames.length; i++) {
						
						TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[i]);
						String taskassign = tasksAssignedByUserName.getTasksName();
						if(taskassign==null||"".equals(taskassign)){
							taskassign=userNames[i];
						}
						String[] split = taskassign.split(",");
						for (String s : split) {
							if(!taskassignList.contains(s)){
								taskassignList.add(s);
							}
						}
						
					}
					if(taskassignList!=null&&taskassignList.size()>0){
						userNames=taskassignList.toArray(new String[]{});
					}
					for (int i = 0; i < userNames.length; i++) {
						List<Participation> taskParticipations = taskService
								.getTaskParticipations(taskId);
						if (i == 0) {
							if (userNames.length == 1) {
								task.setAssignee(userNames[i]);
							}
							for (Participation participation : taskParticipations) {
								taskService.removeTaskParticipatingUser(
										taskId, participation.getUserId(),
										"candidate");
							}
						}
						taskService.addTaskParticipatingUser(taskId,
								userNames[i], "candidate");
						
						// 配置了工作项实现类时保存工作项
						if(workitemClass != null && !"".equals(workitemClass)){								
							callPLMworkitemSave(var, objId, userNames, 
									task, taskId, executionid, i, variables);
						}
					}
				}					
				System.out.println("startPocessByPLM-5");
			}
			
			return processInstanceId;
			
		} catch (VCIError e) {
			e.printStackTrace();
			throw e;	
		}catch (Exception e) {
			e.printStackTrace();
			if (e.getCause() != null && e.getCause() instanceof VCIError)
				throw (VCIError)e.getCause();
			else
				throw ServerErrorTool.getVCIError("启动流程的过程中出现错误！" + e.toString(), e);
		}
	}

	
	private void callPLMworkitemSave(FlowInstanceInfo var, String[] objId,
			String[] userNames, Task task, String taskId, String executionid,
			int i,Map variables) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, IllegalArgumentException,
			InstantiationException, VCIError {
		if(_pwiService!=null){
			String userName = userNames[i];
			_pwiService.saveForStart(var, task,
					userName, taskId, executionid, objId, variables);			
		}
	}
	
	private void callPLMworkitemSave_v1(FlowInstanceInfo var, String[] objId,
			String[] userNames, Task task, String taskId, String executionid,
			int i,Map variables,String[] objectProperty,String[][] objectPropertyValues) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, IllegalArgumentException,
			InstantiationException, VCIError {
		if(_pwiService!=null){
			String userName = userNames[i];
			_pwiService.saveForStart_v1(var, task,
					userName, taskId, executionid, objId, variables, objectProperty, objectPropertyValues);			
		}
	}

	private String[] setTaskUserList(String processDefinitionKey, String[] objId, String[] userNames,
			String activityName) {
		String[] userList = userList(processDefinitionKey, objId, activityName);
		// 仅当传入的用户数组为空数组时才使用配置的用户列表
		boolean userControlFlag = false;
		if (userNames != null) {
			if (userNames.length > 0) {
				userControlFlag = false;
			} else {
				userControlFlag = true;
			}
		}
		if (userList != null && userControlFlag) {
			userNames = userList;
		}
		return userNames;
	}

	private String getdeploymentIdBySql(String processDefinitionKey) {
		String deploymentIdSql = "select a.deployment_ from jbpm4_deployprop a where a.key_ = 'pdid' and  a.stringval_ =  ?";
		Session session = HibernateSessionFactory.getSession();
		String deploymentID = "";
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(deploymentIdSql.toString());
			createSQLQuery.setString(0, processDefinitionKey);
			List list = createSQLQuery.list();
			if (list != null && list.size() > 0) {
				deploymentID = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deploymentID;
	}

	/**
	 * 获取任务的所有分配人：默认逻辑得到的分配人及自定义类返回的分配人
	 * @return 分配人列表
	 */
	@SuppressWarnings("unchecked")
    public List<String> getAllUserListForTask(String taskName,String deploymentId, String outcome){
		List<String> allUserList=new ArrayList<String>();
		List<TaskDescSObject> taskDescList=this.getTaskDescList(taskName, deploymentId);
		
		//由默认逻辑获取的分配人
		try{
			String curCandidates = getNextCandidatesAndRoleAndDept( deploymentId, taskName, outcome);
			allUserList.add(curCandidates);
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		//由自定义方法获取的分配人
		for(TaskDescSObject taskDescSObject:taskDescList){
			String plcustomclassname=taskDescSObject.getPlcustomclassname();
			String plcustomparam=taskDescSObject.getPlcustomparam();
			
			try{
				Class<?> cls = Class.forName(plcustomclassname);
				CustomUserClassInterface res = (CustomUserClassInterface) cls.getConstructor().newInstance();
                List<String> customUserList=res.getCustomUserList(plcustomparam);		
                for(String customUser:customUserList){
                	allUserList.add(customUser);
				}				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			}catch (InstantiationException e) {
				e.printStackTrace();
			}catch (IllegalAccessException e) {
				e.printStackTrace();
			}catch (InvocationTargetException e) {
				e.printStackTrace();
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
		}
		return allUserList;
	}

}
