package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import com.taltatro.rmip.workflow.server.event.Sign;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.constants.BusinessConstants;
import plm.bs.bom.common.constants.ObjectTool;
import plm.bs.bom.servobject.BOFactoryServerDelegate;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.delegate.QtServiceDelegate;

/**
 * 工作流基础方法服务
 * 
 */
public class ProcessTemplateService extends BaseService {
	
	String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
	
	PLMWorkItemInterface _pwiService = null;
	
	private Map<String, String> linkDataMap = new HashMap<String, String>();
	
	/**
	 * 是否存在工作流副本业务对象
	 * @return
	 */
	private boolean isWorkFlowInstanceExist(){
		String isWFInstanceExist = CommonProperties.getStringProperty("workflow.plmworkflowInstance.isExist");
		if(isWFInstanceExist.equalsIgnoreCase("y")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 完成工作流实例
	 * @param processInstanceId
	 * @throws VCIError
	 */
	private void completeWorkflowInstance(String processInstanceId) throws VCIError{
		QueryTemplate qtl = new QueryTemplate();
		List<String> queryList = new ArrayList();
		/*
		 * 这里本来可以不传入查询返回字段的,但是不传入的话,查询到结果后会有些问题
	             因此暂时先传入所有的字段
		 */
		queryList.add("*");
		qtl.setBtmType("workflowinstance".toLowerCase());
		qtl.setClauseList(queryList);
		qtl.setId("workflowinstanceQuery");
		qtl.setType("btm");
		qtl.setRightFlag(false);
	//初始化Condition类
		Map<String, String> map = new HashMap<String, String>();
		//建立查询字段
		map.put("EXECUTIONID".toLowerCase(), processInstanceId+"*");
		Condition condition = Tool.getCondition(map);
		qtl.setCondition(condition);
		QtServiceDelegate qtDelegate = QtServiceDelegate.getInstance();
		BusinessObject[] findBTMObjects = qtDelegate.findBTMObjects(qtl.getId(),Tool.qtTOXMl(qtl).asXML());
		if(findBTMObjects == null || findBTMObjects.length <= 0){
			return;
		}
		for (BusinessObject bo : findBTMObjects) {
			ObjectTool.setBOAttributeValue(bo, BusinessConstants.SELECT_LCSTATUS.toLowerCase(), "Completed");
		}
		BOFactoryServerDelegate boDelegate = BOFactoryServerDelegate.getInstance();
		boDelegate.batchUpdateBusinessObject(findBTMObjects);
	}
	
	/**
	 * 完成工作流待办已办
	 */
	private void saveForComplete(String[] userNames,String[] objectOids,Task task,String btmType,String btmDesc,String processName,String nextTaskId,int m) throws VCIError, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException{
		if(workitemClass == null || "".equals(workitemClass)){
		}else{
			String userName = userNames[m];
			if(_pwiService != null){
				_pwiService.saveForComplete(userName, objectOids, task, btmType, btmDesc, processName, nextTaskId, owner);
				ServerWithLog4j.logger.debug(owner);
			}
		}
	}
	
	/**
	 * 删除数据库汇签信息
	 */
	private void deleteForkTask(String excutionid) throws VCIError, IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, ClassNotFoundException, InstantiationException{
		if(workitemClass == null || "".equals(workitemClass)){}
		else if(_pwiService != null){
			_pwiService.deleteForkTask(excutionid);
		}
	}
	private String owner = "";
	/**
	 * 更新工作流待办已办中的数据
	 * @param taskId
	 * @param executId
	 * @param userEntity
	 * @throws VCIError
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private String[] updataWorkItem(String taskId, String executId, UserEntityInfo userEntity) throws VCIError, ClassNotFoundException, InstantiationException, IllegalAccessException{
		String[] objectOids = null; 
		if(workitemClass == null || "".equals(workitemClass)){
		}
		else if(_pwiService != null)
		{
			if (userEntity != null) {
				objectOids = _pwiService.updataWorkItem(taskId, executId, userEntity.userName,owner,linkDataMap);
				owner = _pwiService.getUser(userEntity.userName,executId);
			} else {
				objectOids = _pwiService.updataWorkItem(taskId, executId, this.getUserEntity().getUserName(),owner,linkDataMap);
				owner = _pwiService.getUser(this.getUserEntity().getUserName(),executId);
			}
		}
		return objectOids;
	}
	
	/**
	 * 重写selectedOidTable
	 * @param objectPropertyValues
	 * @return
	 */
	private Set<String> getSelectedOidSet(String[][] objectPropertyValues) {
		Set<String> set = new HashSet();
		if (objectPropertyValues != null) {
			for (int i = 0; i < objectPropertyValues.length; i++) {
				set.add(objectPropertyValues[i][0]);// 根据objectOid判断数据是否重复
			}
			return set;
		}
		return set;
	}
	

	/**
	 * 完成工作流任务
	 * @param taskId
	 * @param outcome
	 * @param nextTaskName
	 * @param approvalNote
	 * @param userNames
	 * @return
	 * @throws VCIError
	 */
	@SuppressWarnings("unchecked")
	public boolean completeTask(String taskId,String outcome, String nextTaskName, String approvalNote,final String[] userNames) throws VCIError {
		
		try {
			boolean signFlag = false;
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			//批准流程意见保存对象
			Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
			String ploid=new ObjectUtility().getNewObjectID36();
			plflowapproveopinion.setPloid(ploid);//批准意见oid
			plflowapproveopinion.setPltaskid(taskId);//任务id
			plflowapproveopinion.setPlapprovenote(approvalNote);//批准意见
			plflowapproveopinion.setPlassgin(this.getUserEntity().getUserName());//审批人
			
			
			TaskService taskService = processEngine.getTaskService();
			Task task = taskService.getTask(taskId);
			taskService.assignTask(taskId, this.getUserEntity().getUserName());
			
			String processinstansid = processEngine.getExecutionService().findExecutionById(task.getExecutionId()).getProcessInstance().getId();
			
			if(userNames != null && userNames.length !=0){
				HibernateSessionFactory.getSession().flush();
				String valu = Arrays.toString(userNames);
				valu = valu.substring(1,valu.length()-1);
				
				String name = "update jbpm4_taskanduserconfigex set username = ?  where processinstansid = ? and taskname = ?";
				HibernateSessionFactory.getSession().createSQLQuery(name).setString(0, valu).setString(1, processinstansid)
						.setString(2, nextTaskName).executeUpdate();
			}
			
			String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());
			
			List<TaskDescSObject> taskDescList = getTaskDescList(task.getActivityName(), deploymentId);
			int pltreatment = 0;
			if (taskDescList != null && taskDescList.size() > 0) {
				pltreatment = taskDescList.get(0).getPltreatment();
			}
			boolean endnodeFlag = false;
			List<String> pariticipants = new ArrayList();
			if((userNames == null || userNames.length == 0)){
				HibernateSessionFactory.getSession().flush();
				String hql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = ? and a.taskname = ?";
				List<String> list_v =  HibernateSessionFactory.getSession().createSQLQuery(hql).setString(0, processinstansid)
						.setString(1, nextTaskName).list();
				
				if(list_v != null &&list_v.size()>0){
					String value = String.valueOf(list_v.get(0));
					String[] userName_v = value.split(",");
					for (int k = 0; k < userName_v.length; k++) {
						pariticipants.add(userName_v[k].trim());
					}
				}
			}
			
			if (userNames != null) {
				for (int k = 0; k < userNames.length; k++) {
					pariticipants.add(userNames[k]);
				}
			}
			
			Map<String, Object> variables = new HashMap<String, Object>();
			
			variables.put("content", nextTaskName);
			variables.put("OUTCOME",outcome);
			variables.put("participants", pariticipants);
			variables.put("userName",getUserEntity().getModule());
			variables.put("approvalNote", approvalNote);
			processEngine.getTaskService().setVariables(taskId,variables);
			ExecutionService eService = processEngine.getExecutionService();
			Execution execution = eService.findExecutionById(task.getExecutionId());
			execution.getProcessInstance();
			if(pltreatment != 0){
				TaskService ts = processEngine.getTaskService();
				List<Task> list = ts.findPersonalTasks(this.getUserEntity().getUserName());
				boolean flag = false ;
				List<Task> subsTask =ts.getSubTasks(task.getId());
				Task tk = null;
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < subsTask.size(); j++) {
						if(subsTask.get(j).getName().equals(list.get(i).getName()) && subsTask.get(j).getId().equals(list.get(i).getId())){
							tk = list.get(i);
							flag = true;
							break;
						}
					}
				}
				Map<String, Object> v = new HashMap<String, Object>();//创建参数map用于传递参数
				v.put(Sign.VAR_SIGN, outcome);//写入参数“VAR_SIGN”
				ts.setVariables(tk.getId(), v);//更新参数

				Sign sign = new Sign(task.getId(),tk,outcome,this.getUserEntity().getUserName(),deploymentId);//创建参与者命令
				Boolean agree = (Boolean)processEngine.execute(sign);//执行参与者命令
				
				ProcessTemplateService pts = new ProcessTemplateService();
				String[] obj = pts.getTrainName(deploymentId, task.getActivityName(), outcome);
				nextTaskName = obj[0];
				
				if(agree){
					
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("OUTCOME",outcome);
					map.put("approvalNote", approvalNote);
					if(ts.getSubTasks(taskId).size() != 0){
						ts.takeTask(taskId, this.getUserEntity().getUserName());
					}
					String inParm = "";
					
					if(nextTaskName != null && !"".equals(nextTaskName)){
						String completeTransitionName = nextTaskName;
						
						ProcessTemplateService templateS = new ProcessTemplateService();		
						String destActivityName = nextTaskName;
						
						templateS.completeTaskByCreateTransiton(ts,task,completeTransitionName, destActivityName, map);
						//找到taskId，创建一个路线树来指向叫destActivityName的acitivity
						inParm = nextTaskName;
						taskService.completeTask(taskId, inParm, map);
					}else{
						taskService.completeTask(taskId,outcome,map);
					}
				}
				plflowapproveopinion.setPlapproveopinion(outcome);
				signFlag = agree;
			}else{
				if("".equals(outcome)){
					processEngine.getTaskService().completeTask(taskId);
					plflowapproveopinion.setPlapproveopinion("提交任务");
      	            
				}else{
					processEngine.getTaskService().completeTask(taskId,outcome, variables);
					plflowapproveopinion.setPlapproveopinion(outcome);
				}
				signFlag = true;
			}
			PlflowapproveopinionDaoImpl plflowapproveopinionService = new PlflowapproveopinionDaoImpl();
			plflowapproveopinionService.save(plflowapproveopinion);
			
			if(signFlag){
				String userName = "";
				TaskService ts = processEngine.getTaskService();
				
				String [] exsIds = task.getExecutionId().replace(".", ",").split(",");
				
				String excutionid = "";
				
				if(exsIds.length > 2){
					excutionid = exsIds[0] +"." + exsIds[1];
				}else{
					excutionid = task.getExecutionId();
				}
				
				//查出流程实例下的当前任务
				List<Task> listTask = ts.createTaskQuery().processInstanceId(excutionid).list();
				if(listTask != null){
					String custTask = "";
					String[] custTaskIds = new String[listTask.size()];
					String custTaskId = "";
					boolean forkFlag = false;
					String[] forkTask = getForkTaskNames(deploymentId);
					
					String[] curtTasks = new String[listTask.size()];
					for (int i = 0; i < listTask.size(); i++) {
						curtTasks[i] = listTask.get(i).getActivityName();
						custTaskIds[i] = listTask.get(i).getId();
					}
					
					if(!Arrays.equals(forkTask, curtTasks)){
						//当前任务节点不等于汇签任务只此汇签任务只剩一条
						if(curtTasks.length == 1){
							for (int i = 0; i < forkTask.length; i++) {
								if(curtTasks[0].equals(forkTask[i])){
									forkFlag = false;
									break;
								}else{
									custTask = curtTasks[0];
									custTaskId = custTaskIds[0];
									forkFlag = true;
								}
							}
						}else{
							//当前任务节点不等于汇签任务只此汇签任务为多线程
							for (int i = 0; i < curtTasks.length; i++) {
								for (int j = 0; j < forkTask.length; j++) {
									if(!curtTasks[i].equals(forkTask[j])){
										custTask = curtTasks[i];
										custTaskId = custTaskIds[i];
									}
								}
							}
							forkFlag = true;
						}
						
						
					}
					if(forkFlag){
						HibernateSessionFactory.getSession().flush();
						String sql = "delete from jbpm4_execution where id_ like ? and parent_ is not null";
						HibernateSessionFactory.getSession().createSQLQuery(sql).setString(0, excutionid + "%").executeUpdate();
						//根据汇签任务名称删除任务及其参与者信息
						for (String fTask : forkTask) {
							String sql_participation = "delete jbpm4_participation where task_ =(select dbid_ from jbpm4_task where execution_id_ like ? and name_ = ? )";
							HibernateSessionFactory.getSession().createSQLQuery(sql_participation).setString(0, excutionid + "%")
									.setString(1, fTask).executeUpdate();
					
							String sql_task = "delete from jbpm4_task where execution_id_ like ? and name_ = ? ";
							HibernateSessionFactory.getSession().createSQLQuery(sql_task).setString(0, excutionid + "%")
									.setString(1, fTask).executeUpdate();
						}
						HibernateSessionFactory.getSession().getTransaction().commit();
						HibernateSessionFactory.getSession().getTransaction().begin();
						//删除完节点后，更新当前汇签节点名称
						if(curtTasks != null ){
							HibernateSessionFactory.getSession().flush();
							String sql_task_upadta1 = "update jbpm4_execution b set b.activityname_ = ? , b.state_ ='active-root'  where b.id_ = ?";
							HibernateSessionFactory.getSession().createSQLQuery(sql_task_upadta1).setString(0, custTask)
									.setString(1, excutionid).executeUpdate();
							
							
							String custExcution = "select dbid_ from jbpm4_execution where activityname_ = ? and id_ = ?";
							
							String sql_task_upadta = "update jbpm4_task b set b.execution_id_ = ?,b.execution_ =("+custExcution+") where  b.name_ = ? and b.dbid_ = ?";
							HibernateSessionFactory.getSession().createSQLQuery(sql_task_upadta).setString(0, excutionid)
									.setString(1, custTask).setString(2, excutionid).setString(3, custTask)
									.setString(4, custTaskId).executeUpdate();
						}
					}
					for (int i = 0; i < listTask.size(); i++) {
			
						final String taskid = listTask.get(i).getId();
						
						if (userNames != null) {
							for (int j = 0; j < userNames.length; j++) {
								userName += ",";
								
								userName += userNames[j];
								
								if(userNames.length>0){
									List<Participation> listParticipation = ts.getTaskParticipations(taskid);
									if(j==0){
										ServerWithLog4j.logger.debug("删除原有候选人");
										for (Participation pi1 : listParticipation) {
											ts.removeTaskParticipatingUser(taskid, pi1.getUserId(),Participation.CANDIDATE);
										}
									}
									ServerWithLog4j.logger.debug("设置候选人"+userNames[j]);
									ts.addTaskParticipatingUser(taskid,userNames[j], Participation.CANDIDATE);
								}
							}
						}
						setCustomUserForAssgin(ts,taskDescList,taskid);
					}
				}
			}
			return signFlag;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("completeTask", e);
			throw new VCIError();
		}
	}
}
