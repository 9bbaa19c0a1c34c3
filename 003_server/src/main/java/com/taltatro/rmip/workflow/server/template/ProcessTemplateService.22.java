package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;

public class ProcessTemplateService extends BaseService
{
	/**
	 * 查询已办流程的数目
	 * 
	 * @param pluseroid 任务处理人
	 * @param expandSql 附加的查询条件
	 * @return 数目
	 * 
	 */
	public int queryDoneProcessCount(final String pluseroid ,final String expandSql)
	{
		final ArrayList<String> deployList = new ArrayList<String>();

		int res = 0;
		StringBuilder sql = new StringBuilder();

	
			sql.append(" select count(*) from ");
			sql.append(" ( select distinct DBID_, CREATE_, END_, EXECUTION_, PLDESC, pltemplatename,createUser,state_ ");
			sql.append(" from( ");
			sql.append(" select DBID_, CREATE_, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,state_");
			sql.append(" from( ");	
			sql.append("select hp.DBID_, hp.start_ as CREATE_, hp.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,hp.state_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on ht.EXECUTION_ like (i.PLEXECUTIONID||'%')");
			sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_ ");
			int datePeriod;
			try {
				datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
		    	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");  
		    	long period=datePeriod*24L*60*60*1000;
		    	SimpleDateFormat nowSd = new SimpleDateFormat("yyyy-MM-dd");
		    	String nowDate = nowSd.format(new Date());		
		    	Date yestoday=new Date();
		    	yestoday=sd.parse(nowDate); 
		    	long beginTime=yestoday.getTime()-period;
		    	String sdate = sd.format(new Date(beginTime));
		    	String edate = sd.format(new Date());
		    	sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");
				sql.append("  order by ht.END_ desc");
				sql.append(")");
				sql.append(" where 1=1");
			if (expandSql != null && !"".equals(expandSql))
			{
				sql.append(expandSql);
			}
			sql.append(" )");
			sql.append("  order by CREATE_ desc)");
			} catch (ParseException e1) {
				ServerWithLog4j.logger.error("queryDoneProcessCount", e1);
			}
	

		Session session = HibernateSessionFactory.getSession();
		try
		{

			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			List list = createSQLQuery.list();
			if (list != null && list.size() > 0)
			{
				res = Integer.parseInt(String.valueOf(list.get(0)));
			}

		} catch (Exception ex)
		{
			ServerWithLog4j.logger.error("queryDoneProcessCount", ex);
		}

		return res;
	}
	
	/**
	 * 得到第一个流程节点的信息
	 * @param jbpmDeploymentId 部署id
	 * @return
	 * @throws Exception 
	 */
	public ProcessTask getFirstProcessTask(final String jbpmDeploymentId) throws Exception
	{
		ProcessTask task = null;
		//1、获取流程图xml文件内容
		byte[] jpdlXml = this.getProcessResource(jbpmDeploymentId, ".xml");
		ByteArrayInputStream bais = new ByteArrayInputStream(jpdlXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(bais, "utf-8"));

		//2、SAX解析，得到开始节点跳转到的第一个任务名称
		SAXReader saxReader = new SAXReader();
		Document doc = saxReader.read(reader);
		Element root = doc.getRootElement();
		Iterator itor = root.elementIterator();
		Element e = null;
		String firstTaskName = "";
		boolean itorBreak = false;//设置itor循环break标志
		while (itor.hasNext())
		{
			e = (Element) itor.next();
			if(e.getName().trim().toLowerCase().equals("start")){
				
				Iterator itorChild = e.elementIterator();
				while(itorChild.hasNext()){
					Element eChild = (Element)itorChild.next();
					if(eChild.getName().toLowerCase().equals("transition")){
						firstTaskName = eChild.attributeValue("to");
						itorBreak = true;
						break;
					}
				}
			}
			if(itorBreak) break;
		}
		
		//根据deployId、taskName在数据库表中查询ProcessTask对象
		final String deployId = jbpmDeploymentId;
		final String taskName = firstTaskName;
		task = (ProcessTask)new HibernateTemplate().run(new HibernateCallback()
		{
			public Object execute() throws HibernateException
			{
				ProcessTaskDaoImpl impl = new ProcessTaskDaoImpl();
				String hsql = "from ProcessTask t where t.deploymentId = ? and t.taskName = ?";
				

				return impl.findEntity(hsql, new Object[]{deployId, taskName});
			}
		});
		if(task == null) task = new ProcessTask();
		return task;
		
	}
	
