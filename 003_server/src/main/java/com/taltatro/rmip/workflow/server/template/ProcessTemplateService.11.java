package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.ServerErrorTool;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.event.Sign;
import com.taltatro.rmip.workflow.server.service.WorkFlowService;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.ExecutionImpl;

public class ProcessTemplateService extends BaseService
{
	private boolean batchExecuteTaskFlag = false ;
	
	public boolean completeTaskByPlatform_v1(String taskId, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntityInfo, String[] userNames, String[] objectProperty, String[][] objectPropertyValues) throws VCIError
	{
		long startTime =  System.currentTimeMillis();
		ServerWithLog4j.logger.debug("开始时间:"+startTime/1000);

		try
		{
			/**
			 * 切分前的上一步任务节点和当前任务是什么，切分后，上一步任务节点与当前审批人进行映射
			 */
			boolean flag = false;
			Map<String,List<String>> taskAndUesrMap = new HashMap<String, List<String>>();
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
			// 产生OID
			String ploid = new ObjectUtility().getNewObjectID36();
			// 设置ploid
			plflowapproveopinion.setPloid(ploid);

			plflowapproveopinion.setPltaskid(taskId);

			plflowapproveopinion.setPlapprovenote(approvalNote);

			plflowapproveopinion.setPlassgin(userEntityInfo.userName);
			
			ServerWithLog4j.logger.debug("===============completeTaskByPlatform_v1==========username:"+this.getUserEntity().getUserName());
			TaskService taskService = processEngine.getTaskService();
			// 获取任务
			Task task = taskService.getTask(taskId);

			if(task == null)
			{
				throw new VCIError("任务已经完成！", new String[0]);
			}

			// 从jbpm中找到目前正处于分支中的子流程id
			ExecutionService executionService = processEngine.getExecutionService();
			Execution execution = executionService.findExecutionById(task.getExecutionId());
			Execution processInstance = execution.getProcessInstance();
			String processinstansid = processInstance.getId();
			
			// 获取流程中与后台相关的数据，目前是获取正在执行的子流程ID
			String curProcessExcutionId = getWorkFlowRelatedObjectQuerySql(taskService, processEngine, task.getExecutionId());
			String[] cexecIDs = curProcessExcutionId.replace(".", ",").split(",");
			if(cexecIDs.length > 2)
				curProcessExcutionId = cexecIDs[0]+"."+ cexecIDs[1];
			// 取出详细信息的任务设置
			String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());

			List taskDescList = getTaskDescList(task.getActivityName(), deploymentId);

			int  pltreatment = 0;
			if(taskDescList != null && taskDescList.size() > 0)
				pltreatment = ((TaskDescSObject)taskDescList.get(0)).getPltreatment();

			// 获得父任务信息
			ExecutionImpl superTaskImpl =getParentExection(taskService, processEngine, task.getExecutionId());

			String formatName = nextTaskName;
			if(userNames != null && userNames.length != 0)
			{
				boolean isSubProFlag = true;

				// 判断当前任务与选择任务是在同一个子流程下面
				if(curProcessExcutionId.equals(task.getExecutionId()))
				{
					// 排查父流程是否存在
					boolean subtaskflag = true;
					String judgeSql = "select distinct t.taskname from jbpm4_taskanduserconfigex t where t.processinstansid = :processinstansid ";
					List judgelist= HibernateSessionFactory.getSession().createSQLQuery(judgeSql).setParameter("processinstansid", processinstansid).list();
					if(judgelist != null && judgelist.size()>0)
					{	
						for(int i = 0;i<judgelist.size();i++)
						{
							String taskele = (String)judgelist.get(i);
							if(taskele.equals(nextTaskName))
							{
								subtaskflag = false;
								break;
							}
						}
					}
					
					if(subtaskflag)
						{
						String jbpmDeploymentId = getDeploymentIdByExecutionId(curProcessExcutionId);
						String processDefinitionId = getSubProcessIdBySubTaskName(jbpmDeploymentId, nextTaskName);
						BigDecimal subDeployId = getDeploymentID(processDefinitionId);
						String subTaskName = getFirstProcessTask(String.valueOf(subDeployId)).getTaskName();
						formatName = subTaskName + "("+ processDefinitionId +":" + String.valueOf(subDeployId)+")";
					}
				}
				else {
					// 判断选择任务是"结束"节点
					if("结束".equals(nextTaskName))
					{
						String subDeploymentId =  getDeploymentIdByExecutionId(task.getExecutionId());

						String subProcessId = getProcessDefinitionByDeployId(subDeploymentId).id;
						
						String superDeployId   = getDeploymentIdByExecutionId(curProcessExcutionId);
						String superCurName    = getNextSuperTaskBySubProId(superDeployId,subProcessId);
						String[] superNextName = getNextTaskNames(superDeployId, superCurName, "同意");
						
						if(superNextName != null && superNextName.length > 0)
							formatName =   superNextName[0];
					}
					else
					{
						if(pltreatment == 0)
						{
							String subDeployId = getDepolymentID(task.getExecutionId());
							String definitionId = execution.getProcessInstance().getProcessDefinitionId();
							if("".equals(nextTaskName))
								nextTaskName = task.getActivityName();
							formatName = nextTaskName + "("+ definitionId +":" + subDeployId+")";
						}
						else if (pltreatment == 1)
							formatName = nextTaskName;
					}
				}

				String user = Arrays.toString(userNames);
				user = user.substring(1, user.length() - 1);

				String sql = "update jbpm4_taskanduserconfigex set username = :username where processinstansid = :processinstansid and taskname = :taskname";
				HibernateSessionFactory.getSession().createSQLQuery(sql)
						.setParameter("username", user)
						.setParameter("processinstansid", curProcessExcutionId)
						.setParameter("taskname", formatName)
						.executeUpdate();
			}
			
			// 传递参与者信息
			boolean endnodeFlag = false;
			List<String> pariticipants = new ArrayList<String>();
			
			if (userNames != null)
			{
				for (int k = 0; k < userNames.length; k++)
				{
					pariticipants.add(userNames[k]);
				}
			}
			
			// 未指定参与者时，从配置中获取
			if(userNames == null || userNames.length == 0)
			{
				String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid and a.taskname = :taskname";
				List list = HibernateSessionFactory.getSession().createSQLQuery(sql)
						.setParameter("processinstansid", processinstansid)
						.setParameter("taskname", nextTaskName)
						.list();
				if(list != null && list.size()>0)
				{
					String valueOf = String.valueOf(list.get(0));

					// 判断节点人员类型是 人员 还是角色组
					String[] split = valueOf.split(",");

					String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

					if (userServiceImplClass != null && !"".equals(userServiceImplClass))
					{
						IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
						String[] userNameList = puService.getAllUsers2Task(split, userEntityInfo.modules);

						for (String un : userNameList)
						{
							if(!pariticipants.contains(un))
							{
								pariticipants.add(un);
							}
						}
					}
				}
			}
			
			// 传递审批结论
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("content", nextTaskName);
			variables.put("OUTCOME", outcome);
			variables.put("participants" , pariticipants) ;
			variables.put("userName", userEntityInfo.userName);
			variables.put("IP", userEntityInfo.ip);
			variables.put("module", userEntityInfo.modules);
			ServerWithLog4j.logger.debug("===========com.taltatro.rmip.workflow.server.template.ProcessTemplateService.completeTaskByPlatform_v1===========username:"+this.getUserEntity().getUserName());
			variables.put("approvalNote", approvalNote);
			if (objectPropertyValues != null)
			{
				for (int i = 0; i < objectPropertyValues.length; i++)
				{
					String oid = "";
					Map<String, String> cMap = new HashMap<String, String>();
					for (int j = 0; j < objectPropertyValues[i].length; j++)
					{
						cMap.put(objectProperty[j], objectPropertyValues[i][j]);
						if (oid.equals("") && "Oid".equals(objectProperty[j]))
						{
							oid = objectPropertyValues[i][j];
						}
					}
					variables.put(oid, cMap);
				}
			}
			String[][] allObjectPropertyValues = null;
			Object obj = JbpmEngine.getProcessEngine().getTaskService().getVariable(task.getId(), "objectPropertyValues");
			if (obj != null && (obj instanceof String[][]))
			{
				allObjectPropertyValues = (String[][]) obj;
			}
			processEngine.getTaskService().setVariables(taskId, variables);

			// 更新后台信息
				String[] objectOids = null;
				objectOids = updataWorkItem(taskId, task.getExecutionId(), userEntityInfo);
				if(pltreatment != 0)
				{
					Task joinTask = null;
					joinTask = task ;
					
					//  以下是会签的设置
					Execution parent = processEngine.getExecutionService().findExecutionById(task.getExecutionId()).getParent();
					String activityName = ((ExecutionImpl) parent).getActivityName();
					List<Task> tasks = taskService.createTaskQuery().activityName(activityName).list();
					for (Task t : tasks)
					{
						if(t.getExecutionId().equals(parent.getId()))
						{
							task = t;
							break;
						}
					}
					
					
					Map<String, Object> v = new HashMap<String, Object>();
					v.put(Sign.VAR_SIGN, outcome);
					taskService.setVariables(joinTask.getId(), v);
					
					Sign sign = new Sign(task.getId(), joinTask, outcome,userEntityInfo.userName,deploymentId);
					
					taskService.setVariables(task.getId(), v);
					// 触发会签事件
					Boolean execute = (Boolean) processEngine.execute(sign);
					
					// 获取后台配置的下一个任务节点
					ProcessTemplateService xdaService = new ProcessTemplateService();
					
					String[] trainNames = xdaService.getTrainName(deploymentId, task.getActivityName(), outcome);
					nextTaskName = trainNames[0];
					
					if (execute)
					{
						String counterOutCome = (String) taskService.getVariable(task.getId(),"resultInCounter");
						if (StringUtils.isBlank(counterOutCome))
						{
							counterOutCome = outcome;
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("OUTCOME", counterOutCome); // 审批结果
						map.put("approvalNote", approvalNote); // 审批意见
						
						taskId = task.getId();
						
						List<Task> subTask = taskService.getSubTasks(taskId) ;
						if(subTask.size() != 0 )
							taskService.takeTask(taskId, userEntityInfo.userName);
						taskService.completeTask(taskId, counterOutCome, map);
					}
					
					plflowapproveopinion.setPlapproveopinion(outcome);
					
					flag = execute;
				}
				else
				{
					if ("".equals(outcome))
					{
						if (StringUtils.isBlank(nextTaskName))
						{
							processEngine.getTaskService().completeTask(taskId);

							plflowapproveopinion.setPlapproveopinion("提交任务");
						}
						else
						{
							outcome = completeTaskByDynamicTransiton(taskId, nextTaskName);

							plflowapproveopinion.setPlapproveopinion(outcome);
						}
					}
					else
					{
						processEngine.getTaskService().completeTask(taskId, outcome, variables);

						plflowapproveopinion.setPlapproveopinion(outcome);
					}
						
					flag = true;
				}

			new PlflowapproveopinionDaoImpl().save(plflowapproveopinion);
			if(flag)
			{
				// 完成任务后，需要更新任务中拥有该任务的人员
				TaskService taskServices = processEngine.getTaskService();

				// 考虑到子流程的情况，所以需要使用新的流程实例进行截取
				String[] execIDs = task.getExecutionId().replace(".", ",").split(",");
				String excutionid = "";
				if(execIDs.length > 2)
					excutionid = execIDs[0]+"."+ execIDs[1]; 
				else
					excutionid = task.getExecutionId();

				List<Task> listTask = getCurrentTask(taskService, processEngine, excutionid);
				
				// 如果返回的是空，但对应的父流程节点不为空，则说明完成了子流程的结束节点，此时跳转到主流程中
				if(listTask.size() == 0 && superTaskImpl != null )
				{
					listTask =taskService.createTaskQuery().processInstanceId(superTaskImpl.getId()).list();
				}
				
				if(listTask != null )
				{
					List<String> userList = new ArrayList<String>();
					for (int i = 0; i < listTask.size() ; i++)
					{
						userList = new ArrayList<String>();
						Task task2 = listTask.get(i);
						
						String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid and a.taskname = :taskname";
						List list = HibernateSessionFactory.getSession().createSQLQuery(sql)
								.setParameter("processinstansid", curProcessExcutionId)
								.setParameter("taskname", task2.getName())
								.list();
						if(list != null && list.size()>0)
						{
							String valueOf = String.valueOf(list.get(0));
							
							// 判断节点人员类型是 人员 还是角色组
							String[] split = valueOf.split(",");

							String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

							if (userServiceImplClass != null && !"".equals(userServiceImplClass))
							{
								IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
								ServerWithLog4j.logger.debug("=========com.taltatro.rmip.workflow.server.template.ProcessTemplateService.completeTaskByPlatform_v1(String, String, String, String, String[], String[], String[][]).userServiceImplClass=========username:"+this.getUserEntity().getUserName());
								String[] userNameList = puService.getAllUsers2Task(split, userEntityInfo.modules);

								for (String un : userNameList)
								{
									if(!userList.contains(un))
									{
										userList.add(un);
									}
								}
							}
							taskAndUesrMap.put(task2.getActivityName(), userList);
						}
					}

					// 为保证与配置一直，对流程中的任务节点进行判断，若存在流程跳转，则同步后台
					boolean forkFlag = false;
					String[] forkTaskNames	  = getForkTaskNames(deploymentId);
					String[] curtTaskNames	  = new String[listTask.size()];
					String   custTask		  = "";
					String[] custTaskIds	  = new String[listTask.size()];
					String   custTaskId		  = "" ;
					for (int i = 0; i < listTask.size(); i++)
					{
						curtTaskNames[i] = listTask.get(i).getActivityName();
						custTaskIds[i]   = listTask.get(i).getId();
					}

					if(! Arrays.equals(forkTaskNames,curtTaskNames))
					{
						if(curtTaskNames.length == 1)
						{
							for (int i = 0; i < forkTaskNames.length; i++)
							{
								if(curtTaskNames[0].equals(forkTaskNames[i]))
								{
									forkFlag = false;
									break;
								}
								forkFlag = true;
								custTask =  curtTaskNames[0];
								custTaskId = custTaskIds[0];
							}
						}
						else 
						{
							for (int i = 0; i < curtTaskNames.length ; i++)
							{
								for (int j = 0; j < forkTaskNames.length; j++)
								{
									if(!curtTaskNames[i].equals(forkTaskNames[j]))
									{
										custTask = curtTaskNames[i];
										custTaskId = custTaskIds[i];
									}
								}
							}
							forkFlag = true;
						}
					}

					if(forkFlag )
					{
						// 任务跳转，则需要进行路数删除，任务删除，参与者删除，数据表更新 ，保证与配置一致
						String sqlDelExecution = "delete from jbpm4_execution where id_ like :executionPrefix and parent_ is not null";
						HibernateSessionFactory.getSession().createSQLQuery(sqlDelExecution)
								.setParameter("executionPrefix", excutionid + "%")
								.executeUpdate();

						for (String forkTask : forkTaskNames)
						{
							String sqldelParticipation = "delete jbpm4_participation where task_ =(select dbid_ from jbpm4_task where execution_id_ like :executionPrefix and name_ = :taskName )";
							HibernateSessionFactory.getSession().createSQLQuery(sqldelParticipation)
									.setParameter("executionPrefix", excutionid + "%")
									.setParameter("taskName", forkTask)
									.executeUpdate();

							String sqlDelTask = "delete from jbpm4_task where execution_id_ like :executionPrefix and name_ = :taskName ";
							HibernateSessionFactory.getSession().createSQLQuery(sqlDelTask)
									.setParameter("executionPrefix", excutionid + "%")
									.setParameter("taskName", forkTask)
									.executeUpdate();
						}
						deleteForkTask(excutionid);

						if(curtTaskNames != null)
						{
							String sqlUpdata  = "update jbpm4_execution b set b.activityname_ = :activityName , b.state_ ='active-root'" +
									"  where b.id_ = :executionId";
							HibernateSessionFactory.getSession().createSQLQuery(sqlUpdata)
									.setParameter("activityName", custTask)
									.setParameter("executionId", excutionid)
									.executeUpdate();

							String sqlSelectExecution = "select dbid_ from jbpm4_execution where activityname_ = :activityName and id_ = :executionId";
							String sqlUpdataTask = "update jbpm4_task b set b.execution_id_ = :executionId,b.execution_ =("+sqlSelectExecution+")" +
									" where  b.name_ = :activityName and b.dbid_ = :taskDbid";
							HibernateSessionFactory.getSession().createSQLQuery(sqlUpdataTask)
									.setParameter("executionId", excutionid)
									.setParameter("activityName", custTask)
									.setParameter("taskDbid", custTaskId)
									.executeUpdate();
						}
					}	

					/** 获取当前任务详细信息*/
					String sql = "select t.pltablename,t.pldesc,t.processname from PLFLOWINSTANCE t where t.plexecutionid = :executionId";
					SQLQuery createSQLQuery = HibernateSessionFactory.getSession().createSQLQuery(sql);
					createSQLQuery.setParameter("executionId", curProcessExcutionId);
					List list = createSQLQuery.list();
					String btmType = "";
					String btmDesc = "";
					String processName ="";
					for(int i =0; i< list.size();i++){
						Object[] object = (Object[])list.get(i);
						btmType = String.valueOf(object[0]);
						btmDesc = (String)object[1]==null?"":(String)object[1];
						processName = (String)object[2];
					}

					Date date = new Date();
					long time = date.getTime();
					Timestamp createTime = new Timestamp(time);
					
					boolean batchExecuteTaskFlag = getBatchExecuteTaskFlag();

					for (int j = 0; j < listTask.size(); j++)
					{
						Task newTask = listTask.get(j);

						if(newTask == null)
						{
							return true ;
						}
						
						List<Task> subTasks = taskService.getSubTasks(newTask.getId());
						if(subTasks.size() > 0)
						{
							for (int i = 0; i < subTasks.size(); i++)
							{
								Task subTask = subTasks.get(i);

								String nextTaskId = subTask.getId();
								if(userNames != null && (userNames == null || userNames.length != 0 ))
								{
									String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

									if (userServiceImplClass != null && !"".equals(userServiceImplClass))
									{
										IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
										String[] userNameList = puService.getAllUsers2Task(userNames, userEntityInfo.modules);
										userNames = userNameList;
									}
								}
								else
								{
									userNames = (taskAndUesrMap.get(newTask.getActivityName())).toArray(new String[0]);
								}

								List<String> taskassignList = new ArrayList<String>();

								for (int k = 0; k < userNames.length; k++)
								{
									// 获取对应的自定义的配置
									TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[k]);

									String taskassign = tasksAssignedByUserName.getTasksName();
									if(taskassign == null || "".equals(taskassign))
										taskassign = userNames[k];
									String[] split = taskassign.split(",");
									for (String s : split)
									{
										if(!taskassignList.contains(s))
											taskassignList.add(s);
									}
								}
								if(taskassignList != null && taskassignList.size() > 0)
								{
									userNames = taskassignList.toArray(new String[0]);
								}
								for (int m = 0; m < userNames.length; m++)
								{	
									String subAssign = subTask.getAssignee();
									String parsSubAssign = subAssign.substring(subAssign.indexOf(":")+1, subAssign.length());

									if(parsSubAssign.equals(userNames[m]))
									{
										if(batchExecuteTaskFlag) {
											WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, subTask, btmType, btmDesc,
													processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(allObjectPropertyValues));
										} else {
											WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, subTask, btmType, btmDesc,
													processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(objectPropertyValues));
										}
										
									}
								}
								
								// 如果节点是会签节点，需要改成自定义的人员，进行更改（主要考虑到会签节点的人可能是动态改变的）
								setCustomUserForAssgin(taskServices, taskDescList, nextTaskId);
								userNames = null;
							}
						}
						else
						{
							String nextTaskId = newTask.getId();
							if(userNames != null && (userNames == null || userNames.length != 0 ))
							{
								String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

								if (userServiceImplClass != null && !"".equals(userServiceImplClass))
								{
									IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
									String[] userNameList = puService.getAllUsers2Task(userNames, userEntityInfo.modules);
									ServerWithLog4j.logger.debug("=============com.taltatro.rmip.workflow.server.template.ProcessTemplateService.completeTaskByPlatform_v1(String, String, String, String, String[], String[], String[][]).userServiceImplClass==========username:"+this.getUserEntity().getUserName());
									userNames = userNameList;
								}
							}
							else
							{
								userNames = (taskAndUesrMap.get(newTask.getActivityName())).toArray(new String[0]);
							}

							List<String> taskassignList = new ArrayList<String>();

							for (int k = 0; k < userNames.length; k++)
							{
								// 获取对应的自定义的配置
								TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[k]);

								String taskassign = tasksAssignedByUserName.getTasksName();
								if(taskassign == null || "".equals(taskassign))
									taskassign = userNames[k];
								String[] split = taskassign.split(",");
								for (String s : split)
								{
									if(!taskassignList.contains(s))
										taskassignList.add(s);
								}
							}
							if(taskassignList != null && taskassignList.size() > 0)
							{
								userNames = taskassignList.toArray(new String[0]);
							}

							for (int m = 0; m < userNames.length; m++)
							{
								
								if(batchExecuteTaskFlag) {
									WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, newTask, btmType, btmDesc, processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(allObjectPropertyValues));
								} else {
									WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, newTask, btmType, btmDesc, processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(objectPropertyValues));
								}
								
								List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
								if(m == 0)
									for (Participation participation : taskParticipations)
									{
										taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), "candidate");
									}

								// 添加候选人
								taskService.addTaskParticipatingUser(nextTaskId, userNames[m], "candidate");

							}

							// 如果节点是会签节点，需要改成自定义的人员，进行更改（主要考虑到会签节点的人可能是动态改变的）
							setCustomUserForAssgin(taskServices, taskDescList, nextTaskId);
						}
					}
				}
				
				// 判断工作流实例是否存在于工作流数据中，如果存在，则更新工作流数据为完成
				Execution executedProcessInstance = processEngine.getExecutionService().findExecutionById(task.getExecutionId());
				if (isWorkFlowInstanceExist() && executedProcessInstance == null )
				{
					// 工作流程结束
					completeWorkflowInstance(task.getExecutionId());
				}
					
				long endTime =  System.currentTimeMillis();
				ServerWithLog4j.logger.debug("结束时间:"+endTime/1000);
				ServerWithLog4j.logger.debug("耗时:"+(endTime- startTime)/1000);

				return flag;
			}
			else
				return true;
	
		}
		catch (VCIError ve)
		{
			ServerWithLog4j.logger.error("completeTaskByPlatform_v1-1", ve);
			throw ve ;
		}
		catch (Exception e)
		{
			ServerWithLog4j.logger.error("completeTaskByPlatform_v1-2", e);
			if(e.getCause() != null && e.getCause() instanceof VCIError)
				throw (VCIError)e.getCause();
			if(e.getCause() != null && e.getCause() instanceof InvocationTargetException)
			{
				Throwable t = ((InvocationTargetException) e.getCause()).getTargetException();
				if(t instanceof VCIError)
					throw (VCIError)t;
			}
			throw ServerErrorTool.getVCIError("执行流程过程中出现错误！" + e.getMessage(), e);
		}
	}
}
