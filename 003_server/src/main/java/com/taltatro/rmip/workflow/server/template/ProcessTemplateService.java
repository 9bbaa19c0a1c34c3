package com.taltatro.rmip.workflow.server.template;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.workflow.common.ZipUtil;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.WorkFlowCahe;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import plm.bs.bom.servobject.LOFactoryService;

public class ProcessTemplateService extends BaseService {

    /**
     * System file separator, used for locating files and directories.
     */
    private String fileSeparator = System.getProperty("file.separator");
    HashMap<String, Document> templateMap = new HashMap<String, Document>();
    private LOFactoryService _loService = LOFactoryService.getInstance();
    String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
    PLMWorkItemInterface _pwiService = null;
    private boolean batchExecuteTaskFlag = false;

    private boolean getBatchExecuteTaskFlag() {
        return batchExecuteTaskFlag;
    }

    private void setBatchExecuteTaskFlag(boolean batchExecuteTaskFlag) {
        this.batchExecuteTaskFlag = batchExecuteTaskFlag;
    }

    public ProcessTemplateService(UserEntity userEntity) {
        super(userEntity);
        InitWIService();
    }

    public ProcessTemplateService() {
        InitWIService();
    }

    /**
     * Instantiates the work item implementation configured by "workflow.plmworkitem".
     */
    private void InitWIService() {
        try {
            _pwiService = (PLMWorkItemInterface) Class.forName(workitemClass).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deploy the process flow
     *
     * @param jbpmImage         contents of the process flow PNG from the front end
     * @param jbpmXml           config XML of the front-end workflow
     * @param graphXml          graph XML of the front-end workflow
     * @param processCategoryId Parent ID
     * @param processTaskInfos  info of each task
     * @return true if deployment succeeded, otherwise false
     */
    public boolean deployProcess(byte[] jbpmImage, String jbpmXml, String graphXml, String processCategoryId,
                                 ProcessTaskInfo[] processTaskInfos) {

        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();

            String name = "flow" + System.currentTimeMillis();
            String path = System.getProperty("user.home") + fileSeparator + ".flow" + fileSeparator + name;


            if (!new File(path).getParentFile().exists()) {
                new File(path).mkdirs();
            }

            Map<String, InputStream> map = new Hashtable<String, InputStream>();
            //Graph image original byte
            InputStream is = new ByteArrayInputStream(jbpmImage);
            map.put(name + ".png", is);
            //Workflow jpdl XML
            InputStream jpdlIs = new ByteArrayInputStream(jbpmXml.getBytes("utf-8"));
            map.put(name + ".jpdl.xml", jpdlIs);
            //Workflow graph XML
            InputStream graphIs = new ByteArrayInputStream(graphXml.getBytes("utf-8"));
            map.put(name + ".graph", graphIs);

            ZipUtil.saveZip(path + ".zip", map); //ZIP the workflow image, jpdl and graph files

            File file = new File(path + ".zip");
            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zin = new ZipInputStream(fis);
            String deployId = processEngine.getRepositoryService().createDeployment().addResourcesFromZipInputStream(zin).deploy();
            long deploymentId = Long.parseLong(deployId);

            InputStream inputStrem = new ByteArrayInputStream(jbpmXml.getBytes("utf-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStrem, "utf-8"));
            SAXReader saxr = new SAXReader();
            Document doc = saxr.read(reader);

            String jbpmDeploymentId = String.valueOf(deploymentId);
            WorkFlowCahe.setMap(jbpmDeploymentId, doc);
            // Hibernate session
            Session session = HibernateSessionFactory.getSession();
            session.flush();

            //Save the workflow-editor drawn process flow
            String id = new ObjectUtility().getNewObjectID36();
            Date date = new Date();
            long time = date.getTime();
            Timestamp create = new Timestamp(time);
            StringBuilder insertPlflowapproveopinion = new StringBuilder();
            insertPlflowapproveopinion.append("insert into plprocesstemplate");
            insertPlflowapproveopinion.append(" (ploid, plcategoryoid, pljbpmdeploymentid, plcreatetime, plcreateuser, plstatus) ");
            insertPlflowapproveopinion.append(" values ");
            insertPlflowapproveopinion.append(" ('" + id + "', ?, '" + deploymentId + "', ?, ?,'0') ");

            SQLQuery createSQLQuery = session.createSQLQuery(insertPlflowapproveopinion.toString());
            createSQLQuery.setString(0, processCategoryId);
            createSQLQuery.setTimestamp(1, create);
            createSQLQuery.setString(2, this.userEntity.getUserName());
            createSQLQuery.executeUpdate();



            //Append the process flow information
            ProcessTaskDaoImpl taskImpl = new ProcessTaskDaoImpl();
            ProcessTaskPropertyDaoImpl propertyImpl = new ProcessTaskPropertyDaoImpl();
            TaskDescDaoImpl taskDescDaoImpl = new TaskDescDaoImpl();
            TaskRevokeDaoImpl taskrevokeImpl = new TaskRevokeDaoImpl();
            for (ProcessTaskInfo processTaskInfo : processTaskInfos) {
                ProcessTask taskproperty = new ProcessTask();
                id = new ObjectUtility().getNewObjectID36();
                taskproperty.setId(id);
                taskproperty.setDeploymentId(deployId);
                taskproperty.setTaskName(processTaskInfo.taskName);
                taskproperty.setTaskType(processTaskInfo.taskType);

                if (processTaskInfo.taskTypeProperties.length > 0) {
                    String taskPropertyId = new ObjectUtility().getNewObjectID36();
                    saveProperty(propertyImpl, processTaskInfo.taskTypeProperties, taskPropertyId);
                    taskproperty.setTaskTypePropertyId(taskPropertyId);
                }

                saveTaskDesc(taskDescDaoImpl, processTaskInfo, jbpmDeploymentId);
                saveRevoke(taskrevokeImpl, processTaskInfo, jbpmDeploymentId);
                taskImpl.save(taskproperty);

            }

            HibernateSessionFactory.getSession().flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean updateProcess(byte[] jbpmImage, String jbpmXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos, String deployId) {

        try {
            JbpmEngine.getProcessEngine();

            String name = "flow" + System.currentTimeMillis();
            String path = System.getProperty("user.home") + fileSeparator + ".flow" + fileSeparator + name;

            if (!new File(path).getParentFile().exists()) {
                new File(path).mkdirs();
            }

            Map<String, InputStream> map = new Hashtable<String, InputStream>();
            // Graph image original byte
            InputStream is = new ByteArrayInputStream(jbpmImage);
            map.put(name + ".png", is);

            // Workflow jpdl XML
            InputStream jpdlIs = new ByteArrayInputStream(jbpmXml.getBytes("utf-8"));
            // Workflow graph XML
            InputStream graphIs = new ByteArrayInputStream(graphXml.getBytes("utf-8"));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void saveProperty(ProcessTaskPropertyDaoImpl propertyImpl, PropertyInfo[] properties, String taskPropertyId) {
        for (int i = 0; i < properties.length; i++) {
            ProcessTaskProperty property = new ProcessTaskProperty();
            String propertyId = new ObjectUtility().getNewObjectID36();
            property.setId(propertyId);
            property.setTaskPropertyId(taskPropertyId);
            property.setProperty(properties[i].property);
            property.setValue(properties[i].value);
            propertyImpl.save(property);
        }
    }

    private void saveTaskDesc(TaskDescDaoImpl taskDescDaoImpl, ProcessTaskInfo processTaskInfo, String deploymentId) {

        CustomInfo[] customUserInfos = processTaskInfo.customUserInfos;

        if (customUserInfos.length == 0) {
            TaskDescSObject object = new TaskDescSObject();
            String newObjectID36 = new ObjectUtility().getNewObjectID36();
            object.setId(newObjectID36);
            object.setPljbpmdeploymentid(String.valueOf(deploymentId));
            object.setPltask(processTaskInfo.taskName);
            object.setPltreatment(processTaskInfo.pltreatment);
            object.setPltaskdesc(processTaskInfo.taskDesc);
            object.setPopUserDialog(processTaskInfo.popUserDialog);
            object.setPlcustomclassname("");
            object.setPlcustomparam("");
            taskDescDaoImpl.save(object);

        } else {
            for (int i = 0; i < customUserInfos.length; i++) {
                TaskDescSObject object = new TaskDescSObject();
                String newObjectID36 = new ObjectUtility().getNewObjectID36();
                object.setId(newObjectID36);
                object.setPljbpmdeploymentid(String.valueOf(deploymentId));
                object.setPltask(processTaskInfo.taskName);
                object.setPltreatment(processTaskInfo.pltreatment);
                object.setPltaskdesc(processTaskInfo.taskDesc);
                object.setPopUserDialog(processTaskInfo.popUserDialog);
                object.setPlcustomclassname(customUserInfos[i].className);
                object.setPlcustomparam(customUserInfos[i].value);
                taskDescDaoImpl.save(object);
            }
        }
    }

    private void saveRevoke(TaskRevokeDaoImpl taskrevokeImpl, ProcessTaskInfo processTaskInfo, String deploymentId) {
        PropertyInfo[] revokeInfos = processTaskInfo.revokeInfos;
        String revoke = processTaskInfo.revoke;
        if (revokeInfos == null || revokeInfos.length == 0) {
            TaskRevokeSObject object = new TaskRevokeSObject();
            String newObjectID36 = new ObjectUtility().getNewObjectID36();
            object.setId(newObjectID36);
            object.setPljbpmdeploymentid(String.valueOf(deploymentId));
            object.setPltask(processTaskInfo.taskName);
            object.setPlclassname("");
            object.setPlrevoke(revoke);
            taskrevokeImpl.save(object);
        } else {
            if ("on".equals(revoke.toLowerCase())) {
                for (int i = 0; i < revokeInfos.length; i++) {
                    TaskRevokeSObject object = new TaskRevokeSObject();
                    String newObjectID36 = new ObjectUtility().getNewObjectID36();
                    object.setId(newObjectID36);
                    object.setPljbpmdeploymentid(String.valueOf(deploymentId));
                    object.setPltask(processTaskInfo.taskName);
                    object.setPlclassname(revokeInfos[i].value);
                    object.setPlrevoke(revoke);
                    taskrevokeImpl.save(object);
                }
            }
        }
    }

    /**
     * Get all task descriptors of a task in a deployed process flow.
     *
     * @param taskName     Task name
     * @param deploymentId jbpmDeployment ID
     * @return the task descriptors
     */
    public List<TaskDescSObject> getTaskDescList(String taskName, String deploymentId) {
        TaskDescDaoImpl taskDescDaoImpl = new TaskDescDaoImpl();
        String hsql = " from TaskDescSObject t where t.pltask = '" + taskName + "' and t.pljbpmdeploymentid = '" + deploymentId + "'";
        List<TaskDescSObject> taskdelist = taskDescDaoImpl.findEntities(hsql);
        return taskdelist;
    }

    /**
     * Get the workflow process definitions of a process category.
     */
    @SuppressWarnings({"unchecked"})
    public List<ProcessDefinitionInfo> getProcessDefinitions(String processCategoryId) {

        Map<String, ProcessDefinitionInfo> pds = new HashMap<String, ProcessDefinitionInfo>();
        List<String> deployIds = new ArrayList<String>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT d.DEPLOYMENT_, d.OBJNAME_, d.KEY_, d.STRINGVAL_, d.LONGVAL_,p.PLSTATUS");
        sql.append(" FROM JBPM4_DEPLOYPROP d left join PLPROCESSTEMPLATE p on d.DEPLOYMENT_=p.PLJBPMDEPLOYMENTID");
        sql.append(" where d.KEY_ <> 'langid' and p.PLCATEGORYOID=? "); //Ignore langid in search
        sql.append(" order by d.OBJNAME_, d.DEPLOYMENT_, d.KEY_");

        Session session = HibernateSessionFactory.getSession();
        try {
            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            createSQLQuery.setString(0, processCategoryId);
            List list = createSQLQuery.list();
            for (int i = 0; i < list.size(); i++) {
                Object[] obj = (Object[]) list.get(i);
                String deployId = "" + obj[0];
                String name = (String) obj[1];
                String key = (String) obj[2];
                String stringValue = (String) obj[3];
                int longValue = obj[4] == null ? 1 : ((BigDecimal) obj[4]).intValue();
                int status = obj[5] == null ? 1 : ((BigDecimal) obj[5]).intValue();
                ProcessDefinitionInfo processDefinitionInfo = pds.get(deployId);
                if (processDefinitionInfo == null) {
                    processDefinitionInfo = new ProcessDefinitionInfo();
                    processDefinitionInfo.jbpmDeploymentId = deployId;
                    processDefinitionInfo.name = name == null ? "" : name;
                    processDefinitionInfo.status = String.valueOf(status) == null ? "" : String.valueOf(status);
                    pds.put(deployId, processDefinitionInfo);
                }
                if (key.equals("pdid")) {
                    processDefinitionInfo.id = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdkey")) {
                    processDefinitionInfo.key = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdversion")) {
                    processDefinitionInfo.version = longValue;
                }

                if (!deployIds.contains(deployId)) {
                    deployIds.add(deployId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<ProcessDefinitionInfo> result = new ArrayList<ProcessDefinitionInfo>();
        for (String deployId : deployIds) {
            result.add(pds.get(deployId));
        }
        return result;
    }

    /**
     * Get the process definitions of all templates with status 1, regardless of category.
     */
    @SuppressWarnings({"unchecked"})
    public List<ProcessDefinitionInfo> getAllProcessDefinitions() {

        Map<String, ProcessDefinitionInfo> pds = new HashMap<String, ProcessDefinitionInfo>();
        List<String> deployIds = new ArrayList<String>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT d.DEPLOYMENT_, d.OBJNAME_, d.KEY_, d.STRINGVAL_, d.LONGVAL_");
        sql.append(" FROM JBPM4_DEPLOYPROP d left join PLPROCESSTEMPLATE p on d.DEPLOYMENT_=p.PLJBPMDEPLOYMENTID");
        sql.append(" where d.KEY_ <> 'langid' and p.plstatus = '1'");//Ignore langid in search
        sql.append(" order by d.OBJNAME_, d.DEPLOYMENT_, d.KEY_");


        Session session = HibernateSessionFactory.getSession();
        try {
            SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
            List list = createSQLQuery.list();
            for (int i = 0; i < list.size(); i++) {
                Object[] obj = (Object[]) list.get(i);
                String deployId = "" + obj[0];
                String name = (String) obj[1];
                String key = (String) obj[2];
                String stringValue = (String) obj[3];
                int longValue = obj[4] == null ? 1 : ((BigDecimal) obj[4]).intValue();

                ProcessDefinitionInfo processDefinitionInfo = pds.get(deployId);
                if (processDefinitionInfo == null) {
                    processDefinitionInfo = new ProcessDefinitionInfo();
                    processDefinitionInfo.jbpmDeploymentId = deployId;
                    processDefinitionInfo.name = name == null ? "" : name;
                    pds.put(deployId, processDefinitionInfo);
                }
                if (key.equals("pdid")) {
                    processDefinitionInfo.id = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdkey")) {
                    processDefinitionInfo.key = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdversion")) {
                    processDefinitionInfo.version = longValue;
                }

                if (!deployIds.contains(deployId)) {
                    deployIds.add(deployId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<ProcessDefinitionInfo> result = new ArrayList<ProcessDefinitionInfo>();
        for (String deployId : deployIds) {
            result.add(pds.get(deployId));
        }
        return result;
    }

    /**
     * Get the process definitions whose template columns match the given non-empty values.
     *
     * @param values template column name mapped to the value to match; empty values are skipped
     * @return the matching process definitions
     */
    @SuppressWarnings({"unchecked"})
    private List<ProcessDefinitionInfo> getProcessDefinitionInfoByCustomFilter(LinkedHashMap<String, String> values) {

        Map<String, ProcessDefinitionInfo> pds = new HashMap<String, ProcessDefinitionInfo>();
        List<String> deployIds = new LinkedList<String>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT d.DEPLOYMENT_, d.OBJNAME_, d.KEY_, d.STRINGVAL_, d.LONGVAL_,plstatus");
        sql.append(" FROM JBPM4_DEPLOYPROP d left join PLPROCESSTEMPLATE p on d.DEPLOYMENT_=p.PLJBPMDEPLOYMENTID");
        sql.append(" where d.KEY_ <> 'langid' "); //Ignore langid in search

        Iterator<String> its = values.keySet().iterator();
        while (its.hasNext()) {
            String key = its.next();
            if (!values.get(key).equals("")) {
                sql.append(" and p." + key + "=? ");
            }
        }

        sql.append(" order by d.objname_ asc,d.longval_ asc");

        Session session = HibernateSessionFactory.getSession();
        SQLQuery createSQLQuery;
        int index = 0;
        try {
            createSQLQuery = session.createSQLQuery(sql.toString());
            its = values.keySet().iterator();
            while (its.hasNext()) {
                String key = its.next();
                String value = values.get(key);
                if (!value.equals("")) {
                    createSQLQuery.setString(index++, value);
                }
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
                    processDefinitionInfo.status = status;
                    pds.put(deployId, processDefinitionInfo);
                }
                if (key.equals("pdid")) {
                    processDefinitionInfo.id = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdkey")) {
                    processDefinitionInfo.key = stringValue == null ? "" : stringValue;
                } else if (key.equals("pdversion")) {
                    processDefinitionInfo.version = longValue;
                }

                if (!deployIds.contains(deployId)) {
                    deployIds.add(deployId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<ProcessDefinitionInfo> result = new ArrayList<ProcessDefinitionInfo>();
        for (String deployId : deployIds) {
            result.add(pds.get(deployId));
        }
        return result;
    }

}