	/**
	 * 同级接口，只查当前节点的跳转线(名称不等于outcome的)
	 * @param taskId
	 * @param taskName
	 * @param outcome
	 * @return
	 * @throws Exception
	 */
	public String getAllNoAgreeProcessTaskByTaskName(String taskId ,final String taskName,final String outcome) throws Exception{
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		ProcessInstance processInstance=processEngine.getExecutionService().findProcessInstanceById(taskService.getTask(taskId).getExecutionId());//根据taskId得到流程实例
		final String processDefinitionId = processInstance.getProcessDefinitionId();
		
		final String jbpmDeploymentId=(String) new HibernateTemplate().run(new HibernateCallback(){
			@Override
			public Object execute() throws HibernateException
			{
				//根据流程定义id查询部署id
				ProcessTaskDaoImpl impl = new ProcessTaskDaoImpl();
				String sql = new StringBuilder(
						" select t.deployment_ from JBPM4_DEPLOYPROP t where t.stringval_ = '").append( processDefinitionId ).append(
						"'").toString();
				List createQueryList = impl.findEntitesBySQL(sql, new String[0], new HashMap());
				String id = "";
				for (int i = 0; i < createQueryList.size(); i++)
				{
					id = createQueryList.get(i).toString();
				}	
				return id;
			}
		});
			
		StringBuilder taskResult=new StringBuilder();
		//1、获取流程图xml文件内容
		byte[] jpdlXml = this.getProcessResource(jbpmDeploymentId, ".xml");
		ByteArrayInputStream bais = new ByteArrayInputStream(jpdlXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(bais,"utf-8"));
		
		//2、SAX解析
		SAXReader saxReader = new SAXReader();
		Document doc = saxReader.read(reader);
		Element root = doc.getRootElement();
		Iterator itor = root.elementIterator();
		Element e = null;
		String elementTaskName = "";
		String isAgree = "";
		boolean itorBreak = false;
		while (itor.hasNext())
		{
			e = (Element) itor.next();
			if(e.getName().trim().toLowerCase().equals("task")){	
				elementTaskName = e.attributeValue("name");
				if(taskName.equals(elementTaskName)){
					Iterator itorChild = e.elementIterator();
					while(itorChild.hasNext()){
						Element eChild = (Element)itorChild.next();
						String endTaskName = "";
						if(eChild.getName().toLowerCase().equals("transition")){
							isAgree = eChild.attributeValue("name");
							if(!outcome.equals(isAgree)){
								endTaskName=eChild.attributeValue("to");
								taskResult.append(isAgree);
								taskResult.append(",");
								taskResult.append(endTaskName);
								taskResult.append(";");
								
							}
						}
						
					}
				}
			}
			
		}
		return taskResult.toString();
	}


	/**
	 * 设置节点隐藏
	 * @param deploymentId 部署id
	 * @return
	 */
	public boolean setNodeHide(final String deploymentId) {
		boolean state = (boolean)new HibernateTemplate().run(new HibernateCallback()
		{
			public Object execute() throws HibernateException
			{
				NodeHideDaoImpl impl = new NodeHideDaoImpl();
				NodeHide nh = new NodeHide();
				nh.setDeploymentId(deploymentId);
				nh.setHide("1");
				nh.setId((new ObjectUtility()).getNewObjectID36());
				impl.save(nh);
				return true;
			}
		});		
		return state;
	}
	
