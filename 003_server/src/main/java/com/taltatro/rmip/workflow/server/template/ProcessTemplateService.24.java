package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.ServerErrorTool;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.bs.bom.common.constants.ObjectTool;
import plm.bs.bom.servobject.BOFactoryServerBODelegate;
import plm.bs.bom.servobject.BOFactoryServerDelegate;
import plm.bs.bom.servobject.LOFacotryServerLODelegate;

public class ProcessTemplateService extends BaseService
{
	String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
	public String startPocessByPLM_v1(String processDefinitionKey,FlowInstanceInfo flowInfo,String objId[],String[] userNames,String outcome,Map<String,String[]> taskAndUserMap,Map<String, Object> variables,String[] objectProperty,String[][] objectPropertyValues,UserEntityInfo userEntityInfo,boolean autoFirst) throws VCIError
	{
		String processInstanceId="";
		ProcessEngine processEngine;
		try
		{
			processEngine = JbpmEngine.getProcessEngine();
			//启动流程
			//以下是存入流程变量
			variables.put("process_applicant", flowInfo.applicant);
			variables.put("userName", userEntityInfo.userName);
			variables.put("var", flowInfo);
			variables.put("globalParam", flowInfo.partList == null ? "": flowInfo.partList);
			String deploymentId = getdeploymentIdBySql(processDefinitionKey);
			//获取开始节点在发起时要分配人走的节点名称
			ProcessTask ptask = getFirstProcessTask(deploymentId);
			if(ptask == null)
			{
				return "";
			}
			String fTask = ptask.getTaskName();
			List<String> participants = new ArrayList<String>();
			if (taskAndUserMap.containsKey(fTask)) {
				for (String participant : taskAndUserMap.get(fTask)) {
					participants.add(participant);
				}
			} else {
				for (String participant : userNames) {
					participants.add(participant);
				}
			}
			variables.put("participants", participants);
			variables.put("objId", objId);
			variables.put("objectProperty", objectProperty);
			variables.put("objectPropertyValues", objectPropertyValues);
			if(objectPropertyValues != null){
				for(int i=0;i<objectPropertyValues.length;i++){
					String oid = "";
					Map cMap = new HashMap();
					for(int j =0;j<objectPropertyValues[i].length;j++){
						cMap.put(objectProperty[j], objectPropertyValues[i][j]);
						if(oid.equals("") && "Oid".equals(objectProperty[j]))
						{
							oid = objectPropertyValues[i][j]; 
						}
					}
					variables.put(oid,cMap);
				}
			}
			
			ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
			ProcessInstance processInstance = processEngine.getExecutionService().startProcessInstanceById(processDefinitionKey, variables);
			ServerWithLog4j.logger.debug("startProcessInstanceById结束！");
			//将流程信息存入自己的流程表,使用内部的流程id来标识
			FlowInstance flowInstance = new FlowInstance();
			String flowInstanceId = new ObjectUtility().getNewObjectID36();
			flowInstance.setId(flowInstanceId);
			processInstanceId = processInstance.getId();
			//对任务指定页面上的执行人
			configTaskAndUser(processEngine, deploymentId, processInstance.getId(), objId, taskAndUserMap);
			flowInstance.setExecutionid(processInstanceId);
			
			flowInstance.setApplicant(flowInfo.applicant);
			flowInstance.setCreator(flowInfo.creator);
			flowInstance.setTemplatePuid(flowInfo.templatePuid);
			flowInstance.setTemplateName(flowInfo.templateName);
			flowInstance.setClsfOid(flowInfo.clsfOid);
			flowInstance.setTableName(flowInfo.tableName);
			flowInstance.setDesc(flowInfo.desc);
			String processType = flowInfo.processType;
			flowInstance.setProcessType(processType);
			flowInstance.setProcessName(flowInfo.processName);
			flowInstance.setTaskType(flowInfo.taskType);
			
			//将当前用户的信息封装到Entity中
			UserEntity loginUserEntity = new UserEntity();
			loginUserEntity.setUserName(userEntityInfo.userName);
			loginUserEntity.setIp(userEntityInfo.ip);
			loginUserEntity.setModule(userEntityInfo.modules);
			flowInstance.setUserEntity(loginUserEntity);
			FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
			impl.save(flowInstance);
			//记录流程所关联的业务对象
			PLFlowObjectDaoImpl flowObjectDaoImpl=new PLFlowObjectDaoImpl();
			for(int j=0;j<objectPropertyValues.length;j++){
			
				PLFlowObject flowObject = new PLFlowObject();
				flowObject.setPloid(new ObjectUtility().getNewObjectID36());
				flowObject.setPlexecutionid(processInstanceId);
				
				for(int j1 = 0;j1<objectPropertyValues[j].length; j1++){
					String value =objectPropertyValues[j][j1];

					String filed = (String)objectProperty[j1];
					filed = filed.toLowerCase();
					if("Oid".toLowerCase().equals(filed)){
						flowObject.setPlobjectid(value);
					}
					if("BTMName".toLowerCase().equals(filed)){
						flowObject.setPlprocesstype(value);
					}
					
					flowObject.setInitStatus("");
				}
				
				flowObjectDaoImpl.save(flowObject);
			}
			if(this.isWorkFlowInstanceExist())
			{
				//保存流程实例名称及其所关联的数据
				this.cunstructWorkFlowInstanceObj(processInstanceId, flowInfo.processName, flowInfo.desc, flowInfo.tableName, objId);
			}
			// 通过流程实例的id查询任务
			TaskService taskService = processEngine.getTaskService();
			Task task = taskService.createTaskQuery().processInstanceId(processInstanceId).uniqueResult();
			List<Task> subTasks = taskService.getSubTasks(task.getId());
			// 判断父任务是否产生了子任务(这里只考虑了产生一级子任务的情况)
			if (subTasks.size() > 0)
			{
				for (int i = 0; i < subTasks.size(); i++)
				{
					Task subTask = subTasks.get(i);
					for (Map.Entry<String, String[]> es : taskAndUserMap.entrySet())
					{
						String key = es.getKey();
						// 父任务的名称在map里面时，对子任务处理多个用户的分配
						if (key.equals(task.getName()))
						{
							String taskId = subTask.getId();
							String executionid = subTask.getExecutionId();
							String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
							if (userServiceImplClass != null && !"".equals(userServiceImplClass))
							{
								IWorkflowUserService puService = ((IWorkflowUserService) Class.forName(userServiceImplClass).newInstance());
								String[] value = es.getValue();
								String[] canditates = new String[value.length];
								for (int j = 0; j < value.length; j++)
								{
									canditates[j] = value[j];
								}
								userNames = puService.getAllUsers2Task(canditates, userEntityInfo.modules);
							}
							//按用户的任务分配信息得到不重复的执行人
							List<String> taskassignList = new ArrayList<String>();
							for (int k = 0; k < userNames.length; k++)
							{
								String un = userNames[k];
								String taskassign = "";
								if (autoFirst && un.equalsIgnoreCase(userEntityInfo.userName))
								{
									taskassign = un;
								} else
								{
									TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(un);
									taskassign = tasksAssignedByUserName.getTasksName();
									if (taskassign == null || "".equals(taskassign))
									{
										taskassign = un;
									}
								}
								for (String s : taskassign.split(","))
								{
									// 这里控制下s信息不重复
									if (!taskassignList.contains(s))
									{
										taskassignList.add(s);
									}
								}
							}
							if (taskassignList != null && taskassignList.size() > 0)
							{
								userNames = taskassignList.toArray(new String[0]);
							}
							for (int k = 0; k < userNames.length; k++)
							{
								List<Participation> taskParticipations = taskService.getTaskParticipations(taskId);
								if (k == 0)
								{
									if (userNames.length == 1)
									{
										subTask.setAssignee(userNames[k]);
									}
									for (Participation participation : taskParticipations)
									{
										taskService.removeTaskParticipatingUser(taskId, participation.getUserId(), "candidate");
									}
								}
								//处理自动自办情况
								String subAssign = (String)subTask.getAssignee();
								String parsSubAssign = subAssign.substring(subAssign.indexOf(":")+1,subAssign.length());
								if(parsSubAssign.equals(userNames[k])){
									taskService.addTaskParticipatingUser(taskId, userNames[k], "candidate");
									if(workitemClass!=null && !"".equals(workitemClass)){
										callPLMworkitemSave_v1(flowInfo,objId,userNames,subTask,taskId,executionid, k,variables ,objectProperty,objectPropertyValues);
									}
								}
							}
						}
					}
				}
				// 如果父任务没有拆分子任务
			} else
			{
				
				for (Map.Entry<String, String[]> es : taskAndUserMap.entrySet())
				{
					String key = es.getKey();
					if (key.equals(task.getName()))
					{
						String taskId = task.getId();
						String executionid = task.getExecutionId();
						String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
						if (userServiceImplClass != null && !"".equals(userServiceImplClass))
						{
							IWorkflowUserService puService = ((IWorkflowUserService) Class.forName(userServiceImplClass).newInstance());
							String[] value = es.getValue();
							String[] canditates = new String[value.length];
							for (int i = 0; i < value.length; i++)
							{
								canditates[i] = value[i];
								
							}
							userNames = puService.getAllUsers2Task(canditates, userEntityInfo.modules);
						}
						//按用户的任务分配信息得到不重复的执行人
						List<String> taskassignList = new ArrayList<String>();
						for (int k = 0; k < userNames.length; k++)
						{
							String taskassign="";
							String un = userNames[k];
							
							if (autoFirst && un.equalsIgnoreCase(userEntityInfo.userName))
							{
								taskassign = un;
							} else
							{
								TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(un);
								taskassign = tasksAssignedByUserName.getTasksName();
								if (taskassign == null || "".equals(taskassign))
								{
									taskassign = un;
								}
							}
							for (String s : taskassign.split(","))
							{
								// 这里控制下s信息不重复
								if (!taskassignList.contains(s))
								{
									taskassignList.add(s);
								}
							}
						}
						if (taskassignList != null && taskassignList.size() > 0)
						{
							userNames = taskassignList.toArray(new String[0]);
						}
						for (int k = 0; k < userNames.length; k++)
						{
							
								List<Participation> taskParticipations = taskService.getTaskParticipations(taskId);
								if (k == 0)
								{
									if (userNames.length == 1)
									{
										task.setAssignee(userNames[k]);
									}
									for (Participation participation : taskParticipations)
									{
										taskService.removeTaskParticipatingUser(taskId, participation.getUserId(), "candidate");
									}
								}
								taskService.addTaskParticipatingUser(taskId, userNames[k], "candidate");
								if(workitemClass!=null && !"".equals(workitemClass)){
									callPLMworkitemSave_v1(flowInfo,objId,userNames,task,taskId,executionid, k,variables ,objectProperty,objectPropertyValues);
								}
							
						}
					}
				}
		  }
		} catch (VCIError e)
		{
			ServerWithLog4j.logger.error("startPocessByPLM_v1-1", e);
			throw e;
		} catch (Exception e)
		{
			ServerWithLog4j.logger.error("startPocessByPLM_v1-2", e);
			if(e.getCause() != null && 
					e.getCause() instanceof VCIError)
			{
				throw  (VCIError)e.getCause();
			}
			throw ServerErrorTool.getVCIError("启动流程的过程中出现错误！"+e.toString(), e);
		}

		return processInstanceId;
	}
	
	 
	/**
	 * 根据工作流的运行实例和 附加参数 来构造工作流运行实例业务对象和它所关联的其他对象
	*/
	private void cunstructWorkFlowInstanceObj(String executionid,String processName,String desc,String btmType,String[] oids) throws VCIError
	{
		long d = System.currentTimeMillis();
		BOFactoryServerBODelegate bofBoDelegate = BOFactoryServerBODelegate.getInstance();
		BusinessObject wfInstanceBo = bofBoDelegate.initBusinessObject("workflowinstance".toLowerCase());
		wfInstanceBo.id = new ObjectUtility().getNewObjectID36();
		wfInstanceBo.name = processName;
		wfInstanceBo.description = desc;
		wfInstanceBo.lcStatus = "Executing";
		ObjectTool.setBOAttributeValue(wfInstanceBo, "executionid".toLowerCase(), executionid);
		BOFactoryServerDelegate bofDelegate = BOFactoryServerDelegate.getInstance();
		BusinessObject[] toBos = bofDelegate.getBatchBusinessObject(oids,btmType);
		List<LinkObject> linkObjectList = new ArrayList<LinkObject>();
		LOFacotryServerLODelegate loDelegate = LOFacotryServerLODelegate.getInstance();
		LinkObject inputLo = null;
		for (int j = 0; j < toBos.length; j++)
		{
			LinkObject clo = null;
			if(inputLo != null)
			{
				clo = loDelegate.cloneLinkObject(inputLo);
			}else
			{
				clo = loDelegate.initLinkObject("input".toLowerCase());
				inputLo = loDelegate.cloneLinkObject(clo);
			}
			ObjectTool.setLOAttributeValue(clo, "linkdescription".toLowerCase(), desc);
			ObjectTool.setLOFromBO(clo, wfInstanceBo);
			ObjectTool.setLOToBO(clo, toBos[j]);
			linkObjectList.add(clo);
		}
		bofDelegate.batchCreateBusinessObjectWithLink(new BusinessObject[]{wfInstanceBo}, linkObjectList.toArray(new LinkObject[0]));
		long e = System.currentTimeMillis();	
		ServerWithLog4j.logger.debug("保存流程实例和数据的链接耗时:" + (e-d));
	
	}
	
