package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.jbpm.api.Execution;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.task.Task;
import org.jbpm.jpdl.internal.activity.TaskActivity;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.model.Activity;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;

public class ProcessTemplateService extends BaseService {

	@SuppressWarnings("unused")
	public boolean getProcessTaskByTaskName(final String taskId, String taskName, String outcome)
			throws Exception {
		// 获取工作流引擎
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();

		// 获取taskService
		TaskService taskService = processEngine.getTaskService();
		// 从数据库里面获取processInstance
		ProcessInstance processInstance = processEngine.getExecutionService().findProcessInstanceById(taskService.getTask(taskId).getExecutionId());
		// 获取流程实例对象定义id
		final String processDefinitionId = processInstance.getProcessDefinitionId();
		// 获取部署id
		String jbpmDeploymentId = (String) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				ProcessTaskDaoImpl impl = new ProcessTaskDaoImpl();
				String sql = " select t.deployment_ from JBPM4_DEPLOYPROP t where t.stringval_ = '"
						+ processDefinitionId + "'";
				List createQueryList = impl.findEntitesBySQL(sql, new String[] {}, new HashMap());
				String id = "";
				for (int i = 0; i < createQueryList.size(); i++) {
					id = createQueryList.get(i).toString();
				}
				return id;
			}
		});
		LinkedList<String> transTos = new LinkedList<String>();
		byte[] jpdlXml = getProcessResource(jbpmDeploymentId, ".xml");

		ByteArrayInputStream bais = new ByteArrayInputStream(jpdlXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(bais, "utf-8"));
		SAXReader saxReader = new SAXReader();
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = saxReader.read(reader);
		Element root = doc.getRootElement();
		for (Iterator<?> itor = root.elementIterator(); itor.hasNext();) {
			Element e = (Element) itor.next();
			if (e.getName().trim().toLowerCase().equals("task")) {
				String elementTaskName = e.attributeValue("name");
				if (taskName.equals(elementTaskName)) {
					for (Iterator<?> itorChild = e.elementIterator(); itorChild.hasNext();) {
						Element eChild = (Element) itorChild.next();
						if (eChild.getName().toLowerCase().equals("transition")) {
							elementTaskName = eChild.attributeValue("name");
							String endTaskName = eChild.attributeValue("to");
							transTos.add(endTaskName);
						}
					}

					break;
				}
			}
		}
		boolean nextTaskIsEnd = false;
		// 关闭输入流
		bais.close();
		reader.close();
		// 重新打开输入流
		bais = new ByteArrayInputStream(jpdlXml);
		reader = new BufferedReader(new InputStreamReader(bais, "utf-8"));
		saxReader = new SAXReader();
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		doc = saxReader.read(reader);
		root = doc.getRootElement();
		// 判断下一个节点是否为结束节点
		for (Iterator<?> itor = root.elementIterator(); itor.hasNext();) {
			Element e = (Element) itor.next();
			if (e.getName().trim().toLowerCase().equals("end")) {
				// 比较转移目标是否为该结束节点
				for (String to : transTos) {
					if (e.attributeValue("name").equals(to)) {
						nextTaskIsEnd = true;
						break;
					}
				}
			}
			if (nextTaskIsEnd) {
				break;
			}
		}
		// 关闭输入流
		bais.close();
		reader.close();
		return nextTaskIsEnd;
	}

	public boolean getEndNode(String jbpmDeploymentId, String endTaskName) {
		boolean itorBreak = false;
		try {
			ServerWithLog4j.logger.debug("jbpmDeploymentId===" + jbpmDeploymentId);
			byte[] jpdlXml = getProcessResource(jbpmDeploymentId, ".xml");
			ByteArrayInputStream bais = new ByteArrayInputStream(jpdlXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(bais, "utf-8"));
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = saxReader.read(reader);
			Element root = doc.getRootElement();
			for (Iterator<?> itor = root.elementIterator(); itor.hasNext();) {
				Element e = (Element) itor.next();
				if (e.getName().trim().toLowerCase().equals("end")) {
					String elementTaskName = e.attributeValue("name");
					if (endTaskName.equals(elementTaskName)) {
						itorBreak = true;
						break;
					}
				}
				if (itorBreak) {
					break;
				}
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getEndNode", e);
		}
		return itorBreak;
	}

	public String[] getAllOutComes(String taskID){
		// 获取工作流引擎
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		// 获取taskService
		TaskService taskService = processEngine.getTaskService();
		Task task =  taskService.getTask(taskID);
		String[] execIDs = task.getExecutionId().replace(".", ",").split(",");
		String excutionid = "";
		if(execIDs.length > 2){
			excutionid = execIDs[0] + "." + execIDs[1];
		}
		else{
			excutionid = task.getExecutionId();
		}
		int treatment = 0;
		try {
			Task parTask = taskService.createTaskQuery().processInstanceId(excutionid).uniqueResult();
			if(parTask != null){
				taskID = parTask.getId();
				String idJbpm = getDeploymentIdByExecutionId(excutionid);
				List<TaskDescSObject> lstTaskDesc = getTaskDescList(parTask.getName(),idJbpm);
				if(lstTaskDesc != null && lstTaskDesc.size() > 0){
					treatment = lstTaskDesc.get(0).getPltreatment();
				}
			}
		} catch (Throwable e) {
			ServerWithLog4j.logger.error("getAllOutComes", e);
		}
		String[] outcomeArr;
		if(treatment != 1){
			// 调用taskService的查询服务，获取Outcomes
			Set<String> outcomes = taskService.getOutcomes(taskID);
			if(outcomes.contains(null)){
				outcomes.remove(null);
				outcomes.add("");
			}
			 outcomeArr = new String[outcomes.size()];
			int i=0;
			for (Object object : outcomes) {
				String outcome = (String) object;
				outcomeArr[i] = outcome;
				i++;
			}
		}else{
			outcomeArr = new String[2];
			outcomeArr[0] = "同意";
			outcomeArr[1] = "不同意";
		}
		return outcomeArr;
	}

	/**
	 * 分页获取任务指派列表
	 */
	public QueryResult<TasksAssigned> getTasksAssignedByPageing(final QueryParam queryParam) {
		return (QueryResult) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				QueryResult<TasksAssigned> res = new QueryResult<TasksAssigned>();
				TasksAssignedDaoImpl userImp = new TasksAssignedDaoImpl();

				int total = 0;
				List<Object> list = userImp.createCriteria().setProjection(Projections.rowCount())
						.add(Restrictions.sqlRestriction(queryParam.getCustomQueryString())).list();
				if (list.size() > 0 && list.get(0) instanceof Long) {
					total = ((Long) list.get(0)).intValue();
				}
				res.setTotal(total);
				// 设置data
				res.setDatas((TasksAssigned[]) userImp.findList(queryParam.getPageIndex(), queryParam.getPageSize())
						.toArray(new TasksAssigned[] {}));
				return res;
			}
		});
	}

	/**
	 * 获取被指定的用户
	 * 
	 */
	public TasksAssigned getTasksAssignedByUserName(String userName) {
		TasksAssigned ta = new TasksAssigned();
		String sql = "";
		String fromUserName = "";
		if ("".equals(userName)) {
			fromUserName = userEntity.getUserName();
			sql = "select * from PLTASKSASSIGNED where PLFROMUSER = ?";
		} else {
			/* 获得当前日期 */
			Date date = new Date(System.currentTimeMillis());
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String now = dateFormat.format(date);
			fromUserName = userName;
			sql = "select * from PLTASKSASSIGNED where PLFROMUSER = ?" + " AND TO_DATE('" + now
					+ "'" + ",'yyyy-mm-dd') >= TO_DATE(PLSTARTTIME,'yyyy-mm-dd') AND TO_DATE('" + now + "'"
					+ ",'yyyy-mm-dd') <= TO_DATE(PLENDTIME,'yyyy-mm-dd') AND PLISTRUE = 1";
		}
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, fromUserName);
			String id = "";
			String tasksName = "";
			String startTime = "";
			String endTime = "";
			String fromUser = "";
			BigDecimal isTrue = null;
			// 返回结果
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] obj = (Object[]) list.get(i);
				id = String.valueOf(obj[0]);
				userName = (String) obj[1];
				tasksName = (String) obj[3];
				isTrue = (BigDecimal) obj[5];
				startTime = (String) obj[7];
				endTime = (String) obj[8];
				fromUser = (String) obj[6];
			}
			ta.setId(id);
			ta.setUserName(userName);
			ta.setTasksName(tasksName);
			ta.setIsTrue(Integer.parseInt((isTrue == null ? 0 : isTrue).toString()));
			ta.setStartTime(startTime);
			ta.setEndTime(endTime);
			ta.setFromUser(fromUser);
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getTasksAssignedByUserName", e);
		}
		return ta;
	}

	/**
	 * 
	 * 方法说明 获取被指定的用户
	 *
	 * @param userName
	 * @return
	 */
	public TasksAssigned[] getAllTasksAssignedByUserName(String userName) {
		List<TasksAssigned> lstTA = new ArrayList<TasksAssigned>();
		String sql = "";
		String fromUserName = "";
		if ("".equals(userName)) {
			fromUserName = userEntity.getUserName();
			sql = "select * from PLTASKSASSIGNED where PLFROMUSER = ?";
		} else {
			/* 获得当前日期 */
			Date date = new Date(System.currentTimeMillis());
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String now = dateFormat.format(date);
			fromUserName = userName;
			sql = "select * from PLTASKSASSIGNED where PLFROMUSER = ?" ;
		}
		Session session = HibernateSessionFactory.getSession();

		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, fromUserName);
			createSQLQuery.executeUpdate();
			String id = "";
			String tasksName = "";
			String startTime = "";
			String endTime = "";
			String fromUser = "";
			BigDecimal isTrue = null;
			// 返回结果
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] obj = (Object[]) list.get(i);
				id = String.valueOf(obj[0]);
				userName = (String) obj[1];
				tasksName = (String) obj[3];
				isTrue = (BigDecimal) obj[5];
				startTime = (String) obj[7];
				endTime = (String) obj[8];
				fromUser = (String) obj[6];
				TasksAssigned ta = new TasksAssigned();
				ta.setId(id);
				ta.setUserName(userName);
				ta.setTasksName(tasksName);
				ta.setIsTrue(Integer.parseInt((isTrue == null ? 0 : isTrue).toString()));
				ta.setStartTime(startTime);
				ta.setEndTime(endTime);
				ta.setFromUser(fromUser);
				lstTA.add(ta);
			}

		} catch (Exception e) {
			ServerWithLog4j.logger.error("getAllTasksAssignedByUserName", e);
		}

		return lstTA.toArray(new TasksAssigned[] {});
	}

	/**
	 * 保存指定的用户
	 * 
	 */
	public boolean saveOrUpdateTasksAssigned(final TasksAssigned tasksAssigned) {
		return (Boolean) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				/* 新增或者修改方案状态 */
				boolean b = false;
				int count = 0;
				Session session = HibernateSessionFactory.getSession();

				/* 修改 PLTASKSASSIGNED 表 PLISTRUE 字段，更改原有的方案使用者 */
				String sql = "UPDATE PLTASKSASSIGNED SET PLISTRUE = 0, PLREVOKETIME=systimestamp WHERE PLUSERNAME = ? AND PLISTRUE <> 0";

				try {
					SQLQuery createSQLQuery = session.createSQLQuery(sql);
					createSQLQuery.setString(0, tasksAssigned.getUserName());
					createSQLQuery.executeUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}

				TasksAssignedDaoImpl processTaskImp = new TasksAssignedDaoImpl();
				processTaskImp.saveOrUpdate(tasksAssigned);

				return true;
			}
		});
	}

	/**
	 * 保存父流程模板与子流程模板的关系
	 * 
	 */
	public void saveSubProcess(SubprocessTemInfo[] subprocessTemInfos) {
		Session session = HibernateSessionFactory.getSession();
		for (SubprocessTemInfo info : subprocessTemInfos) {
			String id = new ObjectUtility().getNewObjectID36();
			String sql = "insert into JBPM_SUBPROCESSTEM (id, partenttem, subprocesstem) values (?, ?, ?)";
			try {
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, id);
				createSQLQuery.setString(1, info.parentTemName);
				createSQLQuery.setString(2, info.subProcessName);
				createSQLQuery.executeUpdate();
			} catch (Exception e) {
				ServerWithLog4j.logger.error("saveSubProcess", e);
			}
		}
	}

	/**
	 * 查找方案引用情况 大于0表示该方案被引用
	 */
	public int checkSubprocessQuote(String subProcess) {
		Session session = HibernateSessionFactory.getSession();
		int count = 0;
		String sql = "select count(*) from  JBPM_SUBPROCESSTEM where subprocesstem = ?";
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, subProcess);
			List list = createSQLQuery.list();
			if (list != null && list.size() > 0) {
				count = Integer.parseInt(String.valueOf(list.get(0)));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("checkSubprocessQuote", e);
		}
		return count;
	}
	
	/**
	 * 给任务节点配置人员
	 * 
	 * @param processEngine
	 * @param deploymentId
	 * @param processInstansId
	 * @param dataIds
	 * @param taskAndUserMap
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private void configTaskAndUser(ProcessEngine processEngine, String deploymentId, String processInstansId, String[] dataIds,
			Map<String, String[]> taskAndUserMap) throws Exception {
		Iterator<Map.Entry<String, String[]>> ite = taskAndUserMap.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String[]> entry = ite.next();
			String taskName = entry.getKey();
			String[] users = entry.getValue();
			String user = "";
			if (users != null && users.length > 0) {
				user = Arrays.toString(users);
				user = user.substring(1, user.length() - 1);
			}
			
			String id = new ObjectUtility().getNewObjectID36();
			// dataid 列写入空串
			String sql = "insert into JBPM4_TASKANDUSERCONFIGEX (id, deploymentid, dataid, taskname, username,PROCESSINSTANSID) values (?, ?, '', ?, ?, ?)";
			
			SQLQuery createSQLQuery = HibernateSessionFactory.getSession().createSQLQuery(sql);
			createSQLQuery.setString(0, id);
			createSQLQuery.setString(1, deploymentId);
			createSQLQuery.setString(2, taskName);
			createSQLQuery.setString(3, user);
			createSQLQuery.setString(4, processInstansId);
			createSQLQuery.executeUpdate();
		}
	}

	/**
	 * 
	 * 方案说明 修改节点的处理人员
	 *
	 * @param processInstansId
	 * @param taskAndUserMap
	 */
	public void setTaskAndUserForComplete(String processInstansId,Map<String, String[]> taskAndUserMap) {
		Iterator<Map.Entry<String, String[]>> ite = taskAndUserMap.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String[]> entry = ite.next();
			String taskName = entry.getKey();
			String[] users = entry.getValue();
			String user = Arrays.toString(users);
			user = user.substring(1, user.length() - 1);

			StringBuilder sb = new StringBuilder("update jbpm4_taskanduserconfigex set username = ?");
			sb.append(" where processinstansid = ?");
			sb.append(" and taskname = ?");
			SQLQuery createSQLQuery = HibernateSessionFactory.getSession().createSQLQuery(sb.toString());
			createSQLQuery.setString(0, user);
			createSQLQuery.setString(1, processInstansId);
			createSQLQuery.setString(2, taskName);
			createSQLQuery.executeUpdate();
		}
	}

	/**
	 * 查找参与某个节点的处理人员
	 * 
	 */
	@SuppressWarnings("unused")
	public String[] userList(String deploymentId, String[] dataIds, String taskName) {
		String[] users = null;
		Session session = HibernateSessionFactory.getSession();
		// 根据多个版本的dataid查找节点处理人员
		String dataId = "";
		for (String s : dataIds) {
			dataId += "?" + ",";
		}
		dataId = dataId.substring(0, dataId.length() - 1);

		String sql = "select a.username from  TASKANDUSERCONFIG a where a.DEPLOYMENTID = ? and a.dataid in (" + dataId
				+ ") and a.taskname = ?";

		String userName = null;
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, deploymentId);
			for (int i = 0; i < dataIds.length; i++) {
				createSQLQuery.setString(i + 1, dataIds[i]);
			}
			createSQLQuery.setString(dataIds.length + 1, taskName);
			List list = createSQLQuery.list();
			if (list != null && list.size() > 0) {
				userName = String.valueOf(list.get(0));
			}

			if (userName == null) {
				return null;
			}
			users = userName.split(",");
		} catch (Exception e) {
			ServerWithLog4j.logger.error("userList", e);
		}
		return users;
	}

	/**
	 * 获取流程定义中的全局参数
	 * 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private List<PropertyInfo> getGlobalParam(String jbpmDeploymentId) throws Exception {
		List<PropertyInfo> processTypeProperties = new ArrayList<PropertyInfo>();

		byte[] jpdlXml = getProcessResource(jbpmDeploymentId, ".xml");

		ByteArrayInputStream bais = new ByteArrayInputStream(jpdlXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(bais, "utf-8"));
		SAXReader saxReader = new SAXReader();
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = saxReader.read(reader);
		Element root = doc.getRootElement();
		for (Iterator<?> rootChildren = root.elementIterator(); rootChildren.hasNext();) {
			Element next = (Element) rootChildren.next();
			String cellType = next.getName();
			if (cellType.equals("global")) {
				for (Iterator<?> globalChildren = next.elementIterator(); globalChildren.hasNext();) {
					Element fieldElement = (Element) globalChildren.next();
					if (fieldElement.getName().equals("field")) {
						PropertyInfo propertyInfo = new PropertyInfo();
						propertyInfo.property = fieldElement.attributeValue("name");
						for (Iterator<?> fieldChildren = fieldElement.elementIterator(); fieldChildren.hasNext();) {
							Element stringElement = (Element) fieldChildren.next();
							if (stringElement.getName().equals("string")) {
								propertyInfo.value = stringElement.attributeValue("value");
							}
						}
						processTypeProperties.add(propertyInfo);
					}
				}
			}
		}
		return processTypeProperties;
	}

	/**
	 * 
	 * 方案说明 获取指定任务节点的处理人或候选人
	 *
	 * @param excutionId
	 * @param taskName
	 * @return
	 */
	public String[] nextTaskCandidateUsers(String excutionId, String taskName) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		((EnvironmentFactory) processEngine).openEnvironment();
		Execution processInstance = processEngine.getExecutionService().findExecutionById(excutionId).getProcessInstance();
		String proccessInstanceId = processInstance.getId();
		ExecutionImpl execution = (ExecutionImpl) processEngine.getExecutionService().findProcessInstanceById(proccessInstanceId);
		ActivityImpl activity = execution.getActivity();
		ProcessDefinitionImpl processDefinitionImpl = activity.getProcessDefinition();
		List<? extends Activity> activities = processDefinitionImpl.getActivities();
		String[] users = null;
		for (Activity activityItem : activities) {
			ActivityImpl at = (ActivityImpl) activityItem;
			ActivityBehaviour activityBehaviour = at.getActivityBehaviour();
			if (activityBehaviour instanceof TaskActivity) {
				TaskActivity ta = (TaskActivity) activityBehaviour;
				TaskDefinitionImpl taskDefinition = ta.getTaskDefinition();
				if (taskName.equals(taskDefinition.getName())) {
					String assigneeExpression = taskDefinition.getAssigneeExpression();
					String candidateUsersExpression = taskDefinition.getCandidateUsersExpression();
					if (assigneeExpression != null && !"".equals(assigneeExpression)) {
						users = new String[1];
						users[0] = assigneeExpression;
					} else if (candidateUsersExpression != null && !"".equals(candidateUsersExpression)) {
						String[] sp = candidateUsersExpression.split(",");
						users = new String[sp.length];
						for (int i = 0; i < sp.length; i++) {
							users[i] = sp[i];
						}
					}

				}
			}
		}
		if (users == null) {
			return new String[] {};
		}
		return users;

	}
}
