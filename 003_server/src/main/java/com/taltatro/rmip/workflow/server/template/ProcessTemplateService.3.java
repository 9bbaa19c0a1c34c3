package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.workflow.common.FlowConstants;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.WorkFlowCahe;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Task;

public class ProcessTemplateService extends BaseService {
	
	private String getNameByTrainsition(String transitionVal,Element root){
		String taskname="";
		Iterator elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			if ("task".equals(cellType)||"end".equals(cellType)||FlowConstants.DECISION.equals(cellType) || "join".equals(cellType) || "fork".equals(cellType)) {
				Attribute attribute = element.attribute("name");
                String cellName = attribute.getValue();
                if (transitionVal.equals(cellName)) {
					taskname=cellName;
				}
			}
		}
		return taskname;
	}
	public String[] getOutComesByTaskName(String jbpmDeploymentId, String taskName) throws Exception {
		List<String> taskNameList = new ArrayList<String>();
		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"utf-8"));
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		Iterator elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			if ("start".equals(cellType) || "task".equals(cellType)
					||"end".equals(cellType) ||FlowConstants.DECISION.equals(cellType) || "join".equals(cellType)
					|| "fork".equals(cellType)) {
				Attribute attribute = element.attribute("name");
				String taskNameValue = attribute.getValue();
				if (taskNameValue.equals(taskName)) {
					Iterator elementIterator = element
							.elementIterator("transition");
					while (elementIterator.hasNext()) {
						Element transitionEl = (Element) elementIterator.next();
						Attribute transitionAtt = transitionEl
								.attribute("name");
						String transitionVal = transitionAtt.getValue();
						taskNameList.add(transitionVal);
					}
				}

			}
		}

		return taskNameList.toArray(new String[taskNameList.size()]);
	}

	public String getUrlPath(String jbpmDeploymentId, String taskName) throws Exception {
			byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			SAXReader saxr = new SAXReader();
			Document doc = saxr.read(reader);
			Element root = doc.getRootElement();
			Iterator<?> elements = root.elementIterator();
			while (elements.hasNext()) {
				Element element = (Element) elements.next();
				String cellType = element.getName();
				if ("task".equals(cellType)) {
					Attribute attribute = element.attribute("name");
					String name = attribute.getValue();
					if (name.equals(taskName)) {
						Attribute urlPathAttr = element.attribute("urlPath");
						if (urlPathAttr != null) {
							return (urlPathAttr.getValue() == null ? "" : urlPathAttr
									.getValue());
						}
					}

				}
			}
		return "";

	}
	
	public String[] getTrainsitionUrlPath(String jbpmDeploymentId, String taskName,String trainsitionName)
			throws Exception {

		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"utf-8"));
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		List<String> list = new ArrayList<String>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			if ("task".equals(cellType)) {
				Attribute attribute = element.attribute("name");
				String name = attribute.getValue();
				if (name.equals(taskName)) {
					
					Iterator<?> trainsitionElIt = element.elementIterator();
					while (trainsitionElIt.hasNext()) {
						Element next = (Element) trainsitionElIt.next();
						Attribute trainsitionNameAttr = next
								.attribute("name");
						String trainsitionNameAttrVal = (trainsitionNameAttr == null ? ""
								: trainsitionNameAttr.getValue());
						if (trainsitionName.equals(trainsitionNameAttrVal)) {
							Attribute urlPathAttr = next.attribute("urlPath");
							if (urlPathAttr != null) {
							  list
									.add((urlPathAttr.getValue() == null ? ""
											: urlPathAttr.getValue()));
							}

						}
					}
				}

			}
		}
		return list.toArray(new String[0]);
	}

	
	public String[] getNextTaskNames(String jbpmDeploymentId,
			String taskName, String outcome) throws Exception {
		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"utf-8"));
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		if ("".equals(taskName)) {
			taskName = this.getTaskName(root);
		}
		taskName = getNextTaskName(jbpmDeploymentId, root, taskName, outcome);
		String decisionName = getDecisionName(root, taskName, outcome);
		if (decisionName != null && !"".equals(decisionName)) {
			taskName = decisionName;
		}
		String forkName = getForkName(root, taskName, outcome);
		if (forkName != null && !"".equals(forkName)) {
			taskName = forkName;
		}
		String joinName = getJoinName(root, taskName, outcome);
		if (joinName != null && !"".equals(joinName)) {
			taskName = joinName;
		}
		if (taskName.length() > 0) {
			String[] result = taskName.split(",");
			ServerWithLog4j.logger.debug("result:" + result);
			if (result != null) {
				return result;
			}
		}
		return new String[0];
	}

	public String[] getNextNamesFortask(String jbpmDeploymentId,
			String taskName, String outcome) throws Exception {
		byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in = new ByteArrayInputStream(processXml);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"utf-8"));
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		if ("".equals(taskName)) {
			taskName = this.getTaskName(root);
		}
		taskName = getNextTaskName(jbpmDeploymentId, root, taskName, outcome);
		String decisionName = getDecisionName(root, taskName, outcome);
		if (decisionName != null && !"".equals(decisionName)) {
			taskName = decisionName;
		}
		if (taskName.length() > 0) {
			String[] result = taskName.split(",");
			ServerWithLog4j.logger.debug("result:" + result);
			if (result != null) {
				return result;
			}
		}
		return new String[0];
	}
	
	   public String[] getTrainName(String jbpmDeploymentId,String taskName, String outcome) {
		 try {
		  byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		  InputStream in = new ByteArrayInputStream(processXml);
		  BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
		  SAXReader saxr = new SAXReader();
		  Document doc = saxr.read(reader);
		  Element root = doc.getRootElement();
		  List<Element> transitions = new ArrayList<Element>();
		  List<String> list = new ArrayList<String>();
		  Iterator<?> elements = root.elementIterator();
		  while (elements.hasNext()) {
		   Element element = (Element) elements.next();
		   String cellType = element.getName();
		   String cellName = element.attributeValue("name");
		   if ("task".equals(cellType) && cellName.equals(taskName)) {
		    Iterator<?> children = element.elementIterator();
		    while (children.hasNext()) {
		     Element next = (Element) children.next();
		     if (next.getName().equals("transition")) {
		      transitions.add(next);
		     }
		    }
		   }
		  }
		  for (Element element : transitions) {

			   String attributeValue = element.attributeValue("to");
			   String name = element.attributeValue("name");
			   if (name.contains(outcome)) {
			    list.add(attributeValue);
			   }
		 }
		  String[] san=new String [list.size()];
		  for(int i=0;i<list.size();i++)
		  {
		   san[i]=list.get(i);
		  }
		  return san;
		 } catch (Exception e) {
		  e.printStackTrace();
			return new String[0];
		 }
		 
		}

	private String getNextTaskName(String jbpmDeploymentId, Element root,
			String taskName, String outcome) {
		if (root == null) {
			try {
				byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
				InputStream in = new ByteArrayInputStream(processXml);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						in, "utf-8"));
				SAXReader saxr = new SAXReader();
				Document doc = saxr.read(reader);
				root = doc.getRootElement();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<Element> transitions = new ArrayList<Element>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");
			if ("task".equals(cellType)) {
				if (cellName.equals(taskName)) {
					// only the first transition of each matching node is taken
					Iterator<?> children = element.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if (next.getName().equals("transition")) {
							transitions.add(next);
							break;
						}
					}
				}
			}
			if ("sub-process".equals(cellType)) {
				if (cellName.equals(taskName)) {
					Iterator<?> children = element.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if (next.getName().equals("transition")) {
							transitions.add(next);
							break;
						}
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
		}

		return "";

	}
	private String getSubProcessIdBySubTaskName(String jbpmDeploymentId,
			String taskName) {
		Element root = null;
		try {
			byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "utf-8"));
			SAXReader saxr = new SAXReader();
			Document doc = saxr.read(reader);
			root = doc.getRootElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (root == null) {
			return "";
		}
		List<Element> transitions = new ArrayList<Element>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");

			if ("sub-process".equals(cellType)) {
				if (cellName.equals(taskName)) {
					return element.attributeValue("sub-process-id");
				}
			}
		}
		return "";

	}

	private String getForkTaskName(Element root, String taskName, String outcome) {
		List<Element> transitions = new ArrayList<Element>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");

			if ("fork".equals(cellType)) {
				if (cellName.equals(taskName)) {
					Iterator<?> children = element.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if (next.getName().equals("transition")) {
							transitions.add(next);
						}
					}
				}
			}
		}
		if (transitions.size() == 1) {
			return transitions.get(0).attributeValue("to");
		} else {
			String taskNames = "";
			int i=0;
			for (Element element : transitions) {
				String attributeValue = element.attributeValue("to");
				taskNames += "," + attributeValue;
			}
			if(taskNames.length()!=0){
				return taskNames.substring(1);
			}
		}

		return "";

	}

	private String getDecisionName(Element root, String taskName, String outcome) {
		List<Element> transitions = new ArrayList<Element>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");

			if (FlowConstants.DECISION.equals(cellType)) {
				if (cellName.equals(taskName)) {
					Iterator<?> children = element.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if (next.getName().equals("transition")) {
							transitions.add(next);
						}
					}
				}
			}
		}
		if (transitions.size() == 1) {
			return transitions.get(0).attributeValue("to");
		} else {
			String taskNames = "";
			int i=0;
			for (Element element : transitions) {
				String attributeValue = element.attributeValue("to");
				taskNames += "," + attributeValue;
			}
			if(taskNames.length()!=0){
				return taskNames.substring(1);
			}
		}

		return "";

	}

	private String getForkName(Element root, String taskName, String outcome) {
		List<Element> transitions = new ArrayList<Element>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");

			if ("fork".equals(cellType)) {
				if (cellName.equals(taskName)) {
					Iterator<?> children = element.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if (next.getName().equals("transition")) {
							transitions.add(next);
						}
					}
				}
			}
		}
		if (transitions.size() == 1) {
			return transitions.get(0).attributeValue("to");
		} else {
			String taskNames = "";
			int i=0;
			for (Element element : transitions) {
				String attributeValue = element.attributeValue("to");
				taskNames += "," + attributeValue;
			}
			if(taskNames.length()!=0){
				return taskNames.substring(1);
			}
		}

		return "";

	}

	private String getJoinName(Element root, String taskName, String outcome) {
		List<Element> transitions = new ArrayList<Element>();
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");

			if ("join".equals(cellType)) {
				if (cellName.equals(taskName)) {
					Iterator<?> children = element.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if (next.getName().equals("transition")) {
							transitions.add(next);
						}
					}
				}
			}
		}
		if (transitions.size() == 1) {
			return transitions.get(0).attributeValue("to");
		} else {
			String taskNames = "";
			int i=0;
			for (Element element : transitions) {
				String attributeValue = element.attributeValue("to");
				taskNames += "," + attributeValue;
			}
			if(taskNames.length()!=0){
				return taskNames.substring(1);
			}
	}

		return "";

	}

	private List<String> getUsers(Element root, String nextTaskName )
	{
		Iterator<?> elements = root.elementIterator();
		while (elements.hasNext()) {
			Element element = (Element) elements.next();
			String cellName = element.attributeValue("name");
			if (nextTaskName.equals(cellName)) {
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				ServerWithLog4j.logger.debug("userDialogControl:"+userDialogControl);
				if(userDialogControl==null||"".equals(userDialogControl)){
					Attribute assigneeAttribute = element.attribute("candidate-users");
					if(assigneeAttribute!=null){
						String userName =assigneeAttribute.getValue();

						
						String[] split = userName.split(",");
		
						return Arrays.asList(new String [] {userName});
					}else{
						assigneeAttribute = element.attribute("assignee");
						if(assigneeAttribute!=null){
							String userName=assigneeAttribute.getValue();
							
							String[] split = userName.split(",");
							
							return Arrays.asList(new String [] {userName});
						}
						
					}
					continue;
				}
				Element eventElement=element.element(FlowConstants.ASSIFNMENT_HANDLER);
				if(eventElement!=null){
					Iterator<?> children = eventElement.elementIterator();
					while (children.hasNext()) {
						Element next = (Element) children.next();
						if(next.getName().equals("field")){
							Iterator<?> children2 = next.elementIterator();

							while (children2.hasNext()) {
								Element next2 = (Element) children2.next();
								if(next2.getName().equals("string")){
									String userName=next2.attributeValue("value");
									ServerWithLog4j.logger.debug("userName:"+userName);
									String[] split = userName.split(",");
									return Arrays.asList(split);
								}
							}
						}
					}


				}else{
					Attribute candidateUsersAttribute = element.attribute("candidate-users");
					if (candidateUsersAttribute != null) {
						String userName = candidateUsersAttribute.getValue();
						
						String[] split = userName.split(",");
						
						return Arrays.asList(new String[]{userName});
					}else{
						Attribute assigneeAttribute = element.attribute("assignee");
						if(assigneeAttribute!=null){
							String userName =assigneeAttribute.getValue();
							
							String[] split = userName.split(",");
							
							return Arrays.asList(new String [] {userName});
						}
					}
					
				}
			}
		}

		return null;
	}
	public String[] getCurConstituents(String jbpmDeploymentId,String taskName, String outcome) throws Exception{
		Document doc = (Document)WorkFlowCahe.getTemplateMap().get(jbpmDeploymentId);
		if(doc!=null){
			Element root = doc.getRootElement();
			List<String> result = getConstituents(root, taskName);
			ServerWithLog4j.logger.debug("result:" + result);
			if (result != null) {
				return result.toArray(new String[0]);
			}
		}
		
		return new String[0];
		
	}
		private List<String> getConstituents(Element root, String nextTaskName)

		{
			Iterator<?> elements = root.elementIterator();
			while (elements.hasNext()) {
				Element element = (Element) elements.next();
				String cellName = element.attributeValue("name");
				if (nextTaskName.equals(cellName)) {

					Attribute usersAttribute = element.attribute("constituent");
					if(usersAttribute!=null){
						String userName =usersAttribute.getValue();
						
						String[] split = userName.split(",");
						
						return Arrays.asList(split);
					}
				}
			}
			
			return null;
			}
	
	private static byte[] InputStreamToByte(InputStream inputStream) throws IOException{
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int value=0;
		while((value = inputStream.read()) != -1){
			bytestream.write(value);
		}
		byte[] imgdata = bytestream.toByteArray(); 
		bytestream.close();      
		return imgdata;
	}
	public String getTaskPhaseName(String processDefinitionKey,String jbpmdeploymentid,FlowInstanceInfo flowInstance)
			throws VCIError {
		String phaseName="";
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("process_applicant", flowInstance.applicant);
		Object[] params = new Object[0];
		ProcessInstance processInstance = processEngine.getExecutionService()
				.startProcessInstanceById(processDefinitionKey, variables);
		String proccessInstanceId = processInstance.getId();

		TaskService taskService = processEngine.getTaskService();
		List<Task> list = taskService.createTaskQuery().assignee(
				getUserEntity().getUserName()).processInstanceId(
				proccessInstanceId).list();
		if (list.size() > 1) {
			throw new VCIError("320216", new String[0]);
		}
		Task task = taskService.createTaskQuery().assignee(
				getUserEntity().getUserName()).processInstanceId(
				proccessInstanceId).uniqueResult();
		String activityName="";
		if (task == null) {
			 task = taskService.createTaskQuery().candidate(
					getUserEntity().getUserName()).processInstanceId(
					proccessInstanceId).uniqueResult();
			 if(task==null){
				 return "";
			 }
			 activityName=task.getActivityName();
		}else{
			activityName=task.getActivityName();
		}
		    Session session =HibernateSessionFactory.getSession();
		StringBuffer sb=new StringBuffer();
		sb.append(" select b.plvalue ")
		.append("  from PLPROCESSTASK a, PLPROCESSTASKPROPERTY b ").
		append(" where a.pltasktypeproperty = b.pltaskproperty ").
		append(" and a.pljbpmdeploymentid = :deploymentId and a.pltaskname = :taskName ");
		
				SQLQuery createSQLQuery = session.createSQLQuery(sb.toString());
				createSQLQuery.setString("deploymentId", jbpmdeploymentid);
				createSQLQuery.setString("taskName", activityName);
				List list2 = createSQLQuery.list();
				if(list2!=null&&list2.size()>0){
					phaseName=list2.get(0)+"";
				}
		return phaseName+","+activityName;
	}
	
	
	
}
