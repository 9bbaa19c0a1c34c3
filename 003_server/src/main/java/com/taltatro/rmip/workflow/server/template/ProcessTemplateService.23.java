package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.base.server.persistence.dao.JDBCCallback;
import com.taltatro.base.server.persistence.dao.JDBCRunType;
import com.taltatro.base.server.persistence.dao.JDBCTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.ServerErrorTool;
import com.taltatro.rmip.workflow.server.customInterface.CustomUserClassInterface;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.Execution;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.model.ExecutionImpl;

@SuppressWarnings("unchecked")
public class ProcessTemplateService extends BaseService {

	/**
	 * 获得任务节点下的子流程id
	 * 根据任务节点名称、流程部署id获得这个节点的子流程id值
	 * @param jbpmDeploymentId 流程部署id
	 * @param taskName 任务/节点名称
	 * @return String 子流程id
	 * @throws Exception 
	 */
	private String getTaskSubProcessID(String jbpmDeploymentId,String taskName)	throws Exception{
		String subProcessId = "";
		//获得xml文件的输入流
		byte [] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in=new ByteArrayInputStream(processXml);
		BufferedReader reader=new BufferedReader(new InputStreamReader(in,"utf-8"));
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		List<Element> childElements = new ArrayList();
		for (Iterator elementIterator = root.elementIterator(); elementIterator.hasNext();) {
			Element element = (Element) elementIterator.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");
			if ("sub-process".equals(cellType) && cellName.equals(taskName)) {
				subProcessId = element.attributeValue("sub-process-id");
				break;
			}
		}
		if (subProcessId==null) {
			subProcessId = "";
		}
		return subProcessId;
	}
	
	/**
	 * 判断流程节点是否为decision类型
	 * @param taskName
	 * @return String:节点为decision时返回decision，否则返回空串
	 * @throws Exception 
	 */
	public String getNextTaskTypeByJbpmId(String jbpmDeploymentId,String taskName,String outcome)	throws Exception{
		Document doc = null;
		//获得xml文件的输入流
		byte [] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in=new ByteArrayInputStream(processXml);
        BufferedReader reader=new BufferedReader(new InputStreamReader(in,"utf-8"));
        SAXReader saxr = new SAXReader();
        doc =saxr.read(reader);
        Element root = doc.getRootElement();
        String nextTaskType = "";
        for (Iterator elementIterator = root.elementIterator(); elementIterator.hasNext();) {
        	Element element = (Element) elementIterator.next();
        	String cellType = element.getName();
        	String cellName = element.attributeValue("name");
        	if ("decision".equals(cellType) && cellName.equals(taskName)) {
    			nextTaskType = "decision";
    			break;
			}
        }
        return nextTaskType;
    }
    
	/**
	 * 获得启动流程的用户
	 * @param execId
	 * @return
	 */
	public String getProcessStartUser(String execId){
	    Session session = HibernateSessionFactory.getSession();
	    String createUser = "";
	    try {
	    	String sql = "select T.PLAPPLICANT from plflowinstance T WHERE T.PLEXECUTIONID = ?";
			SQLQuery createSQLQuery = session.createSQLQuery(sql);
			createSQLQuery.setString(0, execId);
			List list = createSQLQuery.list();
			if (list!=null&&list.size()>0) {
				createUser = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getProcessStartUser", e);
		}
	    return createUser;
	}
	
	/**
	 * 根据execId获得对应的processTask的id
	 * @param executionId
	 * @return
	 */
	@SuppressWarnings("serial")
	public String getProcessTaskId(String executionId){
		String sql = "select t.DBID_ from jbpm4_task t where t.EXECUTION_ID_=?";
		Object dataObject = new JDBCTemplate().run(new JDBCCallback(new HibernateTemplate().getSessionConnection(),sql,JDBCRunType.SQL,-1,false,false,new Object[]{executionId}) {
			public Object execute(ResultSet rst) throws SQLException {
				String res = "";
				while (rst.next()) {
					res = rst.getString("DBID_");
				}
				return res;
			}
		});
		return (String) dataObject;
	}

	/**
	 * 删除指定用户的任务指派
	 */
	public boolean deleteTasksAssignedByUserName(String[] userNames) throws SQLException, VCIError {
		Session session = HibernateSessionFactory.getSession();
		StringBuffer sql = new StringBuffer("DELETE FROM PLTASKSASSIGNED WHERE PLFROMUSER in( ");
        for(int i=0;i<userNames.length;i++){
        	sql.append("?");
        	if((i+1)==userNames.length){
        		break;
        	}
        	sql.append(",");
        }
        sql.append(")");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			for(int i=0;i<userNames.length;i++){
				createSQLQuery.setString(i, userNames[i]);
			}
			createSQLQuery.executeUpdate();
			return true;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("deleteTasksAssignedByUserName", e);
			throw new VCIError();
		}
	}

