package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import com.taltatro.rmip.workflow.server.service.WorkFlowService;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.EventImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.bs.bom.servobject.LOFactoryService;
import plm.corba.qt.QTServiceOperations;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.QTServiceImpl;
import plm.uif.engine.server.common.UIFUtilsForServer;

@SuppressWarnings("deprecation")
public class ProcessTemplateService extends BaseService {

	private LOFactoryService _loService = LOFactoryService.getInstance();
	String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
	PLMWorkItemInterface _pwiService = null;
	private Map<String, String> linkDataMap = new HashMap<>();

	private String owner = "";
	
	/**
	 * 根据变迁Revoke任务
	 * @param processEngine
	 * @param destActivityName 目标节点
	 * @param createTransitionName 变迁名称
	 * @param map 
	 * @param executionId ExecutionID
	 */
	public boolean completeTaskByCreateTransitonForRevoke(
			ProcessEngine processEngine, String destActivityName,
			String createTransitionName, Map map, String executionId) {
		
		ExecutionService executionService=processEngine.getExecutionService();

        EnvironmentImpl envImpl=((EnvironmentFactory)processEngine).openEnvironment();
        
		try{
			ExecutionImpl e = (ExecutionImpl)executionService.findExecutionById(executionId);
			
			ActivityImpl currentActivityImpl=e.getActivity();
			
			ProcessDefinitionImpl processDefinitionImpl=currentActivityImpl.getProcessDefinition();
			//获取目标节点
			ActivityImpl destActivityImpl=processDefinitionImpl.findActivity(destActivityName);
			
            //创建变迁
            TransitionImpl toApply=currentActivityImpl.createOutgoingTransition();
            toApply.setSource(currentActivityImpl);
            toApply.setDestination(destActivityImpl);
            toApply.setName(createTransitionName);
            
           EventImpl createEvent  = toApply.createEvent();
           
           createEvent.setObservableElement(toApply);
           
           String deploymentId = this.getDeploymentIdByExecutionId(executionId);
           
           List<TaskRevokeSObject> taskRevokeList = this.getTaskRevokeList(destActivityName, deploymentId);
           
			for(int i = 0; i < taskRevokeList.size(); i ++) {
				TaskRevokeSObject taskRevokeSObject = taskRevokeList.get(i);
				
				String plclassname = taskRevokeSObject.getPlclassname();
				if(StringUtils.isNotBlank(plclassname)) {
					Class<?> cls = Class.forName(plclassname);   			    	
					
					EventListener testTrasionEvent = (EventListener)cls.getConstructor(null).newInstance(null);  
					
					createEvent.createEventListenerReference(testTrasionEvent);
				}
			}
			return true;
		} catch(Exception e) {
			ServerWithLog4j.logger.error("completeTaskByCreateTransitonForRevoke", e);
			return false;
		} finally {
			envImpl.close();
		}
	}
	
	/**
	 * 获取REVOKE事件
	 * @param taskName 任务名称
	 * @param deploymentId 部署ID
	 * @return
	 */
	public List<TaskRevokeSObject> getTaskRevokeList(String taskName, String deploymentId) {
		return (List<TaskRevokeSObject>) new HibernateTemplate().run(new HibernateCallback(){
			public Object execute() throws HibernateException {
				TaskRevokeDaoImpl taskDescDaoImpl = new TaskRevokeDaoImpl();
				// 单引号转义,防止注入
				String safeTaskName = taskName == null ? null : taskName.replace("'", "''");
				String safeDeploymentId = deploymentId == null ? null : deploymentId.replace("'", "''");
				String hsql = new StringBuilder(" from TaskRevokeSObject t where t.pltask = '")
				.append(safeTaskName).append("' and t.pljbpmdeploymentid = '").append(safeDeploymentId).append("'")
				.toString();
				return taskDescDaoImpl.findEntities(hsql);
			}
		});
	}
	
	
	/*
	 * 创建任务转移的变迁,并添加该变迁上的事件
	 */
	public void completeTaskByCreateTransiton(TaskService taskService,
			Task task, String destActivityName, String createTransitionName,
			Map map) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		ExecutionService executionService=processEngine.getExecutionService(); 
        EnvironmentImpl envImpl=((EnvironmentFactory)processEngine).openEnvironment();
        
