package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;

public class ProcessTemplateService extends BaseService {

    /*
     * 转发任务时写入历史任务、历史环节及转发意见
     */
    private void saveTaskHist(String taskid, String toUserName,
                              ProcessEngine processEngine, String fromUser,
                              Session session, String oid,
                              String execution_, String v_activity_name_, Timestamp v_create_,
                              BigDecimal procinst_, long time, Timestamp v_end_,
                              boolean set_taskanduserconfigex) throws VCIException {
        StringBuilder sql = new StringBuilder();
        sql.append("select assignee_,  create_, execution_id_ , PROCINST_, ACTIVITY_NAME_ from jbpm4_task where dbid_ = ?");
        SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
        createSQLQuery.setString(0, taskid);
        List list = createSQLQuery.list();
        for (int i = 0; i < list.size(); i++) {
            Object[] object = (Object[]) list.get(i);
            String v_assignee_ = (String) object[0];
            v_create_ = (Timestamp) object[1];
            execution_ = (String) object[2];
            procinst_ = (BigDecimal) object[3];
            v_activity_name_ = (String) object[4];
        }

        session.flush();
        // 将该任务转移到历史表
        StringBuilder insertJbpm4HistTask = new StringBuilder();
        insertJbpm4HistTask.append("insert into jbpm4_hist_task");
        insertJbpm4HistTask
                .append(" (dbid_, dbversion_, execution_, outcome_, assignee_, priority_, state_, create_,end_,  duration_, nextidx_, supertask_) ");
        insertJbpm4HistTask.append(" values ");
        insertJbpm4HistTask
                .append(new StringBuilder(" (").append(time)
                        .append(", 1, ?, 'jbpm_no_task_outcome_specified_jbpm', ?, '0', 'completed', ?,?,  '0', '1', '') ")
                        .toString());
        SQLQuery createSQLQuery2 = session.createSQLQuery(insertJbpm4HistTask
                .toString());
        createSQLQuery2.setString(0, execution_);
        createSQLQuery2.setString(1, fromUser);
        createSQLQuery2.setTimestamp(2, v_create_);
        createSQLQuery2.setTimestamp(3, v_end_);
        createSQLQuery2.executeUpdate();

        RightManagementClientDelegate rmcd = new RightManagementClientDelegate();
        UserObject userObj = rmcd.fetchUserInfoByName(fromUser);
        DeptObject deptObj = rmcd.fetchDeptByUserId(userObj.getId());
        String formatFromUser = new StringBuilder(String.valueOf(fromUser)).append("(").append(userObj.getTrueName()).append("|").append(deptObj == null ? "无部门信息" : deptObj.getName()).append(")").toString();

        String formatToUser = "";
        String[] userName = toUserName.split(",");
        for (int j = 0; j < userName.length; j++) {
            String[] userNames = userName[j].split(":");
            String toUserId = userNames[1];
            UserObject toUserObj = rmcd.fetchUserInfoByName(toUserId);
            DeptObject toDeptObj = rmcd.fetchDeptByUserId(toUserObj.getId());
            if (j == 0) {
                formatToUser = new StringBuilder(String.valueOf(toUserId)).append("(").append(toUserObj.getTrueName()).append("|").append(toDeptObj == null ? "无部门信息" : toDeptObj.getName()).append(")").toString();

            } else {
                String oneUser = new StringBuilder(String.valueOf(toUserId)).append("(").append(toUserObj.getTrueName()).append("|").append(toDeptObj == null ? "无部门信息" : toDeptObj.getName()).append(")").toString();

                formatToUser = new StringBuilder(String.valueOf(formatToUser)).append("和").append(oneUser).toString();
            }
        }
        // 记录操作信息
        StringBuilder insertPlflowapproveopinion = new StringBuilder();
        insertPlflowapproveopinion.append("insert into plflowapproveopinion");
        insertPlflowapproveopinion
                .append(" (ploid, pltaskid, plapproveopinion, plapprovenote, plassgin) ");
        insertPlflowapproveopinion.append(" values ");
        insertPlflowapproveopinion.append(new StringBuilder(" (?, '").append(time)
                .append("', '转发', ?, ?) ").toString());
        SQLQuery createSQLQuery5 = session.createSQLQuery(
                insertPlflowapproveopinion.toString());
        createSQLQuery5.setString(0, oid);
        createSQLQuery5.setString(1, new StringBuilder("由").append(formatFromUser).append("转发给")
                .append(formatToUser).toString());
        createSQLQuery5.setString(2, fromUser);
        createSQLQuery5.executeUpdate();

        // 将环节转入历史表
        StringBuilder insertJbpm4HistActinst = new StringBuilder();
        insertJbpm4HistActinst.append("insert into jbpm4_hist_actinst");
        insertJbpm4HistActinst
                .append(" (dbid_, class_, dbversion_, hproci_, type_, execution_, start_,end_,  duration_, transition_, nextidx_, htask_,ACTIVITY_NAME_) ");
        insertJbpm4HistActinst.append(" values ");
        insertJbpm4HistActinst
                .append(new StringBuilder(" (").append(time)
                        .append(", 'task', '0', ").append(procinst_)
                        .append(", 'task', ?, ?,?,  '0', 'jbpm_no_task_outcome_specified_jbpm', '1', ")
                        .append(time).append(",?) ").toString());
        SQLQuery createSQLQuery3 = session.createSQLQuery(insertJbpm4HistActinst
                .toString());
        createSQLQuery3.setString(0, execution_);
        createSQLQuery3.setTimestamp(1, v_create_);
        createSQLQuery3.setTimestamp(2,v_end_);
        createSQLQuery3.setString(3, v_activity_name_);
        createSQLQuery3.executeUpdate();
        StringBuilder insertJbpm4HistTask1 = new StringBuilder();
        insertJbpm4HistTask1.append("update jbpm4_hist_task ");
        insertJbpm4HistTask1.append(" set create_ = ? ");
        insertJbpm4HistTask1.append(" where dbid_ = ? ");
        SQLQuery createSQLQuery4 = session.createSQLQuery(insertJbpm4HistTask1.toString());
        createSQLQuery4.setTimestamp(0,v_end_);
        createSQLQuery4.setString(1, taskid);
        createSQLQuery4.executeUpdate();
        String processinstansid = processEngine.getExecutionService()
                .findExecutionById(execution_).getProcessInstance().getId();
        HibernateSessionFactory.getSession().flush();
        if (set_taskanduserconfigex) {
            String taskanduserconfigexSql = "update jbpm4_taskanduserconfigex set username = ? where processinstansid = ? and taskname = ?";
            SQLQuery configexQuery = HibernateSessionFactory.getSession()
                    .createSQLQuery(taskanduserconfigexSql);
            configexQuery.setString(0, toUserName);
            configexQuery.setString(1, processinstansid);
            configexQuery.setString(2, v_activity_name_);
            configexQuery.executeUpdate();
        }
    }


