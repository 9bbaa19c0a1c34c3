package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.rmip.workflow.common.FlowConstants;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.WorkFlowCahe;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;

public class ProcessTemplateService extends BaseService {

	private List<ProcessDefinitionInfo> getProcessDefinitionInfoByCustomFilterByPage(
			LinkedHashMap<String, String> values, String processCategoryId,int pageSize,int pageIndex) {
		final Map<String, ProcessDefinitionInfo> pds = new HashMap<String, ProcessDefinitionInfo>();
		final List<String> deployIds = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		if(pageIndex<=0){
			pageIndex=1;
		}
		int startRownum =(pageIndex-1)*pageSize+1;
		int endRownum = pageIndex*pageSize;
		//首先拼装总的SQL
		sql.append("select * from ( SELECT A.*,ROWNUM RN FROM(");
		//然后拼装查询部分
		sql.append("SELECT d.DEPLOYMENT_, d.OBJNAME_, d.KEY_, d.STRINGVAL_, d.LONGVAL_,plstatus");
		sql.append(" FROM JBPM4_DEPLOYPROP d left join PLPROCESSTEMPLATE p on d.DEPLOYMENT_=p.PLJBPMDEPLOYMENTID");
		sql.append(" where d.KEY_ = 'pdid' ");
		Iterator<String> its = values.keySet().iterator();
		while (its.hasNext()) {

			String key = its.next();
			if (!values.get(key).equals("")) {
				if (!isColumnName(key)) {
					throw new IllegalArgumentException("Invalid column name: " + key);
				}
				sql.append(" and d." + key + " like ? ");

			}
		}
		if (!processCategoryId.equals("")) {

			sql.append(" and p.PLCATEGORYOID = ? ");

		}


		sql.append(" order by d.objname_ asc, d.longval_ asc");
		//然后把分页条件加入
		sql.append(" ) A ) WHERE RN <= '" + String.valueOf(endRownum) + "' AND RN >= '"+String.valueOf(startRownum)+"'");

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			its = values.keySet().iterator();

			int index = 0;
			while (its.hasNext()) {
				String key = its.next();
				String value = values.get(key);
				if (!value.equals("")) {
					createSQLQuery.setString(index++, "%" + value + "%");
				}
			}
			if (!processCategoryId.equals("")) {
				createSQLQuery.setString(index++, processCategoryId);
			}

			List list = createSQLQuery.list();

			for (int i = 0; i < list.size(); i++) {
				Object[] obj = (Object[]) list.get(i);
				String deployId = "" + obj[0];
				String name = (String) obj[1];
				String key = (String) obj[2];
				String stringValue = (String) obj[3];
				int longValue = obj[4] == null ? 1 : ((BigDecimal) obj[4]).intValue();
				String status = "" + obj[5];

				ProcessDefinitionInfo processDefinitionInfo = pds.get(deployId);
				if (processDefinitionInfo == null) {


					processDefinitionInfo = new ProcessDefinitionInfo();
					processDefinitionInfo.jbpmDeploymentId = deployId;
					processDefinitionInfo.name = name == null ? "" : name;
					processDefinitionInfo.status = status==null?"":status;

					pds.put(deployId, processDefinitionInfo);
				}

				if (key.equals("pdid")) {
					processDefinitionInfo.id = stringValue == null ? "" : stringValue;
					processDefinitionInfo.key = name == null ? "" : name;
					int substring = Integer.parseInt(
							stringValue.substring(stringValue.lastIndexOf("-")+1, stringValue.length()));
					processDefinitionInfo.version = substring;
				}
				if (!deployIds.contains(deployId)) {
					deployIds.add(deployId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List<ProcessDefinitionInfo> result = new LinkedList<ProcessDefinitionInfo>();
		for (String deployId : deployIds) {
			result.add(pds.get(deployId));
		}
		return result;
	}

	private static boolean isColumnName(String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}


	public List<ProcessDefinition> getProcessDefinition(final String rmTemplateId, final String processType) {
		final HibernateTemplate iHibernateTemplate = new HibernateTemplate();
		Object object = iHibernateTemplate.run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				RMTemplateProcessDaoImpl impl = new RMTemplateProcessDaoImpl();
				String hql = "from RMTemplateProcess t where t.rmTemplateId = ? and t.processType = ?";
				return impl.findEntity(hql, new Object[] { rmTemplateId, processType });
			}
		});
		if (object != null) {
			RMTemplateProcess t = (RMTemplateProcess) object;
			String jbpmDeploymentId = t.getJbpmDeploymentId();
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			RepositoryService repositoryService = processEngine.getRepositoryService();
			List<ProcessDefinition> list = repositoryService.createProcessDefinitionQuery().deploymentId(jbpmDeploymentId).list();
			return list;
		}
		return new ArrayList<ProcessDefinition>();
	}