	/**
	 * 查询隐藏节点用流程模板id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<NodeHide> getNodeHideDeploymentId() {
		
		List<NodeHide> nodes =(List<NodeHide>)new HibernateTemplate().run(new HibernateCallback()
		{
			public Object execute() throws HibernateException
			{
				NodeHideDaoImpl impl = new NodeHideDaoImpl();
					return impl.loadAll();
			}
		});		
		return nodes;
	}
	
	/**
	 * 删除隐藏节点用流程模板id
	 * @param deployId 部署id
	 * @return
	 */
	public boolean deleteHideFlow(String deployId) {
		
		final String deployID = deployId;
		boolean state = (boolean)new HibernateTemplate().run(new HibernateCallback()
		{
			public Object execute() throws HibernateException
			{
			    NodeHideDaoImpl impl = new NodeHideDaoImpl();
			    NodeHide node = (NodeHide)impl.findEntity(" from NodeHide n where n.deploymentId = '" + deployID + "'");
			    if (node != null) {
			    	
					impl.delete(node);
			    }
			    
			    return true;
			}
		});

		return state;
	}

	
	/**
	 * 通过查询条件获得流程
	 * @param values 查询条件值
	 * @param first 分页起始位置
	 * @param pageSize 页面大小
	 * @param objectId 业务对象id
	 * @return 符合条件流程集合
	 * 
	 */
	public FlowTaskInfo[] getTaskByCondition(final String[] values,final int first ,final int pageSize,final String objectId)
	{

		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		String taskId;//流程历史记录id
		Timestamp createTime;//流程开始时间
		Timestamp endTime;//流程结束时间
		String executionId;//流程执行id
		
		
		String desc;
		
		String createUser;
		
		String templateName;
		
		//查询参数，按在sql中出现的顺序绑定
		List<String> params = new ArrayList<String>();
		StringBuilder sql=new StringBuilder();		
		if(!"".equals(objectId)&&objectId!=null){
			sql.append(" select dbid_,pltemplatename,id_,start_,end_,pldesc ,createUser  ");
			sql.append(" from ( ");
			sql.append(" select rownum rn,dbid_,pltemplatename,id_,start_,end_,pldesc ,createUser  ");
			sql.append(" from( ");
			sql.append(" select ht.dbid_,flowinstance.pltemplatename,ht.id_, ht.start_,ht.end_ ,flowinstance.pldesc,flowinstance.plcreator as createUser  ");
			sql.append(" from JBPM4_HIST_PROCINST ht, ");
			sql.append(" (select *  from  ");
			sql.append(" plflowinstance f where 1=1  ");
			sql.append(" and f.plexecutionid in( ");
			sql.append(" select t.plexecutionid from plflowobject t  ");
			sql.append(" where t.plobjectid = ?) ");
			params.add(objectId);
			sql.append(" ) flowinstance ");
			sql.append(" where ht.id_ in  (flowinstance.plexecutionid) ");
			sql.append(" order by ht.end_ desc ");
			
			sql.append(" ) where rownum <=").append(first*pageSize);		
			sql.append(" ) where rn >").append((first-1)*pageSize);
		}else{
			sql.append(" select dbid_,pltemplatename,id_,start_,end_,pldesc ,createUser  ");
			sql.append(" from( ");
			sql.append(" select  rownum rn, dbid_,pltemplatename,id_,start_,end_,pldesc ,createUser ");
			sql.append(" from( ");
			sql.append(" select ht.dbid_,flowinstance.pltemplatename,ht.id_, ht.start_,ht.end_ ,flowinstance.pldesc ,flowinstance.plcreator as createUser ");
			sql.append(" from JBPM4_HIST_PROCINST ht, ");
			sql.append(" ( select *   from plflowinstance f where 1=1 ");
			if(!"".equals(values[0])){
				sql.append(" and f.plapplicant = ? ");
				params.add(values[0]);
			}
			sql.append(" and f.plexecutionid in( ");
			sql.append(" select t.execution_ from JBPM4_HIST_TASK t where 1=1 ");
			if(!"".equals(values[1])){
				sql.append(" and t.assignee_ = ?");
				params.add(values[1]);
			}
			sql.append(" and t.dbid_ in ");
			sql.append(" ( ");
			sql.append(" select k.pltaskid from PLFLOWAPPROVEOPINION k ");
			sql.append("where 1=1 ");	
			if(!"".equals(values[4])&&values[4]!=null){
				sql.append(" and k.plapprovenote like ? ");
				params.add("%" + values[4] + "%");
			}			
			sql.append(" )");
			sql.append(") ");
			sql.append(") flowinstance ");
			sql.append(" where ht.id_ in( flowinstance.plexecutionid )");
			if (!"".equals(values[2])&&!"".equals(values[2].trim()))
			{
				sql.append(" and trunc(ht.END_) >= to_date(?,'yyyy-mm-dd') ");
				params.add(values[2]);
			}
			if (!"".equals(values[3])&&!"".equals(values[3].trim()))
			{
				sql.append(" and trunc(ht.END_) <= to_date(?,'yyyy-mm-dd') ");
				params.add(values[3]);
			}
			sql.append(" and ht.END_ IS NOT NULL ");
			sql.append("  order by ht.END_ DESC  ");
			
			sql.append(" ) where rownum <=").append(first*pageSize);		
			sql.append(" ) where rn >").append((first-1)*pageSize);
		}
		
		
		
        
		Session session = HibernateSessionFactory.getSession();
		try
		{

			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			for (int i = 0; i < params.size(); i++)
			{
				createSQLQuery.setString(i, params.get(i));
			}
			SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i=0 ;i<list.size();i++)
			{				
				Object[] obj = (Object[])list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				//获取相关字段	
				taskId=String.valueOf(obj[0]);
				templateName=(String)obj[1];
				executionId=(String)obj[2];
				createTime=(Timestamp)obj[3];
				endTime=(Timestamp)obj[4];
				desc = (String)obj[5];
				createUser=(String)obj[6];
				//添加到返回的结果列表中
				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.createTime = createTime == null ? "" : simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.endTime = endTime == null ? "" : simpleDateFormat.format(endTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.templateName = templateName == null ? "" : templateName;
				flowHistoryTaskInfo.create = createUser == null ? "" : createUser;
				flowTaskInfos.add(flowHistoryTaskInfo);
			}

		} catch (Exception ex)
		{
			ServerWithLog4j.logger.error("getTaskByCondition", ex);
		}

		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}	
	
