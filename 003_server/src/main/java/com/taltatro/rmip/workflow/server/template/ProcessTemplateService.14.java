package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.event.Sign;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.Transition;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.BusinessObjectListHolder;
import plm.bs.bom.common.LinkObject;
import plm.bs.bom.common.constants.ObjectTool;
import plm.bs.bom.servobject.BOFactoryServiceImpl;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.delegate.QtServiceDelegate;

/**
 * 流程模板服务类
 */
public class ProcessTemplateService extends BaseService {




	/**
	 * 完成任务
	 * 
	 * @param taskid
	 *            任务ID
	 * @param outcome
	 *            提交动作
	 * @param approvalNote
	 *            批复信息
	 * @param userNames
	 *            下一阶段参与者
	 */
	//#1#1#void completeTask#String taskid#String outcome#String approvalNote#String[] userNames
	public void completeTask(String taskid, String outcome, String approvalNote, String[] userNames) throws VCIError {

		boolean flag = false;
		Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
		String ploid = new ObjectUtility().getNewObjectID36();
		plflowapproveopinion.setPloid(ploid);
		plflowapproveopinion.setPltaskid(taskid);
		plflowapproveopinion.setPlapprovenote(approvalNote);
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		final Task task = processEngine.getTaskService().getTask(taskid);
		final ProcessInstance processInstance = processEngine.getExecutionService()
				.findProcessInstanceById(processEngine.getTaskService().getTask(taskid).getExecutionId());
		String hql = "from FlowInstance t where t.executionid = ?";
		FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
		final FlowInstance flowInstance = (FlowInstance) impl.findEntity(hql, new Object[] { task.getExecutionId() });
		final List<PLFlowObject> flowObjects = getFlowObjectByExecutionId(task.getExecutionId());
		String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());
		List currentTaskDescs = getTaskDescList(task.getActivityName(), deploymentId);
		int pltreatment = 0;
		if(currentTaskDescs != null && currentTaskDescs.size() > 0) {
			pltreatment = ((TaskDescSObject)currentTaskDescs.get(0)).getPltreatment();
		}
		
		boolean endnodeFlag = false;
		List<String> pariticipants = new ArrayList<String>();
		for (int k = 0; k < userNames.length; k++) {
			pariticipants.add(userNames[k]);
		}
		