    /**
     * 加签待办任务查询
     */
    private FlowTaskInfo[] getTodoTaskByUserIdForAssignTask(String pluseroid) {
        List<FlowTaskInfo> flowTaskInfos = new java.util.ArrayList<FlowTaskInfo>();

        StringBuilder sql = new StringBuilder();
        sql.append("select DBID_, NAME_, createTime, EXECUTION_ID_, PLDESC ,PLTEMPLATENAME,PLCREATOR");
        sql.append(" from( ");
        sql.append("select rownum rn, DBID_, NAME_,createTime, EXECUTION_ID_, PLDESC ,PLTEMPLATENAME,PLCREATOR");
        sql.append(" from( ");
        sql.append("(select t1.DBID_, t1.NAME_, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator");
        sql.append(" from JBPM4_TASK t1");
        sql.append(" left join PLFLOWINSTANCE i on t1.EXECUTION_ID_=i.PLEXECUTIONID");
        sql.append(" and i.pltablename in(select rt.PLTABLENAME from plrmtemplate rt)");
        sql.append(" where t1.ASSIGNEE_=?");
        sql.append(" )union(");
        sql.append(" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator");
        sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_ ");
        sql.append(" left join PLFLOWINSTANCE i on t.EXECUTION_ID_=i.PLEXECUTIONID");
        sql.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='candidate' and participat1_.USERID_=?");
        sql.append(" and (t.ASSIGNEE_ is null) ");
        sql.append(")");
        sql.append(" order by createTime desc");
        sql.append(" ) ");
        sql.append(" where 1=1 ");
        String sqldept = "";
        sql.append(" and PLDESC is not null order by createTime desc");
        sql.append(")");
        Session session = HibernateSessionFactory.getSession();
        try {
            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            createSQLQuery.setString(0, pluseroid);
            createSQLQuery.setString(1, pluseroid);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            List list = createSQLQuery.list();
            for (int i = 0; i < list.size(); i++) {
                Object[] object = (Object[]) list.get(i);
                FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
                String taskId = String.valueOf(object[0]);
                String taskName = (String) object[1];
                java.sql.Timestamp createTime = (java.sql.Timestamp) object[2];
                String executionId = (String) object[3];
                String desc = (String) object[4];
                String applyPerson = (String) object[6];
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
                flowTaskInfos.add(flowHistoryTaskInfo);
            }
        } catch (Exception ex) {
            ServerWithLog4j.logger.error("getTodoTaskByUserIdForAssignTask",
                    ex);
        }
        return (FlowTaskInfo[]) flowTaskInfos.toArray(new FlowTaskInfo[0]);
    }

