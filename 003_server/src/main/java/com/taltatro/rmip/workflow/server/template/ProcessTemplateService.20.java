package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.rmip.workflow.common.FlowConstants;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Task;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.constants.ObjectTool;
import plm.bs.bom.servobject.BOFactoryServerDelegate;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.delegate.QtServiceDelegate;

public class ProcessTemplateService extends BaseService {

    public String getNextTaskAssigner(String executionId,String taskName){
        String userName="";
        ProcessEngine processEngine=JbpmEngine.getProcessEngine();
        String processInstansId=processEngine.getExecutionService().findExecutionById(executionId).getProcessInstance().getId();
        Session session=HibernateSessionFactory.getSession();
        String sql="select t.username from JBPM4_TASKANDUSERCONFIGEX t where t.taskname=? and t.PROCESSINSTANSID=?";
        try{
            SQLQuery createSQLQuery=session.createSQLQuery(sql);
            createSQLQuery.setString(0, taskName);
            createSQLQuery.setString(1, processInstansId);
            List list=createSQLQuery.list();
            if(list!=null&&list.size()>0){
                if(list.get(0)!=null){
                    userName=String.valueOf(list.get(0));
                }else{
                    userName=null;
                }
            }
            if(userName!=null){
                return userName;
            }else{
                return "";
            }
        }catch(Exception e){
            ServerWithLog4j.logger.error("getNextTaskAssigner",e);
        }
        return userName;
    }

    public ProcessDefinitionInfo getProcessDefinitionByDeployId(String deployId) {
        LinkedHashMap<String, String> valuesMaps = new LinkedHashMap<String, String>();
        valuesMaps.put("PLJBPMDEPLOYMENTID", deployId);
        return getProcessDefinitionInfoByCustomFilter(valuesMaps).get(0);
    }

    public List<ProcessDefinitionInfo> getProcessDefinitionsForRMCode(String processCategoryId) {
        LinkedHashMap<String, String> valuesMaps = new LinkedHashMap<String, String>();
        valuesMaps.put("PLCATEGORYOID", processCategoryId);
        List<ProcessDefinitionInfo> pds = getProcessDefinitionInfoByCustomFilter(valuesMaps);
        return pds;
    }

    public List<ProcessDefinitionInfo> getProcessDefinitionsByPage(String processCategoryId, String name, int pageSize, int pageIndex) {
        LinkedHashMap<String, String> valuesMaps = new LinkedHashMap<String, String>();
        valuesMaps.put("OBJNAME_", name);
        List<ProcessDefinitionInfo> pds = getProcessDefinitionInfoByCustomFilterByPage(valuesMaps, processCategoryId, pageSize, pageIndex);
        return pds;
    }

    public List<ProcessDefinitionInfo> getProcessDefinitionByProcessDefinitionName(String name, String processCategoryId) {
        LinkedHashMap<String, String> valuesMaps = new LinkedHashMap<String, String>();
        valuesMaps.put("OBJNAME_", name);

        List<ProcessDefinitionInfo> pds = getProcessDefinitionInfoByName(valuesMaps, processCategoryId);
        return pds;
    }