		if(pltreatment != 0) {
			String userName1 = getUserEntity().getUserName();
			final Task joinTask = (Task) processEngine.getTaskService().findPersonalTasks(userName1).get(0);
			
			boolean executeFlag = false;
			List<Task> subTasks = processEngine.getTaskService().getSubTasks(task.getId());
			for(int i = 0; i < subTasks.size(); i++) {
				if(((Task)subTasks.get(i)).getName().equals(joinTask.getName())) {
					executeFlag = true;
					break;
				}
			}
			
			if(!executeFlag) {
				throw new VCIError("410125", new String[] {});
			}
			
			final Map<String, Object> v = new HashMap<String, Object>();
			v.put(Sign.VAR_SIGN, outcome);
			processEngine.getTaskService().setVariables(joinTask.getId(), v);
			
			Sign sign1 = new Sign(task.getId(), joinTask, outcome, getUserEntity().getUserName(),deploymentId);
			Boolean execute = (Boolean) processEngine.execute(sign1);
			if (execute) {
				final Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("OUTCOME", outcome);// 提交动作
				map1.put("userNameNext", userNames);// 下一阶段参与者
				map1.put("processEngine", processEngine);// 流程引擎
				map1.put("processInstance", processInstance);// 流程实例
				map1.put("flowInstance", flowInstance);// 流程实例
				map1.put("flowObjects", flowObjects);// 流程对象
				map1.put("plflowapproveopinion", plflowapproveopinion);// 流程批复意见
				map1.put("ProcessStarted", "true");
				flag = true;
				//完成子任务
				if(processEngine.getTaskService().getSubTasks(taskid).size() != 0 ){
					processEngine.getTaskService().takeTask(taskid, getUserEntity().getUserName());
				}
				processEngine.getTaskService().completeTask(taskid, outcome, map1);
				
			}
			plflowapproveopinion.setPlapproveopinion(outcome);
			
		} else {
			if (task.getAssignee() == null) {
				processEngine.getTaskService().takeTask(taskid, getUserEntity().getUserName());
			}
			try {
				// 设置参与者变量
				if ("".equals(outcome)) {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("userName", getUserEntity().getUserName());
					map.put("userIP", getUserEntity().getIp());
					map.put("userModule", getUserEntity().getModule());
					map.put("OUTCOME", outcome);// 提交动作
					map.put("participants", pariticipants);// 参与者
					map.put("userNameNext", userNames);// 下一阶段参与者
					map.put("processEngine", processEngine);// 流程引擎
					map.put("processInstance", processInstance);// 流程实例
					map.put("flowInstance", flowInstance);// 流程实例
					map.put("flowObjects", flowObjects);// 流程对象
					map.put("plflowapproveopinion", plflowapproveopinion);// 流程批复意见
					map.put("ProcessStarted", "true");
					processEngine.getTaskService().setVariables(taskid, map);
					processEngine.getTaskService().completeTask(taskid);
					plflowapproveopinion.setPlapproveopinion("提交任务");

				} else {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("OUTCOME", outcome);// 提交动作
					map.put("participants", pariticipants);// 参与者
					map.put("userNameNext", userNames);// 下一阶段参与者
					map.put("processEngine", processEngine);// 流程引擎
					map.put("processInstance", processInstance);// 流程实例
					map.put("flowInstance", flowInstance);// 流程实例
					map.put("flowObjects", flowObjects);// 流程对象
					map.put("plflowapproveopinion", plflowapproveopinion);// 流程批复意见
					map.put("ProcessStarted", "true");
					processEngine.getTaskService().setVariables(taskid, map);
					processEngine.getTaskService().completeTask(taskid, outcome, map);
					plflowapproveopinion.setPlapproveopinion(outcome);
				}
				flag = true;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("completeTask-1",e);
				if (e.getCause() instanceof VCIError) {
					throw new VCIError(((VCIError) e.getCause()).error_code, ((VCIError) e.getCause()).error_message);

				}
			}
		}
		String sb = " insert into PLFLOWAPPROVEOPINION values(?,?,?,?,?) ";
		Session session = HibernateSessionFactory.getSession();
		try {

			Query query = session.createQuery(sb);
			query.setString(1, plflowapproveopinion.getPloid());
			query.setString(2, plflowapproveopinion.getPltaskid());
			query.setString(3, plflowapproveopinion.getPlapproveopinion());// 提交动作回写
			query.setString(4, plflowapproveopinion.getPlapprovenote());// 批复意见回写
			query.executeUpdate();

			TaskService taskService = processEngine.getTaskService();
			Task nextTask = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).uniqueResult();
			if (nextTask == null) { // 流程结束,直接返回.
				return;
			}
			String nextTaskId = nextTask.getId();
			String activityName = nextTask.getActivityName();
			String[] customUsers = new String[] {};
			String[] userNamesNew = new String[] {};

			if (flag) {
				List<TaskDescSObject> taskDescList = getTaskDescList(activityName, deploymentId);
				if (taskDescList != null) {
					for (int i = 0; i < taskDescList.size(); i++) {
						TaskDescSObject taskDescSObject = taskDescList.get(i);

						String customclass = taskDescSObject.getPlcustomclassname();
						taskDescSObject.getPlcustomparam();
						// 增加对自定义没有配置的情况
						if (customclass == null || "".equals(customclass)) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("CustomUserNames", new String[] {});
							taskService.setVariables(nextTaskId, map);
						}
					}
				}
				Object variable = taskService.getVariable(nextTaskId, "CustomUserNames");
				if (variable instanceof String[]) {
					String[] temp = (String[]) variable;
					if (temp != null) {
						customUsers = temp;
					}
				}
				if (customUsers != null) {
					userNamesNew = new String[customUsers.length];
				}
				if (userNames != null) {
					userNamesNew = new String[customUsers.length + userNames.length];
				}
				System.arraycopy(customUsers, 0, userNamesNew, 0, customUsers.length);
				System.arraycopy(userNames, 0, userNamesNew, customUsers.length, userNames.length);
				userNames = userNamesNew;

