package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.jbpm.api.Execution;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Task;

/**
 * {@link RMTemplateProcess}的对应的Service类
 * <p><strong>ProcessTemplateService功能描述：</strong>
 * <ul><li><strong>流程模板信息获取，流程图获取</strong></li></ul>
 *
 */
public class ProcessTemplateService extends BaseService {

	String workitemClass=CommonProperties.getStringProperty("workflow.plmworkitem");
	
	PLMWorkItemInterface _pwiService=null ;
	private void endProcess(String processInstanceId) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException, VCIError {
		if (workitemClass != null && !"".equals(workitemClass) && _pwiService !=null) {
			_pwiService.endProcess(processInstanceId);
			
		}
	}
	public List<ProcessDefinition> getProcessDefinitionByType(String processType) {
		// 1.0 查询jbpm部署Id
		RMTemplateProcess object = (RMTemplateProcess) new HibernateTemplate().run(new HibernateCallback() {
			@Override
			public Object execute() throws HibernateException {
				RMTemplateProcessDaoImpl impl = new RMTemplateProcessDaoImpl();
				String hql = "from RMTemplateProcess t where t.processType = ?";
				return impl.findEntity(hql, new Object[] { processType });
			}
		});
		if (object != null) {
			String jbpmDeploymentId = object.getJbpmDeploymentId();
			// 2.0获取流程定义
			RepositoryService repositoryService = JbpmEngine.getProcessEngine().getRepositoryService();
			List<ProcessDefinition> list = repositoryService
					.createProcessDefinitionQuery()
					.deploymentId(jbpmDeploymentId)
					.list();
			return list;
		}else {
			return new ArrayList<>();
		}
		
	}
	public List<ProcessDefinition> getProcessDefinitionAll() {
		// 1.0 查询jbpm部署Id
		Session session = HibernateSessionFactory.getSession();
		StringBuilder sql = new StringBuilder();
		String sqlString = "";
		sqlString = "select * from JBPM4_DEPLOYPROP t where t.key_ = 'pdid'";
		sql.append(sqlString);
		String jbpmDeploymentId = "";
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] obj = (Object[]) list.get(i);
				jbpmDeploymentId = String.valueOf(obj[0]);
			} 
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getProcessDefinitionAll",e);
		}
		
			
		if (jbpmDeploymentId != null && !"".equals(jbpmDeploymentId)) {
			// 2.0获取流程定义
			RepositoryService repositoryService = JbpmEngine.getProcessEngine().getRepositoryService();
			List<ProcessDefinition> list = repositoryService
					.createProcessDefinitionQuery()
					.deploymentId(jbpmDeploymentId)
					.list();
			return list;
		}else {
			return new ArrayList<>();
		}
		
	}
	/**
	 * 通过执行对象id获取部署id
	 * @param executionId
	 * @return
	 */
	public String getDepolymentID(String executionId) {
		StringBuilder sql = new StringBuilder();
		String newExecutionId=executionId.replace(".", ",");
		String[] split = newExecutionId.split(",");
		if (split.length > 2) {
			executionId = split[0] + "." + split[1];
		} 
		String sqlString = "";
		sqlString = "select t.deployment_ from jbpm4_deployprop t where t.stringval_=(select t.procdefid_ from jbpm4_hist_procinst t where t.id_=?)";
		sql.append(sqlString);
		String deployID = "";
		try {
			Query createQuery = HibernateSessionFactory.getSession().createSQLQuery(sql.toString());
			createQuery.setString(0, executionId);
			List<BigDecimal> list = createQuery.list();
			if (list != null && list.size() > 0) {
				deployID = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getDepolymentID",e);
		}

		return deployID;
	}

	/**
	 * 通过执行对象id获取流程图
	 * @param executionId
	 * @return
	 * @throws IOException
	 */
	public byte[] getFlowImageByDeployID(String executionId) throws IOException {
		String[] executionIds=executionId.replace(".", ",").split(",");
		if (executionIds.length >= 3) {
			// 只保留前两段作为流程实例id
			executionId = executionIds[0] + "."
					+ executionIds[1];
		}
		InputStream io = null;
		BufferedImage bi = null;
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		RepositoryService repositoryService = processEngine.getRepositoryService();
		StringBuilder sql = new StringBuilder();
		String sqlString = "";
		sqlString = "select t.procdefid_ from jbpm4_hist_procinst t where t.id_=?";
		sql.append(sqlString);
		String processDefinitionId = "";
		try {
			Query createQuery = HibernateSessionFactory.getSession().createSQLQuery(sql.toString());
			createQuery.setString(0, executionId);
			List<BigDecimal> list = createQuery.list();
			if (list != null && list.size() > 0) {
				processDefinitionId = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getFlowImageByDeployID",e);
		}
		ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
				.processDefinitionId(processDefinitionId).uniqueResult();
		io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(),
				processDefinition.getImageResourceName());
		bi = ImageIO.read(io);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "png", os);
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		byte[] result = InputStreamToByte(is);
		return result;
	}
	/**
	 * 通过用户id获取已办任务列表
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param tasktype
	 * @param querySQL
	 * @return
	 */
	public FlowTaskInfo[] getDoneTaskByUserId(String pluseroid, int first, int pageSize, String tasktype,
			String querySQL) {

		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		// 拼接SQL
		sql.append(" select DBID_, taskName, createTime, END_, EXECUTION_, PLDESC, pltemplatename,createUser ,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(" select rownum rn,DBID_, taskName, createTime, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(
				"select ht.DBID_, ha.ACTIVITY_NAME_ as taskName, ht.CREATE_ as createTime, ht.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,i.plprocesstype as plprocesstype,i.processname as processname");
		sql.append(
				" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on ht.EXECUTION_ like (i.PLEXECUTIONID||'%')");
		sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_");

		String[] taskTypes = null;
		String sqldept = "";
		try {
			int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long period = 1000L * 60L * 60L * 24L * datePeriod;
			String startDate = sd
					.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()
							- period));
			String endDate = sd.format(new Date());
			sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");
			sql.append("  order by ht.END_ desc");
			sql.append(")");
			sql.append(" where 1=1 ");

			if (tasktype != null && !"".equals(tasktype)) {
				taskTypes = tasktype.split(",");
				sql.append(" and pltasktype in ( ");
				for (int i = 0; i < taskTypes.length; i++) {
					sql.append("?");
					if (i < taskTypes.length - 1) {
						sql.append(",");
					}
				}
				sql.append(" )");
			}

			// 查询条件拼接
			if (querySQL != null && !"".equals(querySQL)) {
				sql.append(querySQL);
			}

			// 根据分页设置
			sql.append("and rownum <= " + first * pageSize);
			sql.append(" )");
			sql.append(" where rn >" + (first - 1) * pageSize);
		} catch (ParseException e1) {
			ServerWithLog4j.logger.error("getDoneTaskByUserId",e1);
		}

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			if (tasktype != null && !"".equals(tasktype)) {
				for (int i = 0; i < taskTypes.length; i++) {
					createSQLQuery.setString(1  + i, taskTypes[i]);
				}
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				String taskId = String.valueOf(object[0]);
				String taskName = (String) object[1];
				Timestamp createTime = (Timestamp) object[2];
				Timestamp endTime = (Timestamp) object[3];
				String executionId = (String) object[4];
				String desc = (String) object[5];
				String templateName = (String) object[6];
				String createUser = (String) object[7];
				String processType = (String) object[8];
				String processName = (String) object[9];

				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.endTime = simpleDateFormat.format(endTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.templateName = templateName == null ? "" : templateName;
				flowHistoryTaskInfo.applyPerson = createUser == null ? "" : createUser;
				flowHistoryTaskInfo.processType = processType == null ? "" : processType;
				flowHistoryTaskInfo.processName = processName == null ? "" : processName;

				flowTaskInfos.add(flowHistoryTaskInfo);
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getDoneTaskByUserId",e);
		}
		return (FlowTaskInfo[]) flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}
	
	/**
	 * 通过用户id获取已办任务列表
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param tasktype
	 * @param querySQL
	 * @param orderStr
	 * @return
	 */
	public FlowTaskInfo[] getDoneTaskCompositorByUserId(String pluseroid, int first, int pageSize, String tasktype,
			String querySQL,String orderStr) {

		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		// 拼接SQL
		sql.append(" select DBID_, taskName, createTime, END_, EXECUTION_, PLDESC, pltemplatename,createUser ,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(" select rownum rn,DBID_, taskName, createTime, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(
				"select ht.DBID_, ha.ACTIVITY_NAME_ as taskName, ht.CREATE_ as createTime, ht.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,i.plprocesstype as plprocesstype,i.processname as processname");
		sql.append(
				" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on ht.EXECUTION_ like (i.PLEXECUTIONID||'%')");
		sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_");

		String[] taskTypes = null;
		String sqldept = "";
		try {
			int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long period = 1000L * 60L * 60L * 24L * datePeriod;
			String startDate = sd
					.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()
							- period));
			String endDate = sd.format(new Date());
			sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");

			String orderBy = "  order by ht.END_ desc";
			if (orderStr == null || "".equals(orderStr)) {
				orderBy = "  order by ht.END_ desc";//未指定排序时，默认按照结束时间降序排列
			}else {
				orderBy = "    " + orderStr + "   ";

			}
			sql.append(orderBy);
			
			
			sql.append(")");
			sql.append(" where 1=1 ");

			if (tasktype != null && !"".equals(tasktype)) {
				taskTypes = tasktype.split(",");
				sql.append(" and pltasktype in ( ");
				for (int i = 0; i < taskTypes.length; i++) {
					sql.append("?");
					if (i < taskTypes.length - 1) {
						sql.append(",");
					}
				}
				sql.append(" )");
			}

			// 查询条件拼接
			if (querySQL != null && !"".equals(querySQL)) {
				sql.append(querySQL);
			}

			// 根据分页设置
			sql.append("and rownum <= " + first * pageSize);
			sql.append(" )");
			sql.append(" where rn >" + (first - 1) * pageSize);
		} catch (ParseException e1) {
			ServerWithLog4j.logger.error("getDoneTaskCompositorByUserId",e1);
		}

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			if (tasktype != null && !"".equals(tasktype)) {
				for (int i = 0; i < taskTypes.length; i++) {
					createSQLQuery.setString(1  + i, taskTypes[i]);
				}
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				String taskId = String.valueOf(object[0]);
				String taskName = (String) object[1];
				Timestamp createTime = (Timestamp) object[2];
				Timestamp endTime = (Timestamp) object[3];
				String executionId = (String) object[4];
				String desc = (String) object[5];
				String templateName = (String) object[6];
				String createUser = (String) object[7];
				String processType = (String) object[8];
				String processName = (String) object[9];

				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.endTime = simpleDateFormat.format(endTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.templateName = templateName == null ? "" : templateName;
				flowHistoryTaskInfo.applyPerson = createUser == null ? "" : createUser;
				flowHistoryTaskInfo.processType = processType == null ? "" : processType;
				flowHistoryTaskInfo.processName = processName == null ? "" : processName;

				flowTaskInfos.add(flowHistoryTaskInfo);
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getDoneTaskCompositorByUserId-2",e);
		}
		return (FlowTaskInfo[]) flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}

	/**
	 * 查询用户已办总数
	 * @param pluseroid 用户id
	 * @param expandSql 附加的查询条件sql
	 * @return
	 */
	public int queryDoneTaskCount(String pluseroid, String expandSql) {

		int res = 0;
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		// 拼接SQL
		sql.append(" select COUNT(*) ");
		sql.append(" from( ");
		sql.append(
				"select ht.DBID_, ha.ACTIVITY_NAME_ as taskName, ht.CREATE_ as createTime, ht.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.plprocesstype as plprocesstype,i.processname as processname");
		sql.append(
				" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on ht.EXECUTION_ like (i.PLEXECUTIONID||'%')");
		sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_");

		try {
			int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long period = 1000L * 60L * 60L * 24L * datePeriod;
			String startDate = sd
					.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()
							- period));
			String endDate = sd.format(new Date());
			sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");
			sql.append(" )where 1=1 ");

			// 查询条件拼接
			if (expandSql != null && !"".equals(expandSql)) {
				sql.append(expandSql);
			}
		} catch (ParseException e1) {
			ServerWithLog4j.logger.error("queryDoneTaskCount",e1);
		}

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			 List list = createSQLQuery.list();
			 if (list != null && list.size() > 0) {
				 res = Integer.parseInt(String.valueOf(list.get(0)));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("queryDoneTaskCount",e);
		}
		return res;
	}
	private boolean keyFlag = false;
	private boolean NameFlag = false;
	private boolean resFlag = false;
	/**
	 * 判断流程名称和key是否重复
	 * @param name
	 * @param keyValue
	 * @return
	 */
	public boolean checkKey(String name, String keyValue) {
		HibernateTemplate hibernateTemplate = new HibernateTemplate();
		hibernateTemplate.runSql(new Work() {
			@Override
			public void execute(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				String sqlName = "select objname_  from JBPM4_DEPLOYPROP a where a.stringval_ like ?";
				String sqlKey = "select stringval_  from JBPM4_DEPLOYPROP a where a.objname_ = ? and a.stringval_ is not null";
				pstmt = connection.prepareStatement(sqlName);
				pstmt.setString(1, keyValue + "%");
				rs = pstmt.executeQuery();
				while (rs.next()) {
					if(!rs.getString("objname_").equals(name)&&NameFlag == false
							) {
						NameFlag = true;
					}
				}
				pstmt = connection.prepareStatement(sqlKey);
				pstmt.setString(1, name);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					if(!rs.getString("stringval_").equals(keyValue)) {
						keyFlag = true;
					}
				}
				
				if (NameFlag || keyFlag) {
					resFlag = true;
				}

			}
		});
		return resFlag;
	}
	/**
	 * 获取部署Id和节点名称
	 * @param taskId
	 * @return
	 */
	public String[] getDeployId(String taskId) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Task task =taskService.getTask(taskId);
		String executionId=task.getExecutionId();
		Execution findExecutionById = processEngine.getExecutionService().findExecutionById(executionId);
		if(findExecutionById ==null) {
			return new String[0];
		}
		RepositoryService repositoryService = processEngine.getRepositoryService();
		ProcessDefinition uniqueResult = repositoryService.createProcessDefinitionQuery()
					.processDefinitionId(findExecutionById.getProcessDefinitionId()).uniqueResult();
		String deploymentId = uniqueResult.getDeploymentId();
		String[] result=new String[] {deploymentId,task.getName()};
		return result;
	}
	/**
	 * 根据流程定义Id获取部署Id
	 * @param processDifId
	 * @return
	 */
	public String getDeployIdByProcessDefintionId(String processDifId) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();

		RepositoryService repositoryService = processEngine.getRepositoryService();
		ProcessDefinition uniqueResult = repositoryService.createProcessDefinitionQuery()
					.processDefinitionId(processDifId).uniqueResult();
		String deploymentId = uniqueResult.getDeploymentId();
		return deploymentId;
	}
}