    private List<ProcessDefinitionInfo> getProcessDefinitionInfoByName(LinkedHashMap<String, String> values, String processCategoryId) {
        Map<String, ProcessDefinitionInfo> pds = new HashMap<String, ProcessDefinitionInfo>();
        List<String> deployIds = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT d.DEPLOYMENT_, d.OBJNAME_, d.KEY_, d.STRINGVAL_, d.LONGVAL_,p.PLCATEGORYOID,plstatus");
        sql.append(" FROM JBPM4_DEPLOYPROP d left join PLPROCESSTEMPLATE p on d.DEPLOYMENT_=p.PLJBPMDEPLOYMENTID");
        sql.append(" where d.KEY_ <> 'langid' ");
        Iterator<String> its = values.keySet().iterator();
        while (its.hasNext()) {
            String key = its.next();
            String value = values.get(key);
            if ("".equals(value)) {
                continue;
            }
            sql.append(" and d." + key + " like  ? ");
        }
        if (!processCategoryId.equals("")) {
            sql.append(" and p.PLCATEGORYOID = ? ");
        }
        sql.append(" order by d.OBJNAME_, d.DEPLOYMENT_, d.KEY_");
        Session session = HibernateSessionFactory.getSession();
        try {
            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            its = values.keySet().iterator();
            int index = 0;
            while (its.hasNext()) {
                String key = its.next();
                String value = values.get(key);
                if ("".equals(value)) {
                    continue;
                }
                createSQLQuery.setString(index++, "%" + value + "%");
            }
            if (!processCategoryId.equals("")) {
                createSQLQuery.setString(index++, processCategoryId);
            }
            List list = createSQLQuery.list();
            for (int i = 0; i < list.size(); i++) {
                Object[] obj = (Object[]) list.get(i);
                String deployId = obj[0] + "";
                String name = (String) obj[1];
                String key = (String) obj[2];
                String stringValue = (String) obj[3];
                String longValue = obj[4] + "";
                String categroyId = (String) obj[5];
                String status = obj[6] + "";
                ProcessDefinitionInfo processDefinitionInfo = pds.get(deployId);
                if (processDefinitionInfo == null) {
                    processDefinitionInfo = new ProcessDefinitionInfo();
                    processDefinitionInfo.jbpmDeploymentId = deployId;
                    processDefinitionInfo.name = name == null ? "" : name;
                    processDefinitionInfo.categroyId = categroyId;
                    processDefinitionInfo.status = status;
                    pds.put(deployId, processDefinitionInfo);
                }
                if (key.equals("pdid")) {
                    processDefinitionInfo.id = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdkey")) {
                    processDefinitionInfo.key = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdversion")) {
                    processDefinitionInfo.version = Integer.parseInt(longValue);
                }
                if (deployIds.contains(deployId)) {
                    continue;
                }
                deployIds.add(deployId);
            }
        } catch (Exception ex) {
            ServerWithLog4j.logger.error("getProcessDefinitionInfoByName", ex);
        }

        List<ProcessDefinitionInfo> result = new ArrayList<ProcessDefinitionInfo>();
        for (String deployId : deployIds) {
            result.add(pds.get(deployId));
        }
        return result;
    }

