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

public class ProcessTemplateService extends BaseService {
	
	public FlowTaskInfo[] getMyTrackProcessCompositorByUserId(String pluseroid,int first,int pageSize,String expandSql,String orderStr)
	{
		List<FlowTaskInfo> flowTaskInfos=new ArrayList<FlowTaskInfo>();
		 StringBuilder sql= new StringBuilder();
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
		 if(expandSql!=null && !"".equals(expandSql))
		 {
			 sql.append(expandSql);   
		 }
		 String orderBy = "order by createTime desc";
		 if(orderStr!=null &&  !"".equals(orderStr)) orderBy = "   "+orderStr +"  ";
		 sql.append(orderBy);  
		 sql.append(" ))where 1=1 ");   
		 sql.append(" and rn <= "+first*pageSize);  
		 sql.append(" and rn >"+(first-1)*pageSize); 
		 ServerWithLog4j.logger.debug("track task sql="+sql);
		 
		 Session session = HibernateSessionFactory.getSession();
		 try {
			 SQLQuery createSQLQuery  = session.createSQLQuery(sql.toString());
			 if (!"sysAdmin".equals(pluseroid))
			 {
				 createSQLQuery.setString(0,pluseroid);
			 }
			 SimpleDateFormat sm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 List list=createSQLQuery.list();
			 for(int i=0;i<list.size();i++)
			 {
				 Object[] object=(Object[])list.get(i);
				 FlowTaskInfo flowTaskInfo=new FlowTaskInfo();
				 String id="";
				 String name = "";
				 Timestamp createTimeo=(Timestamp)object[0];
				 String executionId=String.valueOf(object[1]);
				 String desc=(String)object[2];
				 String processType=(String)object[3];
				 String flowState=(String)object[5];
				 String plclsfoid=String.valueOf(object[4]);
				 String processName=(String)object[6];
				 String templateName=(String)object[7];
				 flowTaskInfo.plclsfoid= (plclsfoid==null)?"":plclsfoid;
				 List<FlowApproveHistory> approveHistoryLst = getHistoryActivityByExcetionID(session, executionId);
				 if (approveHistoryLst!=null && approveHistoryLst.size()>0)
				 {
					 String areviewers = "";
					 areviewers = approveHistoryLst.get(0).getAssignee();
					 flowTaskInfo.plAssgin=(areviewers==null)?"":areviewers;
				 }
				 flowTaskInfo.id=(id==null)?"":id;
				 flowTaskInfo.name=(name==null)?"":name;
				 flowTaskInfo.createTime=sm.format(createTimeo);
				 flowTaskInfo.executionId=(executionId==null)?"":executionId;
				 flowTaskInfo.desc=(desc==null)?"":desc;
				 flowTaskInfo.processType=(processType==null)?"":processType;
				 flowTaskInfo.flowState=(flowState==null)?"":flowState;
				 flowTaskInfo.processName=(processName==null)?"":processName;
				 flowTaskInfo.templateName=(templateName==null)?"":templateName;
				 flowTaskInfos.add(flowTaskInfo);
			 }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);		
	}
	