    /**
     * 查询指定任务的信息和任务属性信息列表
     */
    public ProcessTaskInfo findTaskPropertyByProcessId(
            final String jbpmDeploymentId) {
        ProcessTaskInfo object = (ProcessTaskInfo) new HibernateTemplate()
                .run(new HibernateCallback() {
                    public Object execute() throws HibernateException {
                        ProcessTaskDaoImpl impl = new ProcessTaskDaoImpl();
                        String hql = "from ProcessTask t where t.deploymentId = ? ";
                        List<ProcessTask> processTask = impl.createQueryList(
                                hql, new Object[]{jbpmDeploymentId});

                        if (processTask != null && !processTask.isEmpty()) {
                            // 加载属性值
                            ProcessTaskPropertyDaoImpl propertyImpl = new ProcessTaskPropertyDaoImpl();
                            String phql = "from ProcessTaskProperty t where t.taskPropertyId = ?";
                            List<ProcessTaskProperty> typeProperties = propertyImpl
                                    .findEntites(
                                            phql,
                                            new Object[]{processTask.get(0)
                                                    .getTaskTypePropertyId()});

                            return convertToInfo(processTask.get(0),
                                    typeProperties);
                        } else {
                            ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
                            processTaskInfo.taskTypeProperties = new PropertyInfo[0];
                            return processTaskInfo;
                        }
                    }

                    private ProcessTaskInfo convertToInfo(
                            ProcessTask processTask,
                            List<ProcessTaskProperty> typeProperties) {
                        ProcessTaskInfo info = new ProcessTaskInfo();
                        info.id = (processTask.getId() == null ? "" : processTask
                                .getId());
                        info.deploymentId = (processTask.getDeploymentId() == null ? ""
                                : processTask.getDeploymentId());
                        info.taskName = (processTask.getTaskName() == null ? ""
                                : processTask.getTaskName());
                        info.taskType = (processTask.getTaskType() == null ? ""
                                : processTask.getTaskType());

                        info.taskTypeProperties = getPropertyInfos(typeProperties);

                        info.customUserInfos = new CustomInfo[0];
                        info.revokeInfos = new PropertyInfo[0];
                        return info;
                    }

                    private PropertyInfo[] getPropertyInfos(
                            List<ProcessTaskProperty> typeProperties) {
                        if (typeProperties != null && typeProperties.size() > 0) {
                            PropertyInfo[] result = new PropertyInfo[typeProperties
                                    .size()];
                            for (int i = 0; i < typeProperties.size(); i++) {
                                ProcessTaskProperty property = typeProperties
                                        .get(i);
                                result[i] = new PropertyInfo();
                                result[i].property = property.getProperty();
                                result[i].value = property.getValue();
                            }
                            return result;
                        } else {
                            return new PropertyInfo[0];
                        }
                    }
                });
        return object;
    }