	/**
	 * 查询流程列表信息的和
	 * @param values 查询条件值
	 * @param objectId 业务对象id
	 * @param flag 为true时按查询条件值查询，否则按业务对象id查询
	 * @return 返回符合查询条件的流程数目
	 * 
	 */
	public int queryFlowTaskCount(final String[] values,final String objectId,boolean flag)
	{
	    
		int res = 0;
		//查询参数，按在sql中出现的顺序绑定
		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		
        if(flag){
			sql.append(" select count(*) ");
			sql.append(" from JBPM4_HIST_PROCINST ht, ");
			sql.append(" ( select *   from plflowinstance f where 1=1 ");
			if(!"".equals(values[0])){
				sql.append(" and f.plapplicant = ? ");
				params.add(values[0]);
			}
			sql.append(" and f.plexecutionid in( ");
			sql.append(" select t.execution_ from JBPM4_HIST_TASK t where 1=1 ");
			if(!"".equals(values[1])){
				sql.append(" and t.assignee_ = ?");
				params.add(values[1]);
			}
			sql.append(" and t.dbid_ in ");
			sql.append(" ( ");
			sql.append(" select k.pltaskid from PLFLOWAPPROVEOPINION k ");
			sql.append("where 1=1 ");	
			if(!"".equals(values[4])&&values[4]!=null){
				sql.append(" and k.plapprovenote like ? ");
				params.add("%" + values[4] + "%");
			}			
			sql.append(" )");
			sql.append(") ");
			sql.append(") flowinstance ");
			sql.append(" where ht.id_ in( flowinstance.plexecutionid )");
			if (!"".equals(values[2])&&!"".equals(values[2].trim()))
			{
				sql.append(" and trunc(ht.END_) >= to_date(?,'yyyy-mm-dd') ");
				params.add(values[2]);
			}
			if (!"".equals(values[3])&&!"".equals(values[3].trim()))
			{
				sql.append(" and trunc(ht.END_) <= to_date(?,'yyyy-mm-dd') ");
				params.add(values[3]);
			}
			sql.append(" and ht.end_ is not null ");
			sql.append("  order by ht.END_ DESC  ");
        }else{
			sql.append(" select count(*) ");
			sql.append(" from JBPM4_HIST_PROCINST ht, ");
			sql.append(" (select *  from  ");
			sql.append(" plflowinstance f where 1=1  ");
			sql.append(" and f.plexecutionid in( ");
			sql.append(" select t.plexecutionid from plflowobject t  ");
			sql.append(" where t.plobjectid = ?) ");
			params.add(objectId);
			sql.append(" ) flowinstance ");
			sql.append(" where ht.id_ in  (flowinstance.plexecutionid) ");
		}
		Session session = HibernateSessionFactory.getSession();
		try
		{

			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			for (int i = 0; i < params.size(); i++)
			{
				createSQLQuery.setString(i, params.get(i));
			}
			
			List list = createSQLQuery.list();

			if (list != null && list.size() > 0)
			{
				res = Integer.parseInt(String.valueOf(list.get(0)));
			}

		} catch (Exception ex)
		{
			ServerWithLog4j.logger.error("queryFlowTaskCount", ex);
		}

		return res;
	}
	
