package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.server.customInterface.CustomUserClassInterface;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;

public class ProcessTemplateService extends BaseService {
	
    /**
     * descript: 设置自定义任务参与人
     */
    private void setCustomUserForAssgin(TaskService taskService, List taskDescList,
            String nextTaskId) {

        for (int i = 0; i < taskDescList.size(); i++) {

            TaskDescSObject taskDescSObject = (TaskDescSObject) taskDescList.get(i);

            String plcustomclassname = taskDescSObject.getPlcustomclassname();

            String plcustomparam = taskDescSObject.getPlcustomparam();

            if (plcustomclassname == null || "".equals(plcustomclassname)) {

                continue;
            }
            try {

                Class<?> cls = Class.forName(plcustomclassname);
                CustomUserClassInterface res = (CustomUserClassInterface) cls.getConstructor()
                        .newInstance();
                List<String> customUserList = res.getCustomUserList(plcustomparam);

                // 移除原本的审批人
                List<Participation> taskParticipations = taskService
                        .getTaskParticipations(nextTaskId);
                for (Participation participation : taskParticipations) {
                    taskService.removeTaskParticipatingUser(nextTaskId,
                            participation.getUserId(), Participation.CANDIDATE);
                }

                // 添加新的审批人
                for (String customUser : customUserList) {
                    taskService.addTaskParticipatingUser(nextTaskId, customUser,
                            Participation.CANDIDATE);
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

	public BigDecimal getDeploymentID(String processDefinitionKey) {

		FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
		String sql = new StringBuilder("select a.deployment_ from jbpm4_deployprop a where a.stringval_ ='").append(processDefinitionKey).append("'").toString();
		List deploymenIds = impl.findEntitesBySQL(sql, new Object[0], new HashMap<>());
		BigDecimal deploymentId = (BigDecimal) deploymenIds.get(0);
		return deploymentId;
	}
	
	private String getObjectStatus__(FlowInstanceInfo flowInstance,String objId){
		String res = "0,0";
		Session session = HibernateSessionFactory.getSession();
		final StringBuffer sql = new StringBuffer();
		String processType = flowInstance.processType;
		final Object params[] = new Object[] { objId };
		int flag = 0;
		if ("EBOM".equalsIgnoreCase(processType)) {
			flag = 1;
			sql.append("select STATUS from EBOMPRODTABLE where PRODID = ?");
		} else if ("MBOM".equalsIgnoreCase(processType)) {
			flag = 2;
			sql.append("select l.operation,l.status from MBOMPRODTABLE l ");
			sql.append("where l.prodoid = ");
			sql.append("(select d.plprodid || '/' || d.plversion ");
			sql.append("from PLMBOMPROD d ");
			sql.append(" where d.ploid = ?)");
		} else {
			flag = 3;
			sql.append("select PLSTATUS from ");
			sql.append(flowInstance.tableName);
			sql.append(" where PLOID = ?");
		}
		ServerWithLog4j.logger.debug("work_flow_sql = "+ sql.toString());	
		final Integer flagArray[] = new Integer[] { flag };
		SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());	
		// 绑定对象主键参数
		for (int i = 0; i < params.length; i++) {
			createSQLQuery.setParameter(i, params[i]);
		}
		List list = createSQLQuery.list();
		if(flagArray[0] != 1 && list != null && list.size() > 0){
			res = String.valueOf(list.get(0));
		}		
		return res;
	}	
	
	private String getObjectStatus(FlowInstanceInfo flowInstance,String objId){
		
		return getObjectStatus__(flowInstance, objId);
	}
	public int queryTodoTaskCount(String pluseroid, String expandSql) {
		StringBuilder sql = new StringBuilder();
		int res = 0;
		sql
				.append("select count(*) from( ");
		sql
				.append("select DBID_, taskName,createTime, EXECUTION_, PLDESC,plprocesstype,PROCESSNAME ");
		sql.append(" from( ");

		// 查询自己的任务
		sql
				.append("(select t1.DBID_, t1.NAME_ as taskName, t1.CREATE_ as createTime, t1.EXECUTION_ID_ as EXECUTION_, i.PLDESC,i.plprocesstype,i.PROCESSNAME");
		sql
				.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on t1.EXECUTION_ID_ like (i.PLEXECUTIONID||'%')");
		sql.append(" where t1.ASSIGNEE_=?");
		sql.append(" )union(");
		// 查询别人给的任务
		sql
				.append(" select t.DBID_, t.NAME_ as taskName, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC,i.plprocesstype,i.PROCESSNAME");
		sql
				.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on t.EXECUTION_ID_ like (i.PLEXECUTIONID||'%')");
		sql
				.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='candidate' and participat1_.USERID_ = ? ");
		sql.append(" and (t.ASSIGNEE_ is null) )");

		sql.append(" ) ");

		sql.append(" where 1=1 ");
		sql.append(" and EXECUTION_ is not null ");
		if (expandSql != null && !"".equals(expandSql)) {
			sql.append(expandSql);
		}
		sql.append(" ) ");
		Session session = HibernateSessionFactory.getSession();
		try {

			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);

			// 参数2
			createSQLQuery.setString(1, pluseroid);

			List list = createSQLQuery.list();

			if (list != null && list.size() > 0) {
				res = Integer.parseInt(String.valueOf(list.get(0)));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return res;

	}
	
	public FlowTaskInfo[] getTodoTaskByUserId(String pluseroid, int first,
			int pageSize, String taskType, String SQL) {
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();

		// 1.1先判断是否存在自己为审批人
		StringBuilder sql = new StringBuilder();
		sql.append("select DBID_, taskName, createTime, EXECUTION_ID_, PLDESC ,PLTEMPLATENAME,PLCREATOR,plprocesstype,PROCESSNAME");
		sql.append(" from( ");
		sql.append("select rownum rn, DBID_, taskName,createTime, EXECUTION_ID_, PLDESC ,PLTEMPLATENAME,PLCREATOR,plprocesstype,PROCESSNAME");
		sql.append(" from( ");

		// 查询自己的任务
		sql.append("(select t1.DBID_, t1.NAME_ as taskName, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator,i.plprocesstype,i.PROCESSNAME");
		sql.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on t1.EXECUTION_ID_ like(i.PLEXECUTIONID||'%')");
		sql.append(" where t1.ASSIGNEE_=?");
		
		sql.append(" )union(");
		// 查询别人给的任务
		sql.append(" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator,i.plprocesstype,i.PROCESSNAME");
		sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on t.EXECUTION_ID_ like(i.PLEXECUTIONID||'%')");
		sql.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='candidate' and participat1_.USERID_=?  ");
		sql.append(")");

		String orderBy = " order by createTime desc";

		sql.append(orderBy);

		sql.append(" ) ");

		sql.append(" where 1=1 ");
		String[] taskTypes = null;
		if (taskType != null && !"".equals(taskType)) {
			sql.append(" and pltasktype in ( ");

			taskTypes = taskType.split(",");
			for (int i = 0; i < taskTypes.length; i++) {
				sql.append("?");

				if (i < taskTypes.length - 1) {
					sql.append(",");
				}
			}
			sql.append(" )");
		}
		if (SQL != null && !"".equals(SQL)) {
			sql.append(SQL);
		}

		if (first == 0 && pageSize == 0) {
			sql.append(" and EXECUTION_ID_ is not null ");
			sql.append(orderBy);
			sql.append(" ) ");
		} else {
			sql.append(" and rownum <= " + first * pageSize);
			sql.append(" and EXECUTION_ID_ is not null ");
			sql.append(orderBy);
			sql.append(")");
			sql.append(" where rn >" + (first - 1) * pageSize);
		}

		Session session = HibernateSessionFactory.getSession();
		try {

			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			// 参数1
			createSQLQuery.setString(0, pluseroid);

			// 参数2
			createSQLQuery.setString(1, pluseroid);

			// 便利设置类型参数
			if (taskType != null && !"".equals(taskType)) {
				for (int i = 0; i < taskTypes.length; i++) {
					createSQLQuery.setString(2 + i, taskTypes[i]);
				}
			}

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			List list = createSQLQuery.list();

			for (int i = 0; i < list.size(); i++) {
				Object object[] = (Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();

				String taskId = String.valueOf(object[0]);
				String taskName = (String) object[1];
				Timestamp createTime = (Timestamp) object[2];
				String executionId = (String) object[3];
				String desc = (String) object[4];
				// 申请人
				String applyPerson = (String) object[6];
				String processType = (String) object[7];
				String plprocessName = (String) object[8];
				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat
						.format(createTime);
				flowHistoryTaskInfo.executionId = executionId == null ? ""
						: executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.applyPerson = applyPerson == null ? ""
						: applyPerson;
				flowHistoryTaskInfo.templateName = (String) (object[5] == null ? ""
						: object[5]);
				flowHistoryTaskInfo.processType = processType == null ? ""
						: processType;
				flowHistoryTaskInfo.processName = plprocessName == null ? ""
						: plprocessName;
				flowTaskInfos.add(flowHistoryTaskInfo);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}
	
	public FlowTaskInfo[] getTodoTaskCompositorByUserId(String pluseroid,
			int first, int pageSize, String taskType, String SQL,String orderStr) {
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		long startTime = System.currentTimeMillis();
		ServerWithLog4j.logger.debug("startTime:" + startTime);
		// 1.1先判断是否存在自己为审批人
		StringBuilder sql = new StringBuilder();
		sql.append("select DBID_, taskName, createTime, EXECUTION_ID_, PLDESC ,PLTEMPLATENAME,PLCREATOR,plprocesstype,PROCESSNAME");
		sql.append(" from( ");
		sql.append("select rownum rn, DBID_, taskName,createTime, EXECUTION_ID_, PLDESC ,PLTEMPLATENAME,PLCREATOR,plprocesstype,PROCESSNAME");
		sql.append(" from( ");

		// 查询自己的任务
		sql.append("(select t1.DBID_, t1.NAME_ as taskName, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator,i.plprocesstype,i.PROCESSNAME");
		sql.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on  t1.EXECUTION_ID_ like (i.PLEXECUTIONID||'%')");
		sql.append(" where t1.ASSIGNEE_=?");
		// 查询别人给的任务
		sql.append(" )union(" +
				"" +
				" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator,i.plprocesstype,i.PROCESSNAME");
		sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on t.EXECUTION_ID_ like (i.PLEXECUTIONID||'%')");
		sql
				.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='candidate' and participat1_.USERID_=?  ");
		sql.append(")");

		String orderBy = " order by createTime desc";
		if (orderStr != null && !"".equals(orderStr)) {
			orderBy = new StringBuilder()
					.append("   ").append(orderStr).append("   ").toString();
		}
		sql.append(orderBy);

		sql.append(" ) ");

		sql.append(" where 1=1 ");
		String[] taskTypes = null;
		if (taskType != null && !"".equals(taskType)) {
			sql.append(" and pltasktype in ( ");

			taskTypes = taskType.split(",");
			for (int i = 0; i < taskTypes.length; i++) {
				sql.append("?");

				if (i < taskTypes.length - 1) {
					sql.append(",");
				}
			}
			sql.append(" )");
		}
		if (SQL != null && !"".equals(SQL)) {
			sql.append(SQL);
		}

		if (first == 0 && pageSize == 0) {
			sql.append(" and EXECUTION_ID_ is not null ");

			sql.append(" ) ");
		} else {
			sql.append(" and rownum <= " + first * pageSize);
			sql.append(" and EXECUTION_ID_ is not null ");

			sql.append(")");
			sql.append(" where rn >" + (first - 1) * pageSize);
		}
		Session session = HibernateSessionFactory.getSession();
		try {

			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			// 参数1
			createSQLQuery.setString(0, pluseroid);

			// 参数2
			createSQLQuery.setString(1, pluseroid);

			// 遍历设置参数
			if (taskType != null && !"".equals(taskType)) {
				for (int i = 0; i < taskTypes.length; i++) {
					createSQLQuery.setString(2 + i, taskTypes[i]);
				}
			}

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			List list = createSQLQuery.list();

			for (int i = 0; i < list.size(); i++) {
				Object object[] = (Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();

				String taskId = String.valueOf(object[0]);
				String taskName = (String) object[1];
				Timestamp createTime = (Timestamp) object[2];
				String executionId = (String) object[3];
				// 流程说明
				String desc = (String) object[4];
				// 申请人
				String applyPerson = (String) object[6];
				// 流程类型
				String processType = (String) object[7];
				// 流程名称
				String plprocessName = (String) object[8];

				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat
						.format(createTime);
				flowHistoryTaskInfo.executionId = executionId == null ? ""
						: executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.applyPerson = applyPerson == null ? ""
						: applyPerson;
				flowHistoryTaskInfo.templateName = (String) (object[5] == null ? ""
						: object[5]);
				// 然后再把流程类型 流程名称 赋值出来
				flowHistoryTaskInfo.processType = processType == null ? ""
						: processType;
				flowHistoryTaskInfo.processName = plprocessName == null ? ""
						: plprocessName;

				flowTaskInfos.add(flowHistoryTaskInfo);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long endTime = System.currentTimeMillis();
		ServerWithLog4j.logger.debug("endTime:" + endTime);

		ServerWithLog4j.logger.debug("程序运行时间:" + (endTime - startTime) + "ms");
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}

}
