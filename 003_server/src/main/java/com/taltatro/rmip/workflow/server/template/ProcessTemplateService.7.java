package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * 原始模板或模板用的数据访问。
 */
public class ProcessTemplateService extends BaseService {

    /**
     * 根据用户查找跟踪任务（分页）。
     *
     * @return FlowTaskInfo[] 跟踪任务列表。
     */
    public FlowTaskInfo[] getTrackTaskByUserId(String pluseroid,int first,int pageSize,String taskType,String querySQL) {

        List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
        StringBuilder sql=new StringBuilder();
        sql.append(" select distinct EXECUTION_, activityname_,  max(CREATE_) CREATE_,  PLDESC, PLTEMPLATENAME,PLCREATOR,PROCESSNAME from (");
        sql.append(" select DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_,PROCESSNAME");
        sql.append(" from ( ");
        sql.append(" select rownum rn,DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR ,state_,PROCESSNAME");
        sql.append(" from( ");
        //待办
        sql.append("select k.DBID_, n.activityname_, k.CREATE_, k.EXECUTION_, e.PLDESC, e.PLTEMPLATENAME,e.pltasktype,e.PLCREATOR,k.state_,e.PROCESSNAME");
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on  n.id_ like(e.plexecutionid||'%') ");
        sql.append(" and e.plapplicant = ? ");
        sql.append(" join JBPM4_HIST_TASK k on n.id_ = k.execution_ and k.state_ is null and n.activityname_ is not null ");
        sql.append(" order by k.create_ desc");
        sql.append(" )where 1=1 ");
        if (taskType != null&&!"".equals(taskType)){
            sql.append(" and pltasktype in ( ");
            String[] taskTypes=taskType.split(",");
            String taskTypesStr="";
            for (int i=0;i<taskTypes.length;i++){
                taskTypesStr=taskTypesStr+"'"+taskTypes[i].replace("'","''")+"',";
            }
            sql.append(taskTypesStr.substring(0,taskTypesStr.length()-1));
            sql.append(" )");
        }
        if (querySQL!=""){
            sql.append(querySQL);
        }
        sql.append(" and rownum <= "+(first*pageSize));
        sql.append(" ) ");
        sql.append(" where rn >"+((first-1)*pageSize));

        //已办
        sql.append("union");
        sql.append(" select DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_,PROCESSNAME");
        sql.append(" from ( ");
        sql.append(" select rownum rn,DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_,PROCESSNAME ");
        sql.append(" from( ");
        sql.append("select k.DBID_, n.activityname_, k.CREATE_, k.EXECUTION_, e.PLDESC, e.PLTEMPLATENAME,e.pltasktype,e.PLCREATOR,k.state_,e.PROCESSNAME");
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on  n.id_ like(e.plexecutionid||'%') ");
        sql.append(" join JBPM4_HIST_TASK k on e.plexecutionid = k.execution_ and n.activityname_ is not null and k.assignee_=?");
        sql.append(" order by k.create_ desc");
        sql.append(" )where 1=1 ");
        if (taskType != null&&!"".equals(taskType)){
            sql.append(" and pltasktype in ( ");
            String[] taskTypes=taskType.split(",");
            String taskTypesStr="";
            for (int i=0;i<taskTypes.length;i++){
                taskTypesStr=taskTypesStr+"'"+taskTypes[i].replace("'","''")+"',";
            }
            sql.append(taskTypesStr.substring(0,taskTypesStr.length()-1));
            sql.append(" )");
        }
        if (querySQL!=""){
            sql.append(querySQL);
        }
        sql.append(" and rownum <= "+(first*pageSize));
        sql.append(" ) ");
        sql.append(" where rn >"+((first-1)*pageSize));
        sql.append(") group by EXECUTION_,activityname_,PLDESC,PLTEMPLATENAME,PLCREATOR,PROCESSNAME  order by CREATE_ desc");

        // 执行SQL并取得结果。
        Session session = HibernateSessionFactory.getSession();
        try {
              //定义新Task的属性值。
            String id = "";

            String name = "";
            Timestamp createTime;
            String executionId="";
            String desc="";
            String applyPerson="";
            String processname="";

            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            createSQLQuery.setString(0,pluseroid);
            createSQLQuery.setString(1,pluseroid);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List list = createSQLQuery.list();

            for (int i=0;i<list.size();i++) {
                Object[] object = (Object [])list.get(i);
                FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
                id = "";
                executionId = String.valueOf(object[0]);
                name = (String) object[1];
                createTime = (java.sql.Timestamp) object[2];
                desc=(String)object[3];
                applyPerson=(String)object[5];
                processname=(String)object[6];

                flowTaskInfo.id = id==null?"":id;
                flowTaskInfo.name = name==null?"":name;
                flowTaskInfo.createTime = sdf.format(createTime);
                flowTaskInfo.executionId=executionId==null?"":executionId;
                flowTaskInfo.desc=desc==null?"":desc;
                flowTaskInfo.templateName=object[4]==null?"":(String)object[4];
                flowTaskInfo.applyPerson=applyPerson==null?"":applyPerson;
                flowTaskInfo.processName=processname==null?"":processname;
                flowTaskInfos.add(flowTaskInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return flowTaskInfos.toArray(new FlowTaskInfo[]{});

    }

    public FlowTaskInfo[] getTrackTaskCompositorByUserId(String pluseroid,int first,int pageSize,String taskType,String querySQL,String orderStr) {

        List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
        StringBuilder sql=new StringBuilder();
        sql.append(" select distinct EXECUTION_, activityname_,  max(CREATE_) CREATE_,  PLDESC, PLTEMPLATENAME,PLCREATOR from (");
        sql.append(" select DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_");
        sql.append(" from ( ");
        sql.append(" select rownum rn,DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR ,state_");
        sql.append(" from( ");
        //待办
        sql.append("select k.DBID_, n.activityname_, k.CREATE_, k.EXECUTION_, e.PLDESC, e.PLTEMPLATENAME,e.pltasktype,e.PLCREATOR,k.state_");
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on n.id_ like(e.plexecutionid||'%') ");
        sql.append(" and e.plapplicant = ? ");
        sql.append(" join JBPM4_HIST_TASK k on n.id_ = k.execution_ and k.state_ is null and n.activityname_ is not null ");
        sql.append(" )where 1=1 ");
        if (taskType != null&&!"".equals(taskType)){
            sql.append(" and pltasktype in ( ");
            String[] taskTypes=taskType.split(",");
            String taskTypesStr="";
            for (int i=0;i<taskTypes.length;i++){
                taskTypesStr=taskTypesStr+"'"+taskTypes[i].replace("'","''")+"',";
            }
            sql.append(taskTypesStr.substring(0,taskTypesStr.length()-1));
            sql.append(" )");
        }
        if (querySQL!=""){
            sql.append(querySQL);
        }
        sql.append(" and rownum <= "+(first*pageSize));
        sql.append(" ) ");
        sql.append(" where rn >"+((first-1)*pageSize));

        //已办
        sql.append("union");
        sql.append(" select DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_");
        sql.append(" from ( ");
        sql.append(" select rownum rn,DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_ ");
        sql.append(" from( ");
        sql.append("select k.DBID_, n.activityname_, k.CREATE_, k.EXECUTION_, e.PLDESC, e.PLTEMPLATENAME,e.pltasktype,e.PLCREATOR,k.state_");
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on  n.id_ like(e.plexecutionid||'%') ");
        sql.append(" join JBPM4_HIST_TASK k on e.plexecutionid = k.execution_ and n.activityname_ is not null and k.assignee_=?");
        sql.append(" )where 1=1 ");
        if (taskType != null&&!"".equals(taskType)){
            sql.append(" and pltasktype in ( ");
            String[] taskTypes=taskType.split(",");
            String taskTypesStr="";
            for (int i=0;i<taskTypes.length;i++){
                taskTypesStr=taskTypesStr+"'"+taskTypes[i].replace("'","''")+"',";
            }
            sql.append(taskTypesStr.substring(0,taskTypesStr.length()-1));
            sql.append(" )");
        }
        if (querySQL!=""){
            sql.append(querySQL);
        }
        sql.append(" and rownum <= "+(first*pageSize));
        sql.append(" ) ");
        sql.append(" where rn >"+((first-1)*pageSize));
        String orderBy = " order by CREATE_ desc";
        if(orderStr!= null&&!"".equals(orderStr)){
            orderBy = "   "+orderStr+"   ";
        }
        sql.append(") group by EXECUTION_,activityname_,PLDESC,PLTEMPLATENAME,PLCREATOR "+orderBy);
        // 执行SQL并取得结果。
        Session session = HibernateSessionFactory.getSession();
        try {
              //定义新Task的属性值。
            String id = "";

            String name = "";
            Timestamp createTime;
            String executionId="";
            String desc="";
            String applyPerson="";

            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            createSQLQuery.setString(0,pluseroid);
            createSQLQuery.setString(1,pluseroid);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List list = createSQLQuery.list();

            for (int i=0;i<list.size();i++) {
                Object[] object = (Object [])list.get(i);
                FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
                id = "";
                executionId = String.valueOf(object[0]);
                name = (String) object[1];
                createTime = (java.sql.Timestamp) object[2];
                desc=(String)object[3];
                applyPerson=(String)object[5];
                flowTaskInfo.id = id==null?"":id;
                flowTaskInfo.name = name==null?"":name;
                flowTaskInfo.createTime = sdf.format(createTime);
                flowTaskInfo.executionId=executionId==null?"":executionId;
                flowTaskInfo.desc=desc==null?"":desc;
                flowTaskInfo.templateName=object[4]==null?"":(String)object[4];
                flowTaskInfo.applyPerson=applyPerson==null?"":applyPerson;
                flowTaskInfos.add(flowTaskInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return flowTaskInfos.toArray(new FlowTaskInfo[]{});

    }
    public int queryTraceTaskCount(String pluseroid,String expandSql) {
        int res = 0;
        StringBuilder sql=new StringBuilder();
        sql.append(" select Count(*) from ( select distinct EXECUTION_, activityname_,  max(CREATE_) CREATE_,  PLDESC, PLTEMPLATENAME,PLCREATOR from (");
        sql.append(" select DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_");
        sql.append(" from ( ");
        sql.append(" select rownum rn,DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR ,state_");
        sql.append(" from( ");
        //待办
        sql.append("select k.DBID_, n.activityname_, k.CREATE_, k.EXECUTION_, e.PLDESC, e.PLTEMPLATENAME,e.pltasktype,e.PLCREATOR,k.state_");
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on n.id_ like(e.plexecutionid||'%') ");
        sql.append(" and e.plapplicant = ? ");
        sql.append(" join JBPM4_HIST_TASK k on  k.execution_ like(e.plexecutionid||'%') and k.state_ is null and n.activityname_ is not null ");
        sql.append(" order by k.create_ desc");
        sql.append(" )where 1=1 ");
        if (expandSql != null&&!"".equals(expandSql)){
            sql.append(expandSql);
        }
        sql.append(" ) ");
        //已办
        sql.append("union");
        sql.append(" select DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_");
        sql.append(" from ( ");
        sql.append(" select rownum rn,DBID_, activityname_, CREATE_, EXECUTION_, PLDESC, PLTEMPLATENAME,PLCREATOR,state_ ");
        sql.append(" from( ");
        sql.append("select k.DBID_, n.activityname_, k.CREATE_, k.EXECUTION_, e.PLDESC, e.PLTEMPLATENAME,e.pltasktype,e.PLCREATOR,k.state_");
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on e.plexecutionid = n.id_ ");
        sql.append(" join JBPM4_HIST_TASK k on e.plexecutionid = k.execution_ and n.activityname_ is not null and k.assignee_=?");
        sql.append(" order by k.create_ desc");
        sql.append(" )where 1=1 ");
        if (expandSql != null&&!"".equals(expandSql)){
            sql.append(expandSql);
        }
        sql.append(" ) ");
        sql.append(") ");
        sql.append("group by EXECUTION_,activityname_,PLDESC,PLTEMPLATENAME,PLCREATOR ) ");
        // 执行SQL并取得结果。
        Session session = HibernateSessionFactory.getSession();
        try {

            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            createSQLQuery.setString(0,pluseroid);
            createSQLQuery.setString(1,pluseroid);

            List list = createSQLQuery.list();
            if (list != null && list.size() > 0) {
                res = Integer.parseInt(String.valueOf(list.get(0)));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return res;

    }

    /**
     * 查询用户发起的流程（分页），sysAdmin可查看全部流程。
     *
     * @return FlowTaskInfo[] 流程列表。
     */
    public FlowTaskInfo[] getMyTrackProcessByUserId(String pluseroid,int first,int pageSize,String expandSql) {

        List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
        StringBuilder sql=new StringBuilder();
        sql.append(" select createTime, EXECUTION_, PLDESC, plprocesstype, plclsfoid, state_ ,processname,PLTEMPLATENAME");
        sql.append(" from ( ");
        sql.append(" select rownum rn, createTime, EXECUTION_, PLDESC, plprocesstype, plclsfoid, state_,processname,PLTEMPLATENAME");
        sql.append(" from( ");
        sql.append(" select createTime, EXECUTION_, PLDESC, plprocesstype, plclsfoid, state_,processname,PLTEMPLATENAME");
        sql.append(" from( ");
        sql.append("select k.start_ as createTime, k.id_ as EXECUTION_, e.PLDESC, e.plprocesstype, e.plclsfoid, k.state_,e.processname,e.PLTEMPLATENAME");
        sql.append(" from PLFLOWINSTANCE e  join jbpm4_hist_procinst k on e.plexecutionid = k.id_ ");
        sql.append(" where 1=1 ");
        if (!"sysAdmin".equals(pluseroid))
        {
            sql.append(" and e.plapplicant = ? ");
        }
        sql.append(" ) where 1=1 ");
        if (expandSql != null&&!"".equals(expandSql)){
            sql.append(expandSql);
        }
        sql.append("order by createTime desc");
        sql.append(" ))where 1=1 ");
        sql.append(" and rn <= "+(first*pageSize));
        sql.append(" and rn >"+((first-1)*pageSize));
        ServerWithLog4j.logger.debug("track task sql="+sql);
        // 执行SQL并取得结果。
        Session session = HibernateSessionFactory.getSession();
        try {
              //定义新Task的属性值。
            String id = "";
            String name = "";
            Timestamp createTime;
            String executionId="";
            String plAssign="";
            String desc="";
            String processType="";
            String procState="";
            String plclsfoid="";
            String processName="";
            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            if (!"sysAdmin".equals(pluseroid))
            {
                createSQLQuery.setString(0,pluseroid);
            }
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List list = createSQLQuery.list();

            for (int i=0;i<list.size();i++) {
                Object[] object = (Object [])list.get(i);
                FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
                id = "";
                name = "";
                createTime = (java.sql.Timestamp) object[0];
                executionId = String.valueOf(object[1]);
                desc=(String)object[2];
                processType=(String)object[3];
                procState=(String)object[5];
                plclsfoid=String.valueOf(object[4]);
                processName=(String)object[6];
                flowTaskInfo.plclsfoid=plclsfoid==null?"":plclsfoid;

                List<FlowApproveHistory> historyActivityByProInsId = getHistoryActivityByExcetionID(session, executionId);
                if(historyActivityByProInsId != null && historyActivityByProInsId.size() > 0){
                    plAssign=historyActivityByProInsId.get(0).getAssignee();
                    flowTaskInfo.plAssgin=plAssign==null?"":plAssign;
                }

                flowTaskInfo.id = id==null?"":id;
                flowTaskInfo.name = name==null?"":name;
                flowTaskInfo.createTime = sdf.format(createTime);
                flowTaskInfo.executionId=executionId==null?"":executionId;
                flowTaskInfo.desc=desc==null?"":desc;
                flowTaskInfo.processType=processType==null?"":processType;
                flowTaskInfo.flowState=procState==null?"":procState;
                flowTaskInfo.processName=processName==null?"":processName;
                flowTaskInfo.templateName=object[7]==null?"":(String)object[7];
                flowTaskInfos.add(flowTaskInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return flowTaskInfos.toArray(new FlowTaskInfo[]{});

    }

}