	/**
	 * 重新设置节点的审批人
	 */
	public boolean resetNodeUser(String executionId, 
								 String[] taskNames, 
								 String[] userNames) throws VCIError{
		boolean bool=false;
		if(taskNames==null||taskNames.length==0){
			return bool;
		}
		for(int i=0;i<taskNames.length;i++){
			String formatName = taskNames[i];
			String user = userNames[i];
			String sql = "update jbpm4_taskanduserconfigex set username = ?"
				+" where processinstansid = ?"
				+" and taskname = ?";
			HibernateSessionFactory.getSession()
				.createSQLQuery(sql)
				.setString(0, user)
				.setString(1, executionId)
				.setString(2, formatName)
				.executeUpdate();
		}
		bool=true;
		return bool;
	}
	
	
	/**
	 * 在事务内检查当前任务名称是否可撤销
	 * @return
	 * 		  -1 : 不可撤销
	 * 		  -2 : 不可撤销，对方已收回任务
	 * 		其他: 可撤销，返回的是上一个节点的名称
	 */
	public synchronized String checkCanRevokeCurrentTaskInServer(String executionId,String userName,String trueName)
	{
		String res="-1";
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Session session = HibernateSessionFactory.getSession();
		List<FlowApproveHistory> histList = this.getHistoryActivityByExcetionID(session, executionId);
		int prevIndex = histList.size()-2;
		String lastTaskId = histList.get(histList.size()-1).getTaskId();
		String[] subTaskIds = null;
		Object objSubTaskIds = null;
		try
		{
			objSubTaskIds = taskService.getVariable(lastTaskId,lastTaskId+".SubTaskIds");
		}
		catch(Exception ex)
		{
			//没有子任务时出异常，可不做处理
		}
		if(objSubTaskIds == null)
		{
			prevIndex = histList.size()-2;
		}
		else
		{
			subTaskIds = (String[])objSubTaskIds;
			//获取该父任务真实控制的子任务个数
			int realSubTaslCount = subTaskIds.length;
			int completeSubTaskCount = realSubTaslCount-taskService.getSubTasks(lastTaskId).size();
			int parentTaskIndexInHistList = histList.size()-2 - completeSubTaskCount; 
			prevIndex = parentTaskIndexInHistList;
		}
		String prevTaskExecUserInfo = histList.get(prevIndex).getAssignee();
		String currentUserExecInfo = this.getTaskHistoryAssignShowInfo(userName,session);
		if("收回任务".equals(histList.get(prevIndex).getOpinion())){
			return "-2";
		}
		//同时根据用户名称比对
		boolean checkRes = currentUserExecInfo.equals(prevTaskExecUserInfo) || userName.equalsIgnoreCase(prevTaskExecUserInfo);
		if(checkRes)
		{
			res = histList.get(prevIndex).getTaskName();
		}
		else
		{
			res = "-1";
		}
		return res;
	}


	private String getTaskHistoryAssignShowInfo(String assignInfo,Session session)
	{
		String[] assignInfos = assignInfo.split(",");
		String sql =    " select decode(d.plname,null,'未分配部门',d.plname) || '_' || u.pltruename"
					  + " from pldept d  right join pluserdept ud on ud.pldeptuid = d.pluid " 
					  + " right join pluser u on u.pluid = ud.pluseruid "
					  + " where u.plusername = ?";


		StringBuffer sbRes = new StringBuffer();
		for(String ai : assignInfos)
		{
			String userName = ai.trim();
			int index = userName.indexOf("(");
			if(index > 0 )
			{
				userName = userName.substring(0, index);
			}
			
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, userName);
			List list = createSQLQuery.list();
			for(int i = 0;i<list.size();i++){
				sbRes.append(list.get(i)).append(",");
	    	}
		}
		if(sbRes.length() !=0)
			sbRes.replace(sbRes.length()-1, sbRes.length(), "");
		
		return sbRes.toString();
	}
	
}
