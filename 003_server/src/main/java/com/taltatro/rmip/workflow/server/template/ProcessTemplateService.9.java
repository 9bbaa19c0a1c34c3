package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.ServerErrorTool;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.event.Sign;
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
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.Activity;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.Transition;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class ProcessTemplateService extends BaseService {

	/**
     * 平台完成任务 
     * @param taskId 任务id
     * @param outcome 下一步出口
     * @param nextTaskName 需要提交到的目标任务名
     * @param approvalNote 签注意见
     * @param userNames 动态提交任务，该任务是指定人员时
     * @return 流程流转是否成功
     * @throws VCIError 
     */
    public boolean completeTaskByPlatform(String taskId, String outcome,
			String nextTaskName, String approvalNote, String[] userNames)
			throws VCIError {
		long startTime = System.currentTimeMillis();
		ServerWithLog4j.logger.debug("开始时间:" + startTime/1000);
		try {
			// 流程流转结果标志true:成功，false:失败
			boolean flag = false;

			Map<String,List<String>> taskAndUesrMap = new HashMap<String, List<String>>();
			// 初始化流程引擎参数
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			String[] nextTaskUserNames = userNames;
			// 签注意见
			Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
			String ploid = (new ObjectUtility()).getNewObjectID36();
			// 主键
			plflowapproveopinion.setPloid(ploid);
			// 任务ID
			plflowapproveopinion.setPltaskid(taskId);
			// 签注意见
			plflowapproveopinion.setPlapprovenote(approvalNote);
			// 提交人
			plflowapproveopinion.setPlassgin(getUserEntity().getUserName());
			TaskService taskService = processEngine.getTaskService();
			Task task = taskService.getTask(taskId);
			if (task == null)
				throw new VCIError("任务已经完成！", new String[0]);
			String processinstansid = processEngine
					.getExecutionService()
					.findExecutionById(task.getExecutionId())
					.getProcessInstance().getId();

			if (userNames != null && userNames.length != 0) {
				// 动态修改下一步任务负责人
				String user = Arrays.toString(userNames);
				user = user.substring(1, user.length() - 1);
				String sql = "update jbpm4_taskanduserconfigex set username = :username"
						+ " where processinstansid = :processinstansid"
						+ " and taskname = :taskname";
				SQLQuery q = HibernateSessionFactory.getSession()
						.createSQLQuery(sql);
				q.setString("username", user);
				q.setString("processinstansid", processinstansid);
				q.setString("taskname", nextTaskName);
				q.executeUpdate();
			}

			// 通过任务名称获取任务内容
			String deploymentId = getDeploymentIdByExecutionId(task
					.getExecutionId());
			List taskDescList = getTaskDescList(task.getActivityName(),
					deploymentId);
			int pltreatment = 0;
			if (taskDescList != null && taskDescList.size() > 0) {
				pltreatment = ((TaskDescSObject) taskDescList.get(0))
						.getPltreatment();
			}

			// 提交选人结果 生成新人员列表
			boolean endnodeFlag = false;
			List<String> pariticipants = new ArrayList<String>();
			if (userNames != null) {
				for (int k = 0; k < userNames.length; k++) {
					pariticipants.add(userNames[k]);
				}
			}

			// 如果下一步任务没有选择用户则去数据库对应自动添加该任务下查询用户
			if (userNames == null || userNames.length == 0) {
				String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid"
						+ " and a.taskname = :taskname";
				SQLQuery q = HibernateSessionFactory.getSession()
						.createSQLQuery(sql);
				q.setString("processinstansid", processinstansid);
				q.setString("taskname", nextTaskName);
				List list = q.list();
				if (list != null && list.size() > 0) {
					String valueOf = String.valueOf(list.get(0));
					String[] split = valueOf.split(",");
					String userServiceImplClass = CommonProperties
							.getStringProperty("workflow.userService");
					if (userServiceImplClass != null
							&& !"".equals(userServiceImplClass)) {
						// 动态加载实现类
						IWorkflowUserService puService = (IWorkflowUserService) Class
								.forName(userServiceImplClass).newInstance();
						String[] userNameList = puService.getAllUsers2Task(
								split, getUserEntity().getModule());
						for (String userName : userNameList)
							if (!pariticipants.contains(userName))
								pariticipants.add(userName);
					}
				}
			}

			userNames = pariticipants.toArray(new String[0]);
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("content", nextTaskName);
			variables.put("OUTCOME", outcome);
			variables.put("participants", pariticipants);
			variables.put("userName", getUserEntity().getUserName());
			variables.put("IP", getUserEntity().getIp());
			variables.put("module", getUserEntity().getModule());
			variables.put("approvalNote", approvalNote);

			// 设置流程变量
			processEngine.getTaskService().setVariables(taskId, variables);

			String[] ObjectOids = null;

			TaskService taskServices = processEngine.getTaskService();
			String[] execIDs = task.getExecutionId().replace(".", ",")
					.split(",");
			String excutionid = "";
			if (execIDs.length > 2) {
				excutionid = execIDs[0] + "." + execIDs[1]; // 获取当前流程实例id
			} else {
				excutionid = task.getExecutionId(); // 获取当前流程实例id
			}

			List<Task> histlistTask = taskService.createTaskQuery()
					.processInstanceId(excutionid).list();
			String curProcessExcutionId = getWorkFlowRelatedObjectQuerySql(
					taskServices, processEngine, excutionid);

			// [1] 获取当前流程的父流程执行对象

			ExecutionImpl superTaskImpl = getParentExection(taskService,
					processEngine, excutionid);
			// [2] 将工作项更改为已执行状态
			ObjectOids = updataWorkItem(taskId, task.getExecutionId(), null);

			// 完成任务
			boolean countFlag = false;// 是否会签出口

			try {

				// 会签出口特殊处理
				if (pltreatment != 0) {
					Task joinTask = null;
					joinTask = task;
					// 获取会签任务名
					Execution parent = processEngine
							.getExecutionService()
							.findExecutionById(
									task.getExecutionId()).getParent();
					String activityName = ((ExecutionImpl) parent)
							.getActivityName();
					// 获取会签Task实例
					List<Task> tasks = taskService.createTaskQuery()
							.activityName(activityName).list();
					for (Task t : tasks) {
						if (t.getExecutionId().equals(parent.getId())) {
							task = t;
							break;
						}
					}
					Map<String, Object> v = new HashMap<String, Object>();
					v.put(Sign.VAR_SIGN, outcome);
					taskService.setVariables(joinTask.getId(), v);
					// 会签完成任务
					Sign sign = new Sign(task.getId(), joinTask, outcome,
							getUserEntity().getUserName(), deploymentId);
					taskService.setVariables(task.getId(), v);

					// 执行会签逻辑
					Boolean execute = (Boolean) processEngine
							.execute(sign);
					String[] trainNames = getTrainName(deploymentId,
							task.getActivityName(), outcome);
					countFlag = true;
					nextTaskName = trainNames[0];
					// 是否会签结束
					if (execute) {
						// 获取会签最终结果
						String counterOutCome = (String) taskService
								.getVariable(task.getId(), "resultInCounter");
						if (StringUtils.isBlank(counterOutCome)) {
							counterOutCome = outcome;
						}
						// 完成会签任务
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("OUTCOME", counterOutCome);
						map.put("approvalNote", approvalNote);
						// 提交任务
						taskId = task.getId();
						// 存在子任务时，先由当前用户领取父任务
						if(taskService.getSubTasks(taskId).size()!=0) {
							taskService.takeTask(taskId, getUserEntity().getUserName());
						}
						taskService.completeTask(taskId, counterOutCome, map);
					}
					plflowapproveopinion.setPlapproveopinion(outcome);

					flag = execute;
				}// 非会签出口
				else {

					// 动态提交，即指定任务提交
					if ("".equals(outcome)) {

						if (StringUtils.isBlank(nextTaskName)) {
							// 默认出口提交
							processEngine.getTaskService().completeTask(taskId);
							plflowapproveopinion.setPlapproveopinion("提交任务");
						} else {
							outcome = completeTaskByDynamicTransiton(taskId,
									nextTaskName);
							plflowapproveopinion.setPlapproveopinion(outcome);
						}

					} else {
						// 使用指定的出口
						processEngine.getTaskService().completeTask(taskId,
								outcome, variables);

						plflowapproveopinion.setPlapproveopinion(outcome);
					}
					flag = true;
				}

			} catch (Throwable e) {// 捕获流程引擎抛出的异常
				e.printStackTrace();

			}
			// 保存签注意见
			new PlflowapproveopinionDaoImpl().save(plflowapproveopinion);
			if (flag) {
				// 查询当前任务
				List<Task> listTask = getCurrentTask(taskService,
						processEngine, excutionid);
				if (listTask.size() == 0) // 当前子流程已经完成了，这时应取父流程最新的taskid来显示
				{
					if (superTaskImpl != null) {
						listTask = taskService.createTaskQuery()
								.processInstanceId(superTaskImpl.getId())
								.list();
					}
				}
				List<Task> currentTaskList = new ArrayList<Task>();
				currentTaskList.addAll(listTask);
				for (Task cTask : listTask) {
					for (Task bTask : histlistTask) {
						if (cTask.getName().equals(bTask.getName())) {
							currentTaskList.remove(cTask);
							break;
						}
					}
				}
				listTask = currentTaskList;
				if (listTask != null && listTask.size() > 0) {

					List<String> userList = null;

					// 根据已完成任务ID和下一步任务名称查出指定人员
					for (int i = 0; i < listTask.size(); i++) {
						userList = new ArrayList<String>();
						Task task2 = listTask.get(i);
						StringBuffer sql = new StringBuffer();
						sql.append("select a.username from  JBPM4_TASKANDUSERCONFIGEX a "
								+ " where a.PROCESSINSTANSID = :processinstansid");
						sql.append(" and a.taskname = :taskname ");
						SQLQuery q = HibernateSessionFactory.getSession()
								.createSQLQuery(sql.toString());
						q.setString("processinstansid", curProcessExcutionId);
						q.setString("taskname", task2.getName());
						List list = q.list();
						if (list != null && list.size() > 0) {
							String valueOf = String.valueOf(list.get(0));
							String[] split = valueOf.split(",");
							String userServiceImplClass = CommonProperties
									.getStringProperty("workflow.userService");
							if (userServiceImplClass != null
									&& !"".equals(userServiceImplClass)) {
								// 动态加载实现类
								IWorkflowUserService puService = (IWorkflowUserService) Class
										.forName(userServiceImplClass)
										.newInstance();
								String[] userNameList = new String[0];
								if (nextTaskUserNames != null
										&& nextTaskUserNames.length > 0)
									userNameList = puService.getAllUsers2Task(
											nextTaskUserNames, getUserEntity()
													.getModule());
								else
									userNameList = puService.getAllUsers2Task(
											split, getUserEntity().getModule());
								for (String un : userNameList)
									if (!userList.contains(un))
										userList.add(un);
							}
							taskAndUesrMap.put(task2.getActivityName(),
									userList);
						}

					}

					// 获取业务类型、业务描述和流程名称，多条记录时取最后一条
					String btmType = "", btmDesc = "", processName = "";
					String sql1 ="select t.pltablename,t.pldesc,t.processname from PLFLOWINSTANCE t where t.plexecutionid = :plexecutionid";
					SQLQuery q1 = HibernateSessionFactory.getSession().createSQLQuery(sql1);
					q1.setString("plexecutionid", curProcessExcutionId);
					List list1 = q1.list();
					for (int i = 0; i < list1.size(); i++) {
						Object[] object= (Object[]) list1.get(i);
						btmType=String.valueOf(object[0]);
						btmDesc=object[1]==null?"":(String)object[1];
						processName=(String)object[2];
					}
					
					// 后续流程步骤
					
					 Task newTask = null;
					 Date date = new Date();
					 long time = date.getTime();
					 new Timestamp(time);
					for (int i = 0; i < listTask.size(); i++) {
						newTask = listTask.get(i);
						if(newTask==null) return true;
						List<Task> subTasks = taskService
								.getSubTasks(newTask.getId());
						if(subTasks.size()>0){
							String nextTaskId = null;
							for(int j=0;j<subTasks.size(); j++){
								Task subTask = subTasks.get(j);
								nextTaskId = subTask.getId();
								userNames = getCurUserName(newTask, taskAndUesrMap);
								for(int k=0;k<userNames.length; k++){
									String subAssign = subTask.getAssignee();
									 String parsSubAssign = subAssign.substring(
											 subAssign.indexOf(":") + 1, subAssign.length());
									 if(parsSubAssign.equals(userNames[k])){
										 saveForComplete(userNames, ObjectOids, subTask, btmType, btmDesc, processName,
													nextTaskId,k);
									 }
								}
								setCustomUserForAssgin(taskServices,taskDescList,nextTaskId);
							}
						}else{
							String nextTaskId = newTask.getId();
							// 重新设置下一任务的候选人
							userNames = getCurUserName(newTask, taskAndUesrMap);
							for(int k=0;k<userNames.length; k++){
								
								saveForComplete(userNames, ObjectOids, newTask, btmType, btmDesc, processName,
										nextTaskId,k);
								List<Participation> allPartis = taskService.getTaskParticipations(nextTaskId);
								if(k==0){
									for (Participation participation : allPartis) {
										taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), "candidate");
									}
								}
								taskService.addTaskParticipatingUser(nextTaskId, userNames[k], "candidate");
							}
							
							// 为下一任务设置自定义人员
							setCustomUserForAssgin(taskServices,taskDescList,nextTaskId);
						}
					}
				}

				Execution executedProcessInstance = processEngine
						.getExecutionService().findExecutionById(
								task.getExecutionId());
				// 流程实例已结束 && 工作流业务实例存在 -->> 结束业务实例
				if (isWorkFlowInstanceExist()
						&& executedProcessInstance == null) {
					completeWorkflowInstance(task.getExecutionId());
				}

				long endTime = System.currentTimeMillis();
				ServerWithLog4j.logger.debug("结束时间:" + endTime/1000);
				ServerWithLog4j.logger.debug("耗时:"+ (endTime - startTime)/1000);
				return flag;
			}

			return true;
		} catch (VCIError ve) {
			ServerWithLog4j.logger.error("completeTaskByPlatform-1", ve);
			throw ve;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("completeTaskByPlatform-2", e);
			if(e.getCause()!=null&&e.getCause() instanceof VCIError)
				throw (VCIError)e.getCause();
			throw ServerErrorTool.getVCIError("执行流程过程中出现错误！",e);
		} 
	}

	/**
	 * 启用动态路由,提交任务到目标节点
	 * @param taskId
	 * @param destTask
	 * @return 使用的出口名称，失败时为空串
	 */
	public String completeTaskByDynamicTransiton(String taskId, String destTask) throws VCIError{
		
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Task task = taskService.getTask(taskId);
		if (task == null) throw new VCIError("任务已经完成！", new String[0]);		
		ExecutionService execService = processEngine.getExecutionService();
		
		String outTran = null; //提交到其他流向的出口名称
		
		EnvironmentFactory factory = (EnvironmentFactory) processEngine;
		EnvironmentImpl envImpl = factory.openEnvironment();
		TransitionImpl toApply = null;
		ActivityImpl curActivity = null;
		
		try {		
			ExecutionImpl e = (ExecutionImpl) execService
					.findExecutionById(task.getExecutionId());
			//当前任务节点信息
			curActivity = (ActivityImpl)e.getActivity();
			//当前节点的所有可用出口
			List<Transition> lstTran = curActivity.getOutgoingTransitions();
			List<String> lstOutcome = new ArrayList<String>();
			for(Transition tran:lstTran){
				
				Activity actDest = tran.getDestination();				
				lstOutcome.add(actDest.getName());
				//如果用户指定的目标任务存在于现出口中
				if(actDest.getName().equals(destTask)){
					outTran = tran.getName();
				}
			}
			//动态增加一个流向到指定节点
			if(StringUtils.isBlank(outTran)){
				outTran = "[动态路由]提交到["+destTask+"]";
				ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl)curActivity.getProcessDefinition();
				ActivityImpl actD = pdImpl.findActivity(destTask);
				toApply = curActivity.createOutgoingTransition();
				toApply.setSource(curActivity);
				toApply.setDestination(actD);
				toApply.setName(outTran);
			}
			taskService.completeTask(task.getId(), outTran);
		} catch (Exception e1) {
			e1.printStackTrace();
			outTran = "";
		} finally{
			envImpl.close();
		}
		//移除临时增加的分支流向
		if (toApply != null && curActivity != null) {
			// 移除节点指定名称的流向
			removeTransitionByTransName(processEngine, task.getExecutionId(),
					curActivity.getName(), outTran);
		}
		return outTran;
	}

	private String getWorkFlowRelatedObjectQuerySql(TaskService taskService,
			ProcessEngine processEngine, String excutionid) {
		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		if (impl != null) {
			ExecutionImpl superimpl = impl.getSuperProcessExecution();
			if (superimpl == null)
				return excutionid;
			else
				return getWorkFlowRelatedObjectQuerySql(taskService,
						processEngine, superimpl.getId());
		} else
			return excutionid;
	}

	/**
	 * 获取当前流程的顶端流程id
	 * 
	 * @param excutionid
	 * @return
	 */
	private String getParentExcutionId(String excutionid) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		if (impl != null) {
			ExecutionImpl superimpl = impl.getSuperProcessExecution();
			if (superimpl == null)
				return excutionid;
			else
				return getParentExcutionId(superimpl.getId());
		} else
			return excutionid;
	}

	/**
	 * 获取当前执行对象的父流程类(拥有子流程的情况)
	 * 
	 * @param taskService
	 * @param processEngine
	 * @param excutionid
	 * @return
	 */
	private ExecutionImpl getParentExection(TaskService taskService,
			ProcessEngine processEngine, String excutionid) {
		taskService.createTaskQuery()
				.processInstanceId(excutionid).list();
		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		if (impl != null) {
			// [1],获取父流程信息
			ExecutionImpl superimpl = impl.getSuperProcessExecution();
			return superimpl;
		}
		return impl;
	}

	/**
	 * 拥有子流程的情况下，获取父流程未完成的任务信息(拥有子流程的情况)
	 * 
	 * @param taskService
	 * @param processEngine
	 * @param excutionid
	 * @return
	 */
	private List<Task> getCurrentTask(TaskService taskService,
			ProcessEngine processEngine, String excutionid) {
		List<Task> listTask = taskService.createTaskQuery()
				.processInstanceId(excutionid).list(); // 获取当前流程实例的任务

		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		ExecutionImpl superTaskImpl = getParentExection(taskService,
				processEngine, excutionid);

		if (listTask == null || listTask.size() <= 0) {
			if (impl != null) {

				// [1] 判断当前流程是否有父流程
				ExecutionImpl superimpl = impl.getSuperProcessExecution();
				if (superimpl != null) {
					listTask = taskService.createTaskQuery()
							.processInstanceId(superimpl.getId()).list();
				}
				// [2] 判断当前流程是否拥有子流程
				ExecutionImpl subimpl = impl.getSubProcessInstance();
				if (subimpl != null) {
					listTask = taskService.createTaskQuery()
							.processInstanceId(subimpl.getId()).list();

					for (int i = 0; i < listTask.size(); i++) {
						String processId = ((TaskImpl) listTask.get(i))
								.getProcessInstance()
								.getProcessDefinitionId();
						listTask
								.get(i)
								.setName(
										listTask.get(i).getName() + "("
												+ processId + ":"
												+ getDeploymentIdByExecutionId(listTask.get(i).getExecutionId()) +")");
					}
				}
			}
		} else {
			if (superTaskImpl != null) {
				for (int i = 0; i < listTask.size(); i++) {
					String processId = ((TaskImpl) listTask.get(i))
							.getProcessInstance().getProcessDefinitionId();					

					listTask
							.get(i)
							.setName(
									listTask.get(i).getName() + "("
											+ processId + ":"+getDeploymentIdByExecutionId(listTask.get(i).getExecutionId())+")");
				}
			}
		}

		return listTask;
	}

	
}