	/**
	 * 根据主键删除任务指派
	 */
	public boolean deleteTasksAssignedByIds(String[] ids) throws SQLException, VCIError {
		Session session = HibernateSessionFactory.getSession();
		StringBuffer sql = new StringBuffer("DELETE FROM PLTASKSASSIGNED WHERE PLOID in( ");
        for(int i=0;i<ids.length;i++){
        	sql.append("?");
        	if((i+1)==ids.length){
        		break;
        	}
        	sql.append(",");
        }
        sql.append(")");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			for(int i=0;i<ids.length;i++){
				createSQLQuery.setString(i, ids[i]);
			}
			createSQLQuery.executeUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError();
		}
	}
	
	/**
	 * 设置流程节点对应的人员，首先清空参与人，然后重新添加
	 * @param nextTaskId
	 * @param userNames
	 */
	public void setParticipation(String nextTaskId,String[] userNames){
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		for (int k=0;k<userNames.length;k++) {
			String userName = userNames[k];
			if (userName.trim().length()>0) {
				List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
				if (k==0) {
					taskService.assignTask(nextTaskId, null);
					for (Participation participation : taskParticipations) {
						taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), Participation.CANDIDATE);
					}	
				}
				taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
			}
		}
	}
	
	/**
	 * 获得下一个节点对应的可选人员列表
	 * @param taskName 当前任务节点名称
	 * @param deploymentId 流程部署id
	 * @param varKey 流程变量的key
	 * @param varValue 流程变量的值
	 * @return List<String>存放分配人员的user的id
	 */
	public List<String> getAllUserListForTask(String taskName,String deploymentId,String outcome,String[] varKey,String[] varValue){
		List<String> allUserList = new ArrayList<String>();
		//把流程的可执行变量，放到map中
		Map<String,String> varMap = new HashMap<String,String>();
		for (int i=0;i<varKey.length;i++) {
			varMap.put(varKey[i], varValue[i]);
		}		
		//查询下一个任务节点的描述对象
		List<TaskDescSObject> taskDescList = getTaskDescList(taskName,deploymentId);
		//查询下一个任务节点默认设置的执行人
		try {
			String curCandidates = getNextCandidatesDefineString(deploymentId,taskName,outcome);
			allUserList.add(curCandidates);
		} catch (Exception e1) {
			ServerWithLog4j.logger.error("getAllUserListForTask", e1);
		}
		//查询下一个任务节点通过描述对象对应的执行人
		for (TaskDescSObject taskDescSObject : taskDescList) {
			String plcustomclassname = taskDescSObject.getPlcustomclassname();
			String plcustomparam = taskDescSObject.getPlcustomparam();
			if (plcustomclassname!=null&&!"".equals(plcustomclassname)) {
				try {
					Class<?> cls = Class.forName(plcustomclassname);
					CustomUserClassInterface res = (CustomUserClassInterface) cls.getConstructor().newInstance();
					List<String> customUserList = res.getCustomUserList(plcustomparam,varMap);
					for (String customUser : customUserList) {
						allUserList.add(customUser);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
		return allUserList;
	}

	/**
	 * 获得流程的可执行变量，如state等
	 * @param executionId
	 * @param varName
	 * @return
	 */
	public String getProcessVariable(String executionId,String varName){
		String res = "";
		//如果是子流程，需要截取最后一段
		int index = executionId.indexOf(".");
		if (index>=0) {
			executionId  = executionId.substring(index+1);
		}
		String sql = "SELECT T.STRING_VALUE_ FROM JBPM4_VARIABLE T\t"
					+ "WHERE T.EXECUTION_ = ? AND t.key_ = ?";
		Object[] values = {executionId,varName};
		Object value = new JDBCTemplate().run(new JDBCCallback(new HibernateTemplate().getSessionConnection(),sql,JDBCRunType.SQL,-1,false,false,values) {
			public Object execute(ResultSet paramResultSet) throws SQLException {
				String res = "";
				while (paramResultSet.next()) {
					res = paramResultSet.getString(1);
				}
				return res;
			}
		});
		res = (String) value;
		return res;
	}
	
	/**
	 * 获得流程任务节点通过流程名称
	 */
	public List<String> getTasksNameByProcessName(final String[] processNames) throws SQLException {
		List<String> taskNames = (List<String>) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				List<String> nameList = new LinkedList<String>();
				for (int i = 0; i < processNames.length; i++) {
					TasksAssigned task =  getTasksAssignedByUserName(processNames[i]);
					nameList.add(processNames[i]);
					if (task.getId()!=null&&task.getId()!="") {
						String[] name = task.getTasksName().split(",");
						for (int j=0;j<name.length;j++) {
							nameList.add(name[j]);
						}
					}
				}
				return nameList;
			}
		});
		return taskNames;
	}

	public String searchComplateTask(final String[] params) {
		return "";
	}

	/**
	 * 获得数据对象对应的流程实例信息
	 */
    public FlowTaskInfo[] getFlowTaskInfoByDataId(String dataId,String tableName) {
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		sql.append("select k.start_ as createTime, k.id_ as EXECUTION_,PLDESC,plprocesstype, processname,k.state_ as state_,PLTEMPLATENAME ");
        sql.append("from ");
        sql.append("(select e.plexecutionid as EXECUTION_,e.PLDESC as PLDESC, e.plprocesstype as plprocesstype,e.processname as processname,e.PLTEMPLATENAME as PLTEMPLATENAME ");
        sql.append("from plflowobject pb,plflowinstance e where pb.plexecutionid = e.plexecutionid and pb.plobjectid = ? ");
        sql.append(") a ");
        sql.append("left join jbpm4_hist_procinst k on a.EXECUTION_ = k.id_ ");
        sql.append("order by createTime desc");
        ServerWithLog4j.logger.debug("getFlowTaskInfoByDataId sql="+sql);
        Session session = HibernateSessionFactory.getSession();
        try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, dataId);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[])list.get(i);
				FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
				String taskId = "";
				String taskName = "";
				Timestamp createTime = (Timestamp) object[0];
				String executionId = String.valueOf(object[1]);
				String desc = (String) object[2];
				String processType = (String) object[3];
				String processName = (String) object[4];
				String flowState = (String) object[5];
				String pltemplatename = (String) object[6];
				List<FlowApproveHistory> historyActivityByProInsId = getHistoryActivityByExcetionID(session,executionId);
				if (historyActivityByProInsId != null && historyActivityByProInsId.size()>0) {
					String assignee = historyActivityByProInsId.get(0).getAssignee();
					flowTaskInfo.plAssgin = assignee == null ?"":assignee;
				}
				flowTaskInfo.id=taskId==null?"":taskId;
				flowTaskInfo.name=taskName==null?"":taskName;
				flowTaskInfo.createTime=simpleDateFormat.format(createTime);
				flowTaskInfo.executionId=executionId==null?"":executionId;
				flowTaskInfo.desc=desc==null?"":desc;
				flowTaskInfo.processType=processType==null?"":processType;
				flowTaskInfo.flowState = flowState == null ? "" : flowState;
				flowTaskInfo.processName = processName == null?"":processName;
				flowTaskInfo.templateName = pltemplatename==null?"":pltemplatename;
				flowTaskInfos.add(flowTaskInfo);
			}
		} catch (Exception ex) {
			ServerWithLog4j.logger.error("getFlowTaskInfoByDataId", ex);
		}
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
    }
	
	/**
	 * 获得数据对象对应的流程实例id ，且批量处理
	 */
    public String[] getFlowTaskInfoByDataIds(String[] dataIds,String tableName) {
		List<String> res = new ArrayList<String>();
		try {
			for (int d=0;d<dataIds.length;d++) {
				String executionId ="";
				StringBuilder sql = new StringBuilder();
				sql.append("select k.start_ as createTime, k.id_ as EXECUTION_,PLDESC,plprocesstype, processname,k.state_ as state_,PLTEMPLATENAME ");
		        sql.append("from ");
		        sql.append("(select e.plexecutionid as EXECUTION_,e.PLDESC as PLDESC, e.plprocesstype as plprocesstype,e.processname as processname,e.PLTEMPLATENAME as PLTEMPLATENAME ");
		        sql.append("from plflowobject pb,plflowinstance e where pb.plexecutionid = e.plexecutionid and pb.plobjectid = ? and e.pltablename = ?");
		        sql.append(") a ");
		        sql.append("left join jbpm4_hist_procinst k on a.EXECUTION_ = k.id_ ");
		        sql.append("order by createTime desc");
		        ServerWithLog4j.logger.debug("getFlowTaskInfoByDataId sql="+sql);
		        Session session = HibernateSessionFactory.getSession();
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, dataIds[d]);
				createSQLQuery.setString(1, tableName);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				List list = createSQLQuery.list();
				for (int i = 0; i < list.size(); i++) {
					Object[] object = (Object[])list.get(i);
					FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
					executionId = String.valueOf(object[1]);
				}
				res.add(executionId);
			}
		} catch (Exception ex) {
			ServerWithLog4j.logger.error("getFlowTaskInfoByDataIds", ex);
		}
		return res.toArray(new String[0]);
    }

    /** 
     * 为流程实例中指定名称的任务添加候选人
     * @param excutionId 流程执行id
     * @param taskNames 任务名称数组
     * @param users 每个任务对应的候选人数组
     * @return true
     */
	public boolean setTasksAssignForFork(String excutionId,String[] taskNames,String[][] users) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		((EnvironmentFactory)processEngine).openEnvironment();
		Execution processInstance = processEngine.getExecutionService().findExecutionById(excutionId).getProcessInstance();
		String proccessInstanceId = processInstance.getId();
		ExecutionImpl execution = (ExecutionImpl) processEngine.getExecutionService().findProcessInstanceById(proccessInstanceId);
		TaskService taskService = processEngine.getTaskService();
		List<Task> taskList = taskService.createTaskQuery().processInstanceId(execution.getId()).list();
		for (Task task : taskList) {
			for (int i=0;i<taskNames.length;i++) {
				if (taskNames[i].equals(task.getName())) {
					for (int j=0;j<users[i].length;j++) {
						taskService.addTaskParticipatingUser(task.getId(), users[i][j], Participation.CANDIDATE);
					}
				}
			}
		}
		return true;
	}

	public String getProcessName(String executionid) {
		StringBuilder sql = new StringBuilder();
		sql.append("select b.processname from plflowinstance b where b.plexecutionid = ?");
		ServerWithLog4j.logger.debug("getFlowTaskInfoByDataId sql="+sql);
		Session session = HibernateSessionFactory.getSession();
		SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
		createSQLQuery.setString(0, executionid);
		List list = createSQLQuery.list();
		String res = "";
		for (int i = 0; i < list.size(); i++) {
			// 单列查询时每一行即为该列的值
			String processName = (String) list.get(i);
			res = processName == null?"":processName;
		}
		return res;
	}

	public FlowTaskInfo getFlowTaskInfo(String exectionId,String taskid) {
		FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from jbpm4_hist_task a ");
		sql.append("where a.execution_ = ? and a.dbid_ = ? ");
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, exectionId);
			createSQLQuery.setString(1, taskid);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[])list.get(i);
				flowTaskInfo = new FlowTaskInfo();
				Timestamp endtime = (Timestamp) object[8];
				if (endtime!=null) {
					flowTaskInfo.endTime=simpleDateFormat.format(endtime);
				}
			}
		} catch (Exception ex) {
			ServerWithLog4j.logger.error("getFlowTaskInfo", ex);
		}
		return flowTaskInfo;
	}
	
	public static void main(String[] args) {
	}
	
	public String startProcessAndExecuteFirstNode(String processDefinitionKey,
			FlowInstanceInfo flowInstanceInfo, String[] objId,
			UserEntityInfo userEntityInfo,String[] userNames,String outcome,
			Map<String, String[]> taskAndUserMap,
			Map<String, Object> customUserMap,String[] objectProperty,
			String[][] objectPropertyValues)throws VCIError {
		
		//1、开始流程实例
		String processInstanceId = "";	// 流程实例id
		// 启动流程实例
		processInstanceId = this.startPocessByPLM_v1(processDefinitionKey, flowInstanceInfo,objId, userNames,outcome,taskAndUserMap,customUserMap,objectProperty,objectPropertyValues,userEntityInfo,true);
		
		//2、执行第一个节点
		String jbpmDeploymentId = String.valueOf(this.getDeploymentID(processDefinitionKey));
		try {
			String[] allTasknames = this.getAllTaskNames(jbpmDeploymentId);

			String taskId = getTaskId(allTasknames[0], processInstanceId);
			String nextTaskName = this.getNextTaskNameByJbpmId(jbpmDeploymentId, allTasknames[0], outcome);
			String nextNode = getNextSubTaskAssigner(processInstanceId,nextTaskName,outcome);
			
			String[] nextUser = nextNode.split(",");
			
			//设置审批变更说明
			String editNote = "同意";

			this.completeTaskByPlatform_v1(taskId, "",nextTaskName,editNote,userEntityInfo,nextUser,objectProperty,objectPropertyValues);

		} catch (Exception e) {
			ServerWithLog4j.logger.error("startProcessAndExecuteFirstNode", e);
			if(e.getCause()!=null&&e.getCause() instanceof VCIError){
				throw (VCIError) e.getCause();
			}
			throw ServerErrorTool.getVCIError("发起流程后,执行第一个流程节点过程中出现错误！",e);
		}
		return processInstanceId;
	}

	/**
	 * 发起流程启动，不执行第一个节点。
	 * 
	 * @param processDefinitionKey 流程定义key
	 * @param flowInstanceInfo 流程实例信息
	 * @param objId 流程关联的数据对象id
	 * @param userNames 指派的用户
	 * @param outcome 流转路径
	 * @param taskAndUserMap 任务与人员的对应关系
	 * @param customUserMap 流程变量
	 * @param varKeys 对象属性
	 * @param varValues 对象属性值
	 * @param userEntityInfo 当前用户信息
	 * @return 流程实例ID
	 * @throws VCIError 
	 */
	public String startPocessByPLM_v1(String processDefinitionKey,
			FlowInstanceInfo flowInstanceInfo, String[] objId, String[] userNames,
			String outcome,Map<String, String[]> taskAndUserMap,
			Map<String, Object> customUserMap,String[] varKeys,
			String[][] varValues, UserEntityInfo userEntityInfo) throws VCIError {
		return this.startPocessByPLM_v1(processDefinitionKey, flowInstanceInfo, objId,userNames,outcome,taskAndUserMap,customUserMap,varKeys,varValues, userEntityInfo,false);
	}

}