    public String getCustomClass(String executionId, String taskName, String eventType) throws Exception {
        String jbpmDeploymentId = getDeploymentIdByExecutionId(executionId);
        byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
        InputStream in = new ByteArrayInputStream(processXml);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
        SAXReader saxr = new SAXReader();
        // 禁止解析外部实体
        saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = saxr.read(reader);

        Element root = doc.getRootElement();
        Iterator elements = root.elementIterator();
        while (elements.hasNext()) {
            Element element = (Element) elements.next();
            String cellType = element.getName();
            // activity
            if ("task".equals(cellType)) {
                Attribute attribute = element.attribute("name");
                String name = attribute.getValue();
                if (name.equals(taskName)) {
                    Element elementON = element.element("on");
                    Attribute onAttr = elementON.attribute("event");
                    String onValue = onAttr.getValue();
                    if (onValue.equals(eventType)) {
                        Iterator onElements = elementON.elementIterator();
                        if (onElements.hasNext()) {
                            Element elementCustomClass = (Element) onElements.next();
                            elementCustomClass.getName();
                            Attribute customClass = elementCustomClass.attribute(FlowConstants.CUSTOMUSERCLASS);
                            String value = customClass.getValue();
                            return value;
                        }
                    }
                }
            }
        }
        return "";
    }
    /**
     * 任务转交
     * params: String fromUser, String toUserName
     */
    public boolean assignTask(String fromUser, String toUserName) {
        boolean flag = false;
        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            TaskService taskService = processEngine.getTaskService();
            FlowTaskInfo[] info = getTodoTaskByUserIdForAssignTask(fromUser);
            String[] userName = toUserName.split(",");
            for (int i = 0; i < info.length; i++) {
                String taskId = info[i].id;
                taskService.assignTask(taskId, null);
                for (int j = 0; j < userName.length; j++) {
                    taskService.addTaskParticipatingUser(taskId, userName[j], "candidate");
                }
            }
            flag = true;
        } catch (Exception e) {
            ServerWithLog4j.logger.error("assignTask", e);
            flag = false;
        }
        return flag;
    }

    /**
     * 任务转交
     * params: String fromUser, String toUserName
     */
    public boolean assignTaskByPlatform(String fromUser, String toUserName) {
        boolean flag = false;
        Session session = HibernateSessionFactory.getSession();
        //流程实例id
        String execution_ = "";
        //优先级
        String priority_ = "";
        //待办用户
        String v_assignee_ = "";
        //活动名称
        String v_activity_name_ = "";
        //开始时间
        Timestamp v_create_ = new Timestamp(0);
        //流程实例号
        BigDecimal procinst_ = new BigDecimal(0);
        Date date = new Date();
        long time = date.getTime();
        //待办任务结束时间
        Timestamp v_end_ = new Timestamp(time);

        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            TaskService taskService = processEngine.getTaskService();
            FlowTaskInfo[] info = getTodoTaskByUserIdForAssignTask(fromUser);
            String[] userName = toUserName.split(",");
            for (int i = 0; i < info.length; i++) {
                String taskId = info[i].id;
                taskService.assignTask(taskId, null);
                for (int j = 0; j < userName.length; j++) {
                    taskService.addTaskParticipatingUser(taskId, userName[j], "candidate");
                    //分配后更新执行者
                    updataForAssign(fromUser, userName, taskId, j);
                }
                //更新workitem为完成
                updataWorkitemForComplete(fromUser, taskId);
                //保存任务历史
                String oid = new ObjectUtility().getNewObjectID36();
                saveTaskHist(taskId, toUserName, processEngine, fromUser, session, oid, execution_, v_activity_name_, v_create_, procinst_, time, v_end_, true);
            }

            flag = true;
        } catch (Exception e) {
            ServerWithLog4j.logger.error("assignTaskByPlatform", e);
            flag = false;
        }
        return flag;
    }

    private void updataWorkitemForComplete(String fromUser, String taskId) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, InstantiationException, VCIError {
        //扩展处理workitem
        if (workitemClass != null && !"".equals(workitemClass)) {
            if (_pwiService != null) {
                _pwiService.updataWorkitemForComplete(fromUser, taskId);
            }
        }
    }

    private void updataForAssign(String fromUser, String[] userName, String taskId, int j) throws VCIError, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException, InstantiationException {

        //扩展处理workitem
        if (workitemClass != null && !"".equals(workitemClass)) {
            if (_pwiService != null) {
                _pwiService.updataForAssign(fromUser, userName, taskId, j);
            }
        }
    }

    /**
     * 任务转交移交，全部转交
     */
    public boolean transmitTaskForAll(String toUserName) throws VCIError {
        return transmitTaskAllByFromUserName(getUserEntity().getUserName(), toUserName);
    }

    /**
     * 任务转交移交，全部转交
     */
    public boolean transmitTaskAllByFromUserName(String fromUserName, String toUserName) throws VCIError {
        //toName 可能是user:admin 或者 admin
        toUserName = toUserName.replace("user:", "");
        if (toUserName.indexOf(",") >= 0) {
            toUserName = toUserName.split(",")[0];
        }
        if (!toUserName.startsWith("user:")) {
            toUserName = "user:" + toUserName;
        }

        boolean res = true;
        List<String> allTaskIdList = getAllExecutingTaskIds(fromUserName);
        for (String taskid : allTaskIdList) {
            res = res && transmitTask(taskid, toUserName);
        }
        return res;
    }

    private List<String> getAllExecutingTaskIds(String fromUserName) throws VCIError {
        List<String> allTaskIds = new ArrayList<>();

        QueryTemplate qt = new QueryTemplate();
        List<String> list = new ArrayList<String>();
        list.add("*");
        qt.setBtmType("WorkItem".toLowerCase());
        qt.setClauseList(list);
        qt.setId("p");
        qt.setType("btm");
        qt.setRightFlag(false);

        Map map = new HashMap<String, String>();
        map.put("BusinessType".toLowerCase(), "5");
        map.put("lcstatus".toLowerCase(), "Executing");
        map.put("Principal".toLowerCase(), fromUserName);
        Condition condition = Tool.getCondition(map);
        qt.setCondition(condition);

        BusinessObject[] findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(qt.getId(), Tool.qtTOXMl(qt).asXML());
        BOFactoryServerDelegate.getInstance();
        for (BusinessObject businessObject : findBTMObjects) {
            String taskId = ObjectTool.getBOAttributeValue(businessObject, "TaskOID".toLowerCase());
            allTaskIds.add(taskId);
        }
        return allTaskIds;
    }

    /**
     * 任务转交
     */
    public boolean transmitTask(String taskid, String toUserName) {

        boolean flag = false;
        StringBuffer sb = new StringBuffer();
        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            TaskService taskService = processEngine.getTaskService();
            String fromUser = getUserEntity().getUserName();
            taskService.removeTaskParticipatingUser(taskid, fromUser, "candidate");
            String newUserName = "";
            String[] userName = toUserName.split(",");
            for (int j = 0; j < userName.length; j++) {
                String[] userNames = userName[j].split(":");
                if (userNames.length >= 2) {
                    if (j == userName.length - 1) {
                        sb.append(userNames[1]);
                    } else {
                        sb.append(userNames[1] + ",");
                    }
                    newUserName = userNames[1];
                    taskService.addTaskParticipatingUser(taskid, newUserName, "candidate");
                }
            }

            Session session = HibernateSessionFactory.getSession();
            String oid = new ObjectUtility().getNewObjectID36();
            //流程实例id
            String execution_ = "";
            //优先级
            String priority_ = "";
            //待办用户
            String v_assignee_ = "";
            //活动名称
            String v_activity_name_ = "";
            //开始时间
            Timestamp v_create_ = new Timestamp(0);
            //流程实例号
            BigDecimal procinst_ = new BigDecimal(0);
            Date date = new Date();
            long time = date.getTime();
            //待办任务结束时间
            Timestamp v_end_ = new Timestamp(time);
            //工作流程实例ID，任务名称，待办用户，优先级，创建时间，待办任务结束时间，当前时间
            saveTaskHist(taskid, toUserName, processEngine, fromUser, session, oid, execution_, v_activity_name_, v_create_, procinst_, time, v_end_, false);

            sb.toString();
            if (workitemClass != null && !"".equals(workitemClass)) {
                if (_pwiService != null) {
                    _pwiService.updateExecutingWorkItemPrincipalToNewUserName(taskid, fromUser, newUserName);
                }
            }

            flag = true;
        } catch (Exception e) {
            ServerWithLog4j.logger.error("transmitTask", e);
            flag = false;
        }
        return flag;
    }

    public boolean transmitTaskByPlatform(String taskid, String toUserName) {
        //登录用户，登录后生成的有效唯一标识，工号 根据实际环境进行修改
        boolean flag = false;
        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            TaskService taskService = processEngine.getTaskService();
            String fromUser = getUserEntity().getUserName();
            taskService.removeTaskParticipatingUser(taskid, fromUser, "candidate");
            String[] userName = toUserName.split(",");
            for (int j = 0; j < userName.length; j++) {
                Task task = taskService.getTask(taskid);
                String sql = "update jbpm4_taskanduserconfigex set username = ? where processinstansid = ? and taskname = ?";
                SQLQuery updateQuery = HibernateSessionFactory.getSession().createSQLQuery(sql);
                updateQuery.setString(0, userName[j]);
                updateQuery.setString(1, task.getExecutionId());
                updateQuery.setString(2, task.getActivityName());
                updateQuery.executeUpdate();
            }

            String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
            String[] cUserName = userName;
            if (userServiceImplClass != null && !"".equals(userServiceImplClass)) {
                IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
                cUserName = puService.getAllUsers2Task(cUserName, getUserEntity().getModule());
            }
            transmitTaskByPlm(taskid, fromUser, cUserName);

            Session session = HibernateSessionFactory.getSession();
            String oid = new ObjectUtility().getNewObjectID36();
            //流程实例id
            String execution_ = "";
            //优先级
            String priority_ = "";
            //待办用户
            String v_assignee_ = "";
            //活动名称
            String v_activity_name_ = "";
            //开始时间
            Timestamp v_create_ = new Timestamp(0);
            //流程实例号
            BigDecimal procinst_ = new BigDecimal(0);
            Date date = new Date();
            long time = date.getTime();
            //待办任务结束时间
            Timestamp v_end_ = new Timestamp(time);
            //工作流程实例ID，任务名称，待办用户，优先级，创建时间，待办任务结束时间，当前时间
            for (int i = 0; i < userName.length; i++) {
                saveTaskHist(taskid, userName[i], processEngine, fromUser, session, oid, execution_, v_activity_name_, v_create_, procinst_, time, v_end_, false);
            }

            flag = true;
        } catch (Exception e) {
            ServerWithLog4j.logger.error("transmitTaskByPlatform", e);
            flag = false;
        }
        return flag;
    }

    private void transmitTaskByPlm(String taskid, String fromUser, String[] userName) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, InstantiationException, VCIError {
        if (workitemClass != null && !"".equals(workitemClass)) {
            if (_pwiService != null) {
                _pwiService.transmitTaskByPlm(taskid, fromUser, userName);
            }
        }
    }

    String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
    PLMWorkItemInterface _pwiService = null;


}