    /**
     * 查询指定任务后续可分配人定义<br>
     *
     * @throws Exception
     */
    public String getNextCandidatesDefineString(String jbpmDeploymentId,
                                                String taskName, String outcome) throws Exception {
        byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
        InputStream in = new ByteArrayInputStream(processXml);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                "utf-8"));
        SAXReader saxr = new SAXReader();
        // 不解析外部实体
        saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = saxr.read(reader);
        Element root = doc.getRootElement();
        if ("".equals(taskName)) {
            // 取开始环节名称
            taskName = getTaskName(root);
        }
        // 取环节后续环节名称
        taskName = getNextTaskName(root, taskName, outcome);
        if (taskName.length() > 0) {
            // 取可分配人定义
            String result = getUsersDefineStrig(root, taskName);
            if (result != null) {
                return result;
            }
        }
        return "";
    }

    /**
     * 取环节后续环节名称<br>
     */
    private String getNextTaskName(Element root, String taskName, String outcome) {
        List<Element> transitions = new ArrayList<Element>();
        Iterator<?> a = root.elementIterator();
        while (a.hasNext()) {
            Element element = (Element) a.next();
            String cellType = element.getName();
            String cellName = element.attributeValue("name");
            if ("task".equals(cellType) && cellName.equals(taskName)) {
                Iterator<?> b = element.elementIterator();
                while (b.hasNext()) {
                    Element next = (Element) b.next();
                    if (next.getName().equals("transition")) {
                        transitions.add(next);
                    }
                }
            }
        }
        if (transitions.size() == 1) {
            return transitions.get(0).attributeValue("to");
        } else {
            for (Element element : transitions) {
                String attributeValue = element.attributeValue("to");
                String name = element.attributeValue("name");
                if (name.equals(outcome)) {
                    return attributeValue;
                }
            }
            return "";
        }
    }

    /**
     * 取可分配人定义<br>
     */
    private String getUsersDefineStrig(Element root, String nextTaskName) {
        Iterator<?> a = root.elementIterator();
        while (a.hasNext()) {
            Element element = (Element) a.next();
            String cellName = element.attributeValue("name");
            if (nextTaskName.equals(cellName)) {
                Attribute usersAttribute = element
                        .attribute("candidate-users");
                if (usersAttribute != null) {
                    String userName = usersAttribute
                            .getValue();
                    return userName;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 取当前用户的已办流程 pluseroid用户id first页码 pageSize每页条数 tasktype任务类型(逗号分隔) querySQL附加查询条件
     */
    public FlowTaskInfo[] getDoneProcessByUserId(String pluseroid, int first, int pageSize, String tasktype, String querySQL) {
        List<FlowTaskInfo> flowTaskInfos = new java.util.ArrayList<FlowTaskInfo>();
        StringBuilder sql = new StringBuilder();

        sql.append(" select distinct DBID_, CREATE_, END_, EXECUTION_, PLDESC, pltemplatename,createUser,state_ ");
        sql.append(" from( ");
        sql.append(" select rownum rn,DBID_, CREATE_, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,state_");
        sql.append(" from( ");
        sql.append("select hp.DBID_, hp.start_ as CREATE_, hp.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,hp.state_");
        sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_");
        sql.append(" left join PLFLOWINSTANCE i on ht.EXECUTION_ like (i.PLEXECUTIONID||'%')");
        sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_ ");

        String[] taskTypes = tasktype.split(",");
        String sqldept = "";
        try {
            int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            long period = 1000L * 60 * 60 * 24 * datePeriod;
            sd.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime() - period));
            sd.format(new Date());
            sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");
            sql.append("  order by ht.END_ desc");
            sql.append(")");
            sql.append(" where 1=1");
            sql.append(" and pltasktype in ( ");
            for (int i = 0; i < taskTypes.length; i++) {
                sql.append("?");
                if (i < taskTypes.length - 1) {
                    sql.append(",");
                }
            }
            sql.append(" )");

            // 追加传入的查询条件，'#' 之后为部门条件
            if (querySQL != "") {

                if (querySQL.contains("#")) {
                    String SQL1 = querySQL
                            .substring(0, querySQL.indexOf("#"));
                    sqldept = querySQL.substring(querySQL.indexOf("#") + 1);
                    sql.append(SQL1);
                } else {
                    sql.append(querySQL);
                }
            }

            sql.append(new StringBuilder("and rownum <= ").append(first
                    * pageSize).toString());
            sql.append(" )");
            sql.append(new StringBuilder(" where rn >").append(
                    (first - 1) * pageSize).toString());
            sql.append("  order by CREATE_ desc");

        } catch (java.text.ParseException e1) {
            ServerWithLog4j.logger.error("getDoneProcessByUserId", e1);
        }
        Session session = HibernateSessionFactory.getSession();
        try {
            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            createSQLQuery.setString(0, pluseroid);

            for (int i = 0; i < taskTypes.length; i++) {
                createSQLQuery.setString(1 + i, taskTypes[i]);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            List list = createSQLQuery.list();
            for (int i = 0; i < list.size(); i++) {
                Object[] object = (Object[]) list.get(i);
                FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
                String taskId = String.valueOf(object[0]);
                java.sql.Timestamp createTime = (java.sql.Timestamp) object[1];
                java.sql.Timestamp endTime = (java.sql.Timestamp) object[2];
                String executionId = (String) object[3];
                String desc = (String) object[4];
                String templateName = (String) object[5];
                String createUser = (String) object[6];
                flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
                flowHistoryTaskInfo.name = "" == null ? "" : ("");
                flowHistoryTaskInfo.createTime = simpleDateFormat
                        .format(createTime);
                flowHistoryTaskInfo.endTime = simpleDateFormat.format(endTime);
                flowHistoryTaskInfo.executionId = executionId == null ? ""
                        : executionId;
                flowHistoryTaskInfo.desc = desc == null ? "" : desc;
                flowHistoryTaskInfo.templateName = templateName == null ? ""
                        : templateName;
                flowHistoryTaskInfo.applyPerson = createUser == null ? ""
                        : createUser;
                flowTaskInfos.add(flowHistoryTaskInfo);
            }
        } catch (Exception ex) {
            ServerWithLog4j.logger.error("getDoneProcessByUserId", ex);
        }
        return (FlowTaskInfo[]) flowTaskInfos.toArray(new FlowTaskInfo[0]);
    }

}