	public int queryMyTraceProcessCount(String pluseroid,String expandSql)
	{
		int res = 0;
		 StringBuilder sql= new StringBuilder();
		 sql.append("select Count(*) from(select * from (select k.start_ as createTime, k.id_ as EXECUTION_, e.PLDESC, e.plprocesstype, e.plclsfoid, k.state_,e.processname");  
		 sql.append(" from PLFLOWINSTANCE e  join jbpm4_hist_procinst k on e.plexecutionid = k.id_ ");  
		 sql.append(" where 1=1 ");  
		 if (!"sysAdmin".equals(pluseroid))
		 {
			 sql.append(" and e.plapplicant = ? ");  
		 }
		 sql.append(" ) where 1=1 ");  
		 if(expandSql!=null && !"".equals(expandSql))
		 {
			 sql.append(expandSql);   
		 }
		 sql.append(" ) ");  	 
		 ServerWithLog4j.logger.debug("track task count sql="+sql);
		 
		 Session session = HibernateSessionFactory.getSession();
		 try {
			 SQLQuery createSQLQuery  = session.createSQLQuery(sql.toString());			
			 if (!"sysAdmin".equals(pluseroid))
			 {
				 createSQLQuery.setString(0,pluseroid);
			 }
			 List list=createSQLQuery.list();
			 if (list!=null && list .size()>0)
			 {
				 res = Integer.parseInt(String.valueOf(list.get(0)));
			 }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return res;		
	}
	
	public FlowTaskInfo[] getProcessControlByUserId(String pluseroid,int first,int pageSize,String taskType,String querySQL)
	{
		List<FlowTaskInfo> flowTaskInfos=new ArrayList<FlowTaskInfo>();
		 StringBuilder sql= new StringBuilder();
		 sql.append(" select dbid,taskname,CREATE_,endtime,executionid,PLDESC,pltemplatename, PLCREATOR from(");
		 sql.append(" select distinct executionid, rownum as rn, PLCREATOR,CREATE_,endtime,taskname,dbid,PLDESC,pltemplatename from (");
		 sql.append(" select   i.plexecutionid as executionid,i.plcreator as PLCREATOR,hp.start_ as CREATE_,hp.end_ as endtime,hp.endactivity_ as taskname,hp.dbid_ as dbid,i.pltasktype as pltasktype,i.pldesc as PLDESC,i.pltemplatename as pltemplatename   from PLFLOWINSTANCE i");
		 sql.append("  left join JBPM4_HIST_PROCINST hp  on i.plexecutionid = hp.ID_  ");
		 sql.append(" right join jbpm4_execution e on hp.id_ like(hp.id_||'%') where hp.endactivity_ is not null ");
		 sql.append(" union ");
		 sql.append(" select i.plexecutionid as executionid,i.plcreator as PLCREATOR,hp.start_ as CREATE_,hp.end_ as endtime,e.activityname_ as taskname,hp.dbid_ as dbid,i.pltasktype as pltasktype,i.pldesc as PLDESC,i.pltemplatename as pltemplatename  from PLFLOWINSTANCE i");
		 sql.append(" left join JBPM4_HIST_PROCINST hp  on i.plexecutionid = hp.ID_   ");
		 sql.append(" right join jbpm4_execution e on hp.id_ like (hp.id_||'%')  where e.activityname_ is not null) ");
		 sql.append(" where 1=1 ");
		 if(taskType!=null && !"".equals(taskType))
		 {
			 sql.append(" and pltasktype in ( ");
			 String []taskTypes=taskType.split(",");
			 String taskTypesStr="";
			 for(int i=0;i<taskTypes.length;i++)
			 {
				 taskTypesStr+="'"+taskTypes[i].replace("'", "''")+"',";
			 }	 
			 sql.append(taskTypesStr.substring(0, taskTypesStr.length()-1));
			 sql.append(" )");
		 }
		String sqldept = "";
        if(querySQL != ""){
        	if(querySQL.contains("#"))
        	{
        	    String sqlPart = querySQL.substring(0,querySQL.indexOf("#"));
        	    sqldept = querySQL.substring(querySQL.indexOf("#") + 1);
                sql.append(sqlPart);
        	}
        	else
        	{
                sql.append(querySQL);
        	}
        }
        
        //添加分页部分的语句或其他不用限制页面大小的语句
        if (first == 0 && pageSize == 0)
         {
            sql.append(" ) ");
         }
        else
        {
        	sql.append(" and rownum <= "+first*pageSize);
            sql.append(" ) ");  
       	    sql.append(" where rn >"+(first-1)*pageSize); 
        }
         sql.append(" and dbid is not null order by create_ desc ");
		 
		 
		 Session session = HibernateSessionFactory.getSession();
		 try {
			 SQLQuery createSQLQuery  = session.createSQLQuery(sql.toString());
			 SimpleDateFormat sm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 List list=createSQLQuery.list();
			 for(int i=0;i<list.size();i++)
			 {
				 Object[] object=(Object[])list.get(i);
				 FlowTaskInfo flowHistoryTaskInfo=new FlowTaskInfo();
				 String id="";
				 String name = "";
				 id=String.valueOf(object[0]);
				 name = (String)object[1];
				 Timestamp createTimeo=(Timestamp)object[2];
				 Timestamp endTimeo=(Timestamp)object[3];
				 String executionId=(String)object[4];
				 String desc=(String)object[5];
				 String templateName=(String)object[6];
				 String createUser=(String) object[7];
				 flowHistoryTaskInfo.id=(id==null)?"":id;
				 flowHistoryTaskInfo.name=(name==null)?"":name;
				 if(createTimeo!=null)
				 {
					 flowHistoryTaskInfo.createTime=sm.format(createTimeo);
				 }
				 else
				 {
					 flowHistoryTaskInfo.createTime="";
				 }
				 if(endTimeo!=null)
				 {
					 flowHistoryTaskInfo.endTime= sm.format(endTimeo);
				 }
				 else
				 {
					 flowHistoryTaskInfo.endTime="";
				 }	 
				 flowHistoryTaskInfo.executionId=(executionId==null)?"":executionId;
				 flowHistoryTaskInfo.desc=(desc==null)?"":desc;
				 flowHistoryTaskInfo.templateName=(templateName==null)?"":templateName;
				 flowHistoryTaskInfo.applyPerson=(createUser ==null)?"":createUser;
				 flowTaskInfos.add(flowHistoryTaskInfo);
			 }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}
	
	public int queryProcessControlCount(String pluseroid,String taskType)
	{
		 int  res = 0;
		 StringBuilder sql= new StringBuilder();
		 sql.append(" select Count(*) from (");
		 sql.append(" select distinct executionid, rownum as rn, creator,starttime,endtime,taskname,dbid,pldesc,pltemplatename from (");
		 sql.append(" select   i.plexecutionid as executionid,i.plcreator as creator,hp.start_ as starttime,hp.end_ as endtime,hp.endactivity_ as taskname,hp.dbid_ as dbid,i.pltasktype as pltasktype,i.pldesc as pldesc,i.pltemplatename as pltemplatename   from PLFLOWINSTANCE i");
		 sql.append("  left join JBPM4_HIST_PROCINST hp  on i.plexecutionid = hp.ID_  ");
		 sql.append(" left join jbpm4_execution e on e.id_ = hp.id_ where hp.endactivity_ is not null ");
		 sql.append(" union ");
		 sql.append(" select i.plexecutionid as executionid,i.plcreator as creator,hp.start_ as starttime,hp.end_ as endtime,e.activityname_ as taskname,hp.dbid_ as dbid,i.pltasktype as pltasktype,i.pldesc as pldesc,i.pltemplatename as pltemplatename  from PLFLOWINSTANCE i");
		 sql.append(" left join JBPM4_HIST_PROCINST hp  on i.plexecutionid = hp.ID_   ");
		 sql.append(" left join jbpm4_execution e on e.id_ = hp.id_  where e.activityname_ is not null) ");
		 sql.append(" where 1=1 ");
		 sql.append(" and pltasktype in ( ");
		 String []taskTypes=taskType.split(",");
		 String taskTypesStr="";
		 for(int i=0;i<taskTypes.length;i++)
		 {
			 taskTypesStr+="'"+taskTypes[i].replace("'", "''")+"',";
		 }	 
		 sql.append(taskTypesStr.substring(0, taskTypesStr.length()-1));
		 sql.append(" )");
		 sql.append(" ) ");
		 
		 Session session = HibernateSessionFactory.getSession();
		 try {
			 SQLQuery createSQLQuery  = session.createSQLQuery(sql.toString());
			 List list=createSQLQuery.list();
			 if (list!=null && list .size()>0)
			 {
				 res = Integer.parseInt(String.valueOf(list.get(0)));
			 }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
}
