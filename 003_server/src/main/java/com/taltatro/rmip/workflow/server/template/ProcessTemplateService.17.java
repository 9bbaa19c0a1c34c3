package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessEngine;

public class ProcessTemplateService extends BaseService {

	/**
	 * 根据用户的授权ID获取其抄送的任务信息（分页）
	 * @param pluseroid 
	 * @param first 页码
	 * @param pageSize 每页条数
	 * @return FlowTaskInfo[]
	 *            任务信息
	 */
	public FlowTaskInfo[] getCCTaskByUserId(String pluseroid,int first,int pageSize) {
		List<String> assignerList = getAssigner(pluseroid);
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<assignerList.size();i++){
			sb.append("'");
			sb.append(assignerList.get(i));
			if(i == assignerList.size() - 1)sb.append("'");
			else sb.append("',");
		}
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		sql.append("select DBID_, NAME_, createTime, EXECUTION_ID_, PLDESC,plprocesstype ,plclsfoid" );
    	sql.append(" from( ");
    	sql.append("select rownum rn, DBID_, NAME_,createTime, EXECUTION_ID_, PLDESC,plprocesstype,plclsfoid ");
    	sql.append(" from( ");
    	sql.append("(select t1.DBID_, t1.NAME_, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC,i.plprocesstype,i.plclsfoid");
     	sql.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on t1.EXECUTION_ID_=i.PLEXECUTIONID");
     	sql.append(" where t1.ASSIGNEE_ in ?");
     	sql.append(" )union(");
     	sql.append(" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC,i.plprocesstype,i.plclsfoid");
     	sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on t.EXECUTION_ID_=i.PLEXECUTIONID");
     	sql.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='viewer' and participat1_.USERID_ in ? ");
     	sql.append(" and (t.ASSIGNEE_ is null) )");
     	sql.append(" order by createTime desc");
     	sql.append(" ) " );
     	sql.append(" where 1=1 " );
     	sql.append(" and rownum <= ".concat(((int)(first*pageSize))+""));
     	sql.append(" and execution_id_ is not null ");
     	sql.append("  order by createTime desc");
     	sql.append(")");
     	sql.append(" where rn >".concat(((int)((first-1)*pageSize))+""));
		
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, sb.toString());
			createSQLQuery.setString(1, sb.toString());
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list=createSQLQuery.list();
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				String taskId = String.valueOf(object[0]);
				String taskName = (String)object[1];
				Timestamp createTime = (Timestamp)object[2];
				String executionId = (String)object[3];
				String desc = (String)object[4];
				String processType = (String)object[5];
				String plclsfoid = (String)object[6];
				List<FlowApproveHistory> historyActivityByProInsId = getHistoryActivityByExcetionID(session, executionId);
				if(historyActivityByProInsId != null && historyActivityByProInsId.size() > 0){
					String assignee = historyActivityByProInsId.get(0).getAssignee();
					flowHistoryTaskInfo.plAssgin = assignee == null ? "" : assignee;
				}
				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.processType = processType == null ? "" : processType;
				flowHistoryTaskInfo.plclsfoid= plclsfoid == null ? "" : plclsfoid;
				flowTaskInfos.add(flowHistoryTaskInfo);			
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getCCTaskByUserId", e);
		}
		
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}


	
	/**
	 * 获得被抄送的任务的数量
	 * @param pluseroid 用户授权ID
	 * @return 任务数量
	 */
	public int queryCCTaskCount(String pluseroid) {
		List<String> assignerList = getAssigner(pluseroid);
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<assignerList.size();i++){
			sb.append("'");
			sb.append(assignerList.get(i));
			if(i == assignerList.size() - 1)sb.append("'");
			else sb.append("',");
		}
		
		StringBuilder sql = new StringBuilder();
		int res = 0;
		sql.append("select count(*) from (");
		sql.append("(select t1.DBID_, t1.NAME_, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC, i.plprocesstype, i.plclsfoid from JBPM4_TASK t1 left join PLFLOWINSTANCE i on t1.EXECUTION_ID_ = i.PLEXECUTIONID where t1.ASSIGNEE_ in ?)");
		sql.append(" union ");
		sql.append("(select t.DBID_, t.NAME_, t.CREATE_ as createTime, t.EXECUTION_ID_, i.PLDESC, i.plprocesstype, i.plclsfoid from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_ left join PLFLOWINSTANCE i on t.EXECUTION_ID_ = i.PLEXECUTIONID where participat1_.TASK_ = t.DBID_ and participat1_.TYPE_ = 'candidate' and participat1_.USERID_ in ? and (t.ASSIGNEE_ is null))");
		sql.append(" order by createTime desc) where execution_id_ is not null order by createTime desc");
		ServerWithLog4j.logger.debug("sql = " + sql.toString());
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			createSQLQuery.setString(1, pluseroid);
			List list = createSQLQuery.list();
			if(list != null && list.size() > 0){
				res = Integer.parseInt(String.valueOf(list.get(0)));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("queryCCTaskCount", e);
		}
		return res;
	}
	

	
	/**
	 * 根据用户ID获取该用户被抄送的任务的所有的委托人的姓名
	 * 
	 * @param userName
	 * 
	 * @return List<String>
	 *            委托人姓名集合
	 */
	private List<String> getAssigner(String userName) {
		TaskCCService service=new TaskCCService();
		List<TaskCCSObject> taskCCInfosByUserName = service.getTaskCCInfosByUserName(userName);
		List<String> userList = new ArrayList<String>();
		for(int i=0;i<taskCCInfosByUserName.size();i++){
			TaskCCSObject taskCCSObject = taskCCInfosByUserName.get(i);
			userList.add(taskCCSObject.getAssigner());
		}
		return userList;
	}
	
	/**
	 * 根据执行ID获取流程定义的部署ID
	 * @param executionId 执行ID，多于两段时只取前两段
	 * @return 部署ID，找不到执行时返回空串
	 */
	public String getDeploymentIdByExecutionId(String executionId) {
    	ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		String[] executionIdS = executionId.replace(".", ",").split(",");
		if(executionIdS.length >= 3){
			executionId = executionIdS[0]+"."+executionIdS[1];
		}
    	
    	ExecutionService executionService = processEngine.getExecutionService();
		Execution findExecutionById = executionService.findExecutionById(executionId);
		if(findExecutionById == null){
			return "";
		}
		ProcessDefinition uniqueResult = processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionId(findExecutionById.getProcessDefinitionId()).uniqueResult();
		return uniqueResult.getDeploymentId();
	}
	
	private static void close(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException e) {
			ServerWithLog4j.logger.error("close-1", e);
		}
	}

	private static void close(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			ServerWithLog4j.logger.error("close-2", e);
		}
	}


	/**
	 * 强制流程终止
	 * @param processInstanceId
	 * @throws VCIError
	 */
	public void endProcessInstance(String processInstanceId) throws VCIError {
		Session session = HibernateSessionFactory.getSession();
		session.beginTransaction();
		
		String user = getUserEntity().getUserName();
		String oid = new ObjectUtility().getNewObjectID36();
		//历史任务插入
		String execution_ = "";
		String priority_ = "";
		String v_assignee_ = "";
		String v_activity_name_ = "";
		Timestamp v_create_ = new Timestamp(0l);
		Timestamp v_end_ = new Timestamp(0l);
		BigDecimal procinst_ = new BigDecimal(0);
		StringBuilder sql = new StringBuilder();
		
		sql.append("select assignee_,  create_, execution_id_ , PROCINST_, ACTIVITY_NAME_ from jbpm4_task where " +
				"execution_id_ = ?" );
		SQLQuery createSQLQuery1 = session.createSQLQuery(sql.toString());
		createSQLQuery1.setString(0, processInstanceId);
		List list1 = createSQLQuery1.list();
		for(int i=0;i<list1.size();i++){
			Object[] object=(Object[]) list1.get(i);
			v_assignee_ = (String)object[0];
			v_create_ = (Timestamp)object[1];
			execution_ = (String)object[2];
			procinst_ = (BigDecimal)object[3];
			v_activity_name_ = (String)object[4];
		}
		
		Date date = new Date();
		long time = date.getTime();
		v_end_ = new Timestamp(time);
		StringBuilder insertJbpm4HistTask = new StringBuilder();
			insertJbpm4HistTask.append("insert into jbpm4_hist_task");
			insertJbpm4HistTask.append(" (dbid_, dbversion_, execution_, outcome_, assignee_, priority_, state_, create_,end_,  duration_, nextidx_) ");
			insertJbpm4HistTask.append(" values ");
			insertJbpm4HistTask.append(" (" + time + ", 1, ?, 'jbpm_no_task_outcome_specified_jbpm', " + 
					"?, '0', 'completed', ?, ?,  '0', '1') ");
		SQLQuery createSQLQuery2 = session.createSQLQuery(insertJbpm4HistTask.toString());
		createSQLQuery2.setString(0,processInstanceId);
		createSQLQuery2.setString(1,v_assignee_);
		createSQLQuery2.setTimestamp(2,v_end_);
		createSQLQuery2.setTimestamp(3,v_end_);
		createSQLQuery2.executeUpdate();
		
		StringBuilder insertPlflowapproveopinion = new StringBuilder();
			insertPlflowapproveopinion.append("insert into plflowapproveopinion");
			insertPlflowapproveopinion.append(" (ploid, pltaskid, plapproveopinion, plapprovenote, plassgin) ");
			insertPlflowapproveopinion.append(" values ");
			insertPlflowapproveopinion.append(" (?, '" + time + "', '流程终止', '流程终止', ?) ");
		SQLQuery createSQLQuery21 = session.createSQLQuery(insertPlflowapproveopinion.toString());
		createSQLQuery21.setString(0, oid);
		createSQLQuery21.setString(1, user);
		createSQLQuery21.executeUpdate();

		//历史活动插入
		StringBuilder insertJbpm4HistActinst = new StringBuilder();
			insertJbpm4HistActinst.append("insert into jbpm4_hist_actinst");
			insertJbpm4HistActinst.append(" (dbid_, class_, dbversion_, hproci_, type_, execution_, start_,  duration_, transition_, nextidx_, htask_,ACTIVITY_NAME_) ");
			insertJbpm4HistActinst.append(" values ");
			insertJbpm4HistActinst.append(" (" + time + ", 'task', '0', "+ procinst_ + ", 'task', ?, ?,  '0', 'jbpm_no_task_outcome_specified_jbpm', '1', "+ time +",?) ");
		SQLQuery createSQLQuery3 = session.createSQLQuery(insertJbpm4HistActinst.toString());
		createSQLQuery3.setString(0, execution_);
		createSQLQuery3.setTimestamp(1,v_create_);
		createSQLQuery3.setString(2, v_activity_name_);
		createSQLQuery3.executeUpdate();
		
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		// 取流程引擎需要使用的对象
		ExecutionService executionService = processEngine.getExecutionService();
		

		// 查询父执行，存在时改为终止父执行并将其状态恢复为 active-root
		StringBuffer sb = new StringBuffer();
		sb.append(" select dbid_,id_ from jbpm4_execution b where b.dbid_= ");
		sb.append(" (select a.parent_ from jbpm4_execution a where a.id_=?) ");
		String parentDBId ="";
		String parentID ="" ;
		StringBuffer upDataSql = new StringBuffer();
		upDataSql.append("update jbpm4_execution c set c.state_ = 'active-root' where c.dbid_= ? ");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sb.toString());
			createSQLQuery.setString(0, processInstanceId);
			List list = createSQLQuery.list();
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				parentDBId=String.valueOf(object[0]);
				parentID=String.valueOf(object[1]);
			}
			
			if(parentID != null && !"".equals(parentID)){
				processInstanceId = parentID;
			}
			
			SQLQuery updateSQLQuery = session.createSQLQuery(upDataSql.toString());
			
			updateSQLQuery.setString(0, parentDBId);
			updateSQLQuery.executeUpdate();
		} catch (Exception e) {
			ServerWithLog4j.logger.error("endProcessInstance", e);
		}
		
		executionService.setVariable(processInstanceId, "intermit", "true");
		executionService.endProcessInstance(processInstanceId, "ended");
		
	}
	
	public void endProcessInstanceByplatform(String processInstanceId) throws VCIError {
		ServerWithLog4j.logger.debug("开始终止流程："+processInstanceId);
		Session session = HibernateSessionFactory.getSession();
		String user = getUserEntity().getUserName();
		String oid = new ObjectUtility().getNewObjectID36();
		//历史任务插入
		String execution_ = "";
		String priority_ = "";
		String v_assignee_ = "";
		String v_activity_name_ = "";
		Timestamp v_create_ = new Timestamp(0l);
		Timestamp v_end_ = new Timestamp(0l);
		BigDecimal procinst_ = new BigDecimal(0);
		StringBuilder sql = new StringBuilder();
		String newExecutionId = processInstanceId.replace(".", ",");
		String[] split = newExecutionId.split(",");
		String exeId = "";
		boolean subTaskFlag = true;
		if(split.length > 2){
			exeId = split[0]+"."+split[1];
		}else{
			exeId = processInstanceId;
		}
		sql.append("select assignee_,  create_, execution_id_ , PROCINST_, ACTIVITY_NAME_  from jbpm4_task where " +
				"execution_id_ = ?" );
		SQLQuery createSQLQuery1 = session.createSQLQuery(sql.toString());
		createSQLQuery1.setString(0, exeId);
		List list1 = createSQLQuery1.list();
		for(int i=0;i<list1.size();i++){
			Object[] object=(Object[]) list1.get(i);
			v_assignee_ = (String)object[0];
			v_create_ = (Timestamp)object[1];
			execution_ = (String)object[2];
			procinst_ = (BigDecimal)object[3];
			v_activity_name_ = (String)object[4];
		}
		
		Date date = new Date();
		long time = date.getTime();
		v_end_ = new Timestamp(time);
		StringBuilder insertJbpm4HistTask = new StringBuilder();
			insertJbpm4HistTask.append("insert into jbpm4_hist_task");
			insertJbpm4HistTask.append(" (dbid_, dbversion_, execution_, outcome_, assignee_, priority_, state_, create_,end_,  duration_, nextidx_) ");
			insertJbpm4HistTask.append(" values ");
			insertJbpm4HistTask.append(" (" + time + ", 1, ?, 'jbpm_no_task_outcome_specified_jbpm', " + 
					"?, '0', 'completed', ?,?,  '0', '1') ");
		SQLQuery createSQLQuery2 = session.createSQLQuery(insertJbpm4HistTask.toString());
		createSQLQuery2.setString(0,processInstanceId);
		createSQLQuery2.setString(1,v_assignee_);
		createSQLQuery2.setTimestamp(2,v_end_);
		createSQLQuery2.setTimestamp(3,v_end_);
		createSQLQuery2.executeUpdate();
		
		StringBuilder insertPlflowapproveopinion = new StringBuilder();
			insertPlflowapproveopinion.append("insert into plflowapproveopinion");
			insertPlflowapproveopinion.append(" (ploid, pltaskid, plapproveopinion, plapprovenote, plassgin) ");
			insertPlflowapproveopinion.append(" values ");
			insertPlflowapproveopinion.append(" (?, '" + time + "', '流程中止', '流程中止', ?) ");
		SQLQuery createSQLQuery21 = session.createSQLQuery(insertPlflowapproveopinion.toString());
		createSQLQuery21.setString(0, oid);
		createSQLQuery21.setString(1, user);
		createSQLQuery21.executeUpdate();

		//历史活动插入
		StringBuilder insertJbpm4HistActinst = new StringBuilder();
			insertJbpm4HistActinst.append("insert into jbpm4_hist_actinst");
			insertJbpm4HistActinst.append(" (dbid_, class_, dbversion_, hproci_, type_, execution_, start_,  duration_, transition_, nextidx_, htask_,ACTIVITY_NAME_) ");
			insertJbpm4HistActinst.append(" values ");
			insertJbpm4HistActinst.append(" (" + time + ", 'task', '0', "+ procinst_ + ", 'task', ?, ?,  '0', 'jbpm_no_task_outcome_specified_jbpm', '1', "+ time +",?) ");
		ServerWithLog4j.logger.debug("插入历史活动："+insertJbpm4HistActinst.toString()); 
		SQLQuery createSQLQuery3 = session.createSQLQuery(insertJbpm4HistActinst.toString());
		createSQLQuery3.setString(0, execution_);
		createSQLQuery3.setTimestamp(1,v_create_);
		createSQLQuery3.setString(2, v_activity_name_);
		
			final SQLQuery sql3 = createSQLQuery3;
			new HibernateTemplate().run(new HibernateCallback() {
				public Object execute() throws HibernateException, SQLException, VCIError
				{
					sql3.executeUpdate();
					return null;
				}
			}); 
		
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		// 取流程引擎需要使用的对象
		ExecutionService executionService = processEngine.getExecutionService();
		

		// 查询父执行，存在时改为终止父执行并将其状态恢复为 active-root
		StringBuffer sb = new StringBuffer();
		sb.append(" select dbid_,id_ from jbpm4_execution b where b.dbid_= ");
		sb.append(" (select a.parent_ from jbpm4_execution a where a.id_=?) ");
		String parentDBId ="";
		String parentID ="" ;
		StringBuffer upDataSql = new StringBuffer();
		upDataSql.append("update jbpm4_execution c set c.state_ = 'active-root' where c.dbid_= ? ");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sb.toString());
			createSQLQuery.setString(0, processInstanceId);
			List list = createSQLQuery.list();
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				parentDBId=String.valueOf(object[0]);
				parentID=String.valueOf(object[1]);
			}
			
			if(parentID != null && !"".equals(parentID)){
				processInstanceId = parentID;
			}
			
			SQLQuery updateSQLQuery = session.createSQLQuery(upDataSql.toString());
			
			updateSQLQuery.setString(0, parentDBId);
			updateSQLQuery.executeUpdate();
		} catch (Exception e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-1", e);
		}
		
		try {
			endProcess(processInstanceId);
		} catch (SecurityException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-2", e);
		} catch (IllegalArgumentException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-3", e);
		} catch (ClassNotFoundException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-4", e);
		} catch (NoSuchMethodException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-5", e);
		} catch (IllegalAccessException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-6", e);
		} catch (InvocationTargetException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-7", e);
		} catch (InstantiationException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-8", e);
		}
		
		
		executionService.setVariable(processInstanceId, "intermit", "true");
		executionService.endProcessInstance(processInstanceId, "ended");
		
		ServerWithLog4j.logger.debug("完成终止流程："+processInstanceId);
		
	}
	
}