		try{
			ExecutionImpl e = (ExecutionImpl)executionService.findExecutionById(task.getExecutionId());
			
			ActivityImpl currentActivityImpl=e.getActivity();
			
			ProcessDefinitionImpl processDefinitionImpl=currentActivityImpl.getProcessDefinition();
			//获取目标节点
			ActivityImpl destActivityImpl=processDefinitionImpl.findActivity(destActivityName);
			
            //创建变迁
            TransitionImpl toApply=currentActivityImpl.createOutgoingTransition();
            toApply.setSource(currentActivityImpl);
            toApply.setDestination(destActivityImpl);
            toApply.setName(createTransitionName);
            
           EventImpl createEvent  = toApply.createEvent();
           
           createEvent.setObservableElement(toApply);
           
			//只添加新的Transtion上的事件
			String[] classNames = fetchEventForTrainstion(task.getExecutionId(), task.getName(),
					destActivityName);
			
			for (int i = 0; i < classNames.length; i++) {
				String plclassname = classNames[i];
				Class<?> cls = Class.forName(plclassname);   			    	
				
				EventListener testTrasionEvent = (EventListener)cls.getConstructor(null).newInstance(null);  
				
				createEvent.createEventListenerReference(testTrasionEvent);
			}
		} catch(Exception e) {
			ServerWithLog4j.logger.error("completeTaskByCreateTransiton", e);
		} finally {
			envImpl.close();
		}
	}

	
	/*
	 * 获取Transtition上的事件
	 */
	private String[] fetchEventForTrainstion(String executionId,
			String taskname,
			String nexttaskName) {

		List<String> classNameList = new ArrayList<String>();
		String jbpmDeploymentId = getDeploymentIdByExecutionId(executionId);
		
		try {
			byte[] processXml = getProcessResource(jbpmDeploymentId,".xml");
			InputStream in = new ByteArrayInputStream(processXml);
			 BufferedReader reader = new BufferedReader(
		        		new InputStreamReader(in, "utf-8"));
			 SAXReader saxr = new SAXReader();
			 // 禁止解析外部实体
			 saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 Document doc = saxr.read(reader);
			Element root = doc.getRootElement();
			 List<String> names = new ArrayList<String>();
			    for (Iterator<?> elementIterator = root.elementIterator(); elementIterator.hasNext();){
			    	Element element = (Element)elementIterator.next();
			      String cellType = element.getName();
			      String cellName = element.attributeValue("name");
			      if ( "task".equals(cellType)) {
			    	  if(cellName.equals(taskname)){
			    		  for (Iterator<?> childIterator = element.elementIterator(); childIterator.hasNext();){
			    			 Element next = (Element)childIterator.next();
			    			 if(next.getName().equals("transition")){
			    				String trainstionName = next.attribute("to").getValue();
			    				if(trainstionName.equals(nexttaskName)){
			    					for (Iterator<?> eventIterator = next.elementIterator(); eventIterator.hasNext();){
			    						Element eventListener = (Element)eventIterator.next();
			    						String className = eventListener.attribute("class").getValue();
			    						classNameList.add(className);
			    					}
			    				}
			    			 }
			    		  }
			    	  }
					}
			    }
		} catch (Exception e) {
			ServerWithLog4j.logger.error("fetchEventForTrainstion", e);
		}
		
		return classNameList.toArray(new String[0]);
	}

	/**
	 * 设置流程模板是否可用
	 * @param jbpmdeplotmentId
	 * @param status
	 * @return
	 */
	public boolean setProcessHide(final String jbpmdeplotmentId, int status) {
		int id = Integer.parseInt(jbpmdeplotmentId);
		String sql = "";
		if (status == 0) {
			sql = new StringBuilder("update PLPROCESSTEMPLATE set plstatus = 0 where PLJBPMDEPLOYMENTID = ")
					.append(id).toString();
		} else {
			sql = new StringBuilder("update PLPROCESSTEMPLATE set plstatus = 1 where PLJBPMDEPLOYMENTID = ")
					.append(id).toString();
		}
		Session session = HibernateSessionFactory.getSession();
		try {
			session.createSQLQuery(sql.toString()).executeUpdate();
			return true;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("setProcessHide", e);
			return false;
		}
	}

	/**
	 * 指定任务
	 * @param tagActivityName
	 * @param executionId
	 * @param userNames
	 * @return
	 */
	public boolean appointTask(String currActivityName,String tagActivityName, String[] classNames, 
			String executionId, String[] userNames) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Map map = new HashMap();
		String outcome = new StringBuilder("to").append(tagActivityName)
				.toString();
		String taskId = this.getTaskId(currActivityName, executionId);

		boolean flag = createTransition(processEngine, tagActivityName, outcome,
				map, classNames, executionId);

		if (flag) {
			taskService.completeTask(taskId, outcome, map);
		}

		Task nextTask = taskService.createTaskQuery().processInstanceId(executionId).uniqueResult();
		
		String nextTaskId = nextTask.getId();
		
		String[] customUsers = new String[0];
		String[] userNamesNew = new String[0];
		//动态二次分配人员
		Object variable = taskService.getVariable(nextTaskId, "CustomUserNames");
		if(variable instanceof String[]){
			String[] v = (String[])variable;
			if(v != null)
				customUsers = (String[])v;
		}
		
		if(customUsers != null){
			userNamesNew = new String[customUsers.length];
		}
		
		if(userNames != null){
			userNamesNew = new String[customUsers.length + userNames.length];
		}
		
		System.arraycopy(customUsers, 0, userNamesNew, 0, customUsers.length);
		
		System.arraycopy(userNames, 0, userNamesNew, customUsers.length, userNames.length);
		
		userNames = userNamesNew;
		
		
		for(int k = 0; k < userNames.length; ++k) {
			String userName = userNames[k];
			if(userName.trim().length() > 0) {
				List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
				if ( k == 0) { 
					taskService.assignTask(
							nextTaskId, null);
					for (Participation participation : taskParticipations) {
						taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), Participation.CANDIDATE);
					}
				}
				
				taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
			}
		}

		return flag;
	}
	
	/**
	 * 指定任务 选人控件选几人就指定几个
	 * @param tagActivityName
	 * @param executionId
	 * @param userNames
	 * @return
	 */
	public boolean appointTask2(String currActivityName,String tagActivityName, String[] classNames, 
			String executionId, String[] userNames,UserEntityInfo userEntity) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine(); 
		TaskService taskService = processEngine.getTaskService();
		Map map = new HashMap();
		String outcome = new StringBuilder("to").append(tagActivityName).toString();
		//取当前人的待办列表的taskid
		String taskId = this.getTaskId(currActivityName, executionId);
		boolean flag = false;
		String[] objectOids = {};
		
		try {
			objectOids = updateWorkItem2(taskId, executionId, userEntity);
			
			List<Task> alltasks = taskService.createTaskQuery().processInstanceId(executionId).list();
			
			flag = createTransition(processEngine, tagActivityName, outcome, map, classNames, executionId);
			String hisTaskId = taskId; 
			if(flag){
				taskService.completeTask(taskId, outcome, map);
			}
			
			alltasks = taskService.createTaskQuery().processInstanceId(executionId).list();

			Task nextTask = taskService.createTaskQuery().processInstanceId(executionId).uniqueResult();
			if(userNames.length == 0) userNames = new String[1];
			userNames[0] = nextTask.getAssignee();
			String nextTaskId = nextTask.getId();
			
			// 单引号转义,防止注入
			String safeExecutionId = executionId == null ? null : executionId.replace("'", "''");
			String sql = new StringBuilder("select t.pltablename,t.pldesc,t.processname from PLFLOWINSTANCE t where t.plexecutionid ='").append(safeExecutionId).append("'").toString();
			SQLQuery createSQLQuery = HibernateSessionFactory.getSession().createSQLQuery(sql);
			List list = createSQLQuery.list();
			String btmType = "";
			String btmDesc = "";
			String processName = "";
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[])list.get(i);
				btmType = String.valueOf(object[0]);
				btmDesc = (String)object[1] == null ? "":(String)object[1];
				processName = (String)object[2];
			}
			String[] objectProperty = {"Oid","RevisionOid","NameOid","BTMName"};
			String[][] objectPropertyValues = null;
			Map<String,String> pMap = new HashMap<String,String>();
			pMap.put("executionid", executionId);
			pMap.put("TASKOID", hisTaskId);
			BusinessObject[] findBTMObjects1 = getBusinessObjectByQueryTemplate("workitem", pMap);
			for (BusinessObject businessObject2 : findBTMObjects1) {
				LinkObject[] los = _loService.getLinkObjectByFromBO(businessObject2, "input", true);
				objectPropertyValues = new String[los.length][4];
				for (int j = 0; j < los.length; j++) {
					LinkObject lo = los[j];
					objectPropertyValues[j] = new String[]{lo.toOid, lo.toRevisionOid,lo.toNameOid,lo.toBTMName};
					if(userNames.length != 0){
						for (int m = 0; m < userNames.length; m++) {
						WorkFlowService
								.getInstance()
								.saveForComplete_v1(userNames,objectOids, nextTask, btmType, btmDesc, processName,nextTaskId,m,
								objectProperty, objectPropertyValues);
						}
					}else{
						WorkFlowService.getInstance().saveForComplete_v1(userNames,objectOids, nextTask, btmType, btmDesc,
								processName,nextTaskId,0,objectProperty, objectPropertyValues);
					}
				}
				
			}
			
			String[] customUsers = new String[0];
			String[] userNamesNew = new String[0];
			//动态二次分配人员
			Object variable = taskService.getVariable(nextTaskId, "CustomUserNames");
			if(variable instanceof String[]){
				String[] v = (String[])variable;
				if(v != null)
					customUsers = (String[])v;
			}
			
			if(customUsers != null){
				userNamesNew = new String[customUsers.length];
			}
			
			if(userNames != null){
				userNamesNew = new String[customUsers.length + userNames.length];
			}
			
			System.arraycopy(customUsers, 0, userNamesNew, 0, customUsers.length);
			
			System.arraycopy(userNames, 0, userNamesNew, customUsers.length, userNames.length);
			
			userNames = userNamesNew;
			
			
			for(int k = 0; k < userNames.length; ++k) {
				String userName = userNames[k];
				if(userName.trim().length() > 0) {
					List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
					if ( k == 0) { 
						taskService.assignTask(
								nextTaskId, null);
						for (Participation participation : taskParticipations) {
							taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), Participation.CANDIDATE);
						}
					}
					
					taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
				}
			}

			return flag;
		} catch (VCIError e) {
			ServerWithLog4j.logger.error("appointTask2-1", e);
		} catch (InstantiationException e) {
			ServerWithLog4j.logger.error("appointTask2-2", e);
		} catch (IllegalAccessException e) {
			ServerWithLog4j.logger.error("appointTask2-3", e);
		} catch (ClassNotFoundException e) {
			ServerWithLog4j.logger.error("appointTask2-4", e);
		} catch (SecurityException e) {
			ServerWithLog4j.logger.error("appointTask2-5", e);
		} catch (IllegalArgumentException e) {
			ServerWithLog4j.logger.error("appointTask2-6", e);
		} catch (Throwable e) {
			ServerWithLog4j.logger.error("appointTask2-7", e);
			String[] error = new String[1];
			error[0] = e.getMessage();
		}
		return flag;
	}
	/**
	 * 更新工作项并记录流程所有者
	 * @param taskId
	 * @param executId
	 * @param userEntity
	 * @return
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */

	@SuppressWarnings("deprecation")
	private String[] updateWorkItem2(String taskId,String executId,UserEntityInfo userEntity) throws VCIError, ClassNotFoundException, InstantiationException, IllegalAccessException {
		String[] objectOids = null;
		
		if(workitemClass != null && !"".equals(workitemClass) && _pwiService != null){
			objectOids = _pwiService.updataWorkItem(taskId, executId, userEntity.userName,
					owner, linkDataMap);
			owner = _pwiService.getUser(getUserEntity().getUserName(), executId);
			ServerWithLog4j.logger.debug(owner);
		} 
		return objectOids;
	}
	private BusinessObject[] getBusinessObjectByQueryTemplate(String btmType,
			Map<String, String> map) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBtm");
		qt.setType("btm");
		qt.setBtmType(btmType);
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		Condition condition = Tool.getCondition(map);
		qt.setCondition(condition);
		
		BusinessObject[] findBTMObjects = UIFUtilsForServer.getInstance().getBusinessObject(qt, map);
		return findBTMObjects;

	}
	
	private BusinessObject [] getRefBos(String btmName,Map<String,String> queryCondition) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt = UIFUtilsForServer.getInstance().getBtmQueryTemplate(btmName);
		BusinessObject[] bos = UIFUtilsForServer.getInstance().getBusinessObject(qt, queryCondition);
		return bos;
	}

	private QueryTemplate getLinkQueryTemplate(String linkTypeName) {
		QueryTemplate qt = new QueryTemplate();
		
		qt.setId("qt");
		qt.setType("link");
		qt.setLinkType(linkTypeName);
		qt.setBtmType("*");
		qt.setClauseList(Arrays.asList(new String[] { "*" }));
		qt.setRightFlag(false);
		qt.setQueryChildrenFlag(true);
		return qt;
	}

	private LinkObject[] getLinkObject(QueryTemplate qt, Map<String, String> conditionMap)
			throws VCIError {
		qt.setCondition(Tool.getCondition(conditionMap));
		return getQTService().findLTObjects(qt.getId(),
				Tool.qtTOXMl(qt).asXML());
	}

	private QTServiceOperations getQTService() throws VCIError {

		return new QTServiceImpl();
	}
	/**
	 * 创建业务数据更改的变迁
	 * 
	 * @param processEngine
	 * @param tagActivityName
	 *            目标节点
	 * @param createTransitionName
	 *            根据此名称创建变迁
	 * @param map
	 * @param classNames
	 * @param excutionID
	 * @return
	 */
	private synchronized boolean createTransition(ProcessEngine processEngine,
			String tagActivityName, final String createTransitionName,
			Map map, final String[] classNames, final String excutionID) {
		Boolean res = (Boolean)processEngine.execute(new Command<Boolean>()
        {
          @Override
          public Boolean execute(Environment environment) throws Exception
          {
          	try{
          		ExecutionService executionService=processEngine.getExecutionService();
        		ExecutionImpl e = (ExecutionImpl)executionService.findExecutionById(excutionID);
        		// 当前节点
        		ProcessDefinitionImpl processDefinitionImpl=e.getProcessDefinition();
        		ActivityImpl currentActivityImpl=processDefinitionImpl.getActivity(e.getActivityName());
        		//获取目标节点
        		ActivityImpl tagActivityImpl=processDefinitionImpl.findActivity(tagActivityName);
        		
                //创建变迁
                TransitionImpl toApply=currentActivityImpl.createOutgoingTransition();
                toApply.setSource(currentActivityImpl);
                toApply.setDestination(tagActivityImpl);
                toApply.setName(createTransitionName);
                
               EventImpl createEvent  = toApply.createEvent();
               
               createEvent.setObservableElement(toApply);
			
				for (int i = 0; i < classNames.length; i++) {
					String plclassname = classNames[i];
					Class<?> cls = Class.forName(plclassname);
					EventListener testTrasionEvent = (EventListener) cls
							.getConstructor(null).newInstance(null);
					createEvent.createEventListenerReference(testTrasionEvent);
				}
			} catch (Exception e) {
				ServerWithLog4j.logger.error("createTransition", e);
				return false;
			}
          	return true;
          } 
       }); 
		return res;
	}

}