	public void saveRMTemplateProcess(final String rmTemplateId, final String[] processTypes,
			final String[] jbpmDeploymentIds) {
		HibernateTemplate iHibernateTemplate = new HibernateTemplate();
		iHibernateTemplate.run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				RMTemplateProcessDaoImpl impl = new RMTemplateProcessDaoImpl();

				for (int i = 0; i < processTypes.length; i++) {
					String hql = "from RMTemplateProcess t where t.rmTemplateId = ? and t.processType = ?";
					RMTemplateProcess t = (RMTemplateProcess) impl.findEntity(hql,
							new Object[] { rmTemplateId, processTypes[i] });

					if (t != null)
						impl.delete(t);

					if (!jbpmDeploymentIds[i].equals("")) {
						RMTemplateProcess object = new RMTemplateProcess();
						String id = new ObjectUtility().getNewObjectID36();
						object.setId(id);
						object.setRmTemplateId(rmTemplateId);
						object.setProcessType(processTypes[i]);
						object.setJbpmDeploymentId(jbpmDeploymentIds[i]);
						impl.saveOrUpdate(object);
					}
				}
				return null;
			}

		});
	}

	public boolean deleteRMTemplateProcess(final String rmTemplateId) {
		HibernateTemplate iHibernateTemplate = new HibernateTemplate();

		return (Boolean) iHibernateTemplate.run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				RMTemplateProcessDaoImpl impl = new RMTemplateProcessDaoImpl();
				impl.deleteByKey(rmTemplateId);

				return true;
			}

		});
	}

	public byte[] getProcessResource(String jbpmDeploymentId, String resourceType) throws Exception {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		RepositoryService repositoryService = processEngine.getRepositoryService();

		Set<String> resourceNames = repositoryService.getResourceNames(jbpmDeploymentId);
		for (String resourceName : resourceNames) {
			if (resourceName.endsWith(resourceType)) {
				InputStream is = repositoryService.getResourceAsStream(jbpmDeploymentId, resourceName);
				byte[] result = InputStreamToByte(is);
				return result;
			}
		}
		return new byte[0];
	}

	/**
	 * 根据流程定义的部署ID、当前任务环节名称、输出口名称获取可能的下一处理人
	 * 
	 * @param jbpmDeploymentId
	 * @param taskName
	 * @param outcome
	 * @return
	 * @throws Exception
	 */
	public String[] getNextCandidates(String jbpmDeploymentId, String taskName, String outcome) throws Exception {
		Document doc = (Document) WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);
		if (doc != null) {
			Element root = doc.getRootElement();

			if ("".equals(taskName)) {
				taskName = getTaskName(root);
			}

			taskName = getNextTaskName(jbpmDeploymentId, root, taskName, outcome);
			if (taskName.length() > 0) {
				List<String> result = getUsers(root, taskName);
				ServerWithLog4j.logger.debug("result:" + result);
				if (result != null) {
					return result.toArray(new String[0]);
				}
			}

		}
		return new String[0];
	}

	/**
	 * 将流程文档缓存
	 * 
	 * @param jbpmDeploymentId
	 */
	public void loadWorkFlowTemplate(String jbpmDeploymentId) {
		try {
			byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			SAXReader saxr = new SAXReader();
			saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = saxr.read(reader);
			WorkFlowCahe.setMap(jbpmDeploymentId, doc);
			ServerWithLog4j.logger.debug("jbpmDeploymentId=" + jbpmDeploymentId + ":Doc=" + doc);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getNextCandidatesAndRoleAndDept(String jbpmDeploymentId, String taskName, String outcome)
			throws Exception {
		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		SAXReader saxr = new SAXReader();
		saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();

		if ("".equals(taskName)) {
			taskName = getTaskName(root);
		}

		taskName = getNextTaskName(jbpmDeploymentId, root, taskName, outcome);
		if (taskName.length() > 0) {

			Iterator<?> elements = root.elementIterator();
			while (elements.hasNext()) {
				Element element = (Element) elements.next();
				String cellName = element.attributeValue("name");
				if (taskName.equals(cellName)) {
					Attribute usersAttribute = element.attribute("candidate-users");
					if (usersAttribute != null) {
						String userName = usersAttribute.getValue();
						return userName;
					} else {
						Attribute usersAttribute1 = element.attribute("assignee");
						if (usersAttribute1 != null) {
							String userName = usersAttribute1.getValue();
							return userName;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 获取可能的当前处理人（非下一处理人）
	 * @param jbpmDeploymentId
	 * @param taskName
	 * @param outcome
	 * @param executionId
	 * @return
	 * @throws Exception
	 */
	public String[] getCurCandidates(String jbpmDeploymentId, String taskName, String outcome,
			String executionId) throws Exception {
		if(executionId !=null && !"".equals(executionId)){
			String superExcutionId = getParentExcutionId(executionId);	

			if(superExcutionId.equals(executionId)){
				//当前节点属于主流程
				String subProessId = getTaskSubProcessID(jbpmDeploymentId, taskName);
				if(subProessId != null && !subProessId.equals("")){
					//得到子流程部署的jbpmDeploymentId
					String subjbpmDeploymentId = String.valueOf(getDeploymentID(subProessId));
					String subTaskName = this.getFirstProcessTask(subjbpmDeploymentId).getTaskName();
					Document doc = (Document) WorkFlowCahe.getTemplateMap().get(subjbpmDeploymentId);
					if (doc != null) {
						Element root = doc.getRootElement();
						List<String> result = getUsers(root, subTaskName);
						ServerWithLog4j.logger.debug("result:" + result);
						if (result != null) {
							return result.toArray(new String[0]);
						}
					}
				}else{
					//当前不是子流程节点，直接获取处理人
					Document doc = (Document) WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);
					if (doc != null) {
						Element root = doc.getRootElement();
						List<String> result = getUsers(root, taskName);
						ServerWithLog4j.logger.debug("result:" + result);
						if (result != null) {
							return result.toArray(new String[0]);
						}
					}
				}
			}else{
				if("结束".equals(taskName)){
					//当前节点为子流程的结束节点
					//获取父流程的下一处理人
					String subProcessId = this.getProcessDefinitionByDeployId(jbpmDeploymentId).id;
					String superDeployId = this.getDeploymentIdByExecutionId(superExcutionId);
					String superCurName = this.getNextSuperTaskBySubProId(superDeployId, subProcessId);
					String[] superNextName = this.getNextTaskNames(superDeployId, superCurName, "");
					if(superNextName != null && superNextName.length>0){
						Document doc = (Document) WorkFlowCahe.getTemplateMap().get(superDeployId);
						if (doc != null) {
							Element root = doc.getRootElement();
							List<String> result = getUsers(root, superNextName[0]);
							ServerWithLog4j.logger.debug("result:" + result);
							if (result != null) {
								return result.toArray(new String[0]);
							}
						}
					}
					
				}else{
					//当前节点属于子流程
					Document doc = (Document) WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);
					if(doc==null){
						loadWorkFlowTemplate(jbpmDeploymentId);
						doc= (Document) WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);
					}
					if (doc != null) {
						Element root = doc.getRootElement();
						List<String> result = getUsers(root, taskName);
						ServerWithLog4j.logger.debug("result:" + result);
						if (result != null) {
							return result.toArray(new String[0]);
						}
					}
				}
				
			}
		}else{
			Document doc = (Document) WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);

			if(doc==null){
				loadWorkFlowTemplate(jbpmDeploymentId);
				doc= (Document) WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);
			}
			if (doc != null) {
				Element root = doc.getRootElement();
				List<String> result = getUsers(root, taskName);
				ServerWithLog4j.logger.debug("result:" + result);
				if (result != null) {
					return result.toArray(new String[0]);
				}
			}
		}
		return new String[0];
	}

	public String[] getAllCandidatesForTask(String jbpmDeploymentId, String taskName, String outcome) throws Exception {
		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		SAXReader saxr = new SAXReader();
		saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();

		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellName = element.attributeValue("name");
			if (taskName.equals(cellName)) {
				Attribute usersAttribute = element.attribute("candidate-users");
				if (usersAttribute != null) {
					String userName = usersAttribute.getValue();
					String[] splits = userName.split(";");
					return splits;
				} else {
					Attribute usersAttribute1 = element.attribute("assignee");
					if (usersAttribute1 != null) {
						String userName = usersAttribute1.getValue();
						String[] splits = userName.split(";");
						return splits;
					}
				}
			}
		}
		return new String[0];
	}

	/**
	 * 获取流程第一个任务环节名称
	 * 
	 * @param root
	 * @return
	 */
	private String getTaskName(Element root) {
		Iterator<?> elements = root.elementIterator();

		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			if ("start".equals(cellType)) {
				Element transitionElement = element.element("transition");
				return transitionElement.attributeValue("to");
			}
		}
		return "";
	}

	/***
	 * 取得当前流程的所有任务节点名称（含子流程的任务节点），非任务节点（如状态节点）被剔除
	 * 
	 * @param jbpmDeploymentId
	 * @return
	 * @throws Exception
	 */

	public String[] getAllTaskNames(String jbpmDeploymentId) throws Exception {
		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		SAXReader saxr = new SAXReader();
		saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		ArrayList<String> taskNameList = new ArrayList<String>();
		ArrayList<String> stateList = new ArrayList<String>();

		Iterator elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();

			if (!"start".equals(cellType))
				continue;
			// cElements 是 joinElem 的副本，遍历副本时 joinElem 可被修改
			List<Element> joinElem = new ArrayList<Element>();
			List<Element> cElements = new ArrayList<Element>();
			getTaskNamesFromTransition(taskNameList, element, root, joinElem);

			cElements.addAll(joinElem);
			if (joinElem != null) {
				for (Element joinElem2 : cElements) {
					joinElem.remove(joinElem2);
					getTaskNamesFromTransition(taskNameList, joinElem2, root, joinElem);
				}
			}
			break;
		}

		Iterator elements2 = root.elementIterator();
		while (elements2.hasNext()) {
			Element element = (Element) elements2.next();
			String cellType = element.getName();
			Attribute nameAttr = element.attribute("name");
			if (nameAttr == null)
				continue;
			String eleName = nameAttr.getValue().trim();

			if (!"task".equals(cellType)) {
				stateList.add(eleName);
			}
		}
		// 从 taskNameList 遍历 stateList ,并删除 taskNameList 中 stateList 存在的值
		for (int j = 0; j < stateList.size(); j++) {
			for (int i = 0; i < taskNameList.size(); i++) {
				if (taskNameList.get(i).equals(stateList.get(j))) {
					taskNameList.remove(taskNameList.get(i));
				}
			}
		}
		return taskNameList.toArray(new String[taskNameList.size()]);
	}

	private Element getElemByName(Element root, String taskName, boolean subFlag) {
		String[] subTask = new String[0];
		Iterator elements = root.elementIterator();

		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			Attribute nameAttr = element.attribute("name");
			if (nameAttr == null)
				continue;
			// 判断当前节点是否是子流程节点

			String subProcess = element.attributeValue("sub-process-key");
			if (subProcess != null && subFlag) {
				// 根据子流程标识符获取子流程的部署ID
				String subDeplId = getDeployIdByProcessDefintionId(subProcess);
				try {
					// 获取子流程的所有任务节点名称
					subTask = this.getAllTaskNames(subDeplId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (subTask != null && subTask.length > 0) {
					String[] newTask = subTask;
					for (int i = 0; i < subTask.length; i++) {
						newTask[i] = subTask[i] + "(" + subProcess + ":" + subDeplId + ")";
					}
					subTask = newTask;
				}
				ServerWithLog4j.logger.debug("subDeplId===" + subDeplId);
			}
			String eleName = nameAttr.getValue().trim();
			if (eleName.equals(taskName)) {
				if (subTask.length > 0) {
					String text = "";
					for (int i = 0; i < subTask.length; i++) {
						text += subTask[i] + ";";
					}
					element.setText(text);
					return element;
				} else {
					return element;
				}
			}
		}
		return null;
	}

	private List<String> nodeList = new ArrayList<String>();
	private String[] nodes = { "end", "fork", "join", FlowConstants.DECISION };
	private HashMap<String, String> datamap = new HashMap<String, String>();
	private Map<String, String> linkDataMap = new HashMap<String, String>();

	/**
	 * 1, 递归 各节点的Transition 2,找到Transition中TO属性达到的下一个节点的对象 3,找到的 节点 如任务环节
	 * (task)等，加入到 taskNameList中 4,找到的 节点 如分支(decsion)等，递归求取它的下个节点 只求取不在
	 * taskNameList中的 节点
	 * 
	 * @param taskNameList
	 * @param element
	 * @param root
	 * @param joinElem
	 * @throws Exception
	 */

	private void getTaskNamesFromTransition(ArrayList<String> taskNameList, Element element, Element root,
			List<Element> joinElem) throws Exception {

		ServerWithLog4j.logger.debug("当前节点================= " + element.attributeValue("name"));
		// 遍历Element的 transition

		Iterator elementIterator = element.elementIterator("transition");

		while (elementIterator.hasNext()) {
			Element transitionEl = (Element) elementIterator.next();
			Attribute transitionAtt = transitionEl.attribute("to");
			String taskName = transitionAtt.getValue().trim();

			// 判断当前节点是否是子流程节点
			String subProcess = element.attributeValue("sub-process-key");
			boolean subFlag = false;
			if (subProcess != null && !"".equals(subProcess)) {// 是子流程节点,则需要获取子流程
																// 进而获取子流程的所有任务节点
				subFlag = true;
			}
			ServerWithLog4j.logger.debug("下一任务节点 = " + taskName);
			Element taskElem = getElemByName(root, taskName, subFlag);
			if (taskElem == null)
				throw new Exception("流程模板中节点-" + taskName + "-不存在！");
			// fork 节点，把所有分支的任务名称加入到List
			if (taskElem != null && "fork".equals(taskElem.getName())) {
				getTaskNamesFromTransition(taskNameList, taskElem, root, joinElem);
			}
			// join 节点，要先判断joinElem中是否已经存在了 如果当前的element是nodes中的某种类型的话
			if (taskElem != null && "join".equals(taskElem.getName())) {
				if (!joinElem.contains(taskElem))
					joinElem.add(taskElem);
				if (Arrays.asList(nodes).contains(element.getName())) {
					continue;
				} else {
					break;// 跳出本次循环
				}
			}
			// decision 节点，递归找下一任务节点 ， 判断是否可以加入到 taskNameList中
			if (taskElem != null && FlowConstants.DECISION.equals(taskElem.getName())) {
				getTaskNamesFromTransition(taskNameList, taskElem, root, joinElem);
			}

			if (!taskNameList.contains(taskName)
					&& !Arrays.asList(nodes).contains(taskElem.getName())) {
				// 如果是子流程 则获取子流程的所有任务节点
				// 设置子流程节点的Text值为子流程的所有任务节点的ID
				if (subFlag) {
					String str = taskElem.getText();
					String[] subPro = str.split(";");
					for (int i = 0; i < subPro.length; i++) {
						taskNameList.add(subPro[i]);
					}
				}
				taskNameList.add(taskName);
				//如果可以加入taskNameList中，则继续找 其后的 下个节点名称
				getTaskNamesFromTransition(taskNameList, taskElem, root, joinElem);
			}

		}

	}
}