	/**
	 * 根据taskName得到下一个节点名称
	 * @param jbpmDeploymentId
	 * @param taskName
	 * @param outcome
	 * @return
	 * @throws Exception
	 */
	public String getNextTaskNameByJbpmId(String jbpmDeploymentId,String taskName,String outcome) throws Exception{
		
		byte[] processXml=this.getProcessResource(jbpmDeploymentId, ".xml");
		
		InputStream in = new ByteArrayInputStream(processXml);
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
		
		if(taskName.indexOf("(") > 0){
			//去掉任务名称后面的“(subProcessId:deploymentId)”
			taskName = taskName.substring(0,taskName.indexOf("("));
		}
		
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		List<Element> transitions=new ArrayList<Element>();
		
		Iterator iterator = root.elementIterator();
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			String cellType = element.getName();			
			String cellName=element.attributeValue("name");			
			if("task".equals(cellType)&&cellName.equals(taskName)){
				for(Iterator iteratorTask = element.elementIterator();iteratorTask.hasNext();){
					Element next = (Element)iteratorTask.next();
					if(next.getName().equals("transition")){
						transitions.add(next);
					}
				}
			}
			
		}
		
		if(transitions.size()==1){
			return ((Element) transitions.get(0)).attributeValue("to");
		}else{
			
			for(Element element:transitions){
				String toName = element.attributeValue("to");
				String name = element.attributeValue("name");
				if(name!=null&&name.equals(outcome)){
					return toName;
				}
				
			}
		}
		


		return "";
	}
	

	/**
	 * 得到下一个任务节点的处理人(考虑子流程)
	 * @param executionId
	 * @param taskName
	 * @param outcome
	 * @return
	 * @throws Exception 
	 */
	public String getNextSubTaskAssigner(String executionId, String taskName,String outcome) throws Exception {
        String jbpmDeploymentId = this.getDeploymentIdByExecutionId(executionId);
        String superExcutionId = this.getParentExcutionId(executionId);
        if(superExcutionId.equals(executionId)){//主【流程中任务节点要找到子流程节点】
        	if("结束".equals(taskName)){
        		return "结束";
        	}
        	else{
                String subProessId = getTaskSubProcessID(jbpmDeploymentId, taskName);
                if(subProessId!=null&&!subProessId.equals("")){
                 	String subjbpmDeploymentId = String.valueOf(getDeploymentID(subProessId));
                    String subTaskName = getFirstProcessTask(subjbpmDeploymentId).getTaskName();
                    String formatTaskName = subTaskName+"("+subProessId+":"+subjbpmDeploymentId+")";
                    return this.getNextTaskAssigner(executionId, formatTaskName);
                }
                else
                	return this.getNextTaskAssigner(executionId, taskName);
        	}
        }
        else{//子【流程中任务节点即便找不到子流程节点也要找到父级的对应节点】

        	if("结束".equals(taskName)){//子流程的结束，到父流程的下一个节点
        		String subProcessId=this.getProcessDefinitionByDeployId(jbpmDeploymentId).id;
        		String superDeployId = this.getDeploymentIdByExecutionId(superExcutionId);
        		String superCurName = this.getNextSuperTaskBySubProId(superDeployId, subProcessId);
        		String[] superNextName = this.getNextTaskNames(superDeployId, superCurName, "同意");
        		if(superNextName!=null&&superNextName.length>0)
        		    return this.getNextTaskAssigner(superExcutionId, superNextName[0]);
        		else
        			return "";
        	}
        	else{//子流程的其它节点就直接找父流程的任务节点即可
        		String subProessId=this.getProcessDefinitionByDeployId(jbpmDeploymentId).id;
        		String formatTaskName = taskName+"("+subProessId+":"+jbpmDeploymentId+")";
        		return this.getNextTaskAssigner(superExcutionId, formatTaskName);
        	}
        }

    }
	/**
	 * 根据子流程id得到父流程中对应子流程节点的名称
	 * @param jbpmDeploymentId
	 * @param subProcessId
	 * @return
	 */
	private String getNextSuperTaskBySubProId(String jbpmDeploymentId,String subProcessId) {

		Element root =null;
		try {
			byte[] processXml = this.getProcessResource(jbpmDeploymentId, ".xml");
			InputStream in = new ByteArrayInputStream(processXml);		
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
			SAXReader saxr = new SAXReader();
			Document doc = saxr.read(reader);
			root = doc.getRootElement();
		} catch (Exception e) {
            ServerWithLog4j.logger.error("getNextSuperTaskBySubProId",e);
		}
		if(root==null)
			return "";
		List<Element> transitions=new ArrayList<Element>();
		
		Iterator a = root.elementIterator();
		while (a.hasNext()) {
			Element element = (Element) a.next();
			String cellType = element.getName();
			String cellName=element.attributeValue("name");
			if ("sub-process".equals(cellType)) {
				String subProcId = element.attributeValue("sub-process-id");
				if(subProcessId.equals(subProcId))
					return cellName;
			}
		}
		
		return "";
	}

}