				for (int i = 0; i < userNames.length; i++) {
					String userName = userNames[i];
					if (userName.trim().length() > 0) {
						List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
						if (i == 0) {
							// 统一处理，去掉所有的参与者
							taskService.assignTask(nextTaskId, null);
							for (Participation participation : taskParticipations) {
								taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(),
										Participation.CANDIDATE);
							}
						}
						taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
					}
				}

			}

		} catch (Exception e) {
			ServerWithLog4j.logger.error("completeTask-2",e);
		}
	}

	/**
	 * @param jbpmDeploymentId 流程部署ID
	 * @return 分支任务节点名称数组
	 */
	//#1#1#String[] getForkTaskNames#String jbpmDeploymentId
	public String[] getForkTaskNames(String jbpmDeploymentId) {

		try {
			byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");

			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			SAXReader saxr = new SAXReader();
			Document doc = saxr.read(reader);

			Element root = doc.getRootElement(); // 获取根节点
			List<String> taskNames = new ArrayList<String>();
			for (Iterator elements = root.elementIterator(); elements.hasNext();) {
				Element element = (Element) elements.next();
				String cellType = element.getName();
				if ("fork".equals(cellType)) {
					for (Iterator elementIterator = element.elementIterator("transition"); elementIterator.hasNext();) {
						Element transitionEl = (Element) elementIterator.next();
						Attribute transitionAtt = transitionEl.attribute("to");
						String transitionVal = transitionAtt.getValue();
						String taskName = getNameByTrainsition(transitionVal, root);
						taskNames.add(taskName);
					}
				}
			}
			return taskNames.toArray(new String[taskNames.size()]);
		} catch (Exception ex) {
			
			ServerWithLog4j.logger.error("getForkTaskNames-1",ex);
		}
		return new String[] {};
	}

	private String tokenNodeType(String jbpmDeploymentId, String tokenNode, Element root) {
		if (root == null) {
			try {
				byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
				InputStream in = new ByteArrayInputStream(processXml);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));

				SAXReader saxr = new SAXReader();

				Document doc = saxr.read(reader);
				root = doc.getRootElement(); // 获取根节点
			} catch (Exception e) {
				ServerWithLog4j.logger.error("tokenNodeType-1",e);
			}
		}

		for (Iterator elements = root.elementIterator(); elements.hasNext();) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name") == null ? "" : element.attributeValue("name");
			if (cellName.equals(tokenNode)) {
				return cellType;
			}

		}
		return "";
	}


	//#1#1#String[] getDataId#String executionid
	public String[] getDataId(String executionid) {
		String hql = "from FlowInstance t where t.executionid = ?";
		FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
		FlowInstance flowInstance = (FlowInstance) impl.findEntity(hql, new Object[] { executionid });
		flowInstance.getTableName();

		List<String> list = new ArrayList<String>();
		List<PLFlowObject> flowObjects = new ProcessTemplateService().getFlowObjectByExecutionId(executionid);
		for (PLFlowObject flowObject : flowObjects) {
			list.add(flowObject.getPlobjectid());
		}
		// 把list转换成数组
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * 撤销上一次的任务
	 */
	//#1#1#boolean revokeTask#String taskName#String destActivityName#String executionId
	public boolean revokeTask(String taskName, String destActivityName, String executionId) throws VCIError {
		boolean flag = false;
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		final TaskService taskService = processEngine.getTaskService();
		String taskId = getTaskId(taskName, executionId);

		Map map = new HashMap();
		map.put("revoke", "revoke");
		String outcome = new StringBuilder("to").append(destActivityName).toString();
		flag = this.completeTaskByCreateTransitonForRevoke(processEngine, destActivityName, outcome, map, executionId);

		// 创建一个临时的通道，结束到当前节点
		if (flag) {
			taskService.completeTask(taskId, outcome,map);

			// 修改流程中任务的状态
			QueryTemplate exec = new QueryTemplate();
			List<String> queryList = new ArrayList<String>();
			queryList.add("*");
			exec.setBtmType("workitem");
			exec.setClauseList(queryList);
			exec.setId("p");
			exec.setType("btm");
			exec.setRightFlag(false);
			Map<String, String> conditionMap = new HashMap<String, String>();
			conditionMap.put("executionid", executionId);
			Condition condition = Tool.getCondition(conditionMap);
			exec.setCondition(condition);

			BusinessObject[] findBTMObjects = null;
			try {
				findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(exec.getId(), Tool.qtTOXMl(exec).asXML());

				if (findBTMObjects != null && findBTMObjects.length > 0) {
					for (int i = 0; i < findBTMObjects.length; i++) {
						BusinessObject bo = findBTMObjects[i];
						ObjectTool.setBOAttributeValue(bo, "lcstatus", "Completed");
						bo.lcStatus = "Canceled";
					}
					BusinessObjectListHolder boHolder = new BusinessObjectListHolder();
					boHolder.value = findBTMObjects;
					BOFactoryServiceImpl engine = new BOFactoryServiceImpl();
					engine.batchUpdateBusinessObject(boHolder);
				}
			} catch (VCIError e) {
				throw new VCIError("修改流程任务的状态出错了", new String[] {});
			}

			// 为撤销后的当前任务新生成一个流程任务，并把之前任务的连接复制过去
			QueryTemplate qtl = new QueryTemplate();
			qtl.setBtmType("workitem");
			qtl.setClauseList(queryList);
			qtl.setId("p");
			qtl.setType("btm");
			qtl.setRightFlag(false);
			conditionMap.clear();
			conditionMap.put("taskoid", taskId);
			condition = Tool.getCondition(conditionMap);
			qtl.setCondition(condition);

			try {
				// 先创建一个新的任务BO附加上去
				findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(qtl.getId(), Tool.qtTOXMl(qtl).asXML());
				if (findBTMObjects != null && findBTMObjects.length > 0) {
					BusinessObject newTaskBO = findBTMObjects[0];
					newTaskBO.newAttrValList = newTaskBO.hisAttrValList;
					String oldOid = newTaskBO.oid;
					newTaskBO.oid = UUID.randomUUID().toString();
					newTaskBO.nameoid = UUID.randomUUID().toString();
					newTaskBO.revisionid = UUID.randomUUID().toString();
					newTaskBO.lcStatus = "Executing";
					// 修改名字
					if (newTaskBO.name != null && newTaskBO.name.contains("-")) {
						newTaskBO.name = newTaskBO.name.substring(0, newTaskBO.name.lastIndexOf("-")) + "-" + destActivityName;
					}

					List<Task> tasks = getCurrentTask(taskService, processEngine, executionId);  
					if (tasks != null && tasks.size() > 0) {
						Task task = tasks.get(0);

						ObjectTool.setBOAttributeValue(newTaskBO, "taskoid", task.getId());
						ObjectTool.setBOAttributeValue(newTaskBO, "principal",
								HibernateSessionFactory.getVciSessionInfo().userName);// 下一个责任人
						ObjectTool.setBOAttributeValue(newTaskBO, "executionid", task.getExecutionId());
						BOFactoryServiceImpl engine = new BOFactoryServiceImpl();
						engine.createBusinessObject(newTaskBO, false, false);

						// 查找被删除的节点到从它那指向到连接对象
						QueryTemplate lqt = new QueryTemplate();
						lqt.setLinkType("input");
						lqt.setClauseList(queryList);
						lqt.setId("p");
						lqt.setType("link");
						lqt.setDirection("positive");
						lqt.setRightFlag(false);
						conditionMap.clear();
						conditionMap.put("f_oid", oldOid);
						lqt.setCondition(Tool.getCondition(conditionMap));
						LinkObject[] linkObjects = QtServiceDelegate.getInstance().findLTObjects(lqt.getId(),
								Tool.qtTOXMl(lqt).asXML());

						if (linkObjects != null && linkObjects.length > 0) {
							List<LinkObject> newLOs = new ArrayList<LinkObject>();
							for (int i = 0; i < linkObjects.length; i++) {
								LinkObject newLO = linkObjects[i];
								newLO.newAttrValList = newLO.hisAttrValList;
								newLO.oid = UUID.randomUUID().toString();
								newLO.fromOid = newTaskBO.oid;
								newLO.fromNameOid = newTaskBO.nameoid;
								newLO.fromRevisionOid = newTaskBO.revisionid;
								newLOs.add(newLO);
							}
							BOFactoryServiceImpl engine1 = new BOFactoryServiceImpl();
							engine1.batchCreateLinkObject((LinkObject[])  newLOs.toArray(new LinkObject[0]));
						}

					}
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}

			this.removeTransitionByTransName(processEngine, executionId, taskName, outcome);
		}
		return flag;
	}

	/**
	 * 根据活动名称和执行ID查询任务ID
	 */
	//#1#1#String getTaskId#String currActivityName#String executionId
	public String getTaskId(String currActivityName, String executionId) {
		// 转换executionId 子流程execution会出现很多个呀
		String[] executionIds = executionId.replace(".", ",").split(",");
		if (executionIds.length >= 3) {
			executionId = new StringBuilder(executionIds[0]).append(".").append(executionIds[1]).toString();
		}
		String deploymentIdSql = "select taskimpl0_.DBID_  from JBPM4_TASK taskimpl0_ cross join JBPM4_EXECUTION executioni1_ where taskimpl0_.EXECUTION_ = executioni1_.DBID_ and executioni1_.ACTIVITYNAME_ = ? and taskimpl0_.EXECUTION_ID_ like ? ";
		String taskId = "";
		try {
			SQLQuery sqlQuery = HibernateSessionFactory.getSession().createSQLQuery(deploymentIdSql);
			sqlQuery.setString(0, currActivityName);
			sqlQuery.setString(1, executionId + "%");
			int length = sqlQuery.list().size();
			if (length > 0) {
				taskId = sqlQuery.list().get(0).toString();
			}

		} catch (Exception e) {
			ServerWithLog4j.logger.error("getTaskId",e);
		}
		return taskId;
	}

	/**
	 * @param processEngine
	 *            流程引擎
	 * @param executionId
	 *            流程实例执行id
	 * @param sourceName
	 *            源头
	 * @param destName
	 *            目标节点
	 */
	//#1#1#void removeTransition#ProcessEngine processEngine#String executionId#String sourceName#String destName
	public void removeTransition(ProcessEngine processEngine, String executionId, String sourceName, String destName) {
		final ExecutionService executionService = processEngine.getExecutionService();
		((EnvironmentFactory) processEngine).openEnvironment(); // 打开JBPM的环境

		ExecutionImpl e = (ExecutionImpl) executionService.findExecutionById(executionId);
		ActivityImpl currentActivityImpl = e.getActivity();
		ProcessDefinitionImpl processDefinitionImpl = (ProcessDefinitionImpl) currentActivityImpl.getProcessDefinition();
		ActivityImpl sourceActivity = processDefinitionImpl.findActivity(sourceName);

		List<? extends Transition> outgoingTransitions = sourceActivity.getOutgoingTransitions();
		for (Transition ts : outgoingTransitions) {
			if (destName.equals(ts.getDestination().getName())) {
				outgoingTransitions.remove(ts);
				break;
			}
		}
	}

	/**
	 * 按通道名称删除源节点的出向通道
	 * 
	 * @param processEngine
	 *            流程引擎
	 * @param executionId
	 *            流程实例执行id
	 * @param sourceName
	 *            源头
	 * @param transName
	 *            通道名称
	 */
	//#1#1#void removeTransitionByTransName#ProcessEngine processEngine#String executionId#String sourceName#String transName
	public void removeTransitionByTransName(ProcessEngine processEngine, String executionId, String sourceName, String transName) {
		final ExecutionService executionService = processEngine.getExecutionService();
		((EnvironmentFactory) processEngine).openEnvironment(); // 打开JBPM的环境

		ExecutionImpl e = (ExecutionImpl) executionService.findExecutionById(executionId);
		ActivityImpl currentActivityImpl = e.getActivity();
		ProcessDefinitionImpl processDefinitionImpl = (ProcessDefinitionImpl) currentActivityImpl.getProcessDefinition();
		ActivityImpl sourceActivity = processDefinitionImpl.findActivity(sourceName);

		List<? extends Transition> outgoingTransitions = sourceActivity.getOutgoingTransitions();
		for (Transition ts : outgoingTransitions) {
			if (transName.equals(ts.getName())) {
				outgoingTransitions.remove(ts);
				break;
			}
		}
	}

}
