package com.taltatro.rmip.workflow.server.template;
import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.base.server.persistence.dao.JDBCCallback;
import com.taltatro.base.server.persistence.dao.JDBCRunType;
import com.taltatro.base.server.persistence.dao.JDBCTemplate;
import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.workflow.common.FlowConstants;
import com.taltatro.rmip.workflow.common.ZipUtil;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.ServerErrorTool;
import com.taltatro.rmip.workflow.server.WorkFlowCahe;
import com.taltatro.rmip.workflow.server.customInterface.CustomUserClassInterface;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import com.taltatro.rmip.workflow.server.event.Sign;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import com.taltatro.rmip.workflow.server.service.WorkFlowService;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;
import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;
import org.jbpm.jpdl.internal.activity.TaskActivity;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.Activity;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.EventImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.Transition;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.ParticipationImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.BusinessObjectListHolder;
import plm.bs.bom.common.LinkObject;
import plm.bs.bom.common.constants.BusinessConstants;
import plm.bs.bom.common.constants.ObjectTool;
import plm.bs.bom.servobject.BOFactoryServerBODelegate;
import plm.bs.bom.servobject.BOFactoryServerDelegate;
import plm.bs.bom.servobject.BOFactoryServiceImpl;
import plm.bs.bom.servobject.LOFacotryServerLODelegate;
import plm.bs.bom.servobject.LOFactoryService;
import plm.corba.qt.QTServiceOperations;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.QTServiceImpl;
import plm.oq.objectQuery.server.delegate.QtServiceDelegate;
import plm.uif.engine.server.common.UIFUtilsForServer;

/*******************************************************************************
 * 描述：工作流服务实现；包含了创建实例和扭转流程的方法
 */
/**
 * 原始模板或模板用的数据访问。
 */
/**
 * 工作流基础方法服务
 * 
 */
/**
 * 流程模板服务类
 */
/**
 * {@link RMTemplateProcess}的对应的Service类
 * <p><strong>ProcessTemplateService功能描述：</strong>
 * <ul><li><strong>流程模板信息获取，流程图获取</strong></li></ul>
 *
 */
@SuppressWarnings({"deprecation", "unchecked"})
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
					processDefinitionInfo.key = stringValue.substring(0, stringValue.lastIndexOf("-"));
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
			   if (name != null && name.contains(outcome)) {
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
		
						return Arrays.asList(split);
					}else{
						assigneeAttribute = element.attribute("assignee");
						if(assigneeAttribute!=null){
							String userName=assigneeAttribute.getValue();
							
							String[] split = userName.split(",");
							
							return Arrays.asList(split);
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

    /**
     * 功能描述: 发起流程
     */
    public boolean startProcessInstanceByKey(String processDefinitionKey,
                                             FlowInstanceInfo flowInfo, String[] objIds, String[] userNames,
                                             String action) throws VCIError {
        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("process_applicant", flowInfo.applicant);
            variables.put("userName", getUserEntity().getUserName());
            variables.put("userIP", getUserEntity().getIp());
            variables.put("userModule", getUserEntity().getModule());
            variables.put("flowInstanceInfo", flowInfo);
            variables.put("userNameNext", userNames);
            variables.put("objIds", objIds);
            //流程尚未被拾取，先标记为未启动
            variables.put("ProcessStarted", "false");
            List<String> participants = new ArrayList<String>();
            for (String username : userNames) {
                participants.add(username);
            }
            variables.put("participants", participants);
            variables.put("globalParam", flowInfo.partList == null ? "" : flowInfo.partList);
            //启动工作流实例
            ProcessInstance processInstance = processEngine
                    .getExecutionService().startProcessInstanceById(
                            processDefinitionKey, variables);
            //插入工作流实例数据到流程业务数据表（plFlowInstance，plFlowObject，plflowapproveopinion）
            FlowInstance flowInstance = new FlowInstance();
            String flowInstanceID = new ObjectUtility().getNewObjectID36();
            flowInstance.setId(flowInstanceID);
            String proccessInstanceID = processInstance.getId();

            TaskService taskService = processEngine.getTaskService();
            boolean mulityPeo = false;//任务是否存在多个人
            //将流程设置的值赋给flowInfo.outcome
            Object value = processEngine.getExecutionService().getVariable(proccessInstanceID, "OUTCOME_SETTING_VALUE");//从outcome中取得设置的值
            if (value != null) {
                flowInfo.outcome = value.toString();
            }

            Task task = taskService.createTaskQuery().processInstanceId(
                    proccessInstanceID).uniqueResult();

            flowInstance.setExecutionid(task.getExecutionId());
            flowInstance.setApplicant(flowInfo.applicant);
            flowInstance.setCreator(flowInfo.creator);
            flowInstance.setTemplatePuid(flowInfo.templatePuid);
            flowInstance.setTemplateName(flowInfo.templateName);
            flowInstance.setClsfOid(flowInfo.clsfOid);
            flowInstance.setTableName(flowInfo.tableName);
            flowInstance.setDesc(flowInfo.desc);
            String processType = flowInfo.processType;
            flowInstance.setProcessType(processType);
            flowInstance.setUserEntity(userEntity);
            flowInstance.setTaskType(flowInfo.taskType);
            FlowInstanceDaoImpl flowInstanceDaoImpl = new FlowInstanceDaoImpl();
            flowInstanceDaoImpl.save(flowInstance);
            if (!"EBOM".equalsIgnoreCase(processType) && !"MBOM".equalsIgnoreCase(processType)) {
                processType = "rm";
            }
            variables.put("processEngine", processEngine);
            variables.put("processInstance", processInstance);
            variables.put("flowInstance.TableName", flowInstance.getTableName());
            int index = objIds.length;
            List<PLFlowObject> flowObjects = new ArrayList<PLFlowObject>();
            for (int i = 0; i < index; i++) {
                PLFlowObject plFlowObject = new PLFlowObject();
                plFlowObject.setPloid(new ObjectUtility().getNewObjectID36());
                plFlowObject.setPlexecutionid(task.getExecutionId());
                plFlowObject.setPlobjectid(objIds[i]);
                plFlowObject.setPlprocesstype(processType);
                //存一个变量
                flowObjects.add(plFlowObject);

                PLFlowObjectDaoImpl plFlowObjectDaoImpl = new PLFlowObjectDaoImpl();

                plFlowObjectDaoImpl.save(plFlowObject);
            }

            variables.put("flowObjects", flowObjects);

            taskService.setVariables(task.getId(), variables);
            if (mulityPeo) {
                taskService.takeTask(task.getId(), getUserEntity().getUserName());
            }


            if (action == null || "".equals(action)) {
                action = flowInfo.outcome;
            }
            if (!"".equals(action) && action != null) {
                taskService.completeTask(task.getId(), action);
            } else {
                taskService.completeTask(task.getId());
            }


            //插入审批意见
            Plflowapproveopinion plapproveopinion = new Plflowapproveopinion();
            String plapproveopinionID = new ObjectUtility().getNewObjectID36();
            plapproveopinion.setPloid(plapproveopinionID);
            plapproveopinion.setPltaskid(task.getId());
            plapproveopinion.setPlapproveopinion("提交任务");
            plapproveopinion.setPlapprovenote(flowInfo.desc);
            PlflowapproveopinionDaoImpl plflowapproveopinionDaoImpl = new PlflowapproveopinionDaoImpl();
            plflowapproveopinionDaoImpl.save(plapproveopinion);

            BigDecimal deploymentID = getDeploymentID(processDefinitionKey);
            String strDeploymentID = String.valueOf(deploymentID);
            List<Task> nextTasks = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).list();
            if (nextTasks != null && nextTasks.size() > 1) {
                return true;
            }
            Task nextTask = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).uniqueResult();
            //下一处理人
            String nextTaskID = nextTask.getId();
            String nextTaskName = nextTask.getActivityName();
            String[] customUserNameList = new String[]{};
            String[] tempUserNames = new String[]{};
            List taskDScSOBjectList = getTaskDescList(nextTaskName, strDeploymentID);
            int treatMent = 0;
            if (taskDScSOBjectList != null) {
                treatMent = ((TaskDescSObject) taskDScSOBjectList.get(0)).getPltreatment();
            }

            //获得任务描述自定义类
            if (taskDScSOBjectList != null) {
                for (int i = 0; i < taskDScSOBjectList.size(); i++) {
                    TaskDescSObject taskDescSObject = (TaskDescSObject) taskDScSOBjectList.get(i);
                    String customClassName = taskDescSObject.getPlcustomclassname();//自定义类名
                    String customParam = taskDescSObject.getPlcustomparam();//自定义类入参
                    if (customClassName == null || "".equals(customClassName)) {
                        //如果没用设置自定义类，则清空customPersonList中的值
                        HashMap map = new HashMap();
                        map.put("CustomUserNames", new String[]{});
                        taskService.setVariables(nextTaskID, map);
                    }
                }
            }
            //如果是有设置自定义类，则取出customPersonList
            Object customUsersValue = null;

            if ((customUsersValue = taskService.getVariable(nextTaskID, "CustomUserNames")) instanceof String[]) {
                String[] customUsers = (String[]) customUsersValue;
                if (customUsers != null) {
                    customUserNameList = customUsers;
                }
            }
            {
                if (customUserNameList != null) {
                    tempUserNames = new String[customUserNameList.length];
                }
                //合并自定义处理人或参与人和界面选择的处理人
                if (userNames != null) {
                    tempUserNames = new String[customUserNameList.length + userNames.length];
                }
                System.arraycopy(customUserNameList, 0, tempUserNames, 0, customUserNameList.length);
                System.arraycopy(userNames, 0, tempUserNames, customUserNameList.length, userNames.length);
                userNames = tempUserNames;

                if (treatMent == 0)//0是处理人 1是参与人
                {
                    for (int i = 0; i < userNames.length; i++) {
                        String nextTaskProcessor = userNames[i];
                        if (nextTaskProcessor.trim().length() > 0) {
                            List<Participation> participations = taskService.getTaskParticipations(nextTaskID);
                            if (i == 0) {
                                taskService.assignTask(nextTaskID, null);
                                for (Participation participation : participations) {
                                    taskService.removeTaskParticipatingUser(nextTaskID, participation.getUserId(), "candidate");
                                }
                            }
                            taskService.addTaskParticipatingUser(nextTaskID, nextTaskProcessor, "candidate");
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
            throw new VCIError();
        }
    }

    /**
     *
     * 功能描述: 设置处理人之后发起流程
     */
    public String startPocessSetUser(String processDefinitionKey,
                                     FlowInstanceInfo flowInfo, String[] objIds, String[] userNames,
                                     String action, Map<String, String[]> taskAndUsersMap) throws VCIError {
        String executionid = "";
        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("process_applicant", flowInfo.applicant);
            variables.put("userName", getUserEntity().getModule());
            variables.put("globalParam", flowInfo.partList == null ? "" : flowInfo.partList);
            variables.put("objIds", objIds);

            List<String> participants = new ArrayList<String>();
            for (String username : userNames) {
                participants.add(username);
            }
            variables.put("participants", participants);
            String deploymentId = this.getdeploymentIdBySql(processDefinitionKey);
            //启动工作流实例
            ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
            ProcessInstance processInstance = processEngine
                    .getExecutionService().startProcessInstanceById(
                            processDefinitionKey, variables);
            ServerWithLog4j.logger.debug("startProcessInstanceById结束！");
            //插入工作流实例数据到流程业务数据表（plFlowInstance，plFlowObject，plflowapproveopinion）
            FlowInstance flowInstance = new FlowInstance();
            String flowInstanceID = new ObjectUtility().getNewObjectID36();
            flowInstance.setId(flowInstanceID);
            String proccessInstanceID = processInstance.getId();


            this.configTaskAndUser(processEngine, deploymentId, processInstance.getId(), objIds, taskAndUsersMap);

            TaskService taskService = processEngine.getTaskService();
            Task task = taskService.createTaskQuery().assignee(getUserEntity().getUserName()).processInstanceId(proccessInstanceID).uniqueResult();

            boolean mulityPeo = false;//任务是否存在多个人
            if (task == null) {
                task = taskService.createTaskQuery().candidate(getUserEntity().getUserName()).processInstanceId(proccessInstanceID).uniqueResult();
                mulityPeo = true;
            }

            if (task == null) {
                throw new VCIError("0", new String[]{"对不起，你没有该任务！请于管理员联系！"});
            }


            executionid = task.getExecutionId();
            flowInstance.setExecutionid(task.getExecutionId());
            flowInstance.setApplicant(flowInfo.applicant);
            flowInstance.setCreator(flowInfo.creator);
            flowInstance.setTemplatePuid(flowInfo.templatePuid);
            flowInstance.setTemplateName(flowInfo.templateName);
            flowInstance.setClsfOid(flowInfo.clsfOid);
            flowInstance.setTableName(flowInfo.tableName);
            flowInstance.setDesc(flowInfo.desc);
            String processType = flowInfo.processType;
            flowInstance.setProcessType(processType);
            flowInstance.setProcessName(flowInfo.processName);
            flowInstance.setUserEntity(userEntity);
            FlowInstanceDaoImpl flowInstanceDaoImpl = new FlowInstanceDaoImpl();
            flowInstanceDaoImpl.save(flowInstance);
            if (!"EBOM".equalsIgnoreCase(processType) && !"MBOM".equalsIgnoreCase(processType)) {
                processType = "rm";
            }
            int index = objIds.length;
            for (int i = 0; i < index; i++) {
                PLFlowObject plFlowObject = new PLFlowObject();
                plFlowObject.setPloid(new ObjectUtility().getNewObjectID36());
                plFlowObject.setPlexecutionid(task.getExecutionId());
                plFlowObject.setPlobjectid(objIds[i]);
                plFlowObject.setPlprocesstype(processType);
                plFlowObject.setInitStatus("");
                PLFlowObjectDaoImpl plFlowObjectDaoImpl = new PLFlowObjectDaoImpl();

                plFlowObjectDaoImpl.save(plFlowObject);
            }


            if (mulityPeo) {
                taskService.takeTask(task.getId(), getUserEntity().getUserName());
            }
            variables.put("deploymentId", deploymentId);
            variables.put("flowInstance.TableName", flowInstance.getTableName());
            String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
            if (userServiceImplClass != null && !"".equals(userServiceImplClass)) {
                IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
                String[] tmpUserNames = new String[userNames.length];
                for (int i = 0; i < userNames.length; i++) {
                    tmpUserNames[i] = userNames[i];
                }
                userNames = puService.getAllUsers2Task(tmpUserNames, getUserEntity().getModule());
            }
            variables.put("content", action);
            taskService.setVariables(task.getId(), variables);

            ServerWithLog4j.logger.debug("completeTask开始！");
            if (action != null && !"".equals(action)) {
                taskService.completeTask(task.getId(), action);
            } else {
                taskService.completeTask(task.getId());
            }
            ServerWithLog4j.logger.debug("completeTask结束！");
            //插入审批意见
            Plflowapproveopinion plapproveopinion = new Plflowapproveopinion();
            String plapproveopinionID = new ObjectUtility().getNewObjectID36();
            plapproveopinion.setPloid(plapproveopinionID);
            plapproveopinion.setPltaskid(task.getId());
            plapproveopinion.setPlapproveopinion("提交任务");
            plapproveopinion.setPlapprovenote(flowInfo.desc);
            plapproveopinion.setPlassgin(getUserEntity().getUserName());
            PlflowapproveopinionDaoImpl plflowapproveopinionDaoImpl = new PlflowapproveopinionDaoImpl();
            plflowapproveopinionDaoImpl.save(plapproveopinion);

            List<Task> nextTasks = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).list();
            for (Task nextTask : nextTasks) {
                String nextTaskName = "";
                if (nextTask == null) {
                    String[] execID = task.getExecutionId().replace(".", ",").split(",");
                    nextTaskName = getNextTaskName(deploymentId, null, task.getActivityName(), action);
                    List<Task> znextTaskList = taskService.createTaskQuery().processInstanceId(execID[0] + "." + execID[1]).list();
                    for (int i = 0; i < znextTaskList.size(); i++) {
                        if (znextTaskList.get(i).getActivityName().equals(nextTaskName)) {
                            nextTask = znextTaskList.get(i);
                        }
                    }
                } else {
                    nextTaskName = nextTask.getActivityName();
                }

                List taskDScSOBjectList = getTaskDescList(nextTaskName, deploymentId);
                int treatMent = 0;
                if (taskDScSOBjectList != null) {
                    treatMent = ((TaskDescSObject) taskDScSOBjectList.get(0)).getPltreatment();
                }

                //下一处理人
                String nextTaskID = nextTask.getId();
                if (treatMent == 0)//0是处理人 1是参与人
                {
                    String nextTaskProcessor = "";
                    nextTaskProcessor = getNextTaskAssigner(task.getExecutionId(), nextTask.getName());
                    userNames = nextTaskProcessor.split(",");

                    for (int i = 0; i < userNames.length; i++) {
                        nextTaskProcessor += "," + userNames[i];
                        if (userNames.length > 0) {
                            List<Participation> participations = taskService.getTaskParticipations(nextTaskID);
                            if (i == 0) {
                                for (Participation participation : participations) {
                                    taskService.removeTaskParticipatingUser(nextTaskID, participation.getUserId(), "candidate");
                                }
                            }
                            taskService.addTaskParticipatingUser(nextTaskID, userNames[i], "candidate");
                        }
                    }
                }
            }
            return executionid;
        } catch (Exception e) {
        	e.printStackTrace();
            throw new VCIError();
        }
    }

	public String startPocessSetUser(String processDefinitionKey,
			FlowInstanceInfo var, String[] objId, String[] userNames,
			String outcome, Map<String, String[]> taskAndUserMap,String[] keys,String[] values) throws VCIError {
		String executionId ="";
		try {
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("process_applicant", var.applicant);
			variables.put("userName", getUserEntity().getModule());
			variables.put("globalParam", (var.partList == null) ? "" : var.partList);
			variables.put("objIds",objId);
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					variables.put(keys[i], values[i]);
				}	
			}			
			List<String> participants = new ArrayList<String>();
			for (String participant: userNames) {
				participants.add(participant);
			}
			variables.put("participants",participants);
			
			// 部署ID
			String  deploymentId = getdeploymentIdBySql(processDefinitionKey);

			ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
			
			// 启动流程实例
			ProcessInstance processInstance = processEngine
					.getExecutionService().startProcessInstanceById(
							processDefinitionKey, variables);
			ServerWithLog4j.logger.debug("startProcessInstanceById结束！");

			// 插入实例数据
			FlowInstance flowInstance = new FlowInstance();
			String flowInstanceId = new ObjectUtility().getNewObjectID36();
			flowInstance.setId(flowInstanceId);
			
			String proccessInstanceId = processInstance.getId();

			// 配置当前任务以及所有任务的候选任务
			 configTaskAndUser(processEngine,deploymentId, processInstance.getId(), objId, taskAndUserMap);
			
			TaskService taskService = processEngine.getTaskService();
			Task task= taskService.createTaskQuery()
				.assignee(getUserEntity().getUserName())
				.processInstanceId(proccessInstanceId)
				.uniqueResult();
				
			boolean mulityPeo=false;
			if (task == null) {
				
				task = taskService.createTaskQuery()
					.candidate(getUserEntity().getUserName())
					.processInstanceId(proccessInstanceId)
					.uniqueResult();
				mulityPeo=true;
			}
			if (task == null) {
				throw new VCIError(
						"0",new String[] { "对不起，你没有该任务！请于管理员联系！" } );
			}
			executionId = task.getExecutionId();
			flowInstance.setExecutionid(task.getExecutionId());
			flowInstance.setApplicant(var.applicant);
			flowInstance.setCreator(var.creator);
			flowInstance.setTemplatePuid(var.templatePuid);
			flowInstance.setTemplateName(var.templateName);
			flowInstance.setClsfOid(var.clsfOid);
			flowInstance.setTableName(var.tableName);
			flowInstance.setDesc(var.desc);
			String processType = var.processType;
			flowInstance.setProcessType(processType);			
			flowInstance.setProcessName(var.processName);
			flowInstance.setUserEntity(this.userEntity);			
			FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
			
			impl.save(flowInstance);	
			
			if (!"EBOM".equalsIgnoreCase(processType)&&!"MBOM".equalsIgnoreCase(processType)) {
				// 非EBOM/MBOM的业务统一按rm处理
				processType="rm";
			}
			
			for (int i = 0, len = objId.length; i < len; i++) {
				PLFlowObject flowObject = new PLFlowObject();
				flowObject.setPloid(new ObjectUtility().getNewObjectID36());
				flowObject.setPlexecutionid(task.getExecutionId());
				flowObject.setPlobjectid(objId[i]);
				flowObject.setPlprocesstype(processType);
				flowObject.setInitStatus("");
				PLFlowObjectDaoImpl flowObjectDaoImpl = new PLFlowObjectDaoImpl();
				flowObjectDaoImpl.save(flowObject);
			}

			if(mulityPeo){
				taskService.takeTask(task.getId(), getUserEntity().getUserName());
			}
			// 提交任务
				
				// 设置参数
					variables.put("deploymentId", deploymentId);
					variables.put("flowInstance.TableName", flowInstance.getTableName());

					//如果provide里面写了实现类名称，则说明要调用用户的外部接口来实现获取所有用户
					String userServiceImplClass= CommonProperties.getStringProperty("workflow.userService");
					if(userServiceImplClass!=null&&!"".equals(userServiceImplClass)){					
						IWorkflowUserService puService = (IWorkflowUserService) Class
								.forName(userServiceImplClass).newInstance();
						String[] canditates=new String[userNames.length];
						for(int m=0;m<userNames.length;m++){
							canditates[m]=userNames[m];
						}
						 userNames=puService.getAllUsers2Task(canditates,getUserEntity().getModule());
					}
					
					
					variables.put("content", outcome);
				taskService.setVariables(task.getId(), variables);
				ServerWithLog4j.logger.debug("completeTask开始！");
				if (outcome!= null && !"".equals(outcome)) {
					taskService.completeTask(task.getId(), outcome);
					
				} else {
					taskService.completeTask(task.getId());
				}
				ServerWithLog4j.logger.debug("completeTask结束！");
				
				//在流程审批意见表中插入数据
				Plflowapproveopinion plflowapproveopinion=new Plflowapproveopinion();
				String ploid = new ObjectUtility().getNewObjectID36();
				plflowapproveopinion.setPloid(ploid);
				plflowapproveopinion.setPltaskid(task.getId());
				plflowapproveopinion.setPlapproveopinion("提交任务");
				plflowapproveopinion.setPlapprovenote(var.desc);
				plflowapproveopinion.setPlassgin(getUserEntity().getUserName());

				PlflowapproveopinionDaoImpl flowapproveopinionDaoImpl=new PlflowapproveopinionDaoImpl();
				flowapproveopinionDaoImpl.save(plflowapproveopinion);
				
				
				//查找下一节点任务及其plTreatment值
				Task nextTask = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).uniqueResult();
				String activityName="";
				if(nextTask==null){	
					String[] execIDs=task.getExecutionId().replace(".", ",").split(",");
					activityName=getNextTaskName(deploymentId, null, task.getActivityName(), outcome);
					List<Task> list=taskService.createTaskQuery().processInstanceId(execIDs[0]+"."+execIDs[1]).list();						
					for(int i=0;i<list.size();i++){
						if(list.get(i).getActivityName().equals(activityName)){
							nextTask=list.get(i);
						}
					}	
				} else {
					activityName = nextTask.getActivityName();
				}
				List taskDescSObjectList=getTaskDescList(activityName, deploymentId);		
				int flag=0;
				if(taskDescSObjectList!=null){
				  flag=((TaskDescSObject)taskDescSObjectList.get(0)).getPltreatment();
				}
				
				String nextTaskId=nextTask.getId();
				
				
				if(flag==0){
					//将下一任务的候选人替换为userNames
					String userName = "";
					for(int i = 0;i < userNames.length;i++){
						userName = userName + "," + userNames[i];
						if(userNames.length>0){
							List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
							if (i == 0) {
								for (Participation participation : taskParticipations) {
									taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), "candidate");
								}
							}
							taskService.addTaskParticipatingUser(nextTaskId, userNames[i], "candidate");
						}
						
					}
					
					
				}
			return executionId;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError();
		} 
	}

	public String startPocessByPLM(String processDefinitionKey,
			FlowInstanceInfo var, String[] objId, String[] userNames, String outcome,
			Map<String, String[]> taskAndUserMap,Map<String, Object> variables) throws VCIError {
		String processInstanceId ="";
		try {
			System.out.println("startPocessByPLM-0");
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			variables.put("process_applicant", var.applicant);
			variables.put("userName", getUserEntity().getUserName());
			variables.put("var",var);
			variables.put("globalParam", (var.partList == null) ? "" : var.partList);
			variables.put("objId",objId);
			String  getdeploymentId = getdeploymentIdBySql(processDefinitionKey);
			
			
			// 获取第一个任务名称
			ProcessTask ptask = getFirstProcessTask(getdeploymentId);
			if(ptask==null) return "";
			String fTask = ptask.getTaskName();
			
			List<String> participants = new ArrayList<String>();
			if(taskAndUserMap.containsKey(fTask)){
				String[] users = taskAndUserMap.get(fTask);
				for (String participant: users) {
					participants.add(participant);
				}	
			}else{
				for (String participant: userNames) {
					participants.add(participant);
				}				
			}
			variables.put("participants",participants);
			
			
			ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
			ProcessInstance processInstance = processEngine
					.getExecutionService().startProcessInstanceById(
							processDefinitionKey, variables);
			ServerWithLog4j.logger.debug("startProcessInstanceById结束！");
			
			FlowInstance flowInstance = new FlowInstance();
			String flowInstanceId = new ObjectUtility().getNewObjectID36();
			flowInstance.setId(flowInstanceId);
			
			processInstanceId = processInstance.getId();

			
			System.out.println("startPocessByPLM-1");

			// 配置并绑定任务和用户角色等关系	
			configTaskAndUser(processEngine, getdeploymentId, processInstance.getId(), objId, taskAndUserMap);	

			flowInstance.setExecutionid(processInstanceId);
			flowInstance.setApplicant(var.applicant);
			flowInstance.setCreator(var.creator);
			flowInstance.setTemplatePuid(var.templatePuid);
			flowInstance.setTemplateName(var.templateName);
			flowInstance.setClsfOid(var.clsfOid);
			flowInstance.setTableName(var.tableName);
			flowInstance.setDesc(var.desc);
			 String processType =var.processType;
			 flowInstance.setProcessType(processType);
			 flowInstance.setProcessName(var.processName);
			 flowInstance.setTaskType(var.taskType);
			 flowInstance.setUserEntity(userEntity);
			 FlowInstanceDaoImpl impl=new FlowInstanceDaoImpl(); 
			 impl.save(flowInstance); 
			 
			 System.out.println("startPocessByPLM-2");
			
			for (int i = 0, len = objId.length; i < len; i++) {
				// 保存数据对象
				PLFlowObject flowObject = new PLFlowObject();
				flowObject.setPloid(new ObjectUtility().getNewObjectID36());
				flowObject.setPlexecutionid(processInstanceId);
				flowObject.setPlobjectid(objId[i]);
				flowObject.setPlprocesstype(processType);
				flowObject.setInitStatus("");
				PLFlowObjectDaoImpl flowObjectDaoImpl = new PLFlowObjectDaoImpl();
				flowObjectDaoImpl.save(flowObject);
			}
			
			System.out.println("startPocessByPLM-3");
			// 保存流程实例信息
			if (isWorkFlowInstanceExist()) {
				cunstructWorkFlowInstanceObj(processInstanceId,
						var.processName, var.desc,var.tableName,objId);
			}
			
			System.out.println("startPocessByPLM-4");
			TaskService taskService = processEngine.getTaskService();

			// 判断调用PLMWorkItem表，先处理第一个任务
			String userServiceImplClass= CommonProperties.getStringProperty("workflow.userService");
			Task task = taskService.createTaskQuery().processInstanceId(processInstanceId).uniqueResult();
			if(taskAndUserMap.containsKey(task.getName())){
				String[] users = taskAndUserMap.get(task.getName());
				
				
				List<Task> subTasks = taskService.getSubTasks(task.getId());
				if(subTasks.size()>0){
					for(int is=0;is<subTasks.size();is++ ){
						Task subTask = subTasks.get(is);
						String taskId = subTask.getId();
						String executionid = subTask.getExecutionId();
						if(!StringUtils.isEmpty(userServiceImplClass)){					
							IWorkflowUserService puService = (IWorkflowUserService) Class
									.forName(userServiceImplClass).newInstance();
							String[] canditates=new String[users.length];
							for(int m=0;m<users.length;m++){
								canditates[m]=users[m];
							}
							 userNames=puService.getAllUsers2Task(canditates,getUserEntity().getModule());
						}
						List<String> taskassignList=new ArrayList<String>();
						for (int i = 0; i < userNames.length; i++) {
							
							TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[i]);
							String taskassign = tasksAssignedByUserName.getTasksName();
							if(taskassign==null||"".equals(taskassign)){
								taskassign=userNames[i];
							}
							String[] split = taskassign.split(",");
							for (String s : split) {
								if(!taskassignList.contains(s)){
									taskassignList.add(s);
								}
							}
							
						}
						if(taskassignList!=null&&taskassignList.size()>0){
							userNames=taskassignList.toArray(new String[]{});
						}
						for (int i = 0; i < userNames.length; i++) {
							List<Participation> taskParticipations = taskService
									.getTaskParticipations(taskId);
							if (i == 0) {
								if (userNames.length == 1) {
									subTask.setAssignee(userNames[i]);
								}
								for (Participation participation : taskParticipations) {
									taskService.removeTaskParticipatingUser(
											taskId, participation.getUserId(),
											"candidate");
								}
							}
							String[] subAssigns=subTask.getAssignee().split(",");
							for(String subAssign:subAssigns){
								String parsSubAssign=subAssign.substring(subAssign.indexOf(":")+1, subAssign.length());
								if(parsSubAssign.equals(userNames[i])){
									taskService.addTaskParticipatingUser(taskId,
											userNames[i], "candidate");
									
									// 配置了工作项实现类时保存工作项
									if(workitemClass != null && !"".equals(workitemClass)){								
										callPLMworkitemSave(var, objId, userNames, 
												subTask, taskId, executionid, i, variables);
									}
								}
							}
						}
					}
				}else{

					String taskId = task.getId();
					String executionid = task.getExecutionId();
					if(userServiceImplClass!=null&&!"".equals(userServiceImplClass)){					
						IWorkflowUserService puService = (IWorkflowUserService) Class
								.forName(userServiceImplClass).newInstance();
						String[] canditates=new String[users.length];
						for(int m=0;m<users.length;m++){
							canditates[m]=users[m];
						}
						 userNames=puService.getAllUsers2Task(canditates,getUserEntity().getModule());
					}
					List<String> taskassignList=new ArrayList<String>();
					for (int i = 0; i < userNames.length; i++) {
						
						TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[i]);
						String taskassign = tasksAssignedByUserName.getTasksName();
						if(taskassign==null||"".equals(taskassign)){
							taskassign=userNames[i];
						}
						String[] split = taskassign.split(",");
						for (String s : split) {
							if(!taskassignList.contains(s)){
								taskassignList.add(s);
							}
						}
						
					}
					if(taskassignList!=null&&taskassignList.size()>0){
						userNames=taskassignList.toArray(new String[]{});
					}
					for (int i = 0; i < userNames.length; i++) {
						List<Participation> taskParticipations = taskService
								.getTaskParticipations(taskId);
						if (i == 0) {
							if (userNames.length == 1) {
								task.setAssignee(userNames[i]);
							}
							for (Participation participation : taskParticipations) {
								taskService.removeTaskParticipatingUser(
										taskId, participation.getUserId(),
										"candidate");
							}
						}
						taskService.addTaskParticipatingUser(taskId,
								userNames[i], "candidate");
						
						// 配置了工作项实现类时保存工作项
						if(workitemClass != null && !"".equals(workitemClass)){								
							callPLMworkitemSave(var, objId, userNames, 
									task, taskId, executionid, i, variables);
						}
					}
				}					
				System.out.println("startPocessByPLM-5");
			}
			
			return processInstanceId;
			
		} catch (VCIError e) {
			e.printStackTrace();
			throw e;	
		}catch (Exception e) {
			e.printStackTrace();
			if (e.getCause() != null && e.getCause() instanceof VCIError)
				throw (VCIError)e.getCause();
			else
				throw ServerErrorTool.getVCIError("启动流程的过程中出现错误！" + e.toString(), e);
		}
	}

	
	private void callPLMworkitemSave(FlowInstanceInfo var, String[] objId,
			String[] userNames, Task task, String taskId, String executionid,
			int i,Map variables) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, IllegalArgumentException,
			InstantiationException, VCIError {
		if(_pwiService!=null){
			String userName = userNames[i];
			_pwiService.saveForStart(var, task,
					userName, taskId, executionid, objId, variables);			
		}
	}
	
	private void callPLMworkitemSave_v1(FlowInstanceInfo var, String[] objId,
			String[] userNames, Task task, String taskId, String executionid,
			int i,Map variables,String[] objectProperty,String[][] objectPropertyValues) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, IllegalArgumentException,
			InstantiationException, VCIError {
		if(_pwiService!=null){
			String userName = userNames[i];
			_pwiService.saveForStart_v1(var, task,
					userName, taskId, executionid, objId, variables, objectProperty, objectPropertyValues);			
		}
	}

	private String[] setTaskUserList(String processDefinitionKey, String[] objId, String[] userNames,
			String activityName) {
		String[] userList = userList(processDefinitionKey, objId, activityName);
		// 仅当传入的用户数组为空数组时才使用配置的用户列表
		boolean userControlFlag = false;
		if (userNames != null) {
			if (userNames.length > 0) {
				userControlFlag = false;
			} else {
				userControlFlag = true;
			}
		}
		if (userList != null && userControlFlag) {
			userNames = userList;
		}
		return userNames;
	}

	private String getdeploymentIdBySql(String processDefinitionKey) {
		String deploymentIdSql = "select a.deployment_ from jbpm4_deployprop a where a.key_ = 'pdid' and  a.stringval_ =  ?";
		Session session = HibernateSessionFactory.getSession();
		String deploymentID = "";
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(deploymentIdSql.toString());
			createSQLQuery.setString(0, processDefinitionKey);
			List list = createSQLQuery.list();
			if (list != null && list.size() > 0) {
				deploymentID = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deploymentID;
	}

	/**
	 * 获取任务的所有分配人：默认逻辑得到的分配人及自定义类返回的分配人
	 * @return 分配人列表
	 */
	@SuppressWarnings("unchecked")
    public List<String> getAllUserListForTask(String taskName,String deploymentId, String outcome){
		List<String> allUserList=new ArrayList<String>();
		List<TaskDescSObject> taskDescList=this.getTaskDescList(taskName, deploymentId);
		
		//由默认逻辑获取的分配人
		try{
			String curCandidates = getNextCandidatesAndRoleAndDept( deploymentId, taskName, outcome);
			allUserList.add(curCandidates);
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		//由自定义方法获取的分配人
		for(TaskDescSObject taskDescSObject:taskDescList){
			String plcustomclassname=taskDescSObject.getPlcustomclassname();
			String plcustomparam=taskDescSObject.getPlcustomparam();
			
			try{
				Class<?> cls = Class.forName(plcustomclassname);
				CustomUserClassInterface res = (CustomUserClassInterface) cls.getConstructor().newInstance();
                List<String> customUserList=res.getCustomUserList(plcustomparam);		
                for(String customUser:customUserList){
                	allUserList.add(customUser);
				}				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			}catch (InstantiationException e) {
				e.printStackTrace();
			}catch (IllegalAccessException e) {
				e.printStackTrace();
			}catch (InvocationTargetException e) {
				e.printStackTrace();
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
		}
		return allUserList;
	}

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
	public int queryTodoTaskCount(String pluseroid, String taskType) {
		StringBuilder sql = new StringBuilder();
		int res = 0;
		sql
				.append("select count(*) from( ");
		sql
				.append("select DBID_, taskName,createTime, EXECUTION_, PLDESC,plprocesstype,PROCESSNAME,pltasktype ");
		sql.append(" from( ");

		// 查询自己的任务
		sql
				.append("(select t1.DBID_, t1.NAME_ as taskName, t1.CREATE_ as createTime, t1.EXECUTION_ID_ as EXECUTION_, i.PLDESC,i.plprocesstype,i.PROCESSNAME,i.pltasktype");
		sql
				.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on (t1.EXECUTION_ID_ = i.PLEXECUTIONID or t1.EXECUTION_ID_ like (i.PLEXECUTIONID||'.%'))");
		sql.append(" where t1.ASSIGNEE_=?");
		sql.append(" )union(");
		// 查询别人给的任务
		sql
				.append(" select t.DBID_, t.NAME_ as taskName, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC,i.plprocesstype,i.PROCESSNAME,i.pltasktype");
		sql
				.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on (t.EXECUTION_ID_ = i.PLEXECUTIONID or t.EXECUTION_ID_ like (i.PLEXECUTIONID||'.%'))");
		sql
				.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='candidate' and participat1_.USERID_ = ? ");
		sql.append(" and (t.ASSIGNEE_ is null) )");

		sql.append(" ) ");

		sql.append(" where 1=1 ");
		sql.append(" and EXECUTION_ is not null ");
		// 按任务箱类型（逗号分隔）统计，与待办列表 getTodoTaskByUserId 相同
		if (taskType != null && !"".equals(taskType)) {
			sql.append(" and pltasktype in ('" + taskType.replace("'", "''").replace(",", "','") + "')");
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
		sql.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on (t1.EXECUTION_ID_ = i.PLEXECUTIONID or t1.EXECUTION_ID_ like(i.PLEXECUTIONID||'.%'))");
		sql.append(" where t1.ASSIGNEE_=?");
		
		sql.append(" )union(");
		// 查询别人给的任务
		sql.append(" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator,i.plprocesstype,i.PROCESSNAME");
		sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on (t.EXECUTION_ID_ = i.PLEXECUTIONID or t.EXECUTION_ID_ like(i.PLEXECUTIONID||'.%'))");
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
		sql.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on  (t1.EXECUTION_ID_ = i.PLEXECUTIONID or t1.EXECUTION_ID_ like (i.PLEXECUTIONID||'.%'))");
		sql.append(" where t1.ASSIGNEE_=?");
		// 查询别人给的任务
		sql.append(" )union(" +
				"" +
				" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC, i.PLTEMPLATENAME,i.pltasktype,i.plcreator,i.plprocesstype,i.PROCESSNAME");
		sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on (t.EXECUTION_ID_ = i.PLEXECUTIONID or t.EXECUTION_ID_ like (i.PLEXECUTIONID||'.%'))");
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
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on  (n.id_ = e.plexecutionid or n.id_ like(e.plexecutionid||'.%')) ");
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
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on  (n.id_ = e.plexecutionid or n.id_ like(e.plexecutionid||'.%')) ");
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
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on (n.id_ = e.plexecutionid or n.id_ like(e.plexecutionid||'.%')) ");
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
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on  (n.id_ = e.plexecutionid or n.id_ like(e.plexecutionid||'.%')) ");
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
        sql.append(" from PLFLOWINSTANCE e join jbpm4_execution n on (n.id_ = e.plexecutionid or n.id_ like(e.plexecutionid||'.%')) ");
        sql.append(" and e.plapplicant = ? ");
        sql.append(" join JBPM4_HIST_TASK k on  (k.execution_ = e.plexecutionid or k.execution_ like(e.plexecutionid||'.%')) and k.state_ is null and n.activityname_ is not null ");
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
		 sql.append(" left join jbpm4_execution e on e.id_ = hp.id_ where hp.endactivity_ is not null ");
		 sql.append(" union ");
		 sql.append(" select i.plexecutionid as executionid,i.plcreator as PLCREATOR,hp.start_ as CREATE_,hp.end_ as endtime,e.activityname_ as taskname,hp.dbid_ as dbid,i.pltasktype as pltasktype,i.pldesc as PLDESC,i.pltemplatename as pltemplatename  from PLFLOWINSTANCE i");
		 sql.append(" left join JBPM4_HIST_PROCINST hp  on i.plexecutionid = hp.ID_   ");
		 sql.append(" right join jbpm4_execution e on (e.id_ = hp.id_ or e.id_ like hp.id_||'.%')  where e.activityname_ is not null) ");
		 sql.append(" where 1=1 ");
		 appendTaskTypes(sql, taskType);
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
	
	/** 流程监控列表与记录数共用的任务类型条件（逗号分隔，为空时不限） */
	private static void appendTaskTypes(StringBuilder sql, String taskType)
	{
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
		 sql.append(" left join jbpm4_execution e on (e.id_ = hp.id_ or e.id_ like hp.id_||'.%')  where e.activityname_ is not null) ");
		 sql.append(" where 1=1 ");
		 appendTaskTypes(sql, taskType);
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

	/**
     * 平台完成任务 
     * @param taskId 任务id
     * @param outcome 下一步出口
     * @param nextTaskName 需要提交到的目标任务名
     * @param approvalNote 签注意见
     * @param userNames 动态提交任务，该任务是指定人员时
     * @return 流程流转是否成功
     * @throws VCIError 
     */
    public boolean completeTaskByPlatform(String taskId, String outcome,
			String nextTaskName, String approvalNote, String[] userNames)
			throws VCIError {
		long startTime = System.currentTimeMillis();
		ServerWithLog4j.logger.debug("开始时间:" + startTime/1000);
		try {
			// 流程流转结果标志true:成功，false:失败
			boolean flag = false;

			Map<String,List<String>> taskAndUesrMap = new HashMap<String, List<String>>();
			// 初始化流程引擎参数
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			String[] nextTaskUserNames = userNames;
			// 签注意见
			Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
			String ploid = (new ObjectUtility()).getNewObjectID36();
			// 主键
			plflowapproveopinion.setPloid(ploid);
			// 任务ID
			plflowapproveopinion.setPltaskid(taskId);
			// 签注意见
			plflowapproveopinion.setPlapprovenote(approvalNote);
			// 提交人
			plflowapproveopinion.setPlassgin(getUserEntity().getUserName());
			TaskService taskService = processEngine.getTaskService();
			Task task = taskService.getTask(taskId);
			if (task == null)
				throw new VCIError("任务已经完成！", new String[0]);
			String processinstansid = processEngine
					.getExecutionService()
					.findExecutionById(task.getExecutionId())
					.getProcessInstance().getId();

			if (userNames != null && userNames.length != 0) {
				// 动态修改下一步任务负责人
				String user = Arrays.toString(userNames);
				user = user.substring(1, user.length() - 1);
				String sql = "update jbpm4_taskanduserconfigex set username = :username"
						+ " where processinstansid = :processinstansid"
						+ " and taskname = :taskname";
				SQLQuery q = HibernateSessionFactory.getSession()
						.createSQLQuery(sql);
				q.setString("username", user);
				q.setString("processinstansid", processinstansid);
				q.setString("taskname", nextTaskName);
				q.executeUpdate();
			}

			// 通过任务名称获取任务内容
			String deploymentId = getDeploymentIdByExecutionId(task
					.getExecutionId());
			List taskDescList = getTaskDescList(task.getActivityName(),
					deploymentId);
			int pltreatment = 0;
			if (taskDescList != null && taskDescList.size() > 0) {
				pltreatment = ((TaskDescSObject) taskDescList.get(0))
						.getPltreatment();
			}

			// 提交选人结果 生成新人员列表
			boolean endnodeFlag = false;
			List<String> pariticipants = new ArrayList<String>();
			if (userNames != null) {
				for (int k = 0; k < userNames.length; k++) {
					pariticipants.add(userNames[k]);
				}
			}

			// 如果下一步任务没有选择用户则去数据库对应自动添加该任务下查询用户
			if (userNames == null || userNames.length == 0) {
				String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid"
						+ " and a.taskname = :taskname";
				SQLQuery q = HibernateSessionFactory.getSession()
						.createSQLQuery(sql);
				q.setString("processinstansid", processinstansid);
				q.setString("taskname", nextTaskName);
				List list = q.list();
				if (list != null && list.size() > 0) {
					String valueOf = String.valueOf(list.get(0));
					String[] split = valueOf.split(",");
					String userServiceImplClass = CommonProperties
							.getStringProperty("workflow.userService");
					if (userServiceImplClass != null
							&& !"".equals(userServiceImplClass)) {
						// 动态加载实现类
						IWorkflowUserService puService = (IWorkflowUserService) Class
								.forName(userServiceImplClass).newInstance();
						String[] userNameList = puService.getAllUsers2Task(
								split, getUserEntity().getModule());
						for (String userName : userNameList)
							if (!pariticipants.contains(userName))
								pariticipants.add(userName);
					}
				}
			}

			userNames = pariticipants.toArray(new String[0]);
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("content", nextTaskName);
			variables.put("OUTCOME", outcome);
			variables.put("participants", pariticipants);
			variables.put("userName", getUserEntity().getUserName());
			variables.put("IP", getUserEntity().getIp());
			variables.put("module", getUserEntity().getModule());
			variables.put("approvalNote", approvalNote);

			// 设置流程变量
			processEngine.getTaskService().setVariables(taskId, variables);

			String[] ObjectOids = null;

			TaskService taskServices = processEngine.getTaskService();
			String[] execIDs = task.getExecutionId().replace(".", ",")
					.split(",");
			String excutionid = "";
			if (execIDs.length > 2) {
				excutionid = execIDs[0] + "." + execIDs[1]; // 获取当前流程实例id
			} else {
				excutionid = task.getExecutionId(); // 获取当前流程实例id
			}

			List<Task> histlistTask = taskService.createTaskQuery()
					.processInstanceId(excutionid).list();
			String curProcessExcutionId = getWorkFlowRelatedObjectQuerySql(
					taskServices, processEngine, excutionid);

			// [1] 获取当前流程的父流程执行对象

			ExecutionImpl superTaskImpl = getParentExection(taskService,
					processEngine, excutionid);
			// [2] 将工作项更改为已执行状态
			ObjectOids = updataWorkItem(taskId, task.getExecutionId(), null);

			// 完成任务
			boolean countFlag = false;// 是否会签出口

			try {

				// 会签出口特殊处理
				if (pltreatment != 0) {
					Task joinTask = null;
					joinTask = task;
					// 获取会签任务名
					Execution parent = processEngine
							.getExecutionService()
							.findExecutionById(
									task.getExecutionId()).getParent();
					String activityName = ((ExecutionImpl) parent)
							.getActivityName();
					// 获取会签Task实例
					List<Task> tasks = taskService.createTaskQuery()
							.activityName(activityName).list();
					for (Task t : tasks) {
						if (t.getExecutionId().equals(parent.getId())) {
							task = t;
							break;
						}
					}
					Map<String, Object> v = new HashMap<String, Object>();
					v.put(Sign.VAR_SIGN, outcome);
					taskService.setVariables(joinTask.getId(), v);
					// 会签完成任务
					Sign sign = new Sign(task.getId(), joinTask, outcome,
							getUserEntity().getUserName(), deploymentId);
					taskService.setVariables(task.getId(), v);

					// 执行会签逻辑
					Boolean execute = (Boolean) processEngine
							.execute(sign);
					String[] trainNames = getTrainName(deploymentId,
							task.getActivityName(), outcome);
					countFlag = true;
					nextTaskName = trainNames[0];
					// 是否会签结束
					if (execute) {
						// 获取会签最终结果
						String counterOutCome = (String) taskService
								.getVariable(task.getId(), "resultInCounter");
						if (StringUtils.isBlank(counterOutCome)) {
							counterOutCome = outcome;
						}
						// 完成会签任务
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("OUTCOME", counterOutCome);
						map.put("approvalNote", approvalNote);
						// 提交任务
						taskId = task.getId();
						// 存在子任务时，先由当前用户领取父任务
						if(taskService.getSubTasks(taskId).size()!=0) {
							taskService.takeTask(taskId, getUserEntity().getUserName());
						}
						taskService.completeTask(taskId, counterOutCome, map);
					}
					plflowapproveopinion.setPlapproveopinion(outcome);

					flag = execute;
				}// 非会签出口
				else {

					// 动态提交，即指定任务提交
					if ("".equals(outcome)) {

						if (StringUtils.isBlank(nextTaskName)) {
							// 默认出口提交
							processEngine.getTaskService().completeTask(taskId);
							plflowapproveopinion.setPlapproveopinion("提交任务");
						} else {
							outcome = completeTaskByDynamicTransiton(taskId,
									nextTaskName);
							plflowapproveopinion.setPlapproveopinion(outcome);
						}

					} else {
						// 使用指定的出口
						processEngine.getTaskService().completeTask(taskId,
								outcome, variables);

						plflowapproveopinion.setPlapproveopinion(outcome);
					}
					flag = true;
				}

			} catch (Throwable e) {// 捕获流程引擎抛出的异常
				e.printStackTrace();

			}
			// 保存签注意见
			new PlflowapproveopinionDaoImpl().save(plflowapproveopinion);
			if (flag) {
				// 查询当前任务
				List<Task> listTask = getCurrentTask(taskService,
						processEngine, excutionid);
				if (listTask.size() == 0) // 当前子流程已经完成了，这时应取父流程最新的taskid来显示
				{
					if (superTaskImpl != null) {
						listTask = taskService.createTaskQuery()
								.processInstanceId(superTaskImpl.getId())
								.list();
					}
				}
				List<Task> currentTaskList = new ArrayList<Task>();
				currentTaskList.addAll(listTask);
				for (Task cTask : listTask) {
					for (Task bTask : histlistTask) {
						if (cTask.getName().equals(bTask.getName())) {
							currentTaskList.remove(cTask);
							break;
						}
					}
				}
				listTask = currentTaskList;
				if (listTask != null && listTask.size() > 0) {

					List<String> userList = null;

					// 根据已完成任务ID和下一步任务名称查出指定人员
					for (int i = 0; i < listTask.size(); i++) {
						userList = new ArrayList<String>();
						Task task2 = listTask.get(i);
						StringBuffer sql = new StringBuffer();
						sql.append("select a.username from  JBPM4_TASKANDUSERCONFIGEX a "
								+ " where a.PROCESSINSTANSID = :processinstansid");
						sql.append(" and a.taskname = :taskname ");
						SQLQuery q = HibernateSessionFactory.getSession()
								.createSQLQuery(sql.toString());
						q.setString("processinstansid", curProcessExcutionId);
						q.setString("taskname", task2.getName());
						List list = q.list();
						if (list != null && list.size() > 0) {
							String valueOf = String.valueOf(list.get(0));
							String[] split = valueOf.split(",");
							String userServiceImplClass = CommonProperties
									.getStringProperty("workflow.userService");
							if (userServiceImplClass != null
									&& !"".equals(userServiceImplClass)) {
								// 动态加载实现类
								IWorkflowUserService puService = (IWorkflowUserService) Class
										.forName(userServiceImplClass)
										.newInstance();
								String[] userNameList = new String[0];
								if (nextTaskUserNames != null
										&& nextTaskUserNames.length > 0)
									userNameList = puService.getAllUsers2Task(
											nextTaskUserNames, getUserEntity()
													.getModule());
								else
									userNameList = puService.getAllUsers2Task(
											split, getUserEntity().getModule());
								for (String un : userNameList)
									if (!userList.contains(un))
										userList.add(un);
							}
							taskAndUesrMap.put(task2.getActivityName(),
									userList);
						}

					}

					// 获取业务类型、业务描述和流程名称，多条记录时取最后一条
					String btmType = "", btmDesc = "", processName = "";
					String sql1 ="select t.pltablename,t.pldesc,t.processname from PLFLOWINSTANCE t where t.plexecutionid = :plexecutionid";
					SQLQuery q1 = HibernateSessionFactory.getSession().createSQLQuery(sql1);
					q1.setString("plexecutionid", curProcessExcutionId);
					List list1 = q1.list();
					for (int i = 0; i < list1.size(); i++) {
						Object[] object= (Object[]) list1.get(i);
						btmType=String.valueOf(object[0]);
						btmDesc=object[1]==null?"":(String)object[1];
						processName=(String)object[2];
					}
					
					// 后续流程步骤
					
					 Task newTask = null;
					 Date date = new Date();
					 long time = date.getTime();
					 new Timestamp(time);
					for (int i = 0; i < listTask.size(); i++) {
						newTask = listTask.get(i);
						if(newTask==null) return true;
						List<Task> subTasks = taskService
								.getSubTasks(newTask.getId());
						if(subTasks.size()>0){
							String nextTaskId = null;
							for(int j=0;j<subTasks.size(); j++){
								Task subTask = subTasks.get(j);
								nextTaskId = subTask.getId();
								userNames = getCurUserName(newTask, taskAndUesrMap);
								for(int k=0;k<userNames.length; k++){
									String subAssign = subTask.getAssignee();
									 String parsSubAssign = subAssign.substring(
											 subAssign.indexOf(":") + 1, subAssign.length());
									 if(parsSubAssign.equals(userNames[k])){
										 saveForComplete(userNames, ObjectOids, subTask, btmType, btmDesc, processName,
													nextTaskId,k);
									 }
								}
								setCustomUserForAssgin(taskServices,taskDescList,nextTaskId);
							}
						}else{
							String nextTaskId = newTask.getId();
							// 重新设置下一任务的候选人
							userNames = getCurUserName(newTask, taskAndUesrMap);
							for(int k=0;k<userNames.length; k++){
								
								saveForComplete(userNames, ObjectOids, newTask, btmType, btmDesc, processName,
										nextTaskId,k);
								List<Participation> allPartis = taskService.getTaskParticipations(nextTaskId);
								if(k==0){
									for (Participation participation : allPartis) {
										taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), "candidate");
									}
								}
								taskService.addTaskParticipatingUser(nextTaskId, userNames[k], "candidate");
							}
							
							// 为下一任务设置自定义人员
							setCustomUserForAssgin(taskServices,taskDescList,nextTaskId);
						}
					}
				}

				Execution executedProcessInstance = processEngine
						.getExecutionService().findExecutionById(
								task.getExecutionId());
				// 流程实例已结束 && 工作流业务实例存在 -->> 结束业务实例
				if (isWorkFlowInstanceExist()
						&& executedProcessInstance == null) {
					completeWorkflowInstance(task.getExecutionId());
				}

				long endTime = System.currentTimeMillis();
				ServerWithLog4j.logger.debug("结束时间:" + endTime/1000);
				ServerWithLog4j.logger.debug("耗时:"+ (endTime - startTime)/1000);
				return flag;
			}

			return true;
		} catch (VCIError ve) {
			ServerWithLog4j.logger.error("completeTaskByPlatform-1", ve);
			throw ve;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("completeTaskByPlatform-2", e);
			if(e.getCause()!=null&&e.getCause() instanceof VCIError)
				throw (VCIError)e.getCause();
			throw ServerErrorTool.getVCIError("执行流程过程中出现错误！",e);
		} 
	}

	/**
	 * 启用动态路由,提交任务到目标节点
	 * @param taskId
	 * @param destTask
	 * @return 使用的出口名称，失败时为空串
	 */
	public String completeTaskByDynamicTransiton(String taskId, String destTask) throws VCIError{
		
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Task task = taskService.getTask(taskId);
		if (task == null) throw new VCIError("任务已经完成！", new String[0]);		
		ExecutionService execService = processEngine.getExecutionService();
		
		String outTran = null; //提交到其他流向的出口名称
		
		EnvironmentFactory factory = (EnvironmentFactory) processEngine;
		EnvironmentImpl envImpl = factory.openEnvironment();
		TransitionImpl toApply = null;
		ActivityImpl curActivity = null;
		
		try {		
			ExecutionImpl e = (ExecutionImpl) execService
					.findExecutionById(task.getExecutionId());
			//当前任务节点信息
			curActivity = (ActivityImpl)e.getActivity();
			//当前节点的所有可用出口
			List<Transition> lstTran = curActivity.getOutgoingTransitions();
			List<String> lstOutcome = new ArrayList<String>();
			for(Transition tran:lstTran){
				
				Activity actDest = tran.getDestination();				
				lstOutcome.add(actDest.getName());
				//如果用户指定的目标任务存在于现出口中
				if(actDest.getName().equals(destTask)){
					outTran = tran.getName();
				}
			}
			//动态增加一个流向到指定节点
			if(StringUtils.isBlank(outTran)){
				outTran = "[动态路由]提交到["+destTask+"]";
				ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl)curActivity.getProcessDefinition();
				ActivityImpl actD = pdImpl.findActivity(destTask);
				toApply = curActivity.createOutgoingTransition();
				toApply.setSource(curActivity);
				toApply.setDestination(actD);
				toApply.setName(outTran);
			}
			taskService.completeTask(task.getId(), outTran);
		} catch (Exception e1) {
			e1.printStackTrace();
			outTran = "";
		} finally{
			envImpl.close();
		}
		//移除临时增加的分支流向
		if (toApply != null && curActivity != null) {
			// 移除节点指定名称的流向
			removeTransitionByTransName(processEngine, task.getExecutionId(),
					curActivity.getName(), outTran);
		}
		return outTran;
	}

	private String getWorkFlowRelatedObjectQuerySql(TaskService taskService,
			ProcessEngine processEngine, String excutionid) {
		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		if (impl != null) {
			ExecutionImpl superimpl = impl.getSuperProcessExecution();
			if (superimpl == null)
				return excutionid;
			else
				return getWorkFlowRelatedObjectQuerySql(taskService,
						processEngine, superimpl.getId());
		} else
			return excutionid;
	}

	/**
	 * 获取当前流程的顶端流程id
	 * 
	 * @param excutionid
	 * @return
	 */
	private String getParentExcutionId(String excutionid) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		if (impl != null) {
			ExecutionImpl superimpl = impl.getSuperProcessExecution();
			if (superimpl == null)
				return excutionid;
			else
				return getParentExcutionId(superimpl.getId());
		} else
			return excutionid;
	}

	/**
	 * 获取当前执行对象的父流程类(拥有子流程的情况)
	 * 
	 * @param taskService
	 * @param processEngine
	 * @param excutionid
	 * @return
	 */
	private ExecutionImpl getParentExection(TaskService taskService,
			ProcessEngine processEngine, String excutionid) {
		taskService.createTaskQuery()
				.processInstanceId(excutionid).list();
		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		if (impl != null) {
			// [1],获取父流程信息
			ExecutionImpl superimpl = impl.getSuperProcessExecution();
			return superimpl;
		}
		return impl;
	}

	/**
	 * 拥有子流程的情况下，获取父流程未完成的任务信息(拥有子流程的情况)
	 * 
	 * @param taskService
	 * @param processEngine
	 * @param excutionid
	 * @return
	 */
	private List<Task> getCurrentTask(TaskService taskService,
			ProcessEngine processEngine, String excutionid) {
		List<Task> listTask = taskService.createTaskQuery()
				.processInstanceId(excutionid).list(); // 获取当前流程实例的任务

		ExecutionImpl impl = (ExecutionImpl) processEngine
				.getExecutionService().findExecutionById(excutionid);
		ExecutionImpl superTaskImpl = getParentExection(taskService,
				processEngine, excutionid);

		if (listTask == null || listTask.size() <= 0) {
			if (impl != null) {

				// [1] 判断当前流程是否有父流程
				ExecutionImpl superimpl = impl.getSuperProcessExecution();
				if (superimpl != null) {
					listTask = taskService.createTaskQuery()
							.processInstanceId(superimpl.getId()).list();
				}
				// [2] 判断当前流程是否拥有子流程
				ExecutionImpl subimpl = impl.getSubProcessInstance();
				if (subimpl != null) {
					listTask = taskService.createTaskQuery()
							.processInstanceId(subimpl.getId()).list();

					for (int i = 0; i < listTask.size(); i++) {
						String processId = ((TaskImpl) listTask.get(i))
								.getProcessInstance()
								.getProcessDefinitionId();
						listTask
								.get(i)
								.setName(
										listTask.get(i).getName() + "("
												+ processId + ":"
												+ getDeploymentIdByExecutionId(listTask.get(i).getExecutionId()) +")");
					}
				}
			}
		} else {
			if (superTaskImpl != null) {
				for (int i = 0; i < listTask.size(); i++) {
					String processId = ((TaskImpl) listTask.get(i))
							.getProcessInstance().getProcessDefinitionId();					

					listTask
							.get(i)
							.setName(
									listTask.get(i).getName() + "("
											+ processId + ":"+getDeploymentIdByExecutionId(listTask.get(i).getExecutionId())+")");
				}
			}
		}

		return listTask;
	}

	/**
	 * 拿出任务对应的参与者
	 * @param newTask
	 * @param taskAndUesrMap
	 * @return
	 */
	private String[] getCurUserName(Task newTask,Map<String, List<String>> taskAndUesrMap){
		String [] userNames = new String[0];
		TaskImpl taskImpl = (TaskImpl)newTask;
		Iterator<ParticipationImpl> itor = taskImpl.getParticipations().iterator();
		String curUserName = null;
		while(itor.hasNext()){
			ParticipationImpl pimpl = itor.next();
			curUserName = pimpl.getUserId();
		}
		
		List<String> taskUserName = taskAndUesrMap.get(newTask.getActivityName());
		if(taskUserName==null){
			userNames = new String[]{curUserName};
		}else{
			userNames = taskAndUesrMap.get(newTask.getActivityName()).toArray(new String[0]);
		}
		List<String> taskassignList = new ArrayList<String>(); // 已指派的去重的任务责任人集合
		for(int k=0; k < userNames.length; k++) {
			// 根据用户名取任务指派信息
			TasksAssigned tasksAssignedByUserName = this.getTasksAssignedByUserName(userNames[k]);
			String taskassign = tasksAssignedByUserName.getTasksName();
			if(taskassign == null || "".equals(taskassign)) {
				taskassign = userNames[k];
			}
			// 处理过滤给到集合taskassignList
			String[] split = taskassign.split(",");
			for (String s : split) {
				if(!taskassignList.contains(s)) {
					taskassignList.add(s);
				}
			}
		}
		
		if (taskassignList != null &&  taskassignList.size() > 0){
			// 结果
			userNames = taskassignList.toArray(new String[0]);
		}
		return userNames;
	}
	
	/**
	 * 实现批量完成任务的功能
	 * @param taskIds 任务ID数组，需要id的规则跟单个任务规则一致：<建模>*****@@<task号>
	 * @param outcome 将要完成后的出口的名称
	 * @param nextTaskName 指定下一个任务的名称
	 * @param approvalNote 审批批注
	 * @param userEntityInfo 当前用户的实体
	 * @param userNames 下一个任务对应处理人的数组
	 * @param objectProperty 挂起节点属性名称
	 * @param objectPropertyValues 挂起节点属性值,注：该参数包含用户挂起对象属性时，任务的数量需要与当前任务数量保持一直，指对那个任务数组的一个偏移
	 * @return 如果完成任务成功则返回True，反正返回False
	 */
	public boolean completeTasksByPlatform_v1(String[] taskIds, String outcome, String nextTaskName, 
			String approvalNote, UserEntityInfo userEntityInfo, String[] userNames,
			String[] objectProperty, 
			String[][] objectPropertyValues) throws VCIError{
		boolean flag = true;
		//设置批量任务标志为真
		this.setBatchExecuteTaskFlag(true);
		if(objectPropertyValues.length != taskIds.length) {
			return flag;
		}
		for (int i = 0; i < taskIds.length; i++) {
			String taskId = taskIds[i];
			if("".equals(taskId)) continue;
			//任务对应属性值，注：针对每个任务属性值个数必须跟属性名称数量一致的问题
			String[][] objectPropertyValue = new String[1][];
			objectPropertyValue[0] = objectPropertyValues[i];
			flag = completeTaskByPlatform_v1(taskId, outcome, nextTaskName, approvalNote, 
					userEntityInfo, userNames, objectProperty, objectPropertyValue);
			//只要有一个执行任务失败，则立刻返回
			if(!flag){
				break;
			}
		}
		return flag;
	}

	/**
	 * 给用户委托功能
	 * @param nextTaskUserArr
	 * @return
	 */
	private String[] getVicegerent(String[] nextTaskUserArr){
		List<String> taskUserList = new ArrayList<String>();
		for (int j = 0; j < nextTaskUserArr.length; j++) {
			String taskItem = nextTaskUserArr[j];
			if (taskItem.indexOf("user:") != 0) {
				taskUserList.add(taskItem);
				continue;
			}
			String[] userArr = taskItem.split(":");
			StringBuilder sb = new StringBuilder("select u.id,u.name,v.vicetime,v.lastmodifytime from ")
				.append("platformlt_vicegerent")
				.append(" v left join platformbtm_user u on u.oid = v.t_oid ")
				.append("where v.f_oid in (select oid from platformbtm_user where id = '")
				// 转义单引号，防止SQL注入
				.append(userArr[1].replace("'", "''")).append("')");
			
			String querySql = sb.toString();
			String[][] result = new String[0][0];
			try {
				result = new QTServiceImpl().queryBySqlWithoutKey(querySql);
			} catch (VCIError e) {
				//查询失败时保留原处理人
				taskUserList.add(taskItem);
			}
			if(result == null || result.length <= 0) {
				continue;
			}
			for (int i = 0; i < result.length; i++) {
				String viceTime = result[i][2];//委托天数
				String modifyTime = result[i][3];//委托最后修改时间
				boolean deadlineFlag = this.judgeDelayTaskUser(viceTime, modifyTime);
				if (deadlineFlag) {
					taskUserList.add("user:" + result[i][0]);
				} else {
					taskUserList.add(taskItem);
				}
			}
		}
		
		return taskUserList.toArray(new String[0]);
	}
	
	/** 判断委托是否超期，超期返回false
	 * @param viceTime
	 * @param modifyTime
	 * @return
	 */
	private boolean judgeDelayTaskUser(String viceTime, String modifyTime) {
		boolean flag = false;
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    Date modifyDate = new Date(); 
	    int viceDays = 30;
	    try {   
	    		modifyDate = formater.parse(modifyTime);
	    		viceDays = Integer.parseInt(viceTime);
	    } catch (ParseException e) {   
	    	modifyDate = new Date();
	    	viceDays = 30;
	    }
	    Date currentTime = Calendar.getInstance().getTime(); 
	    int trueViceDays = (int)((currentTime.getTime()-modifyDate.getTime())/(24 * 60 * 60 * 1000));
	    if (trueViceDays <= viceDays) {
	    	flag = true;
	    }
	    return flag;
	}

	public boolean completeTaskByPlatform_v1(String taskId, String outcome, String nextTaskName, String approvalNote, UserEntityInfo userEntityInfo, String[] userNames, String[] objectProperty, String[][] objectPropertyValues) throws VCIError
	{
		long startTime =  System.currentTimeMillis();
		ServerWithLog4j.logger.debug("开始时间:"+startTime/1000);

		try
		{
			/**
			 * 切分前的上一步任务节点和当前任务是什么，切分后，上一步任务节点与当前审批人进行映射
			 */
			boolean flag = false;
			Map<String,List<String>> taskAndUesrMap = new HashMap<String, List<String>>();
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
			// 产生OID
			String ploid = new ObjectUtility().getNewObjectID36();
			// 设置ploid
			plflowapproveopinion.setPloid(ploid);

			plflowapproveopinion.setPltaskid(taskId);

			plflowapproveopinion.setPlapprovenote(approvalNote);

			plflowapproveopinion.setPlassgin(userEntityInfo.userName);
			
			ServerWithLog4j.logger.debug("===============completeTaskByPlatform_v1==========username:"+this.getUserEntity().getUserName());
			TaskService taskService = processEngine.getTaskService();
			// 获取任务
			Task task = taskService.getTask(taskId);

			if(task == null)
			{
				throw new VCIError("任务已经完成！", new String[0]);
			}

			// 从jbpm中找到目前正处于分支中的子流程id
			ExecutionService executionService = processEngine.getExecutionService();
			Execution execution = executionService.findExecutionById(task.getExecutionId());
			Execution processInstance = execution.getProcessInstance();
			String processinstansid = processInstance.getId();
			
			// 获取流程中与后台相关的数据，目前是获取正在执行的子流程ID
			String curProcessExcutionId = getWorkFlowRelatedObjectQuerySql(taskService, processEngine, task.getExecutionId());
			String[] cexecIDs = curProcessExcutionId.replace(".", ",").split(",");
			if(cexecIDs.length > 2)
				curProcessExcutionId = cexecIDs[0]+"."+ cexecIDs[1];
			// 取出详细信息的任务设置
			String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());

			List taskDescList = getTaskDescList(task.getActivityName(), deploymentId);

			int  pltreatment = 0;
			if(taskDescList != null && taskDescList.size() > 0)
				pltreatment = ((TaskDescSObject)taskDescList.get(0)).getPltreatment();

			// 获得父任务信息
			ExecutionImpl superTaskImpl =getParentExection(taskService, processEngine, task.getExecutionId());

			String formatName = nextTaskName;
			if(userNames != null && userNames.length != 0)
			{
				boolean isSubProFlag = true;

				// 判断当前任务与选择任务是在同一个子流程下面
				if(curProcessExcutionId.equals(task.getExecutionId()))
				{
					// 排查父流程是否存在
					boolean subtaskflag = true;
					String judgeSql = "select distinct t.taskname from jbpm4_taskanduserconfigex t where t.processinstansid = :processinstansid ";
					List judgelist= HibernateSessionFactory.getSession().createSQLQuery(judgeSql).setParameter("processinstansid", processinstansid).list();
					if(judgelist != null && judgelist.size()>0)
					{	
						for(int i = 0;i<judgelist.size();i++)
						{
							String taskele = (String)judgelist.get(i);
							if(taskele.equals(nextTaskName))
							{
								subtaskflag = false;
								break;
							}
						}
					}
					
					if(subtaskflag)
						{
						String jbpmDeploymentId = getDeploymentIdByExecutionId(curProcessExcutionId);
						String processDefinitionId = getSubProcessIdBySubTaskName(jbpmDeploymentId, nextTaskName);
						BigDecimal subDeployId = getDeploymentID(processDefinitionId);
						String subTaskName = getFirstProcessTask(String.valueOf(subDeployId)).getTaskName();
						formatName = subTaskName + "("+ processDefinitionId +":" + String.valueOf(subDeployId)+")";
					}
				}
				else {
					// 判断选择任务是"结束"节点
					if("结束".equals(nextTaskName))
					{
						String subDeploymentId =  getDeploymentIdByExecutionId(task.getExecutionId());

						String subProcessId = getProcessDefinitionByDeployId(subDeploymentId).id;
						
						String superDeployId   = getDeploymentIdByExecutionId(curProcessExcutionId);
						String superCurName    = getNextSuperTaskBySubProId(superDeployId,subProcessId);
						String[] superNextName = getNextTaskNames(superDeployId, superCurName, "同意");
						
						if(superNextName != null && superNextName.length > 0)
							formatName =   superNextName[0];
					}
					else
					{
						if(pltreatment == 0)
						{
							String subDeployId = getDepolymentID(task.getExecutionId());
							String definitionId = execution.getProcessInstance().getProcessDefinitionId();
							if("".equals(nextTaskName))
								nextTaskName = task.getActivityName();
							formatName = nextTaskName + "("+ definitionId +":" + subDeployId+")";
						}
						else if (pltreatment == 1)
							formatName = nextTaskName;
					}
				}

				String user = Arrays.toString(userNames);
				user = user.substring(1, user.length() - 1);

				String sql = "update jbpm4_taskanduserconfigex set username = :username where processinstansid = :processinstansid and taskname = :taskname";
				HibernateSessionFactory.getSession().createSQLQuery(sql)
						.setParameter("username", user)
						.setParameter("processinstansid", curProcessExcutionId)
						.setParameter("taskname", formatName)
						.executeUpdate();
			}
			
			// 传递参与者信息
			boolean endnodeFlag = false;
			List<String> pariticipants = new ArrayList<String>();
			
			if (userNames != null)
			{
				for (int k = 0; k < userNames.length; k++)
				{
					pariticipants.add(userNames[k]);
				}
			}
			
			// 未指定参与者时，从配置中获取
			if(userNames == null || userNames.length == 0)
			{
				String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid and a.taskname = :taskname";
				List list = HibernateSessionFactory.getSession().createSQLQuery(sql)
						.setParameter("processinstansid", processinstansid)
						.setParameter("taskname", nextTaskName)
						.list();
				if(list != null && list.size()>0)
				{
					String valueOf = String.valueOf(list.get(0));

					// 判断节点人员类型是 人员 还是角色组
					String[] split = valueOf.split(",");

					String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

					if (userServiceImplClass != null && !"".equals(userServiceImplClass))
					{
						IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
						String[] userNameList = puService.getAllUsers2Task(split, userEntityInfo.modules);

						for (String un : userNameList)
						{
							if(!pariticipants.contains(un))
							{
								pariticipants.add(un);
							}
						}
					}
				}
			}
			
			// 传递审批结论
			Map<String, Object> variables = new HashMap<String, Object>();
			variables.put("content", nextTaskName);
			variables.put("OUTCOME", outcome);
			variables.put("participants" , pariticipants) ;
			variables.put("userName", userEntityInfo.userName);
			variables.put("IP", userEntityInfo.ip);
			variables.put("module", userEntityInfo.modules);
			ServerWithLog4j.logger.debug("===========com.taltatro.rmip.workflow.server.template.ProcessTemplateService.completeTaskByPlatform_v1===========username:"+this.getUserEntity().getUserName());
			variables.put("approvalNote", approvalNote);
			if (objectPropertyValues != null)
			{
				for (int i = 0; i < objectPropertyValues.length; i++)
				{
					String oid = "";
					Map<String, String> cMap = new HashMap<String, String>();
					for (int j = 0; j < objectPropertyValues[i].length; j++)
					{
						cMap.put(objectProperty[j], objectPropertyValues[i][j]);
						if (oid.equals("") && "Oid".equals(objectProperty[j]))
						{
							oid = objectPropertyValues[i][j];
						}
					}
					variables.put(oid, cMap);
				}
			}
			String[][] allObjectPropertyValues = null;
			Object obj = JbpmEngine.getProcessEngine().getTaskService().getVariable(task.getId(), "objectPropertyValues");
			if (obj != null && (obj instanceof String[][]))
			{
				allObjectPropertyValues = (String[][]) obj;
			}
			processEngine.getTaskService().setVariables(taskId, variables);

			// 更新后台信息
				String[] objectOids = null;
				objectOids = updataWorkItem(taskId, task.getExecutionId(), userEntityInfo);
				if(pltreatment != 0)
				{
					Task joinTask = null;
					joinTask = task ;
					
					//  以下是会签的设置
					Execution parent = processEngine.getExecutionService().findExecutionById(task.getExecutionId()).getParent();
					String activityName = ((ExecutionImpl) parent).getActivityName();
					List<Task> tasks = taskService.createTaskQuery().activityName(activityName).list();
					for (Task t : tasks)
					{
						if(t.getExecutionId().equals(parent.getId()))
						{
							task = t;
							break;
						}
					}
					
					
					Map<String, Object> v = new HashMap<String, Object>();
					v.put(Sign.VAR_SIGN, outcome);
					taskService.setVariables(joinTask.getId(), v);
					
					Sign sign = new Sign(task.getId(), joinTask, outcome,userEntityInfo.userName,deploymentId);
					
					taskService.setVariables(task.getId(), v);
					// 触发会签事件
					Boolean execute = (Boolean) processEngine.execute(sign);
					
					// 获取后台配置的下一个任务节点
					ProcessTemplateService xdaService = new ProcessTemplateService();
					
					String[] trainNames = xdaService.getTrainName(deploymentId, task.getActivityName(), outcome);
					nextTaskName = trainNames[0];
					
					if (execute)
					{
						String counterOutCome = (String) taskService.getVariable(task.getId(),"resultInCounter");
						if (StringUtils.isBlank(counterOutCome))
						{
							counterOutCome = outcome;
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("OUTCOME", counterOutCome); // 审批结果
						map.put("approvalNote", approvalNote); // 审批意见
						
						taskId = task.getId();
						
						List<Task> subTask = taskService.getSubTasks(taskId) ;
						if(subTask.size() != 0 )
							taskService.takeTask(taskId, userEntityInfo.userName);
						taskService.completeTask(taskId, counterOutCome, map);
					}
					
					plflowapproveopinion.setPlapproveopinion(outcome);
					
					flag = execute;
				}
				else
				{
					if ("".equals(outcome))
					{
						if (StringUtils.isBlank(nextTaskName))
						{
							processEngine.getTaskService().completeTask(taskId);

							plflowapproveopinion.setPlapproveopinion("提交任务");
						}
						else
						{
							outcome = completeTaskByDynamicTransiton(taskId, nextTaskName);

							plflowapproveopinion.setPlapproveopinion(outcome);
						}
					}
					else
					{
						processEngine.getTaskService().completeTask(taskId, outcome, variables);

						plflowapproveopinion.setPlapproveopinion(outcome);
					}
						
					flag = true;
				}

			new PlflowapproveopinionDaoImpl().save(plflowapproveopinion);
			if(flag)
			{
				// 完成任务后，需要更新任务中拥有该任务的人员
				TaskService taskServices = processEngine.getTaskService();

				// 考虑到子流程的情况，所以需要使用新的流程实例进行截取
				String[] execIDs = task.getExecutionId().replace(".", ",").split(",");
				String excutionid = "";
				if(execIDs.length > 2)
					excutionid = execIDs[0]+"."+ execIDs[1]; 
				else
					excutionid = task.getExecutionId();

				List<Task> listTask = getCurrentTask(taskService, processEngine, excutionid);
				
				// 如果返回的是空，但对应的父流程节点不为空，则说明完成了子流程的结束节点，此时跳转到主流程中
				if(listTask.size() == 0 && superTaskImpl != null )
				{
					listTask =taskService.createTaskQuery().processInstanceId(superTaskImpl.getId()).list();
				}
				
				if(listTask != null )
				{
					List<String> userList = new ArrayList<String>();
					for (int i = 0; i < listTask.size() ; i++)
					{
						userList = new ArrayList<String>();
						Task task2 = listTask.get(i);
						
						String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid and a.taskname = :taskname";
						List list = HibernateSessionFactory.getSession().createSQLQuery(sql)
								.setParameter("processinstansid", curProcessExcutionId)
								.setParameter("taskname", task2.getName())
								.list();
						if(list != null && list.size()>0)
						{
							String valueOf = String.valueOf(list.get(0));
							
							// 判断节点人员类型是 人员 还是角色组
							String[] split = valueOf.split(",");

							String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

							if (userServiceImplClass != null && !"".equals(userServiceImplClass))
							{
								IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
								ServerWithLog4j.logger.debug("=========com.taltatro.rmip.workflow.server.template.ProcessTemplateService.completeTaskByPlatform_v1(String, String, String, String, String[], String[], String[][]).userServiceImplClass=========username:"+this.getUserEntity().getUserName());
								String[] userNameList = puService.getAllUsers2Task(split, userEntityInfo.modules);

								for (String un : userNameList)
								{
									if(!userList.contains(un))
									{
										userList.add(un);
									}
								}
							}
							taskAndUesrMap.put(task2.getActivityName(), userList);
						}
					}

					// 为保证与配置一直，对流程中的任务节点进行判断，若存在流程跳转，则同步后台
					boolean forkFlag = false;
					String[] forkTaskNames	  = getForkTaskNames(deploymentId);
					String[] curtTaskNames	  = new String[listTask.size()];
					String   custTask		  = "";
					String[] custTaskIds	  = new String[listTask.size()];
					String   custTaskId		  = "" ;
					for (int i = 0; i < listTask.size(); i++)
					{
						curtTaskNames[i] = listTask.get(i).getActivityName();
						custTaskIds[i]   = listTask.get(i).getId();
					}

					if(! Arrays.equals(forkTaskNames,curtTaskNames))
					{
						if(curtTaskNames.length == 1)
						{
							for (int i = 0; i < forkTaskNames.length; i++)
							{
								if(curtTaskNames[0].equals(forkTaskNames[i]))
								{
									forkFlag = false;
									break;
								}
								forkFlag = true;
								custTask =  curtTaskNames[0];
								custTaskId = custTaskIds[0];
							}
						}
						else 
						{
							for (int i = 0; i < curtTaskNames.length ; i++)
							{
								for (int j = 0; j < forkTaskNames.length; j++)
								{
									if(!curtTaskNames[i].equals(forkTaskNames[j]))
									{
										custTask = curtTaskNames[i];
										custTaskId = custTaskIds[i];
									}
								}
							}
							forkFlag = true;
						}
					}

					if(forkFlag )
					{
						// 任务跳转，则需要进行路数删除，任务删除，参与者删除，数据表更新 ，保证与配置一致
						String sqlDelExecution = "delete from jbpm4_execution where (id_ = :executionId or id_ like :executionId || '.%') and parent_ is not null";
						HibernateSessionFactory.getSession().createSQLQuery(sqlDelExecution)
								.setParameter("executionId", excutionid)
								.executeUpdate();

						for (String forkTask : forkTaskNames)
						{
							String sqldelParticipation = "delete jbpm4_participation where task_ =(select dbid_ from jbpm4_task where (execution_id_ = :executionId or execution_id_ like :executionId || '.%') and name_ = :taskName )";
							HibernateSessionFactory.getSession().createSQLQuery(sqldelParticipation)
									.setParameter("executionId", excutionid)
									.setParameter("taskName", forkTask)
									.executeUpdate();

							String sqlDelTask = "delete from jbpm4_task where (execution_id_ = :executionId or execution_id_ like :executionId || '.%') and name_ = :taskName ";
							HibernateSessionFactory.getSession().createSQLQuery(sqlDelTask)
									.setParameter("executionId", excutionid)
									.setParameter("taskName", forkTask)
									.executeUpdate();
						}
						deleteForkTask(excutionid);

						if(curtTaskNames != null)
						{
							String sqlUpdata  = "update jbpm4_execution b set b.activityname_ = :activityName , b.state_ ='active-root'" +
									"  where b.id_ = :executionId";
							HibernateSessionFactory.getSession().createSQLQuery(sqlUpdata)
									.setParameter("activityName", custTask)
									.setParameter("executionId", excutionid)
									.executeUpdate();

							String sqlSelectExecution = "select dbid_ from jbpm4_execution where activityname_ = :activityName and id_ = :executionId";
							String sqlUpdataTask = "update jbpm4_task b set b.execution_id_ = :executionId,b.execution_ =("+sqlSelectExecution+")" +
									" where  b.name_ = :activityName and b.dbid_ = :taskDbid";
							HibernateSessionFactory.getSession().createSQLQuery(sqlUpdataTask)
									.setParameter("executionId", excutionid)
									.setParameter("activityName", custTask)
									.setParameter("taskDbid", custTaskId)
									.executeUpdate();
						}
					}	

					/** 获取当前任务详细信息*/
					String sql = "select t.pltablename,t.pldesc,t.processname from PLFLOWINSTANCE t where t.plexecutionid = :executionId";
					SQLQuery createSQLQuery = HibernateSessionFactory.getSession().createSQLQuery(sql);
					createSQLQuery.setParameter("executionId", curProcessExcutionId);
					List list = createSQLQuery.list();
					String btmType = "";
					String btmDesc = "";
					String processName ="";
					for(int i =0; i< list.size();i++){
						Object[] object = (Object[])list.get(i);
						btmType = String.valueOf(object[0]);
						btmDesc = (String)object[1]==null?"":(String)object[1];
						processName = (String)object[2];
					}

					Date date = new Date();
					long time = date.getTime();
					Timestamp createTime = new Timestamp(time);
					
					boolean batchExecuteTaskFlag = getBatchExecuteTaskFlag();

					for (int j = 0; j < listTask.size(); j++)
					{
						Task newTask = listTask.get(j);

						if(newTask == null)
						{
							return true ;
						}
						
						List<Task> subTasks = taskService.getSubTasks(newTask.getId());
						if(subTasks.size() > 0)
						{
							for (int i = 0; i < subTasks.size(); i++)
							{
								Task subTask = subTasks.get(i);

								String nextTaskId = subTask.getId();
								if(userNames != null && (userNames == null || userNames.length != 0 ))
								{
									String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

									if (userServiceImplClass != null && !"".equals(userServiceImplClass))
									{
										IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
										String[] userNameList = puService.getAllUsers2Task(userNames, userEntityInfo.modules);
										userNames = userNameList;
									}
								}
								else
								{
									userNames = (taskAndUesrMap.get(newTask.getActivityName())).toArray(new String[0]);
								}

								List<String> taskassignList = new ArrayList<String>();

								for (int k = 0; k < userNames.length; k++)
								{
									// 获取对应的自定义的配置
									TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[k]);

									String taskassign = tasksAssignedByUserName.getTasksName();
									if(taskassign == null || "".equals(taskassign))
										taskassign = userNames[k];
									String[] split = taskassign.split(",");
									for (String s : split)
									{
										if(!taskassignList.contains(s))
											taskassignList.add(s);
									}
								}
								if(taskassignList != null && taskassignList.size() > 0)
								{
									userNames = taskassignList.toArray(new String[0]);
								}
								for (int m = 0; m < userNames.length; m++)
								{	
									String subAssign = subTask.getAssignee();
									String parsSubAssign = subAssign.substring(subAssign.indexOf(":")+1, subAssign.length());

									if(parsSubAssign.equals(userNames[m]))
									{
										if(batchExecuteTaskFlag) {
											WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, subTask, btmType, btmDesc,
													processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(allObjectPropertyValues));
										} else {
											WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, subTask, btmType, btmDesc,
													processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(objectPropertyValues));
										}
										
									}
								}
								
								// 如果节点是会签节点，需要改成自定义的人员，进行更改（主要考虑到会签节点的人可能是动态改变的）
								setCustomUserForAssgin(taskServices, taskDescList, nextTaskId);
								userNames = null;
							}
						}
						else
						{
							String nextTaskId = newTask.getId();
							if(userNames != null && (userNames == null || userNames.length != 0 ))
							{
								String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");

								if (userServiceImplClass != null && !"".equals(userServiceImplClass))
								{
									IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();
									String[] userNameList = puService.getAllUsers2Task(userNames, userEntityInfo.modules);
									ServerWithLog4j.logger.debug("=============com.taltatro.rmip.workflow.server.template.ProcessTemplateService.completeTaskByPlatform_v1(String, String, String, String, String[], String[], String[][]).userServiceImplClass==========username:"+this.getUserEntity().getUserName());
									userNames = userNameList;
								}
							}
							else
							{
								userNames = (taskAndUesrMap.get(newTask.getActivityName())).toArray(new String[0]);
							}

							List<String> taskassignList = new ArrayList<String>();

							for (int k = 0; k < userNames.length; k++)
							{
								// 获取对应的自定义的配置
								TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(userNames[k]);

								String taskassign = tasksAssignedByUserName.getTasksName();
								if(taskassign == null || "".equals(taskassign))
									taskassign = userNames[k];
								String[] split = taskassign.split(",");
								for (String s : split)
								{
									if(!taskassignList.contains(s))
										taskassignList.add(s);
								}
							}
							if(taskassignList != null && taskassignList.size() > 0)
							{
								userNames = taskassignList.toArray(new String[0]);
							}

							for (int m = 0; m < userNames.length; m++)
							{
								
								if(batchExecuteTaskFlag) {
									WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, newTask, btmType, btmDesc, processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(allObjectPropertyValues));
								} else {
									WorkFlowService.getInstance().saveForCompleteAndSaveOpinion_v1(userNames, objectOids, newTask, btmType, btmDesc, processName, nextTaskId, m, objectProperty, allObjectPropertyValues, outcome, approvalNote, getSelectedOidSet(objectPropertyValues));
								}
								
								List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
								if(m == 0)
									for (Participation participation : taskParticipations)
									{
										taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), "candidate");
									}

								// 添加候选人
								taskService.addTaskParticipatingUser(nextTaskId, userNames[m], "candidate");

							}

							// 如果节点是会签节点，需要改成自定义的人员，进行更改（主要考虑到会签节点的人可能是动态改变的）
							setCustomUserForAssgin(taskServices, taskDescList, nextTaskId);
						}
					}
				}
				
				// 判断工作流实例是否存在于工作流数据中，如果存在，则更新工作流数据为完成
				Execution executedProcessInstance = processEngine.getExecutionService().findExecutionById(task.getExecutionId());
				if (isWorkFlowInstanceExist() && executedProcessInstance == null )
				{
					// 工作流程结束
					completeWorkflowInstance(task.getExecutionId());
				}
					
				long endTime =  System.currentTimeMillis();
				ServerWithLog4j.logger.debug("结束时间:"+endTime/1000);
				ServerWithLog4j.logger.debug("耗时:"+(endTime- startTime)/1000);

				return flag;
			}
			else
				return true;
	
		}
		catch (VCIError ve)
		{
			ServerWithLog4j.logger.error("completeTaskByPlatform_v1-1", ve);
			throw ve ;
		}
		catch (Exception e)
		{
			ServerWithLog4j.logger.error("completeTaskByPlatform_v1-2", e);
			if(e.getCause() != null && e.getCause() instanceof VCIError)
				throw (VCIError)e.getCause();
			if(e.getCause() != null && e.getCause() instanceof InvocationTargetException)
			{
				Throwable t = ((InvocationTargetException) e.getCause()).getTargetException();
				if(t instanceof VCIError)
					throw (VCIError)t;
			}
			throw ServerErrorTool.getVCIError("执行流程过程中出现错误！" + e.getMessage(), e);
		}
	}

	/**
	 * 是否存在工作流副本业务对象
	 * @return
	 */
	private boolean isWorkFlowInstanceExist(){
		String isWFInstanceExist = CommonProperties.getStringProperty("workflow.plmworkflowInstance.isExist");
		if(isWFInstanceExist.equalsIgnoreCase("y")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 完成工作流实例
	 * @param processInstanceId
	 * @throws VCIError
	 */
	private void completeWorkflowInstance(String processInstanceId) throws VCIError{
		QueryTemplate qtl = new QueryTemplate();
		List<String> queryList = new ArrayList();
		/*
		 * 这里本来可以不传入查询返回字段的,但是不传入的话,查询到结果后会有些问题
	             因此暂时先传入所有的字段
		 */
		queryList.add("*");
		qtl.setBtmType("workflowinstance".toLowerCase());
		qtl.setClauseList(queryList);
		qtl.setId("workflowinstanceQuery");
		qtl.setType("btm");
		qtl.setRightFlag(false);
	//初始化Condition类
		Map<String, String> map = new HashMap<String, String>();
		//建立查询字段
		map.put("EXECUTIONID".toLowerCase(), processInstanceId+"*");
		Condition condition = Tool.getCondition(map);
		qtl.setCondition(condition);
		QtServiceDelegate qtDelegate = QtServiceDelegate.getInstance();
		BusinessObject[] findBTMObjects = qtDelegate.findBTMObjects(qtl.getId(),Tool.qtTOXMl(qtl).asXML());
		if(findBTMObjects == null || findBTMObjects.length <= 0){
			return;
		}
		for (BusinessObject bo : findBTMObjects) {
			ObjectTool.setBOAttributeValue(bo, BusinessConstants.SELECT_LCSTATUS.toLowerCase(), "Completed");
		}
		BOFactoryServerDelegate boDelegate = BOFactoryServerDelegate.getInstance();
		boDelegate.batchUpdateBusinessObject(findBTMObjects);
	}
	
	/**
	 * 完成工作流待办已办
	 */
	private void saveForComplete(String[] userNames,String[] objectOids,Task task,String btmType,String btmDesc,String processName,String nextTaskId,int m) throws VCIError, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException{
		if(workitemClass == null || "".equals(workitemClass)){
		}else{
			String userName = userNames[m];
			if(_pwiService != null){
				_pwiService.saveForComplete(userName, objectOids, task, btmType, btmDesc, processName, nextTaskId, owner);
				ServerWithLog4j.logger.debug(owner);
			}
		}
	}
	
	/**
	 * 删除数据库汇签信息
	 */
	private void deleteForkTask(String excutionid) throws VCIError, IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, ClassNotFoundException, InstantiationException{
		if(workitemClass == null || "".equals(workitemClass)){}
		else if(_pwiService != null){
			_pwiService.deleteForkTask(excutionid);
		}
	}
	private String owner = "";
	/**
	 * 更新工作流待办已办中的数据
	 * @param taskId
	 * @param executId
	 * @param userEntity
	 * @throws VCIError
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private String[] updataWorkItem(String taskId, String executId, UserEntityInfo userEntity) throws VCIError, ClassNotFoundException, InstantiationException, IllegalAccessException{
		String[] objectOids = null; 
		if(workitemClass == null || "".equals(workitemClass)){
		}
		else if(_pwiService != null)
		{
			if (userEntity != null) {
				objectOids = _pwiService.updataWorkItem(taskId, executId, userEntity.userName,owner,linkDataMap);
				owner = _pwiService.getUser(userEntity.userName,executId);
			} else {
				objectOids = _pwiService.updataWorkItem(taskId, executId, this.getUserEntity().getUserName(),owner,linkDataMap);
				owner = _pwiService.getUser(this.getUserEntity().getUserName(),executId);
			}
		}
		return objectOids;
	}
	
	/**
	 * 重写selectedOidTable
	 * @param objectPropertyValues
	 * @return
	 */
	private Set<String> getSelectedOidSet(String[][] objectPropertyValues) {
		Set<String> set = new HashSet();
		if (objectPropertyValues != null) {
			for (int i = 0; i < objectPropertyValues.length; i++) {
				set.add(objectPropertyValues[i][0]);// 根据objectOid判断数据是否重复
			}
			return set;
		}
		return set;
	}
	

	/**
	 * 完成工作流任务
	 * @param taskId
	 * @param outcome
	 * @param nextTaskName
	 * @param approvalNote
	 * @param userNames
	 * @return
	 * @throws VCIError
	 */
	@SuppressWarnings("unchecked")
	public boolean completeTask(String taskId,String outcome, String nextTaskName, String approvalNote,final String[] userNames) throws VCIError {
		
		try {
			boolean signFlag = false;
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			//批准流程意见保存对象
			Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
			String ploid=new ObjectUtility().getNewObjectID36();
			plflowapproveopinion.setPloid(ploid);//批准意见oid
			plflowapproveopinion.setPltaskid(taskId);//任务id
			plflowapproveopinion.setPlapprovenote(approvalNote);//批准意见
			plflowapproveopinion.setPlassgin(this.getUserEntity().getUserName());//审批人
			
			
			TaskService taskService = processEngine.getTaskService();
			Task task = taskService.getTask(taskId);
			taskService.assignTask(taskId, this.getUserEntity().getUserName());
			
			String processinstansid = processEngine.getExecutionService().findExecutionById(task.getExecutionId()).getProcessInstance().getId();
			
			if(userNames != null && userNames.length !=0){
				HibernateSessionFactory.getSession().flush();
				String valu = Arrays.toString(userNames);
				valu = valu.substring(1,valu.length()-1);
				
				String name = "update jbpm4_taskanduserconfigex set username = ?  where processinstansid = ? and taskname = ?";
				HibernateSessionFactory.getSession().createSQLQuery(name).setString(0, valu).setString(1, processinstansid)
						.setString(2, nextTaskName).executeUpdate();
			}
			
			String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());
			
			List<TaskDescSObject> taskDescList = getTaskDescList(task.getActivityName(), deploymentId);
			int pltreatment = 0;
			if (taskDescList != null && taskDescList.size() > 0) {
				pltreatment = taskDescList.get(0).getPltreatment();
			}
			boolean endnodeFlag = false;
			List<String> pariticipants = new ArrayList();
			if((userNames == null || userNames.length == 0)){
				HibernateSessionFactory.getSession().flush();
				String hql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = ? and a.taskname = ?";
				List<String> list_v =  HibernateSessionFactory.getSession().createSQLQuery(hql).setString(0, processinstansid)
						.setString(1, nextTaskName).list();
				
				if(list_v != null &&list_v.size()>0){
					String value = String.valueOf(list_v.get(0));
					String[] userName_v = value.split(",");
					for (int k = 0; k < userName_v.length; k++) {
						pariticipants.add(userName_v[k].trim());
					}
				}
			}
			
			if (userNames != null) {
				for (int k = 0; k < userNames.length; k++) {
					pariticipants.add(userNames[k]);
				}
			}
			
			Map<String, Object> variables = new HashMap<String, Object>();
			
			variables.put("content", nextTaskName);
			variables.put("OUTCOME",outcome);
			variables.put("participants", pariticipants);
			variables.put("userName",getUserEntity().getModule());
			variables.put("approvalNote", approvalNote);
			processEngine.getTaskService().setVariables(taskId,variables);
			ExecutionService eService = processEngine.getExecutionService();
			Execution execution = eService.findExecutionById(task.getExecutionId());
			execution.getProcessInstance();
			if(pltreatment != 0){
				TaskService ts = processEngine.getTaskService();
				List<Task> list = ts.findPersonalTasks(this.getUserEntity().getUserName());
				boolean flag = false ;
				List<Task> subsTask =ts.getSubTasks(task.getId());
				Task tk = null;
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < subsTask.size(); j++) {
						if(subsTask.get(j).getName().equals(list.get(i).getName()) && subsTask.get(j).getId().equals(list.get(i).getId())){
							tk = list.get(i);
							flag = true;
							break;
						}
					}
				}
				Map<String, Object> v = new HashMap<String, Object>();//创建参数map用于传递参数
				v.put(Sign.VAR_SIGN, outcome);//写入参数“VAR_SIGN”
				ts.setVariables(tk.getId(), v);//更新参数

				Sign sign = new Sign(task.getId(),tk,outcome,this.getUserEntity().getUserName(),deploymentId);//创建参与者命令
				Boolean agree = (Boolean)processEngine.execute(sign);//执行参与者命令
				
				ProcessTemplateService pts = new ProcessTemplateService();
				String[] obj = pts.getTrainName(deploymentId, task.getActivityName(), outcome);
				nextTaskName = obj[0];
				
				if(agree){
					
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("OUTCOME",outcome);
					map.put("approvalNote", approvalNote);
					if(ts.getSubTasks(taskId).size() != 0){
						ts.takeTask(taskId, this.getUserEntity().getUserName());
					}
					String inParm = "";
					
					if(nextTaskName != null && !"".equals(nextTaskName)){
						String completeTransitionName = nextTaskName;
						
						ProcessTemplateService templateS = new ProcessTemplateService();		
						String destActivityName = nextTaskName;
						
						templateS.completeTaskByCreateTransiton(ts,task,completeTransitionName, destActivityName, map);
						//找到taskId，创建一个路线树来指向叫destActivityName的acitivity
						inParm = nextTaskName;
						taskService.completeTask(taskId, inParm, map);
					}else{
						taskService.completeTask(taskId,outcome,map);
					}
				}
				plflowapproveopinion.setPlapproveopinion(outcome);
				signFlag = agree;
			}else{
				if("".equals(outcome)){
					processEngine.getTaskService().completeTask(taskId);
					plflowapproveopinion.setPlapproveopinion("提交任务");
      	            
				}else{
					processEngine.getTaskService().completeTask(taskId,outcome, variables);
					plflowapproveopinion.setPlapproveopinion(outcome);
				}
				signFlag = true;
			}
			PlflowapproveopinionDaoImpl plflowapproveopinionService = new PlflowapproveopinionDaoImpl();
			plflowapproveopinionService.save(plflowapproveopinion);
			
			if(signFlag){
				String userName = "";
				TaskService ts = processEngine.getTaskService();
				
				String [] exsIds = task.getExecutionId().replace(".", ",").split(",");
				
				String excutionid = "";
				
				if(exsIds.length > 2){
					excutionid = exsIds[0] +"." + exsIds[1];
				}else{
					excutionid = task.getExecutionId();
				}
				
				//查出流程实例下的当前任务
				List<Task> listTask = ts.createTaskQuery().processInstanceId(excutionid).list();
				if(listTask != null){
					String custTask = "";
					String[] custTaskIds = new String[listTask.size()];
					String custTaskId = "";
					boolean forkFlag = false;
					String[] forkTask = getForkTaskNames(deploymentId);
					
					String[] curtTasks = new String[listTask.size()];
					for (int i = 0; i < listTask.size(); i++) {
						curtTasks[i] = listTask.get(i).getActivityName();
						custTaskIds[i] = listTask.get(i).getId();
					}
					
					if(!Arrays.equals(forkTask, curtTasks)){
						//当前任务节点不等于汇签任务只此汇签任务只剩一条
						if(curtTasks.length == 1){
							for (int i = 0; i < forkTask.length; i++) {
								if(curtTasks[0].equals(forkTask[i])){
									forkFlag = false;
									break;
								}else{
									custTask = curtTasks[0];
									custTaskId = custTaskIds[0];
									forkFlag = true;
								}
							}
						}else{
							//当前任务节点不等于汇签任务只此汇签任务为多线程
							for (int i = 0; i < curtTasks.length; i++) {
								for (int j = 0; j < forkTask.length; j++) {
									if(!curtTasks[i].equals(forkTask[j])){
										custTask = curtTasks[i];
										custTaskId = custTaskIds[i];
									}
								}
							}
							forkFlag = true;
						}
						
						
					}
					if(forkFlag){
						HibernateSessionFactory.getSession().flush();
						String sql = "delete from jbpm4_execution where (id_ = ? or id_ like ?) and parent_ is not null";
						HibernateSessionFactory.getSession().createSQLQuery(sql).setString(0, excutionid).setString(1, excutionid + ".%").executeUpdate();
						//根据汇签任务名称删除任务及其参与者信息
						for (String fTask : forkTask) {
							String sql_participation = "delete jbpm4_participation where task_ =(select dbid_ from jbpm4_task where (execution_id_ = ? or execution_id_ like ?) and name_ = ? )";
							HibernateSessionFactory.getSession().createSQLQuery(sql_participation).setString(0, excutionid).setString(1, excutionid + ".%")
									.setString(2, fTask).executeUpdate();
					
							String sql_task = "delete from jbpm4_task where (execution_id_ = ? or execution_id_ like ?) and name_ = ? ";
							HibernateSessionFactory.getSession().createSQLQuery(sql_task).setString(0, excutionid).setString(1, excutionid + ".%")
									.setString(2, fTask).executeUpdate();
						}
						HibernateSessionFactory.getSession().getTransaction().commit();
						HibernateSessionFactory.getSession().getTransaction().begin();
						//删除完节点后，更新当前汇签节点名称
						if(curtTasks != null ){
							HibernateSessionFactory.getSession().flush();
							String sql_task_upadta1 = "update jbpm4_execution b set b.activityname_ = ? , b.state_ ='active-root'  where b.id_ = ?";
							HibernateSessionFactory.getSession().createSQLQuery(sql_task_upadta1).setString(0, custTask)
									.setString(1, excutionid).executeUpdate();
							
							
							String custExcution = "select dbid_ from jbpm4_execution where activityname_ = ? and id_ = ?";
							
							String sql_task_upadta = "update jbpm4_task b set b.execution_id_ = ?,b.execution_ =("+custExcution+") where  b.name_ = ? and b.dbid_ = ?";
							HibernateSessionFactory.getSession().createSQLQuery(sql_task_upadta).setString(0, excutionid)
									.setString(1, custTask).setString(2, excutionid).setString(3, custTask)
									.setString(4, custTaskId).executeUpdate();
						}
					}
					for (int i = 0; i < listTask.size(); i++) {
			
						final String taskid = listTask.get(i).getId();
						
						if (userNames != null) {
							for (int j = 0; j < userNames.length; j++) {
								userName += ",";
								
								userName += userNames[j];
								
								if(userNames.length>0){
									List<Participation> listParticipation = ts.getTaskParticipations(taskid);
									if(j==0){
										ServerWithLog4j.logger.debug("删除原有候选人");
										for (Participation pi1 : listParticipation) {
											ts.removeTaskParticipatingUser(taskid, pi1.getUserId(),Participation.CANDIDATE);
										}
									}
									ServerWithLog4j.logger.debug("设置候选人"+userNames[j]);
									ts.addTaskParticipatingUser(taskid,userNames[j], Participation.CANDIDATE);
								}
							}
						}
						setCustomUserForAssgin(ts,taskDescList,taskid);
					}
				}
			}
			return signFlag;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("completeTask", e);
			throw new VCIError();
		}
	}

    public boolean completeTask(String taskId, String outCome,
                                String nextActivityId, String approveNote,
                                String[] assignersName, String[] keys, String[] values) throws VCIError {
        long startTime = System.currentTimeMillis();
        ServerWithLog4j.logger.debug("开始时间:" + (startTime / 1000));
        try {
            boolean result = false;
            ProcessEngine engine = JbpmEngine.getProcessEngine();
            Plflowapproveopinion opinionEntity = new Plflowapproveopinion();
            String opinionId = new ObjectUtility().getNewObjectID36();
            opinionEntity.setPloid(opinionId);
            opinionEntity.setPltaskid(taskId);//设置任务id
            opinionEntity.setPlapprovenote(approveNote); //审批者签字备注
            opinionEntity.setPlassgin(getUserEntity().getUserName());//设置当前用户

            //  获得任务服务
            TaskService taskService = engine.getTaskService();
            //  获得任务
            Task task = taskService.getTask(taskId);
            // task 为null，说明任务已经完成
            if (task == null) {
                throw new VCIError("任务已经完成！", new String[0]);
            }
            //  获得流程实例id
            String processinstansid = engine.getExecutionService().findExecutionById(task.getExecutionId()).getProcessInstance().getId();
            if (assignersName != null && assignersName.length != 0) {
                //  设置多个下一节点审批人
                setMulNextTaskUser(processinstansid, nextActivityId, assignersName);
            }
            //  获得部署id
            String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());
            List<TaskDescSObject> taskDesc = getTaskDescList(task.getActivityName(), deploymentId);
            int pltreatment = 0;
            if (taskDesc != null && taskDesc.size() > 0) {
                pltreatment = taskDesc.get(0).getPltreatment();
            }
            boolean endnodefalg = false;
            List<String> participants = new ArrayList<String>();
            if (assignersName == null || assignersName.length == 0) {
                //读取已配置的下一节点审批人
                HibernateSessionFactory.getSession().flush();
                String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid"
                        + " and a.taskname = :taskname";
                List list = HibernateSessionFactory.getSession().createSQLQuery(sql)
                        .setParameter("processinstansid", processinstansid)
                        .setParameter("taskname", nextActivityId)
                        .list();
                if (list != null && list.size() > 0) {
                    String[] user = String.valueOf(list.get(0)).split(",");
                    for (int k = 0; k < user.length; k++) {
                        participants.add(user[k].trim());
                    }
                }
            }

            if (assignersName != null) {
                for (int k = 0; k < assignersName.length; k++) {
                    participants.add(assignersName[k]);
                }
            }
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("content", nextActivityId);
            variables.put("OUTCOME", outCome);
            variables.put("participants", participants);
            variables.put("userName", getUserEntity().getModule());
            variables.put("currentSelectuserName", assignersName);
            variables.put("approvalNote", approveNote);

            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    variables.put(keys[i], values[i]);
                }
            }
            engine.getTaskService().setVariables(taskId, variables);

            ExecutionService executionService = engine.getExecutionService();
            Execution executions = executionService.findExecutionById(task.getExecutionId());
            executions.getProcessInstance();
            TaskService taskServices = engine.getTaskService();
            String[] _taskexcuIDs = task.getExecutionId().replace(".", ",").split(",");
            String excutionid = "";
            if (_taskexcuIDs.length > 2) {
                excutionid = _taskexcuIDs[0] + "." + _taskexcuIDs[1];
            } else {
                excutionid = task.getExecutionId();
            }
            List<Task> histlistTask = taskService.createTaskQuery().processInstanceId(excutionid).list();
            if (pltreatment != 0) {
                List<Task> orderTaskList = taskService.findPersonalTasks(getUserEntity().getUserName());
                boolean isDo = false;
                List<Task> subtaskList = taskService.getSubTasks(task.getId());
                Task subtask = null;
                //判断当前用户的个人任务中是否有该节点的子任务
                for (int i = 0; i < orderTaskList.size(); i++) {
                    for (int j = 0; j < subtaskList.size(); j++) {
                        if (subtaskList.get(j).getName().equals(orderTaskList.get(i).getName()) && subtaskList.get(j).getId().equals(orderTaskList.get(i).getId())) {
                            subtask = orderTaskList.get(i);
                            isDo = true;
                            break;
                        }
                    }
                }
                Map<String, Object> vars = new HashMap<String, Object>();
                vars.put(Sign.VAR_SIGN, outCome);
                taskService.setVariables(subtask.getId(), vars);
                Sign sign = new Sign(task.getId(), subtask, outCome, this.getUserEntity().getUserName(), deploymentId);
                Boolean end = (Boolean) engine.execute(sign);
                ProcessTemplateService nextTask = new ProcessTemplateService();
                String[] nextTaskName2 = nextTask.getTrainName(deploymentId, task.getActivityName(), outCome);
                nextActivityId = nextTaskName2[0];
                if (end) {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("OUTCOME", outCome);
                    maps.put("approvalNote", approveNote);

                    List<Task> subTask = taskService.getSubTasks(taskId);
                    if (subTask.size() != 0) {
                        taskService.takeTask(taskId, getUserEntity().getUserName());
                    }
                    if (nextActivityId != null && !"".equals(nextActivityId)) {
                        new ProcessTemplateService().completeTaskByCreateTransiton(taskService, task, nextActivityId, nextActivityId, maps);
                        taskService.completeTask(taskId, nextActivityId, maps);
                    } else {
                        taskService.completeTask(taskId, outCome, maps);
                    }
                }
                result = end;
                opinionEntity.setPlapproveopinion(outCome);    //增加审批意见outcome
            } else {
                if ("".equals(outCome)) {
                    engine.getTaskService().completeTask(taskId);
                    opinionEntity.setPlapproveopinion("提交任务");    //增加审批意见outcome
                } else {
                    engine.getTaskService().completeTask(taskId, outCome, variables);
                    opinionEntity.setPlapproveopinion(outCome);    //增加审批意见outcome
                }
                result = true;
            }
            PlflowapproveopinionDaoImpl opinionservice = new PlflowapproveopinionDaoImpl();
            opinionservice.save(opinionEntity);
            if (result) {
                String nextUserName = "";
                List<Task> taskList = taskService.createTaskQuery().processInstanceId(excutionid).list();
                // 只保留完成前不存在的同名任务
                List<Task> copytaskList = new ArrayList<Task>();
                copytaskList.addAll(taskList);
                for (Task cTask : taskList) {
                    for (Task uTask : histlistTask) {
                        if (cTask.getName().equals(uTask.getName())) {
                            copytaskList.remove(cTask);
                            break;
                        }
                    }
                }
                taskList = copytaskList;
                String[] tasknames = null;
                if (taskList != null && taskList.size() > 0) {
                    boolean modifyEx = false;
                    String[] taskname = getForkTaskNames(deploymentId);
                    String[] orderTaskid = new String[taskList.size()];
                    String scope = "";
                    String[] noTaskIDs = new String[taskList.size()];
                    String noTastID = "";
                    for (int i = 0; i < taskList.size(); i++) {
                        orderTaskid[i] = taskList.get(i).getActivityName();
                        noTaskIDs[i] = taskList.get(i).getId();
                    }
                    if (!Arrays.equals(taskname, orderTaskid)) {
                        if (orderTaskid.length == 1) {
                            for (int i = 0; i < taskname.length; i++) {
                                if (orderTaskid[0].equals(taskname[i])) {
                                    modifyEx = false;
                                    break;
                                }
                                modifyEx = true;
                                scope = orderTaskid[0];
                                noTastID = noTaskIDs[0];
                            }
                        } else {
                            for (int i = 0; i < orderTaskid.length; i++) {
                                for (int j = 0; j < taskname.length; j++) {
                                    if (!orderTaskid[i].equals(taskname[j])) {
                                        scope = orderTaskid[i];
                                        noTastID = noTaskIDs[i];
                                    }
                                }
                            }
                            modifyEx = true;
                        }
                    }
                    // 新任务不属于并行分支时，清除分支执行与分支任务，并把主执行指向新任务
                    if (modifyEx) {
                        HibernateSessionFactory.getSession().flush();
                        String sqldel = "delete from jbpm4_execution where (id_ = '" + excutionid + "' or id_ like '" + excutionid + ".%') and parent_ is not null";
                        HibernateSessionFactory.getSession().createSQLQuery(sqldel).executeUpdate();
                        for (String name : taskname) {
                            //删除参与者
                            String sqldelParticipation = "delete jbpm4_participation where task_ =(select dbid_ from jbpm4_task where (execution_id_ = '" + excutionid + "' or execution_id_ like '" + excutionid + ".%') and name_ = '" + name + "' )";
                            HibernateSessionFactory.getSession().createSQLQuery(sqldelParticipation).executeUpdate();

                            //删除多出的任务
                            sqldel = "delete from jbpm4_task where (execution_id_ = '" + excutionid + "' or execution_id_ like '" + excutionid + ".%') and name_ = '" + name + "' ";
                            HibernateSessionFactory.getSession().createSQLQuery(sqldel).executeUpdate();
                        }
                        HibernateSessionFactory.getSession().getTransaction().commit();
                        HibernateSessionFactory.getSession().getTransaction().begin();
                        if (orderTaskid != null) {
                            //更新execution表与task表
                            HibernateSessionFactory.getSession().flush();
                            sqldel = "update jbpm4_execution b set b.activityname_ = '" + scope + "' , b.state_ ='active-root'  where b.id_ = '" + excutionid + "'";
                            HibernateSessionFactory.getSession().createSQLQuery(sqldel).executeUpdate();
                            String sqlmiddle = "select dbid_ from jbpm4_execution where activityname_ = '" + scope + "' and id_ = '" + excutionid + "'";
                            String sqlupdata = "update jbpm4_task b set b.execution_id_ = '" + excutionid + "',b.execution_ =(" + sqlmiddle + ") where  b.name_ = '" + scope + "' and b.dbid_ = '" + noTastID + "'";
                            HibernateSessionFactory.getSession().createSQLQuery(sqlupdata).executeUpdate();
                        }
                    }
                    for (int i = 0; i < taskList.size(); i++) {
                        String nextTaskId = taskList.get(i).getId();
                        String nextAssigner = getNextTaskAssigner(excutionid, taskList.get(i).getName());
                        tasknames = nextAssigner.split(",");
                        for (int j = 0; j < tasknames.length; j++) {
                            tasknames[j] = tasknames[j].trim();
                            nextUserName += "," + tasknames[j];
                            if (tasknames.length > 0) {
                                List<Participation> list = taskService.getTaskParticipations(nextTaskId);
                                if (j == 0) {
                                    ServerWithLog4j.logger.debug("删除原有候选人");
                                    for (Participation p : list) {
                                        taskService.removeTaskParticipatingUser(nextTaskId, p.getUserId(), "candidate");
                                    }
                                }
                                ServerWithLog4j.logger.debug("设置候选人" + tasknames[j]);
                                taskService.addTaskParticipatingUser(nextTaskId, tasknames[j], "candidate");
                            }
                        }

                        setCustomUserForAssgin(taskServices, taskDesc, nextTaskId);
                    }
                }
            }

            long endTime = System.currentTimeMillis();
            ServerWithLog4j.logger.debug("结束时间:" + (endTime / 1000));
            ServerWithLog4j.logger.debug("耗时:" + ((endTime - startTime) / 1000));
            return result;
        } catch (Exception e) {
            ServerWithLog4j.logger.error("completeTask", e);
            throw new VCIError();
        }
    }

    private void setMulNextTaskUser(String processinstansid, String nextActivityId, String[] assignersName) {
        HibernateSessionFactory.getSession().flush();
        String sql = "update jbpm4_taskanduserconfigex set username = :username where processinstansid = :processinstansid and taskname = :taskname";
        if (nextActivityId.indexOf(",") > 0) {
            String[] multiActivity = nextActivityId.split(",");
            for (int i = 0; i < multiActivity.length; i++) {
                HibernateSessionFactory.getSession().createSQLQuery(sql)
                        .setParameter("username", assignersName[i])
                        .setParameter("processinstansid", processinstansid)
                        .setParameter("taskname", multiActivity[i].trim())
                        .executeUpdate();
            }
        } else {
            String array = java.util.Arrays.toString(assignersName);
            array = array.substring(1, array.length() - 1);
            HibernateSessionFactory.getSession().createSQLQuery(sql)
                    .setParameter("username", array)
                    .setParameter("processinstansid", processinstansid)
                    .setParameter("taskname", nextActivityId)
                    .executeUpdate();
        }
    }

    //获得子任务
    public List<Task> getsubTasks(String taskid) {
        ProcessEngine engine = JbpmEngine.getProcessEngine();
        List<Task> list = engine.getTaskService().getSubTasks(taskid);
        if (list == null || list.size() == 0) {
            return new ArrayList<Task>();
        }
        return list;
    }

	/**
	 * 完成任务
	 * 
	 * @param taskid
	 *            任务ID
	 * @param outcome
	 *            提交动作
	 * @param approvalNote
	 *            批复信息
	 * @param userNames
	 *            下一阶段参与者
	 */
	//#1#1#void completeTask#String taskid#String outcome#String approvalNote#String[] userNames
	public void completeTask(String taskid, String outcome, String approvalNote, String[] userNames) throws VCIError {

		boolean flag = false;
		Plflowapproveopinion plflowapproveopinion = new Plflowapproveopinion();
		String ploid = new ObjectUtility().getNewObjectID36();
		plflowapproveopinion.setPloid(ploid);
		plflowapproveopinion.setPltaskid(taskid);
		plflowapproveopinion.setPlapprovenote(approvalNote);
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		final Task task = processEngine.getTaskService().getTask(taskid);
		final ProcessInstance processInstance = processEngine.getExecutionService()
				.findProcessInstanceById(processEngine.getTaskService().getTask(taskid).getExecutionId());
		String hql = "from FlowInstance t where t.executionid = ?";
		FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
		final FlowInstance flowInstance = (FlowInstance) impl.findEntity(hql, new Object[] { task.getExecutionId() });
		final List<PLFlowObject> flowObjects = getFlowObjectByExecutionId(task.getExecutionId());
		String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());
		List currentTaskDescs = getTaskDescList(task.getActivityName(), deploymentId);
		int pltreatment = 0;
		if(currentTaskDescs != null && currentTaskDescs.size() > 0) {
			pltreatment = ((TaskDescSObject)currentTaskDescs.get(0)).getPltreatment();
		}
		
		boolean endnodeFlag = false;
		List<String> pariticipants = new ArrayList<String>();
		for (int k = 0; k < userNames.length; k++) {
			pariticipants.add(userNames[k]);
		}
		
		if(pltreatment != 0) {
			String userName1 = getUserEntity().getUserName();
			final Task joinTask = (Task) processEngine.getTaskService().findPersonalTasks(userName1).get(0);
			
			boolean executeFlag = false;
			List<Task> subTasks = processEngine.getTaskService().getSubTasks(task.getId());
			for(int i = 0; i < subTasks.size(); i++) {
				if(((Task)subTasks.get(i)).getName().equals(joinTask.getName())) {
					executeFlag = true;
					break;
				}
			}
			
			if(!executeFlag) {
				throw new VCIError("410125", new String[] {});
			}
			
			final Map<String, Object> v = new HashMap<String, Object>();
			v.put(Sign.VAR_SIGN, outcome);
			processEngine.getTaskService().setVariables(joinTask.getId(), v);
			
			Sign sign1 = new Sign(task.getId(), joinTask, outcome, getUserEntity().getUserName(),deploymentId);
			Boolean execute = (Boolean) processEngine.execute(sign1);
			if (execute) {
				final Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("OUTCOME", outcome);// 提交动作
				map1.put("userNameNext", userNames);// 下一阶段参与者
				map1.put("processEngine", processEngine);// 流程引擎
				map1.put("processInstance", processInstance);// 流程实例
				map1.put("flowInstance", flowInstance);// 流程实例
				map1.put("flowObjects", flowObjects);// 流程对象
				map1.put("plflowapproveopinion", plflowapproveopinion);// 流程批复意见
				map1.put("ProcessStarted", "true");
				flag = true;
				//完成子任务
				if(processEngine.getTaskService().getSubTasks(taskid).size() != 0 ){
					processEngine.getTaskService().takeTask(taskid, getUserEntity().getUserName());
				}
				processEngine.getTaskService().completeTask(taskid, outcome, map1);
				
			}
			plflowapproveopinion.setPlapproveopinion(outcome);
			
		} else {
			if (task.getAssignee() == null) {
				processEngine.getTaskService().takeTask(taskid, getUserEntity().getUserName());
			}
			try {
				// 设置参与者变量
				if ("".equals(outcome)) {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("userName", getUserEntity().getUserName());
					map.put("userIP", getUserEntity().getIp());
					map.put("userModule", getUserEntity().getModule());
					map.put("OUTCOME", outcome);// 提交动作
					map.put("participants", pariticipants);// 参与者
					map.put("userNameNext", userNames);// 下一阶段参与者
					map.put("processEngine", processEngine);// 流程引擎
					map.put("processInstance", processInstance);// 流程实例
					map.put("flowInstance", flowInstance);// 流程实例
					map.put("flowObjects", flowObjects);// 流程对象
					map.put("plflowapproveopinion", plflowapproveopinion);// 流程批复意见
					map.put("ProcessStarted", "true");
					processEngine.getTaskService().setVariables(taskid, map);
					processEngine.getTaskService().completeTask(taskid);
					plflowapproveopinion.setPlapproveopinion("提交任务");

				} else {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("OUTCOME", outcome);// 提交动作
					map.put("participants", pariticipants);// 参与者
					map.put("userNameNext", userNames);// 下一阶段参与者
					map.put("processEngine", processEngine);// 流程引擎
					map.put("processInstance", processInstance);// 流程实例
					map.put("flowInstance", flowInstance);// 流程实例
					map.put("flowObjects", flowObjects);// 流程对象
					map.put("plflowapproveopinion", plflowapproveopinion);// 流程批复意见
					map.put("ProcessStarted", "true");
					processEngine.getTaskService().setVariables(taskid, map);
					processEngine.getTaskService().completeTask(taskid, outcome, map);
					plflowapproveopinion.setPlapproveopinion(outcome);
				}
				flag = true;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("completeTask-1",e);
				if (e.getCause() instanceof VCIError) {
					throw new VCIError(((VCIError) e.getCause()).error_code, ((VCIError) e.getCause()).error_message);

				}
			}
		}
		String sb = " insert into PLFLOWAPPROVEOPINION (ploid, pltaskid, plapproveopinion, plapprovenote) values(?,?,?,?) ";
		Session session = HibernateSessionFactory.getSession();
		try {

			Query query = session.createSQLQuery(sb);
			query.setString(0, plflowapproveopinion.getPloid());
			query.setString(1, plflowapproveopinion.getPltaskid());
			query.setString(2, plflowapproveopinion.getPlapproveopinion());// 提交动作回写
			query.setString(3, plflowapproveopinion.getPlapprovenote());// 批复意见回写
			query.executeUpdate();

			TaskService taskService = processEngine.getTaskService();
			Task nextTask = taskService.createTaskQuery().processInstanceId(task.getExecutionId()).uniqueResult();
			if (nextTask == null) { // 流程结束,直接返回.
				return;
			}
			String nextTaskId = nextTask.getId();
			String activityName = nextTask.getActivityName();
			String[] customUsers = new String[] {};
			String[] userNamesNew = new String[] {};

			if (flag) {
				List<TaskDescSObject> taskDescList = getTaskDescList(activityName, deploymentId);
				if (taskDescList != null) {
					for (int i = 0; i < taskDescList.size(); i++) {
						TaskDescSObject taskDescSObject = taskDescList.get(i);

						String customclass = taskDescSObject.getPlcustomclassname();
						taskDescSObject.getPlcustomparam();
						// 增加对自定义没有配置的情况
						if (customclass == null || "".equals(customclass)) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("CustomUserNames", new String[] {});
							taskService.setVariables(nextTaskId, map);
						}
					}
				}
				Object variable = taskService.getVariable(nextTaskId, "CustomUserNames");
				if (variable instanceof String[]) {
					String[] temp = (String[]) variable;
					if (temp != null) {
						customUsers = temp;
					}
				}
				if (customUsers != null) {
					userNamesNew = new String[customUsers.length];
				}
				if (userNames != null) {
					userNamesNew = new String[customUsers.length + userNames.length];
				}
				System.arraycopy(customUsers, 0, userNamesNew, 0, customUsers.length);
				System.arraycopy(userNames, 0, userNamesNew, customUsers.length, userNames.length);
				userNames = userNamesNew;

				for (int i = 0; i < userNames.length; i++) {
					String userName = userNames[i];
					if (userName.trim().length() > 0) {
						List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
						if (i == 0) {
							// 统一处理，去掉所有的参与者
							taskService.assignTask(nextTaskId, null);
							for (Participation participation : taskParticipations) {
								taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(),
										Participation.CANDIDATE);
							}
						}
						taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
					}
				}

			}

		} catch (Exception e) {
			ServerWithLog4j.logger.error("completeTask-2",e);
		}
	}

	/**
	 * @param jbpmDeploymentId 流程部署ID
	 * @return 分支任务节点名称数组
	 */
	//#1#1#String[] getForkTaskNames#String jbpmDeploymentId
	public String[] getForkTaskNames(String jbpmDeploymentId) {

		try {
			byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");

			InputStream in = new ByteArrayInputStream(processXml);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			SAXReader saxr = new SAXReader();
			Document doc = saxr.read(reader);

			Element root = doc.getRootElement(); // 获取根节点
			List<String> taskNames = new ArrayList<String>();
			for (Iterator elements = root.elementIterator(); elements.hasNext();) {
				Element element = (Element) elements.next();
				String cellType = element.getName();
				if ("fork".equals(cellType)) {
					for (Iterator elementIterator = element.elementIterator("transition"); elementIterator.hasNext();) {
						Element transitionEl = (Element) elementIterator.next();
						Attribute transitionAtt = transitionEl.attribute("to");
						String transitionVal = transitionAtt.getValue();
						String taskName = getNameByTrainsition(transitionVal, root);
						taskNames.add(taskName);
					}
				}
			}
			return taskNames.toArray(new String[taskNames.size()]);
		} catch (Exception ex) {
			
			ServerWithLog4j.logger.error("getForkTaskNames-1",ex);
		}
		return new String[] {};
	}

	private String tokenNodeType(String jbpmDeploymentId, String tokenNode, Element root) {
		if (root == null) {
			try {
				byte[] processXml = getProcessResource(jbpmDeploymentId, ".xml");
				InputStream in = new ByteArrayInputStream(processXml);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));

				SAXReader saxr = new SAXReader();

				Document doc = saxr.read(reader);
				root = doc.getRootElement(); // 获取根节点
			} catch (Exception e) {
				ServerWithLog4j.logger.error("tokenNodeType-1",e);
			}
		}

		for (Iterator elements = root.elementIterator(); elements.hasNext();) {
			Element element = (Element) elements.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name") == null ? "" : element.attributeValue("name");
			if (cellName.equals(tokenNode)) {
				return cellType;
			}

		}
		return "";
	}


	//#1#1#String[] getDataId#String executionid
	public String[] getDataId(String executionid) {
		String hql = "from FlowInstance t where t.executionid = ?";
		FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
		FlowInstance flowInstance = (FlowInstance) impl.findEntity(hql, new Object[] { executionid });
		flowInstance.getTableName();

		List<String> list = new ArrayList<String>();
		List<PLFlowObject> flowObjects = new ProcessTemplateService().getFlowObjectByExecutionId(executionid);
		for (PLFlowObject flowObject : flowObjects) {
			list.add(flowObject.getPlobjectid());
		}
		// 把list转换成数组
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * 撤销上一次的任务
	 */
	//#1#1#boolean revokeTask#String taskName#String destActivityName#String executionId
	public boolean revokeTask(String taskName, String destActivityName, String executionId) throws VCIError {
		boolean flag = false;
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		final TaskService taskService = processEngine.getTaskService();
		String taskId = getTaskId(taskName, executionId);

		Map map = new HashMap();
		map.put("revoke", "revoke");
		String outcome = new StringBuilder("to").append(destActivityName).toString();
		flag = this.completeTaskByCreateTransitonForRevoke(processEngine, destActivityName, outcome, map, executionId);

		// 创建一个临时的通道，结束到当前节点
		if (flag) {
			taskService.completeTask(taskId, outcome,map);

			// 修改流程中任务的状态
			QueryTemplate exec = new QueryTemplate();
			List<String> queryList = new ArrayList<String>();
			queryList.add("*");
			exec.setBtmType("workitem");
			exec.setClauseList(queryList);
			exec.setId("p");
			exec.setType("btm");
			exec.setRightFlag(false);
			Map<String, String> conditionMap = new HashMap<String, String>();
			conditionMap.put("executionid", executionId);
			Condition condition = Tool.getCondition(conditionMap);
			exec.setCondition(condition);

			BusinessObject[] findBTMObjects = null;
			try {
				findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(exec.getId(), Tool.qtTOXMl(exec).asXML());

				if (findBTMObjects != null && findBTMObjects.length > 0) {
					for (int i = 0; i < findBTMObjects.length; i++) {
						BusinessObject bo = findBTMObjects[i];
						ObjectTool.setBOAttributeValue(bo, "lcstatus", "Completed");
						bo.lcStatus = "Canceled";
					}
					BusinessObjectListHolder boHolder = new BusinessObjectListHolder();
					boHolder.value = findBTMObjects;
					BOFactoryServiceImpl engine = new BOFactoryServiceImpl();
					engine.batchUpdateBusinessObject(boHolder);
				}
			} catch (VCIError e) {
				throw new VCIError("修改流程任务的状态出错了", new String[] {});
			}

			// 为撤销后的当前任务新生成一个流程任务，并把之前任务的连接复制过去
			QueryTemplate qtl = new QueryTemplate();
			qtl.setBtmType("workitem");
			qtl.setClauseList(queryList);
			qtl.setId("p");
			qtl.setType("btm");
			qtl.setRightFlag(false);
			conditionMap.clear();
			conditionMap.put("taskoid", taskId);
			condition = Tool.getCondition(conditionMap);
			qtl.setCondition(condition);

			try {
				// 先创建一个新的任务BO附加上去
				findBTMObjects = QtServiceDelegate.getInstance().findBTMObjects(qtl.getId(), Tool.qtTOXMl(qtl).asXML());
				if (findBTMObjects != null && findBTMObjects.length > 0) {
					BusinessObject newTaskBO = findBTMObjects[0];
					newTaskBO.newAttrValList = newTaskBO.hisAttrValList;
					String oldOid = newTaskBO.oid;
					newTaskBO.oid = UUID.randomUUID().toString();
					newTaskBO.nameoid = UUID.randomUUID().toString();
					newTaskBO.revisionid = UUID.randomUUID().toString();
					newTaskBO.lcStatus = "Executing";
					// 修改名字
					if (newTaskBO.name != null && newTaskBO.name.contains("-")) {
						newTaskBO.name = newTaskBO.name.substring(0, newTaskBO.name.lastIndexOf("-")) + "-" + destActivityName;
					}

					List<Task> tasks = getCurrentTask(taskService, processEngine, executionId);  
					if (tasks != null && tasks.size() > 0) {
						Task task = tasks.get(0);

						ObjectTool.setBOAttributeValue(newTaskBO, "taskoid", task.getId());
						ObjectTool.setBOAttributeValue(newTaskBO, "principal",
								HibernateSessionFactory.getVciSessionInfo().userName);// 下一个责任人
						ObjectTool.setBOAttributeValue(newTaskBO, "executionid", task.getExecutionId());
						BOFactoryServiceImpl engine = new BOFactoryServiceImpl();
						engine.createBusinessObject(newTaskBO, false, false);

						// 查找被删除的节点到从它那指向到连接对象
						QueryTemplate lqt = new QueryTemplate();
						lqt.setLinkType("input");
						lqt.setClauseList(queryList);
						lqt.setId("p");
						lqt.setType("link");
						lqt.setDirection("positive");
						lqt.setRightFlag(false);
						conditionMap.clear();
						conditionMap.put("f_oid", oldOid);
						lqt.setCondition(Tool.getCondition(conditionMap));
						LinkObject[] linkObjects = QtServiceDelegate.getInstance().findLTObjects(lqt.getId(),
								Tool.qtTOXMl(lqt).asXML());

						if (linkObjects != null && linkObjects.length > 0) {
							List<LinkObject> newLOs = new ArrayList<LinkObject>();
							for (int i = 0; i < linkObjects.length; i++) {
								LinkObject newLO = linkObjects[i];
								newLO.newAttrValList = newLO.hisAttrValList;
								newLO.oid = UUID.randomUUID().toString();
								newLO.fromOid = newTaskBO.oid;
								newLO.fromNameOid = newTaskBO.nameoid;
								newLO.fromRevisionOid = newTaskBO.revisionid;
								newLOs.add(newLO);
							}
							BOFactoryServiceImpl engine1 = new BOFactoryServiceImpl();
							engine1.batchCreateLinkObject((LinkObject[])  newLOs.toArray(new LinkObject[0]));
						}

					}
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}

			this.removeTransitionByTransName(processEngine, executionId, taskName, outcome);
		}
		return flag;
	}

	/**
	 * 根据活动名称和执行ID查询任务ID
	 */
	//#1#1#String getTaskId#String currActivityName#String executionId
	public String getTaskId(String currActivityName, String executionId) {
		// 转换executionId 子流程execution会出现很多个呀
		String[] executionIds = executionId.replace(".", ",").split(",");
		if (executionIds.length >= 3) {
			executionId = new StringBuilder(executionIds[0]).append(".").append(executionIds[1]).toString();
		}
		String deploymentIdSql = "select taskimpl0_.DBID_  from JBPM4_TASK taskimpl0_ cross join JBPM4_EXECUTION executioni1_ where taskimpl0_.EXECUTION_ = executioni1_.DBID_ and executioni1_.ACTIVITYNAME_ = ? and (taskimpl0_.EXECUTION_ID_ = ? or taskimpl0_.EXECUTION_ID_ like ?) ";
		String taskId = "";
		try {
			SQLQuery sqlQuery = HibernateSessionFactory.getSession().createSQLQuery(deploymentIdSql);
			sqlQuery.setString(0, currActivityName);
			sqlQuery.setString(1, executionId).setString(2, executionId + ".%");
			int length = sqlQuery.list().size();
			if (length > 0) {
				taskId = sqlQuery.list().get(0).toString();
			}

		} catch (Exception e) {
			ServerWithLog4j.logger.error("getTaskId",e);
		}
		return taskId;
	}

	/**
	 * @param processEngine
	 *            流程引擎
	 * @param executionId
	 *            流程实例执行id
	 * @param sourceName
	 *            源头
	 * @param destName
	 *            目标节点
	 */
	//#1#1#void removeTransition#ProcessEngine processEngine#String executionId#String sourceName#String destName
	public void removeTransition(ProcessEngine processEngine, String executionId, String sourceName, String destName) {
		final ExecutionService executionService = processEngine.getExecutionService();
		((EnvironmentFactory) processEngine).openEnvironment(); // 打开JBPM的环境

		ExecutionImpl e = (ExecutionImpl) executionService.findExecutionById(executionId);
		ActivityImpl currentActivityImpl = e.getActivity();
		ProcessDefinitionImpl processDefinitionImpl = (ProcessDefinitionImpl) currentActivityImpl.getProcessDefinition();
		ActivityImpl sourceActivity = processDefinitionImpl.findActivity(sourceName);

		List<? extends Transition> outgoingTransitions = sourceActivity.getOutgoingTransitions();
		for (Transition ts : outgoingTransitions) {
			if (destName.equals(ts.getDestination().getName())) {
				outgoingTransitions.remove(ts);
				break;
			}
		}
	}

	/**
	 * 按通道名称删除源节点的出向通道
	 * 
	 * @param processEngine
	 *            流程引擎
	 * @param executionId
	 *            流程实例执行id
	 * @param sourceName
	 *            源头
	 * @param transName
	 *            通道名称
	 */
	//#1#1#void removeTransitionByTransName#ProcessEngine processEngine#String executionId#String sourceName#String transName
	public void removeTransitionByTransName(ProcessEngine processEngine, String executionId, String sourceName, String transName) {
		final ExecutionService executionService = processEngine.getExecutionService();
		((EnvironmentFactory) processEngine).openEnvironment(); // 打开JBPM的环境

		ExecutionImpl e = (ExecutionImpl) executionService.findExecutionById(executionId);
		ActivityImpl currentActivityImpl = e.getActivity();
		ProcessDefinitionImpl processDefinitionImpl = (ProcessDefinitionImpl) currentActivityImpl.getProcessDefinition();
		ActivityImpl sourceActivity = processDefinitionImpl.findActivity(sourceName);

		List<? extends Transition> outgoingTransitions = sourceActivity.getOutgoingTransitions();
		for (Transition ts : outgoingTransitions) {
			if (transName.equals(ts.getName())) {
				outgoingTransitions.remove(ts);
				break;
			}
		}
	}

	/**
	 * 根据变迁Revoke任务
	 * @param processEngine
	 * @param destActivityName 目标节点
	 * @param createTransitionName 变迁名称
	 * @param map 
	 * @param executionId ExecutionID
	 */
	public boolean completeTaskByCreateTransitonForRevoke(
			ProcessEngine processEngine, String destActivityName,
			String createTransitionName, Map map, String executionId) {
		
		ExecutionService executionService=processEngine.getExecutionService();

        EnvironmentImpl envImpl=((EnvironmentFactory)processEngine).openEnvironment();
        
		try{
			ExecutionImpl e = (ExecutionImpl)executionService.findExecutionById(executionId);
			
			ActivityImpl currentActivityImpl=e.getActivity();
			
			ProcessDefinitionImpl processDefinitionImpl=currentActivityImpl.getProcessDefinition();
			//获取目标节点
			ActivityImpl destActivityImpl=processDefinitionImpl.findActivity(destActivityName);
			
            //创建变迁
            TransitionImpl toApply=currentActivityImpl.createOutgoingTransition();
            toApply.setSource(currentActivityImpl);
            toApply.setDestination(destActivityImpl);
            toApply.setName(createTransitionName);
            
           EventImpl createEvent  = toApply.createEvent();
           
           createEvent.setObservableElement(toApply);
           
           String deploymentId = this.getDeploymentIdByExecutionId(executionId);
           
           List<TaskRevokeSObject> taskRevokeList = this.getTaskRevokeList(destActivityName, deploymentId);
           
			for(int i = 0; i < taskRevokeList.size(); i ++) {
				TaskRevokeSObject taskRevokeSObject = taskRevokeList.get(i);
				
				String plclassname = taskRevokeSObject.getPlclassname();
				if(StringUtils.isNotBlank(plclassname)) {
					Class<?> cls = Class.forName(plclassname);   			    	
					
					EventListener testTrasionEvent = (EventListener)cls.getConstructor(null).newInstance(null);  
					
					createEvent.createEventListenerReference(testTrasionEvent);
				}
			}
			return true;
		} catch(Exception e) {
			ServerWithLog4j.logger.error("completeTaskByCreateTransitonForRevoke", e);
			return false;
		} finally {
			envImpl.close();
		}
	}
	
	/**
	 * 获取REVOKE事件
	 * @param taskName 任务名称
	 * @param deploymentId 部署ID
	 * @return
	 */
	public List<TaskRevokeSObject> getTaskRevokeList(String taskName, String deploymentId) {
		return (List<TaskRevokeSObject>) new HibernateTemplate().run(new HibernateCallback(){
			public Object execute() throws HibernateException {
				TaskRevokeDaoImpl taskDescDaoImpl = new TaskRevokeDaoImpl();
				// 单引号转义,防止注入
				String safeTaskName = taskName == null ? null : taskName.replace("'", "''");
				String safeDeploymentId = deploymentId == null ? null : deploymentId.replace("'", "''");
				String hsql = new StringBuilder(" from TaskRevokeSObject t where t.pltask = '")
				.append(safeTaskName).append("' and t.pljbpmdeploymentid = '").append(safeDeploymentId).append("'")
				.toString();
				return taskDescDaoImpl.findEntities(hsql);
			}
		});
	}
	
	
	/*
	 * 创建任务转移的变迁,并添加该变迁上的事件
	 */
	public void completeTaskByCreateTransiton(TaskService taskService,
			Task task, String destActivityName, String createTransitionName,
			Map map) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		ExecutionService executionService=processEngine.getExecutionService(); 
        EnvironmentImpl envImpl=((EnvironmentFactory)processEngine).openEnvironment();
        
		try{
			ExecutionImpl e = (ExecutionImpl)executionService.findExecutionById(task.getExecutionId());
			
			ActivityImpl currentActivityImpl=e.getActivity();
			
			ProcessDefinitionImpl processDefinitionImpl=currentActivityImpl.getProcessDefinition();
			//获取目标节点
			ActivityImpl destActivityImpl=processDefinitionImpl.findActivity(destActivityName);
			
            //创建变迁
            TransitionImpl toApply=currentActivityImpl.createOutgoingTransition();
            toApply.setSource(currentActivityImpl);
            toApply.setDestination(destActivityImpl);
            toApply.setName(createTransitionName);
            
           EventImpl createEvent  = toApply.createEvent();
           
           createEvent.setObservableElement(toApply);
           
			//只添加新的Transtion上的事件
			String[] classNames = fetchEventForTrainstion(task.getExecutionId(), task.getName(),
					destActivityName);
			
			for (int i = 0; i < classNames.length; i++) {
				String plclassname = classNames[i];
				Class<?> cls = Class.forName(plclassname);   			    	
				
				EventListener testTrasionEvent = (EventListener)cls.getConstructor(null).newInstance(null);  
				
				createEvent.createEventListenerReference(testTrasionEvent);
			}
		} catch(Exception e) {
			ServerWithLog4j.logger.error("completeTaskByCreateTransiton", e);
		} finally {
			envImpl.close();
		}
	}

	
	/*
	 * 获取Transtition上的事件
	 */
	private String[] fetchEventForTrainstion(String executionId,
			String taskname,
			String nexttaskName) {

		List<String> classNameList = new ArrayList<String>();
		String jbpmDeploymentId = getDeploymentIdByExecutionId(executionId);
		
		try {
			byte[] processXml = getProcessResource(jbpmDeploymentId,".xml");
			InputStream in = new ByteArrayInputStream(processXml);
			 BufferedReader reader = new BufferedReader(
		        		new InputStreamReader(in, "utf-8"));
			 SAXReader saxr = new SAXReader();
			 // 禁止解析外部实体
			 saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 Document doc = saxr.read(reader);
			Element root = doc.getRootElement();
			 List<String> names = new ArrayList<String>();
			    for (Iterator<?> elementIterator = root.elementIterator(); elementIterator.hasNext();){
			    	Element element = (Element)elementIterator.next();
			      String cellType = element.getName();
			      String cellName = element.attributeValue("name");
			      if ( "task".equals(cellType)) {
			    	  if(cellName.equals(taskname)){
			    		  for (Iterator<?> childIterator = element.elementIterator(); childIterator.hasNext();){
			    			 Element next = (Element)childIterator.next();
			    			 if(next.getName().equals("transition")){
			    				String trainstionName = next.attribute("to").getValue();
			    				if(trainstionName.equals(nexttaskName)){
			    					for (Iterator<?> eventIterator = next.elementIterator(); eventIterator.hasNext();){
			    						Element eventListener = (Element)eventIterator.next();
			    						String className = eventListener.attribute("class").getValue();
			    						classNameList.add(className);
			    					}
			    				}
			    			 }
			    		  }
			    	  }
					}
			    }
		} catch (Exception e) {
			ServerWithLog4j.logger.error("fetchEventForTrainstion", e);
		}
		
		return classNameList.toArray(new String[0]);
	}

	/**
	 * 设置流程模板是否可用
	 * @param jbpmdeplotmentId
	 * @param status
	 * @return
	 */
	public boolean setProcessHide(final String jbpmdeplotmentId, int status) {
		int id = Integer.parseInt(jbpmdeplotmentId);
		String sql = "";
		if (status == 0) {
			sql = new StringBuilder("update PLPROCESSTEMPLATE set plstatus = 0 where PLJBPMDEPLOYMENTID = ")
					.append(id).toString();
		} else {
			sql = new StringBuilder("update PLPROCESSTEMPLATE set plstatus = 1 where PLJBPMDEPLOYMENTID = ")
					.append(id).toString();
		}
		Session session = HibernateSessionFactory.getSession();
		try {
			session.createSQLQuery(sql.toString()).executeUpdate();
			return true;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("setProcessHide", e);
			return false;
		}
	}

	/**
	 * 指定任务
	 * @param tagActivityName
	 * @param executionId
	 * @param userNames
	 * @return
	 */
	public boolean appointTask(String currActivityName,String tagActivityName, String[] classNames, 
			String executionId, String[] userNames) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Map map = new HashMap();
		String outcome = new StringBuilder("to").append(tagActivityName)
				.toString();
		String taskId = this.getTaskId(currActivityName, executionId);

		boolean flag = createTransition(processEngine, tagActivityName, outcome,
				map, classNames, executionId);

		if (flag) {
			taskService.completeTask(taskId, outcome, map);
		}

		Task nextTask = taskService.createTaskQuery().processInstanceId(executionId).uniqueResult();
		
		String nextTaskId = nextTask.getId();
		
		String[] customUsers = new String[0];
		String[] userNamesNew = new String[0];
		//动态二次分配人员
		Object variable = taskService.getVariable(nextTaskId, "CustomUserNames");
		if(variable instanceof String[]){
			String[] v = (String[])variable;
			if(v != null)
				customUsers = (String[])v;
		}
		
		if(customUsers != null){
			userNamesNew = new String[customUsers.length];
		}
		
		if(userNames != null){
			userNamesNew = new String[customUsers.length + userNames.length];
		}
		
		System.arraycopy(customUsers, 0, userNamesNew, 0, customUsers.length);
		
		System.arraycopy(userNames, 0, userNamesNew, customUsers.length, userNames.length);
		
		userNames = userNamesNew;
		
		
		for(int k = 0; k < userNames.length; ++k) {
			String userName = userNames[k];
			if(userName.trim().length() > 0) {
				List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
				if ( k == 0) { 
					taskService.assignTask(
							nextTaskId, null);
					for (Participation participation : taskParticipations) {
						taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), Participation.CANDIDATE);
					}
				}
				
				taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
			}
		}

		return flag;
	}
	
	/**
	 * 指定任务 选人控件选几人就指定几个
	 * @param tagActivityName
	 * @param executionId
	 * @param userNames
	 * @return
	 */
	public boolean appointTask2(String currActivityName,String tagActivityName, String[] classNames, 
			String executionId, String[] userNames,UserEntityInfo userEntity) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine(); 
		TaskService taskService = processEngine.getTaskService();
		Map map = new HashMap();
		String outcome = new StringBuilder("to").append(tagActivityName).toString();
		//取当前人的待办列表的taskid
		String taskId = this.getTaskId(currActivityName, executionId);
		boolean flag = false;
		String[] objectOids = {};
		
		try {
			objectOids = updateWorkItem2(taskId, executionId, userEntity);
			
			List<Task> alltasks = taskService.createTaskQuery().processInstanceId(executionId).list();
			
			flag = createTransition(processEngine, tagActivityName, outcome, map, classNames, executionId);
			String hisTaskId = taskId; 
			if(flag){
				taskService.completeTask(taskId, outcome, map);
			}
			
			alltasks = taskService.createTaskQuery().processInstanceId(executionId).list();

			Task nextTask = taskService.createTaskQuery().processInstanceId(executionId).uniqueResult();
			if(userNames.length == 0) userNames = new String[1];
			userNames[0] = nextTask.getAssignee();
			String nextTaskId = nextTask.getId();
			
			// 单引号转义,防止注入
			String safeExecutionId = executionId == null ? null : executionId.replace("'", "''");
			String sql = new StringBuilder("select t.pltablename,t.pldesc,t.processname from PLFLOWINSTANCE t where t.plexecutionid ='").append(safeExecutionId).append("'").toString();
			SQLQuery createSQLQuery = HibernateSessionFactory.getSession().createSQLQuery(sql);
			List list = createSQLQuery.list();
			String btmType = "";
			String btmDesc = "";
			String processName = "";
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[])list.get(i);
				btmType = String.valueOf(object[0]);
				btmDesc = (String)object[1] == null ? "":(String)object[1];
				processName = (String)object[2];
			}
			String[] objectProperty = {"Oid","RevisionOid","NameOid","BTMName"};
			String[][] objectPropertyValues = null;
			Map<String,String> pMap = new HashMap<String,String>();
			pMap.put("executionid", executionId);
			pMap.put("TASKOID", hisTaskId);
			BusinessObject[] findBTMObjects1 = getBusinessObjectByQueryTemplate("workitem", pMap);
			for (BusinessObject businessObject2 : findBTMObjects1) {
				LinkObject[] los = _loService.getLinkObjectByFromBO(businessObject2, "input", true);
				objectPropertyValues = new String[los.length][4];
				for (int j = 0; j < los.length; j++) {
					LinkObject lo = los[j];
					objectPropertyValues[j] = new String[]{lo.toOid, lo.toRevisionOid,lo.toNameOid,lo.toBTMName};
					if(userNames.length != 0){
						for (int m = 0; m < userNames.length; m++) {
						WorkFlowService
								.getInstance()
								.saveForComplete_v1(userNames,objectOids, nextTask, btmType, btmDesc, processName,nextTaskId,m,
								objectProperty, objectPropertyValues);
						}
					}else{
						WorkFlowService.getInstance().saveForComplete_v1(userNames,objectOids, nextTask, btmType, btmDesc,
								processName,nextTaskId,0,objectProperty, objectPropertyValues);
					}
				}
				
			}
			
			String[] customUsers = new String[0];
			String[] userNamesNew = new String[0];
			//动态二次分配人员
			Object variable = taskService.getVariable(nextTaskId, "CustomUserNames");
			if(variable instanceof String[]){
				String[] v = (String[])variable;
				if(v != null)
					customUsers = (String[])v;
			}
			
			if(customUsers != null){
				userNamesNew = new String[customUsers.length];
			}
			
			if(userNames != null){
				userNamesNew = new String[customUsers.length + userNames.length];
			}
			
			System.arraycopy(customUsers, 0, userNamesNew, 0, customUsers.length);
			
			System.arraycopy(userNames, 0, userNamesNew, customUsers.length, userNames.length);
			
			userNames = userNamesNew;
			
			
			for(int k = 0; k < userNames.length; ++k) {
				String userName = userNames[k];
				if(userName.trim().length() > 0) {
					List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
					if ( k == 0) { 
						taskService.assignTask(
								nextTaskId, null);
						for (Participation participation : taskParticipations) {
							taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), Participation.CANDIDATE);
						}
					}
					
					taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
				}
			}

			return flag;
		} catch (VCIError e) {
			ServerWithLog4j.logger.error("appointTask2-1", e);
		} catch (InstantiationException e) {
			ServerWithLog4j.logger.error("appointTask2-2", e);
		} catch (IllegalAccessException e) {
			ServerWithLog4j.logger.error("appointTask2-3", e);
		} catch (ClassNotFoundException e) {
			ServerWithLog4j.logger.error("appointTask2-4", e);
		} catch (SecurityException e) {
			ServerWithLog4j.logger.error("appointTask2-5", e);
		} catch (IllegalArgumentException e) {
			ServerWithLog4j.logger.error("appointTask2-6", e);
		} catch (Throwable e) {
			ServerWithLog4j.logger.error("appointTask2-7", e);
			String[] error = new String[1];
			error[0] = e.getMessage();
		}
		return flag;
	}
	/**
	 * 更新工作项并记录流程所有者
	 * @param taskId
	 * @param executId
	 * @param userEntity
	 * @return
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */

	@SuppressWarnings("deprecation")
	private String[] updateWorkItem2(String taskId,String executId,UserEntityInfo userEntity) throws VCIError, ClassNotFoundException, InstantiationException, IllegalAccessException {
		String[] objectOids = null;
		
		if(workitemClass != null && !"".equals(workitemClass) && _pwiService != null){
			objectOids = _pwiService.updataWorkItem(taskId, executId, userEntity.userName,
					owner, linkDataMap);
			owner = _pwiService.getUser(getUserEntity().getUserName(), executId);
			ServerWithLog4j.logger.debug(owner);
		} 
		return objectOids;
	}
	private BusinessObject[] getBusinessObjectByQueryTemplate(String btmType,
			Map<String, String> map) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBtm");
		qt.setType("btm");
		qt.setBtmType(btmType);
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		Condition condition = Tool.getCondition(map);
		qt.setCondition(condition);
		
		BusinessObject[] findBTMObjects = UIFUtilsForServer.getInstance().getBusinessObject(qt, map);
		return findBTMObjects;

	}
	
	private BusinessObject [] getRefBos(String btmName,Map<String,String> queryCondition) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt = UIFUtilsForServer.getInstance().getBtmQueryTemplate(btmName);
		BusinessObject[] bos = UIFUtilsForServer.getInstance().getBusinessObject(qt, queryCondition);
		return bos;
	}

	private QueryTemplate getLinkQueryTemplate(String linkTypeName) {
		QueryTemplate qt = new QueryTemplate();
		
		qt.setId("qt");
		qt.setType("link");
		qt.setLinkType(linkTypeName);
		qt.setBtmType("*");
		qt.setClauseList(Arrays.asList(new String[] { "*" }));
		qt.setRightFlag(false);
		qt.setQueryChildrenFlag(true);
		return qt;
	}

	private LinkObject[] getLinkObject(QueryTemplate qt, Map<String, String> conditionMap)
			throws VCIError {
		qt.setCondition(Tool.getCondition(conditionMap));
		return getQTService().findLTObjects(qt.getId(),
				Tool.qtTOXMl(qt).asXML());
	}

	private QTServiceOperations getQTService() throws VCIError {

		return new QTServiceImpl();
	}
	/**
	 * 创建业务数据更改的变迁
	 * 
	 * @param processEngine
	 * @param tagActivityName
	 *            目标节点
	 * @param createTransitionName
	 *            根据此名称创建变迁
	 * @param map
	 * @param classNames
	 * @param excutionID
	 * @return
	 */
	private synchronized boolean createTransition(ProcessEngine processEngine,
			String tagActivityName, final String createTransitionName,
			Map map, final String[] classNames, final String excutionID) {
		Boolean res = (Boolean)processEngine.execute(new Command<Boolean>()
        {
          @Override
          public Boolean execute(Environment environment) throws Exception
          {
          	try{
          		ExecutionService executionService=processEngine.getExecutionService();
        		ExecutionImpl e = (ExecutionImpl)executionService.findExecutionById(excutionID);
        		// 当前节点
        		ProcessDefinitionImpl processDefinitionImpl=e.getProcessDefinition();
        		ActivityImpl currentActivityImpl=processDefinitionImpl.getActivity(e.getActivityName());
        		//获取目标节点
        		ActivityImpl tagActivityImpl=processDefinitionImpl.findActivity(tagActivityName);
        		
                //创建变迁
                TransitionImpl toApply=currentActivityImpl.createOutgoingTransition();
                toApply.setSource(currentActivityImpl);
                toApply.setDestination(tagActivityImpl);
                toApply.setName(createTransitionName);
                
               EventImpl createEvent  = toApply.createEvent();
               
               createEvent.setObservableElement(toApply);
			
				for (int i = 0; i < classNames.length; i++) {
					String plclassname = classNames[i];
					Class<?> cls = Class.forName(plclassname);
					EventListener testTrasionEvent = (EventListener) cls
							.getConstructor(null).newInstance(null);
					createEvent.createEventListenerReference(testTrasionEvent);
				}
			} catch (Exception e) {
				ServerWithLog4j.logger.error("createTransition", e);
				return false;
			}
          	return true;
          } 
       }); 
		return res;
	}

		public ProcessTaskInfo findTaskPropertyById(final String jbpmDeploymentId, final String name) {
			try {
				ProcessTaskInfo object =  (ProcessTaskInfo) new HibernateTemplate().run(new HibernateCallback()
				{
					@Override
					public Object execute() throws HibernateException {
						ProcessTaskDaoImpl impl = new ProcessTaskDaoImpl();
						String hql = "from ProcessTask t where t.deploymentId = ? and t.taskName = ?";
						ProcessTask processTask = (ProcessTask) impl.findEntity(hql, new Object[]{jbpmDeploymentId,name});
						if(processTask != null){
							ProcessTaskPropertyDaoImpl propertyImpl = new ProcessTaskPropertyDaoImpl();
							String phql = "from ProcessTaskProperty t where t.taskPropertyId = ?";
							List<ProcessTaskProperty> typeProperties =  propertyImpl.findEntites(phql, new Object[]{processTask.getTaskTypePropertyId()});
							return convertToInfo(processTask, typeProperties);
						}else{
							ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
							processTaskInfo.taskTypeProperties = new PropertyInfo[0];
							processTaskInfo.customUserInfos = new CustomInfo[0];
							processTaskInfo.revokeInfos = new PropertyInfo[0];
							return processTaskInfo;
						}
					}

					private ProcessTaskInfo convertToInfo(ProcessTask processTask, List<ProcessTaskProperty> typeProperties) {
						ProcessTaskInfo info = new ProcessTaskInfo();
						info.id = processTask.getId() == null ? "" : processTask.getId();
						info.deploymentId = processTask.getDeploymentId() == null ? "" : processTask.getDeploymentId();
						info.taskName = processTask.getTaskName() == null ? "" : processTask.getTaskName();
						info.taskType = processTask.getTaskType() == null ? "" : processTask.getTaskType();
						info.taskTypeProperties = getPropertyInfos(typeProperties);
						info.customUserInfos = new CustomInfo[0];
						info.revokeInfos = new PropertyInfo[0];

						return info;
					}

					private PropertyInfo[] getPropertyInfos(List<ProcessTaskProperty> typeProperties) {
						if(typeProperties == null || typeProperties.size() <= 0){
							return new PropertyInfo[0];
						}
						PropertyInfo[] result = new PropertyInfo[typeProperties.size()];
						for (int i = 0; i < typeProperties.size(); i++) {
							ProcessTaskProperty property = typeProperties.get(i);
							result[i] = new PropertyInfo();
							result[i].property = property.getProperty();
							result[i].value = property.getValue();
						}
						return result;
					}
				} );
				return object;
			} catch (Throwable e) {
				ServerWithLog4j.logger.error("findTaskPropertyById", e);
				return null;
			}
		}

		public List<FlowApproveHistory> getHistoryActivityByExcetionID(Session session, String executionId) {
			List<FlowApproveHistory> flowApproveHistories = new ArrayList<FlowApproveHistory>();
			StringBuilder sql = new StringBuilder();
			sql.append("select ha.ACTIVITY_NAME_,  DECODE(op.plassgin, null,ht.ASSIGNEE_, op.plassgin ) assgin, op.PLAPPROVEOPINION, op.PLAPPROVENOTE, ht.CREATE_, ht.END_, ht.DBID_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWAPPROVEOPINION op on ht.DBID_=op.PLTASKID");
			sql.append(" where ht.EXECUTION_ = ? order by ht.create_");
			try {
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, executionId);
				List list = createSQLQuery.list();
				for(int i = 0; i < list.size(); i++)
				{
					Object[] object = (Object [])list.get(i);
					FlowApproveHistory flowApproveHistory = new FlowApproveHistory();

					String taskName = String.valueOf(object[0]);
					String assignee = (String)object[1];
					String opinion = (String)object[2];
					String note = (String)object[3];
					Timestamp createTime = (Timestamp)object[4];
					Timestamp endTime = (Timestamp)object[5];
					BigDecimal taskId = (BigDecimal)object[6];

					if(assignee==null||"".equals(assignee)){
						StringBuilder userSql = new StringBuilder();
						userSql.append("select p.USERID_ from JBPM4_PARTICIPATION p where p.TYPE_='candidate' and p.TASK_=?");
						SQLQuery createSQLQuery1 = session.createSQLQuery(userSql.toString());
						createSQLQuery1.setBigDecimal(0,taskId);
						StringBuilder user = new StringBuilder();
						List list2 = createSQLQuery1.list();
						for(int j = 0; j < list2.size(); j++)
						{
							String assign = String.valueOf(list2.get(j));
							if(user.length() > 0){
								user.append(", ");
							}
							user.append(assign);

						}
						assignee = user.toString();
					}
					flowApproveHistory.setTaskName(taskName);
					flowApproveHistory.setAssignee(assignee);
					flowApproveHistory.setOpinion(opinion);
					flowApproveHistory.setNote(note);
					flowApproveHistory.setCreateTime(createTime);
					flowApproveHistory.setEndTime(endTime);

					flowApproveHistories.add(flowApproveHistory);

				}
				return flowApproveHistories;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("getHistoryActivityByExcetionID",e);
				return flowApproveHistories;
			}
		}

		/**
		 * 按流程实例ID查询任务审批历史，没有处理人的任务不返回
		 */
		public List<FlowApproveHistory> getHistoryActivityByProInsId(String executionId) {
			List<FlowApproveHistory> flowApproveHistories = new ArrayList<FlowApproveHistory>();
			StringBuilder sql = new StringBuilder();
			//将.改为,
            String newExecutionId = executionId.replace(".", ",");
            String[] split = newExecutionId.split(",");
            String exeId="";
            if(split.length>2){
            	exeId=split[0]+"."+split[1];
            }else{
            	exeId=executionId;
            }
			
			sql.append("select ha.ACTIVITY_NAME_,  DECODE(op.plassgin, null,ht.ASSIGNEE_, op.plassgin ) assgin,");
			sql.append(" op.PLAPPROVEOPINION, op.PLAPPROVENOTE, ht.CREATE_, ht.END_, ht.DBID_, ht.EXECUTION_, ht.SUPERTASK_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWAPPROVEOPINION op on ht.DBID_=op.PLTASKID");
			sql.append(" where (ht.EXECUTION_ = ? or ht.EXECUTION_ like ?) order by ht.create_");
			
			Session session = HibernateSessionFactory.getSession();
			try {
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, exeId).setString(1, exeId + ".%");
				List list = createSQLQuery.list();
				
				for(int i = 0; i < list.size(); i++)
				{
					
					Object[] obj = (Object [])list.get(i);
					FlowApproveHistory flowApproveHistory = new FlowApproveHistory();
					String taskName = (String)obj[0];
					String assignee = (String)obj[1];
					String opinion = (String)obj[2];
					String note = (String)obj[3];
					Timestamp createTime = (Timestamp)obj[4];
					Timestamp endTime = (Timestamp)obj[5];
					BigDecimal taskId = (BigDecimal)obj[6];
					String taskExecId = (String)obj[7];
					String parentTaskId = "";
					if(obj[8] !=null){
						parentTaskId = ((BigDecimal)obj[8]).toString();
					}
					
					StringBuilder userSql = new StringBuilder();
					userSql.append("select p.USERID_ from JBPM4_PARTICIPATION p where p.TYPE_='candidate' and p.TASK_=?");
					SQLQuery createSQLQuery1 = session.createSQLQuery(userSql.toString());
					createSQLQuery1.setBigDecimal(0,taskId);
					StringBuilder user = new StringBuilder();
					List list2 = createSQLQuery1.list();
					
					if(list2!=null&&list2.size()>0){
						for(int j = 0; j < list2.size(); j++) {
							String assign = String.valueOf(list2.get(j));
							if(user.length() > 0){
								user.append(", ");
							}
							user.append(assign);

						}
						assignee = user.toString();
					}
					
					if(assignee==null||"".equals(assignee)){
						continue;
					}
					flowApproveHistory.setTaskName(taskName);
					flowApproveHistory.setAssignee(assignee);
					flowApproveHistory.setOpinion(opinion);
					flowApproveHistory.setNote(note);
					flowApproveHistory.setCreateTime(createTime);
					flowApproveHistory.setEndTime(endTime);
					flowApproveHistory.setExecutionId(taskExecId);
					flowApproveHistory.setTaskId(taskId.toString());
					flowApproveHistory.setParentTaskId(parentTaskId);
					flowApproveHistories.add(flowApproveHistory);

				}
				return flowApproveHistories;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("getHistoryActivityByProInsId",e);
				return flowApproveHistories;
			}
		}
		
		/**
		 * plm按流程实例ID查询任务审批历史；执行ID带子执行部分时不从参与者表读取处理人
		 */
		public List<FlowApproveHistory> getHistoryActivityByProInsIdbyPLM(String executionId) {
			
			List<FlowApproveHistory> flowApproveHistories = new ArrayList<FlowApproveHistory>();
			StringBuilder sql = new StringBuilder();
			//将executionid(xx.yy.zz)中的.改为,
			String newExecutionId = executionId.replace(".", ",");
            String[] split = newExecutionId.split(",");
            String exeId="";
            boolean subTaskFlag=true;
            if(split.length>2){
            	exeId=split[0]+"."+split[1];
            	subTaskFlag=false;
            	
            }else{
            	exeId=executionId;
            }
			
			sql.append("select ha.ACTIVITY_NAME_,  DECODE(op.plassgin, null,ht.ASSIGNEE_, op.plassgin ) assgin, ");
			sql.append(" op.PLAPPROVEOPINION, op.PLAPPROVENOTE, ht.CREATE_, ht.END_, ht.DBID_, ht.EXECUTION_, ht.SUPERTASK_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWAPPROVEOPINION op on ht.DBID_=op.PLTASKID");
			sql.append(" where (ht.EXECUTION_ = ? or ht.EXECUTION_ like ?) order by to_char(ht.create_,'yyyy-MM-dd HH:mi:ss') asc,to_char(ht.END_,'yyyy-MM-dd HH:mi:ss') asc");
			
			Session session = HibernateSessionFactory.getSession();
			try {
				
				StringBuilder userSql = new StringBuilder();
				userSql.append("select p.USERID_ from JBPM4_PARTICIPATION p where p.TYPE_='candidate' and p.TASK_=?");
				SQLQuery queryAssignee = session.createSQLQuery(userSql.toString());
				
				SQLQuery queryHTask = session.createSQLQuery(sql.toString());
				queryHTask.setString(0, exeId).setString(1, exeId + ".%");
				
				List list = queryHTask.list();
				for(int i = 0; i < list.size(); i++)
				{
					
					Object[] obj = (Object [])list.get(i);
					FlowApproveHistory flowApproveHistory = new FlowApproveHistory();
					String taskName = (String)obj[0];
					String assignee = (String)obj[1];
					String opinion = (String)obj[2];
					String note = (String)obj[3];
					Timestamp createTime = (Timestamp)obj[4];
					Timestamp endTime = (Timestamp)obj[5];
					BigDecimal taskId = (BigDecimal)obj[6];
					String taskExecId = (String)obj[7];
					String parentTaskId = "";
					if(obj[8] !=null){
						parentTaskId = ((BigDecimal)obj[8]).toString();
					}
					
					if(subTaskFlag){
						queryAssignee.setBigDecimal(0,taskId);
						StringBuilder user = new StringBuilder();
						List listUser = queryAssignee.list();
						if(listUser!=null&&listUser.size()>0){
							for(int j = 0; j < listUser.size(); j++) {
								String assign = String.valueOf(listUser.get(j));
								if(user.length() > 0){
									user.append(", ");
								}
								user.append(assign);

							}
							assignee = user.toString();
						}
					}
					//只保留有处理人、且endTime与opinion同时有值或同时为空的记录
					if(assignee==null||"".equals(assignee)||!((endTime!=null && opinion!=null)||(endTime==null && opinion==null))){
						continue;
					}
					flowApproveHistory.setTaskName(taskName);
					flowApproveHistory.setAssignee(assignee);
					flowApproveHistory.setOpinion(opinion);
					flowApproveHistory.setNote(note);
					flowApproveHistory.setCreateTime(createTime);
					flowApproveHistory.setEndTime(endTime);
					flowApproveHistory.setExecutionId(taskExecId);
					flowApproveHistory.setTaskId(taskId.toString());
					flowApproveHistory.setParentTaskId(parentTaskId);
					flowApproveHistories.add(flowApproveHistory);
				}
				return flowApproveHistories;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("getHistoryActivityByProInsIdbyPLM",e);
				return flowApproveHistories;
			}
		}

		public byte[] getExecutionImage(String executionId) throws IOException
		{
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			ExecutionService executionService = processEngine.getExecutionService();
			RepositoryService repositoryService = processEngine.getRepositoryService();
			//子执行ID截取为流程实例ID
			String[] executionIdS =executionId.replace(".", ",").split(",");
			if(executionIdS.length >=3){
				executionId = executionIdS[0]+"."+executionIdS[1];
			}
			ProcessInstance uniqueResult = executionService.createProcessInstanceQuery().processInstanceId(executionId).uniqueResult();
			String processDefinitionId = uniqueResult.getProcessInstance().getProcessDefinitionId();

			ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).uniqueResult();

			InputStream io = null;
			BufferedImage bi = null;
			io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getImageResourceName());
			bi = ImageIO.read(io);
			Set<String> findActiveActivityNames = uniqueResult.findActiveActivityNames();
			ActivityCoordinates activityCoordinates = repositoryService.getActivityCoordinates(processDefinitionId, findActiveActivityNames.iterator().next());
			Graphics2D g = (Graphics2D) bi.getGraphics();
			g.setStroke(new BasicStroke(2));
			g.setColor(Color.red);
			int width  = activityCoordinates.getWidth();
			int height = activityCoordinates.getHeight();
			int x =  activityCoordinates.getX();
			int y =  activityCoordinates.getY();
			g.drawRect(x, y, width,height);
			g.dispose();

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png", os);
			} catch (IOException e) {
				ServerWithLog4j.logger.error("getExecutionImage", e);
			}
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			byte[] result = InputStreamToByte(is);

			return result;
		}

		public byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws IOException
		{
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			ExecutionService executionService = processEngine.getExecutionService();
			//子执行ID截取为流程实例ID
			String[] executionIdS =executionId.replace(".", ",").split(",");
			if(executionIdS.length >=3){
				executionId = executionIdS[0]+"."+executionIdS[1];
			}
			ProcessInstance uniqueResult = executionService.createProcessInstanceQuery().processInstanceId(executionId).uniqueResult();

			InputStream io = null;
			BufferedImage bi = null;

			RepositoryService repositoryService = processEngine.getRepositoryService();
			String processDefinitionId = uniqueResult.getProcessInstance().getProcessDefinitionId();
			ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).uniqueResult();
			io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getImageResourceName());
			bi = ImageIO.read(io);

			if (!"".equals(taskName) && taskName != null) {
				ActivityCoordinates coordinates = repositoryService.getActivityCoordinates(processDefinitionId, taskName);
				Graphics2D g = (Graphics2D) bi.getGraphics();
				g.setStroke(new BasicStroke(2));
				g.setColor(Color.red);
				int width = coordinates.getWidth();
				int height = coordinates.getHeight();
				int x = coordinates.getX();
				int y = coordinates.getY();
				g.drawRect(x, y, width, height);
				g.dispose();
			}

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png",os);
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			byte[] result = InputStreamToByte(is);

			return result;
		}

		public byte[] getExecutionImageByProcessDefinitionId(String processDefinitionId, String taskName) throws IOException {
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();

			InputStream io = null;
			BufferedImage bi = null;

			RepositoryService repositoryService = processEngine.getRepositoryService();
			ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).uniqueResult();
			io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getImageResourceName());
			bi = ImageIO.read(io);

			if (!"".equals(taskName) && taskName != null) {
				ActivityCoordinates coordinates = repositoryService.getActivityCoordinates(processDefinitionId, taskName);
				Graphics2D g = (Graphics2D) bi.getGraphics();
				g.setStroke(new BasicStroke(2));
				g.setColor(Color.red);
				int width = coordinates.getWidth();
				int height = coordinates.getHeight();
				int x = coordinates.getX();
				int y = coordinates.getY();
				g.drawRect(x, y, width, height);
				g.dispose();
			}

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png",os);
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			byte[] result = InputStreamToByte(is);

			return result;
		}

		public List<PLFlowObject> getFlowObjectByExecutionId(String executionId){

			return (List<PLFlowObject>)new HibernateTemplate().run(new HibernateCallback()
			{
				@Override
				public Object execute() throws HibernateException {
					PLFlowObjectDaoImpl impl = new PLFlowObjectDaoImpl();
					String hql = "from PLFlowObject t where t.plexecutionid = :plexecutionid ";
					return impl.findEntities(hql, "plexecutionid", executionId);
				}
			} );

		}

	/**
	 * 根据用户的授权ID获取其抄送的任务信息（分页）
	 * @param pluseroid 
	 * @param first 页码
	 * @param pageSize 每页条数
	 * @return FlowTaskInfo[]
	 *            任务信息
	 */
	public FlowTaskInfo[] getCCTaskByUserId(String pluseroid,int first,int pageSize) {
		List<String> assignerList = getAssigner(pluseroid);
		if (assignerList.isEmpty()) return new FlowTaskInfo[0];
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<assignerList.size();i++){
			sb.append("'");
			sb.append(assignerList.get(i));
			if(i == assignerList.size() - 1)sb.append("'");
			else sb.append("',");
		}
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		sql.append("select DBID_, NAME_, createTime, EXECUTION_ID_, PLDESC,plprocesstype ,plclsfoid" );
    	sql.append(" from( ");
    	sql.append("select rownum rn, DBID_, NAME_,createTime, EXECUTION_ID_, PLDESC,plprocesstype,plclsfoid ");
    	sql.append(" from( ");
    	sql.append("(select t1.DBID_, t1.NAME_, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC,i.plprocesstype,i.plclsfoid");
     	sql.append(" from JBPM4_TASK t1 left join PLFLOWINSTANCE i on t1.EXECUTION_ID_=i.PLEXECUTIONID");
     	sql.append(" where t1.ASSIGNEE_ in (" + sb + ")");
     	sql.append(" )union(");
     	sql.append(" select t.DBID_, t.NAME_, t.CREATE_  as createTime, t.EXECUTION_ID_, i.PLDESC,i.plprocesstype,i.plclsfoid");
     	sql.append(" from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_  left join PLFLOWINSTANCE i on t.EXECUTION_ID_=i.PLEXECUTIONID");
     	sql.append(" where participat1_.TASK_=t.DBID_ and participat1_.TYPE_='candidate' and participat1_.USERID_ in (" + sb + ") ");
     	sql.append(" and (t.ASSIGNEE_ is null) )");
     	sql.append(" order by createTime desc");
     	sql.append(" ) " );
     	sql.append(" where 1=1 " );
     	sql.append(" and rownum <= ".concat(((int)(first*pageSize))+""));
     	sql.append(" and execution_id_ is not null ");
     	sql.append("  order by createTime desc");
     	sql.append(")");
     	sql.append(" where rn >".concat(((int)((first-1)*pageSize))+""));
		
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list=createSQLQuery.list();
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				String taskId = String.valueOf(object[0]);
				String taskName = (String)object[1];
				Timestamp createTime = (Timestamp)object[2];
				String executionId = (String)object[3];
				String desc = (String)object[4];
				String processType = (String)object[5];
				String plclsfoid = (String)object[6];
				List<FlowApproveHistory> historyActivityByProInsId = getHistoryActivityByExcetionID(session, executionId);
				if(historyActivityByProInsId != null && historyActivityByProInsId.size() > 0){
					String assignee = historyActivityByProInsId.get(0).getAssignee();
					flowHistoryTaskInfo.plAssgin = assignee == null ? "" : assignee;
				}
				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.processType = processType == null ? "" : processType;
				flowHistoryTaskInfo.plclsfoid= plclsfoid == null ? "" : plclsfoid;
				flowTaskInfos.add(flowHistoryTaskInfo);			
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getCCTaskByUserId", e);
		}
		
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}


	
	/**
	 * 获得被抄送的任务的数量
	 * @param pluseroid 用户授权ID
	 * @return 任务数量
	 */
	public int queryCCTaskCount(String pluseroid) {
		List<String> assignerList = getAssigner(pluseroid);
		if (assignerList.isEmpty()) return 0;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<assignerList.size();i++){
			sb.append("'");
			sb.append(assignerList.get(i));
			if(i == assignerList.size() - 1)sb.append("'");
			else sb.append("',");
		}
		
		StringBuilder sql = new StringBuilder();
		int res = 0;
		sql.append("select count(*) from (");
		sql.append("(select t1.DBID_, t1.NAME_, t1.CREATE_ as createTime, t1.EXECUTION_ID_, i.PLDESC, i.plprocesstype, i.plclsfoid from JBPM4_TASK t1 left join PLFLOWINSTANCE i on t1.EXECUTION_ID_ = i.PLEXECUTIONID where t1.ASSIGNEE_ in (" + sb + "))");
		sql.append(" union ");
		sql.append("(select t.DBID_, t.NAME_, t.CREATE_ as createTime, t.EXECUTION_ID_, i.PLDESC, i.plprocesstype, i.plclsfoid from JBPM4_TASK t cross join JBPM4_PARTICIPATION participat1_ left join PLFLOWINSTANCE i on t.EXECUTION_ID_ = i.PLEXECUTIONID where participat1_.TASK_ = t.DBID_ and participat1_.TYPE_ = 'candidate' and participat1_.USERID_ in (" + sb + ") and (t.ASSIGNEE_ is null))");
		sql.append(" order by createTime desc) where execution_id_ is not null");
		ServerWithLog4j.logger.debug("sql = " + sql.toString());
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			List list = createSQLQuery.list();
			if(list != null && list.size() > 0){
				res = Integer.parseInt(String.valueOf(list.get(0)));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("queryCCTaskCount", e);
		}
		return res;
	}
	

	
	/**
	 * 根据用户ID获取该用户被抄送的任务的所有的委托人的姓名
	 * 
	 * @param userName
	 * 
	 * @return List<String>
	 *            委托人姓名集合
	 */
	private List<String> getAssigner(String userName) {
		TaskCCService service=new TaskCCService();
		List<TaskCCSObject> taskCCInfosByUserName = service.getTaskCCInfosByUserName(userName);
		List<String> userList = new ArrayList<String>();
		for(int i=0;i<taskCCInfosByUserName.size();i++){
			TaskCCSObject taskCCSObject = taskCCInfosByUserName.get(i);
			userList.add(taskCCSObject.getAssigner());
		}
		return userList;
	}
	
	/**
	 * 根据执行ID获取流程定义的部署ID
	 * @param executionId 执行ID，多于两段时只取前两段
	 * @return 部署ID，找不到执行时返回空串
	 */
	public String getDeploymentIdByExecutionId(String executionId) {
    	ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		String[] executionIdS = executionId.replace(".", ",").split(",");
		if(executionIdS.length >= 3){
			executionId = executionIdS[0]+"."+executionIdS[1];
		}
    	
    	ExecutionService executionService = processEngine.getExecutionService();
		Execution findExecutionById = executionService.findExecutionById(executionId);
		if(findExecutionById == null){
			return "";
		}
		ProcessDefinition uniqueResult = processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionId(findExecutionById.getProcessDefinitionId()).uniqueResult();
		return uniqueResult.getDeploymentId();
	}
	
	private static void close(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException e) {
			ServerWithLog4j.logger.error("close-1", e);
		}
	}

	private static void close(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			ServerWithLog4j.logger.error("close-2", e);
		}
	}


	/**
	 * 强制流程终止
	 * @param processInstanceId
	 * @throws VCIError
	 */
	public void endProcessInstance(String processInstanceId) throws VCIError {
		Session session = HibernateSessionFactory.getSession();
		session.beginTransaction();
		
		String user = getUserEntity().getUserName();
		String oid = new ObjectUtility().getNewObjectID36();
		//历史任务插入
		String execution_ = "";
		String priority_ = "";
		String v_assignee_ = "";
		String v_activity_name_ = "";
		Timestamp v_create_ = new Timestamp(0l);
		Timestamp v_end_ = new Timestamp(0l);
		BigDecimal procinst_ = new BigDecimal(0);
		StringBuilder sql = new StringBuilder();
		
		sql.append("select assignee_,  create_, execution_id_ , PROCINST_, ACTIVITY_NAME_ from jbpm4_task where " +
				"execution_id_ = ?" );
		SQLQuery createSQLQuery1 = session.createSQLQuery(sql.toString());
		createSQLQuery1.setString(0, processInstanceId);
		List list1 = createSQLQuery1.list();
		for(int i=0;i<list1.size();i++){
			Object[] object=(Object[]) list1.get(i);
			v_assignee_ = (String)object[0];
			v_create_ = (Timestamp)object[1];
			execution_ = (String)object[2];
			procinst_ = (BigDecimal)object[3];
			v_activity_name_ = (String)object[4];
		}
		
		Date date = new Date();
		long time = date.getTime();
		v_end_ = new Timestamp(time);
		StringBuilder insertJbpm4HistTask = new StringBuilder();
			insertJbpm4HistTask.append("insert into jbpm4_hist_task");
			insertJbpm4HistTask.append(" (dbid_, dbversion_, execution_, outcome_, assignee_, priority_, state_, create_,end_,  duration_, nextidx_) ");
			insertJbpm4HistTask.append(" values ");
			insertJbpm4HistTask.append(" (" + time + ", 1, ?, 'jbpm_no_task_outcome_specified_jbpm', " + 
					"?, '0', 'completed', ?, ?,  '0', '1') ");
		SQLQuery createSQLQuery2 = session.createSQLQuery(insertJbpm4HistTask.toString());
		createSQLQuery2.setString(0,processInstanceId);
		createSQLQuery2.setString(1,v_assignee_);
		createSQLQuery2.setTimestamp(2,v_end_);
		createSQLQuery2.setTimestamp(3,v_end_);
		createSQLQuery2.executeUpdate();
		
		StringBuilder insertPlflowapproveopinion = new StringBuilder();
			insertPlflowapproveopinion.append("insert into plflowapproveopinion");
			insertPlflowapproveopinion.append(" (ploid, pltaskid, plapproveopinion, plapprovenote, plassgin) ");
			insertPlflowapproveopinion.append(" values ");
			insertPlflowapproveopinion.append(" (?, '" + time + "', '流程终止', '流程终止', ?) ");
		SQLQuery createSQLQuery21 = session.createSQLQuery(insertPlflowapproveopinion.toString());
		createSQLQuery21.setString(0, oid);
		createSQLQuery21.setString(1, user);
		createSQLQuery21.executeUpdate();

		//历史活动插入
		StringBuilder insertJbpm4HistActinst = new StringBuilder();
			insertJbpm4HistActinst.append("insert into jbpm4_hist_actinst");
			insertJbpm4HistActinst.append(" (dbid_, class_, dbversion_, hproci_, type_, execution_, start_,  duration_, transition_, nextidx_, htask_,ACTIVITY_NAME_) ");
			insertJbpm4HistActinst.append(" values ");
			insertJbpm4HistActinst.append(" (" + time + ", 'task', '0', "+ procinst_ + ", 'task', ?, ?,  '0', 'jbpm_no_task_outcome_specified_jbpm', '1', "+ time +",?) ");
		SQLQuery createSQLQuery3 = session.createSQLQuery(insertJbpm4HistActinst.toString());
		createSQLQuery3.setString(0, execution_);
		createSQLQuery3.setTimestamp(1,v_create_);
		createSQLQuery3.setString(2, v_activity_name_);
		createSQLQuery3.executeUpdate();
		
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		// 取流程引擎需要使用的对象
		ExecutionService executionService = processEngine.getExecutionService();
		

		// 查询父执行，存在时改为终止父执行并将其状态恢复为 active-root
		StringBuffer sb = new StringBuffer();
		sb.append(" select dbid_,id_ from jbpm4_execution b where b.dbid_= ");
		sb.append(" (select a.parent_ from jbpm4_execution a where a.id_=?) ");
		String parentDBId ="";
		String parentID ="" ;
		StringBuffer upDataSql = new StringBuffer();
		upDataSql.append("update jbpm4_execution c set c.state_ = 'active-root' where c.dbid_= ? ");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sb.toString());
			createSQLQuery.setString(0, processInstanceId);
			List list = createSQLQuery.list();
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				parentDBId=String.valueOf(object[0]);
				parentID=String.valueOf(object[1]);
			}
			
			if(parentID != null && !"".equals(parentID)){
				processInstanceId = parentID;
			}
			
			SQLQuery updateSQLQuery = session.createSQLQuery(upDataSql.toString());
			
			updateSQLQuery.setString(0, parentDBId);
			updateSQLQuery.executeUpdate();
		} catch (Exception e) {
			ServerWithLog4j.logger.error("endProcessInstance", e);
		}
		
		executionService.setVariable(processInstanceId, "intermit", "true");
		executionService.endProcessInstance(processInstanceId, "ended");
		session.getTransaction().commit();
	}
	
	public void endProcessInstanceByplatform(String processInstanceId) throws VCIError {
		ServerWithLog4j.logger.debug("开始终止流程："+processInstanceId);
		Session session = HibernateSessionFactory.getSession();
		String user = getUserEntity().getUserName();
		String oid = new ObjectUtility().getNewObjectID36();
		//历史任务插入
		String execution_ = "";
		String priority_ = "";
		String v_assignee_ = "";
		String v_activity_name_ = "";
		Timestamp v_create_ = new Timestamp(0l);
		Timestamp v_end_ = new Timestamp(0l);
		BigDecimal procinst_ = new BigDecimal(0);
		StringBuilder sql = new StringBuilder();
		String newExecutionId = processInstanceId.replace(".", ",");
		String[] split = newExecutionId.split(",");
		String exeId = "";
		boolean subTaskFlag = true;
		if(split.length > 2){
			exeId = split[0]+"."+split[1];
		}else{
			exeId = processInstanceId;
		}
		sql.append("select assignee_,  create_, execution_id_ , PROCINST_, ACTIVITY_NAME_  from jbpm4_task where " +
				"execution_id_ = ?" );
		SQLQuery createSQLQuery1 = session.createSQLQuery(sql.toString());
		createSQLQuery1.setString(0, exeId);
		List list1 = createSQLQuery1.list();
		for(int i=0;i<list1.size();i++){
			Object[] object=(Object[]) list1.get(i);
			v_assignee_ = (String)object[0];
			v_create_ = (Timestamp)object[1];
			execution_ = (String)object[2];
			procinst_ = (BigDecimal)object[3];
			v_activity_name_ = (String)object[4];
		}
		
		Date date = new Date();
		long time = date.getTime();
		v_end_ = new Timestamp(time);
		StringBuilder insertJbpm4HistTask = new StringBuilder();
			insertJbpm4HistTask.append("insert into jbpm4_hist_task");
			insertJbpm4HistTask.append(" (dbid_, dbversion_, execution_, outcome_, assignee_, priority_, state_, create_,end_,  duration_, nextidx_) ");
			insertJbpm4HistTask.append(" values ");
			insertJbpm4HistTask.append(" (" + time + ", 1, ?, 'jbpm_no_task_outcome_specified_jbpm', " + 
					"?, '0', 'completed', ?,?,  '0', '1') ");
		SQLQuery createSQLQuery2 = session.createSQLQuery(insertJbpm4HistTask.toString());
		createSQLQuery2.setString(0,processInstanceId);
		createSQLQuery2.setString(1,v_assignee_);
		createSQLQuery2.setTimestamp(2,v_end_);
		createSQLQuery2.setTimestamp(3,v_end_);
		createSQLQuery2.executeUpdate();
		
		StringBuilder insertPlflowapproveopinion = new StringBuilder();
			insertPlflowapproveopinion.append("insert into plflowapproveopinion");
			insertPlflowapproveopinion.append(" (ploid, pltaskid, plapproveopinion, plapprovenote, plassgin) ");
			insertPlflowapproveopinion.append(" values ");
			insertPlflowapproveopinion.append(" (?, '" + time + "', '流程中止', '流程中止', ?) ");
		SQLQuery createSQLQuery21 = session.createSQLQuery(insertPlflowapproveopinion.toString());
		createSQLQuery21.setString(0, oid);
		createSQLQuery21.setString(1, user);
		createSQLQuery21.executeUpdate();

		//历史活动插入
		StringBuilder insertJbpm4HistActinst = new StringBuilder();
			insertJbpm4HistActinst.append("insert into jbpm4_hist_actinst");
			insertJbpm4HistActinst.append(" (dbid_, class_, dbversion_, hproci_, type_, execution_, start_,  duration_, transition_, nextidx_, htask_,ACTIVITY_NAME_) ");
			insertJbpm4HistActinst.append(" values ");
			insertJbpm4HistActinst.append(" (" + time + ", 'task', '0', "+ procinst_ + ", 'task', ?, ?,  '0', 'jbpm_no_task_outcome_specified_jbpm', '1', "+ time +",?) ");
		ServerWithLog4j.logger.debug("插入历史活动："+insertJbpm4HistActinst.toString()); 
		SQLQuery createSQLQuery3 = session.createSQLQuery(insertJbpm4HistActinst.toString());
		createSQLQuery3.setString(0, execution_);
		createSQLQuery3.setTimestamp(1,v_create_);
		createSQLQuery3.setString(2, v_activity_name_);
		
			final SQLQuery sql3 = createSQLQuery3;
			new HibernateTemplate().run(new HibernateCallback() {
				public Object execute() throws HibernateException, SQLException, VCIError
				{
					sql3.executeUpdate();
					return null;
				}
			}); 
		
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		// 取流程引擎需要使用的对象
		ExecutionService executionService = processEngine.getExecutionService();
		

		// 查询父执行，存在时改为终止父执行并将其状态恢复为 active-root
		StringBuffer sb = new StringBuffer();
		sb.append(" select dbid_,id_ from jbpm4_execution b where b.dbid_= ");
		sb.append(" (select a.parent_ from jbpm4_execution a where a.id_=?) ");
		String parentDBId ="";
		String parentID ="" ;
		StringBuffer upDataSql = new StringBuffer();
		upDataSql.append("update jbpm4_execution c set c.state_ = 'active-root' where c.dbid_= ? ");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sb.toString());
			createSQLQuery.setString(0, processInstanceId);
			List list = createSQLQuery.list();
			for(int i=0;i<list.size();i++){
				Object[] object=(Object[]) list.get(i);
				parentDBId=String.valueOf(object[0]);
				parentID=String.valueOf(object[1]);
			}
			
			if(parentID != null && !"".equals(parentID)){
				processInstanceId = parentID;
			}
			
			SQLQuery updateSQLQuery = session.createSQLQuery(upDataSql.toString());
			
			updateSQLQuery.setString(0, parentDBId);
			updateSQLQuery.executeUpdate();
		} catch (Exception e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-1", e);
		}
		
		try {
			endProcess(processInstanceId);
		} catch (SecurityException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-2", e);
		} catch (IllegalArgumentException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-3", e);
		} catch (ClassNotFoundException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-4", e);
		} catch (NoSuchMethodException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-5", e);
		} catch (IllegalAccessException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-6", e);
		} catch (InvocationTargetException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-7", e);
		} catch (InstantiationException e) {
			ServerWithLog4j.logger.error("endProcessInstanceByplatform-8", e);
		}
		
		
		executionService.setVariable(processInstanceId, "intermit", "true");
		executionService.endProcessInstance(processInstanceId, "ended");
		
		ServerWithLog4j.logger.debug("完成终止流程："+processInstanceId);
		
	}

	private void endProcess(String processInstanceId) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException, VCIError {
		if (workitemClass != null && !"".equals(workitemClass) && _pwiService !=null) {
			_pwiService.endProcess(processInstanceId);
			
		}
	}
	public List<ProcessDefinition> getProcessDefinitionByType(String processType) {
		// 1.0 查询jbpm部署Id
		RMTemplateProcess object = (RMTemplateProcess) new HibernateTemplate().run(new HibernateCallback() {
			@Override
			public Object execute() throws HibernateException {
				RMTemplateProcessDaoImpl impl = new RMTemplateProcessDaoImpl();
				String hql = "from RMTemplateProcess t where t.processType = ?";
				return impl.findEntity(hql, new Object[] { processType });
			}
		});
		if (object != null) {
			String jbpmDeploymentId = object.getJbpmDeploymentId();
			// 2.0获取流程定义
			RepositoryService repositoryService = JbpmEngine.getProcessEngine().getRepositoryService();
			List<ProcessDefinition> list = repositoryService
					.createProcessDefinitionQuery()
					.deploymentId(jbpmDeploymentId)
					.list();
			return list;
		}else {
			return new ArrayList<>();
		}
		
	}
	public List<ProcessDefinition> getProcessDefinitionAll() {
		// 1.0 查询jbpm部署Id
		Session session = HibernateSessionFactory.getSession();
		StringBuilder sql = new StringBuilder();
		String sqlString = "";
		sqlString = "select * from JBPM4_DEPLOYPROP t where t.key_ = 'pdid'";
		sql.append(sqlString);
		String jbpmDeploymentId = "";
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] obj = (Object[]) list.get(i);
				jbpmDeploymentId = String.valueOf(obj[0]);
			} 
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getProcessDefinitionAll",e);
		}
		
			
		if (jbpmDeploymentId != null && !"".equals(jbpmDeploymentId)) {
			// 2.0获取流程定义
			RepositoryService repositoryService = JbpmEngine.getProcessEngine().getRepositoryService();
			List<ProcessDefinition> list = repositoryService
					.createProcessDefinitionQuery()
					.deploymentId(jbpmDeploymentId)
					.list();
			return list;
		}else {
			return new ArrayList<>();
		}
		
	}
	/**
	 * 通过执行对象id获取部署id
	 * @param executionId
	 * @return
	 */
	public String getDepolymentID(String executionId) {
		StringBuilder sql = new StringBuilder();
		String newExecutionId=executionId.replace(".", ",");
		String[] split = newExecutionId.split(",");
		if (split.length > 2) {
			executionId = split[0] + "." + split[1];
		} 
		String sqlString = "";
		sqlString = "select t.deployment_ from jbpm4_deployprop t where t.stringval_=(select t.procdefid_ from jbpm4_hist_procinst t where t.id_=?)";
		sql.append(sqlString);
		String deployID = "";
		try {
			Query createQuery = HibernateSessionFactory.getSession().createSQLQuery(sql.toString());
			createQuery.setString(0, executionId);
			List<BigDecimal> list = createQuery.list();
			if (list != null && list.size() > 0) {
				deployID = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getDepolymentID",e);
		}

		return deployID;
	}

	/**
	 * 通过执行对象id获取流程图
	 * @param executionId
	 * @return
	 * @throws IOException
	 */
	public byte[] getFlowImageByDeployID(String executionId) throws IOException {
		String[] executionIds=executionId.replace(".", ",").split(",");
		if (executionIds.length >= 3) {
			// 只保留前两段作为流程实例id
			executionId = executionIds[0] + "."
					+ executionIds[1];
		}
		InputStream io = null;
		BufferedImage bi = null;
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		RepositoryService repositoryService = processEngine.getRepositoryService();
		StringBuilder sql = new StringBuilder();
		String sqlString = "";
		sqlString = "select t.procdefid_ from jbpm4_hist_procinst t where t.id_=?";
		sql.append(sqlString);
		String processDefinitionId = "";
		try {
			Query createQuery = HibernateSessionFactory.getSession().createSQLQuery(sql.toString());
			createQuery.setString(0, executionId);
			List<BigDecimal> list = createQuery.list();
			if (list != null && list.size() > 0) {
				processDefinitionId = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getFlowImageByDeployID",e);
		}
		ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
				.processDefinitionId(processDefinitionId).uniqueResult();
		io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(),
				processDefinition.getImageResourceName());
		bi = ImageIO.read(io);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "png", os);
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		byte[] result = InputStreamToByte(is);
		return result;
	}
	/**
	 * 通过用户id获取已办任务列表
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param tasktype
	 * @param querySQL
	 * @return
	 */
	public FlowTaskInfo[] getDoneTaskByUserId(String pluseroid, int first, int pageSize, String tasktype,
			String querySQL) {

		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		// 拼接SQL
		sql.append(" select DBID_, taskName, createTime, END_, EXECUTION_, PLDESC, pltemplatename,createUser ,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(" select rownum rn,DBID_, taskName, createTime, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(
				"select ht.DBID_, ha.ACTIVITY_NAME_ as taskName, ht.CREATE_ as createTime, ht.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,i.plprocesstype as plprocesstype,i.processname as processname");
		sql.append(
				" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on (ht.EXECUTION_ = i.PLEXECUTIONID or ht.EXECUTION_ like (i.PLEXECUTIONID||'.%'))");
		sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_");

		String[] taskTypes = null;
		String sqldept = "";
		try {
			int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long period = 1000L * 60L * 60L * 24L * datePeriod;
			String startDate = sd
					.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()
							- period));
			String endDate = sd.format(new Date());
			sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");
			sql.append("  order by ht.END_ desc");
			sql.append(")");
			sql.append(" where 1=1 ");

			if (tasktype != null && !"".equals(tasktype)) {
				taskTypes = tasktype.split(",");
				sql.append(" and pltasktype in ( ");
				for (int i = 0; i < taskTypes.length; i++) {
					sql.append("?");
					if (i < taskTypes.length - 1) {
						sql.append(",");
					}
				}
				sql.append(" )");
			}

			// 查询条件拼接
			if (querySQL != null && !"".equals(querySQL)) {
				sql.append(querySQL);
			}

			// 根据分页设置
			sql.append("and rownum <= " + first * pageSize);
			sql.append(" )");
			sql.append(" where rn >" + (first - 1) * pageSize);
		} catch (ParseException e1) {
			ServerWithLog4j.logger.error("getDoneTaskByUserId",e1);
		}

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			if (tasktype != null && !"".equals(tasktype)) {
				for (int i = 0; i < taskTypes.length; i++) {
					createSQLQuery.setString(1  + i, taskTypes[i]);
				}
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				String taskId = String.valueOf(object[0]);
				String taskName = (String) object[1];
				Timestamp createTime = (Timestamp) object[2];
				Timestamp endTime = (Timestamp) object[3];
				String executionId = (String) object[4];
				String desc = (String) object[5];
				String templateName = (String) object[6];
				String createUser = (String) object[7];
				String processType = (String) object[8];
				String processName = (String) object[9];

				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.endTime = simpleDateFormat.format(endTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.templateName = templateName == null ? "" : templateName;
				flowHistoryTaskInfo.applyPerson = createUser == null ? "" : createUser;
				flowHistoryTaskInfo.processType = processType == null ? "" : processType;
				flowHistoryTaskInfo.processName = processName == null ? "" : processName;

				flowTaskInfos.add(flowHistoryTaskInfo);
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getDoneTaskByUserId",e);
		}
		return (FlowTaskInfo[]) flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}
	
	/**
	 * 通过用户id获取已办任务列表
	 * @param pluseroid
	 * @param first
	 * @param pageSize
	 * @param tasktype
	 * @param querySQL
	 * @param orderStr
	 * @return
	 */
	public FlowTaskInfo[] getDoneTaskCompositorByUserId(String pluseroid, int first, int pageSize, String tasktype,
			String querySQL,String orderStr) {

		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		// 拼接SQL
		sql.append(" select DBID_, taskName, createTime, END_, EXECUTION_, PLDESC, pltemplatename,createUser ,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(" select rownum rn,DBID_, taskName, createTime, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,plprocesstype ,processname");
		sql.append(" from( ");
		sql.append(
				"select ht.DBID_, ha.ACTIVITY_NAME_ as taskName, ht.CREATE_ as createTime, ht.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,i.plprocesstype as plprocesstype,i.processname as processname");
		sql.append(
				" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on (ht.EXECUTION_ = i.PLEXECUTIONID or ht.EXECUTION_ like (i.PLEXECUTIONID||'.%'))");
		sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_");

		String[] taskTypes = null;
		String sqldept = "";
		try {
			int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long period = 1000L * 60L * 60L * 24L * datePeriod;
			String startDate = sd
					.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()
							- period));
			String endDate = sd.format(new Date());
			sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");

			String orderBy = "  order by ht.END_ desc";
			if (orderStr == null || "".equals(orderStr)) {
				orderBy = "  order by ht.END_ desc";//未指定排序时，默认按照结束时间降序排列
			}else {
				orderBy = "    " + orderStr + "   ";

			}
			sql.append(orderBy);
			
			
			sql.append(")");
			sql.append(" where 1=1 ");

			if (tasktype != null && !"".equals(tasktype)) {
				taskTypes = tasktype.split(",");
				sql.append(" and pltasktype in ( ");
				for (int i = 0; i < taskTypes.length; i++) {
					sql.append("?");
					if (i < taskTypes.length - 1) {
						sql.append(",");
					}
				}
				sql.append(" )");
			}

			// 查询条件拼接
			if (querySQL != null && !"".equals(querySQL)) {
				sql.append(querySQL);
			}

			// 根据分页设置
			sql.append("and rownum <= " + first * pageSize);
			sql.append(" )");
			sql.append(" where rn >" + (first - 1) * pageSize);
		} catch (ParseException e1) {
			ServerWithLog4j.logger.error("getDoneTaskCompositorByUserId",e1);
		}

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			if (tasktype != null && !"".equals(tasktype)) {
				for (int i = 0; i < taskTypes.length; i++) {
					createSQLQuery.setString(1  + i, taskTypes[i]);
				}
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[]) list.get(i);
				FlowTaskInfo flowHistoryTaskInfo = new FlowTaskInfo();
				String taskId = String.valueOf(object[0]);
				String taskName = (String) object[1];
				Timestamp createTime = (Timestamp) object[2];
				Timestamp endTime = (Timestamp) object[3];
				String executionId = (String) object[4];
				String desc = (String) object[5];
				String templateName = (String) object[6];
				String createUser = (String) object[7];
				String processType = (String) object[8];
				String processName = (String) object[9];

				flowHistoryTaskInfo.id = taskId == null ? "" : taskId;
				flowHistoryTaskInfo.name = taskName == null ? "" : taskName;
				flowHistoryTaskInfo.createTime = simpleDateFormat.format(createTime);
				flowHistoryTaskInfo.endTime = simpleDateFormat.format(endTime);
				flowHistoryTaskInfo.executionId = executionId == null ? "" : executionId;
				flowHistoryTaskInfo.desc = desc == null ? "" : desc;
				flowHistoryTaskInfo.templateName = templateName == null ? "" : templateName;
				flowHistoryTaskInfo.applyPerson = createUser == null ? "" : createUser;
				flowHistoryTaskInfo.processType = processType == null ? "" : processType;
				flowHistoryTaskInfo.processName = processName == null ? "" : processName;

				flowTaskInfos.add(flowHistoryTaskInfo);
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getDoneTaskCompositorByUserId-2",e);
		}
		return (FlowTaskInfo[]) flowTaskInfos.toArray(new FlowTaskInfo[0]);
	}

	/**
	 * 查询用户已办总数
	 * @param pluseroid 用户id
	 * @param expandSql 附加的查询条件sql
	 * @return
	 */
	public int queryDoneTaskCount(String pluseroid, String expandSql) {

		int res = 0;
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		// 拼接SQL
		sql.append(" select COUNT(*) ");
		sql.append(" from( ");
		sql.append(
				"select ht.DBID_, ha.ACTIVITY_NAME_ as taskName, ht.CREATE_ as createTime, ht.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.plprocesstype as plprocesstype,i.processname as processname");
		sql.append(
				" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on (ht.EXECUTION_ = i.PLEXECUTIONID or ht.EXECUTION_ like (i.PLEXECUTIONID||'.%'))");
		sql.append(" left join JBPM4_HIST_PROCINST hp on ht.EXECUTION_ = hp.ID_");

		try {
			int datePeriod = Integer.parseInt(CommonProperties.getStringProperty("done.task.date.period"));
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long period = 1000L * 60L * 60L * 24L * datePeriod;
			String startDate = sd
					.format(new Date(sd.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()
							- period));
			String endDate = sd.format(new Date());
			sql.append(" where ht.END_ is not null and ht.ASSIGNEE_ = ? ");
			sql.append(" )where 1=1 ");

			// 查询条件拼接
			if (expandSql != null && !"".equals(expandSql)) {
				sql.append(expandSql);
			}
		} catch (ParseException e1) {
			ServerWithLog4j.logger.error("queryDoneTaskCount",e1);
		}

		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, pluseroid);
			 List list = createSQLQuery.list();
			 if (list != null && list.size() > 0) {
				 res = Integer.parseInt(String.valueOf(list.get(0)));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("queryDoneTaskCount",e);
		}
		return res;
	}
	private boolean keyFlag = false;
	private boolean NameFlag = false;
	private boolean resFlag = false;
	/**
	 * 判断流程名称和key是否重复
	 * @param name
	 * @param keyValue
	 * @return
	 */
	public boolean checkKey(String name, String keyValue) {
		HibernateTemplate hibernateTemplate = new HibernateTemplate();
		hibernateTemplate.runSql(new Work() {
			@Override
			public void execute(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				String sqlName = "select objname_  from JBPM4_DEPLOYPROP a where a.stringval_ like ?";
				String sqlKey = "select stringval_  from JBPM4_DEPLOYPROP a where a.objname_ = ? and a.stringval_ is not null";
				pstmt = connection.prepareStatement(sqlName);
				pstmt.setString(1, keyValue + "%");
				rs = pstmt.executeQuery();
				while (rs.next()) {
					if(!rs.getString("objname_").equals(name)&&NameFlag == false
							) {
						NameFlag = true;
					}
				}
				pstmt = connection.prepareStatement(sqlKey);
				pstmt.setString(1, name);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					if(!rs.getString("stringval_").equals(keyValue)) {
						keyFlag = true;
					}
				}
				
				if (NameFlag || keyFlag) {
					resFlag = true;
				}

			}
		});
		return resFlag;
	}
	/**
	 * 获取部署Id和节点名称
	 * @param taskId
	 * @return
	 */
	public String[] getDeployId(String taskId) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Task task =taskService.getTask(taskId);
		String executionId=task.getExecutionId();
		Execution findExecutionById = processEngine.getExecutionService().findExecutionById(executionId);
		if(findExecutionById ==null) {
			return new String[0];
		}
		RepositoryService repositoryService = processEngine.getRepositoryService();
		ProcessDefinition uniqueResult = repositoryService.createProcessDefinitionQuery()
					.processDefinitionId(findExecutionById.getProcessDefinitionId()).uniqueResult();
		String deploymentId = uniqueResult.getDeploymentId();
		String[] result=new String[] {deploymentId,task.getName()};
		return result;
	}
	/**
	 * 根据流程定义Id获取部署Id
	 * @param processDifId
	 * @return
	 */
	public String getDeployIdByProcessDefintionId(String processDifId) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();

		RepositoryService repositoryService = processEngine.getRepositoryService();
		ProcessDefinition uniqueResult = repositoryService.createProcessDefinitionQuery()
					.processDefinitionId(processDifId).uniqueResult();
		String deploymentId = uniqueResult.getDeploymentId();
		return deploymentId;
	}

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
     * 任务转交：流程 executionId 的当前任务改由 toUserName 办理（FowardUserDialog 传入流程执行id）
     */
    public boolean assignTask(String executionId, String toUserName) {
        boolean flag = false;
        try {
            ProcessEngine processEngine = JbpmEngine.getProcessEngine();
            TaskService taskService = processEngine.getTaskService();
            String[] userName = toUserName.split(",");
            for (Task task : taskService.createTaskQuery().processInstanceId(executionId).list()) {
                String taskId = task.getId();
                taskService.assignTask(taskId, null);
                for (Participation participation : taskService.getTaskParticipations(taskId)) {
                    taskService.removeTaskParticipatingUser(taskId, participation.getUserId(), "candidate");
                }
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
                //toName 可能是user:admin 或者 admin
                String[] userNames = userName[j].startsWith("user:") ? userName[j].split(":") : new String[] {"user", userName[j]};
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
            String toUserId = userNames[userNames.length - 1];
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
        sql.append(" left join PLFLOWINSTANCE i on (ht.EXECUTION_ = i.PLEXECUTIONID or ht.EXECUTION_ like (i.PLEXECUTIONID||'.%'))");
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
                flowHistoryTaskInfo.endTime = endTime == null ? "" : simpleDateFormat.format(endTime);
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
		String[] taskTypes = expandSql.split(",");
		int res = 0;
		StringBuilder sql = new StringBuilder();

	
			sql.append(" select count(*) from ");
			sql.append(" ( select distinct DBID_, CREATE_, END_, EXECUTION_, PLDESC, pltemplatename,createUser,state_ ");
			sql.append(" from( ");
			sql.append(" select DBID_, CREATE_, END_, EXECUTION_, PLDESC ,pltemplatename,createUser,state_");
			sql.append(" from( ");	
			sql.append("select hp.DBID_, hp.start_ as CREATE_, hp.END_, ht.EXECUTION_, i.PLDESC, i.pltemplatename,i.plcreator as createUser,i.pltasktype,hp.state_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWINSTANCE i on (ht.EXECUTION_ = i.PLEXECUTIONID or ht.EXECUTION_ like (i.PLEXECUTIONID||'.%'))");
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
			// 第二个参数是任务类型（逗号分隔），条件同 getDoneProcessByUserId
			sql.append(" and pltasktype in (").append(String.join(",", Collections.nCopies(taskTypes.length, "?"))).append(")");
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
			for (int i = 0; i < taskTypes.length; i++) {
				createSQLQuery.setString(1 + i, taskTypes[i]);
			}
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

	/**
	 * 获得任务节点下的子流程id
	 * 根据任务节点名称、流程部署id获得这个节点的子流程id值
	 * @param jbpmDeploymentId 流程部署id
	 * @param taskName 任务/节点名称
	 * @return String 子流程id
	 * @throws Exception 
	 */
	private String getTaskSubProcessID(String jbpmDeploymentId,String taskName)	throws Exception{
		String subProcessId = "";
		//获得xml文件的输入流
		byte [] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in=new ByteArrayInputStream(processXml);
		BufferedReader reader=new BufferedReader(new InputStreamReader(in,"utf-8"));
		SAXReader saxr = new SAXReader();
		Document doc = saxr.read(reader);
		Element root = doc.getRootElement();
		List<Element> childElements = new ArrayList();
		for (Iterator elementIterator = root.elementIterator(); elementIterator.hasNext();) {
			Element element = (Element) elementIterator.next();
			String cellType = element.getName();
			String cellName = element.attributeValue("name");
			if ("sub-process".equals(cellType) && cellName.equals(taskName)) {
				subProcessId = element.attributeValue("sub-process-id");
				break;
			}
		}
		if (subProcessId==null) {
			subProcessId = "";
		}
		return subProcessId;
	}
	
	/**
	 * 判断流程节点是否为decision类型
	 * @param taskName
	 * @return String:节点为decision时返回decision，否则返回空串
	 * @throws Exception 
	 */
	public String getNextTaskTypeByJbpmId(String jbpmDeploymentId,String taskName,String outcome)	throws Exception{
		Document doc = null;
		//获得xml文件的输入流
		byte [] processXml = getProcessResource(jbpmDeploymentId, ".xml");
		InputStream in=new ByteArrayInputStream(processXml);
        BufferedReader reader=new BufferedReader(new InputStreamReader(in,"utf-8"));
        SAXReader saxr = new SAXReader();
        doc =saxr.read(reader);
        Element root = doc.getRootElement();
        String nextTaskType = "";
        for (Iterator elementIterator = root.elementIterator(); elementIterator.hasNext();) {
        	Element element = (Element) elementIterator.next();
        	String cellType = element.getName();
        	String cellName = element.attributeValue("name");
        	if ("decision".equals(cellType) && cellName.equals(taskName)) {
    			nextTaskType = "decision";
    			break;
			}
        }
        return nextTaskType;
    }
    
	/**
	 * 获得启动流程的用户
	 * @param execId
	 * @return
	 */
	public String getProcessStartUser(String execId){
	    Session session = HibernateSessionFactory.getSession();
	    String createUser = "";
	    try {
	    	String sql = "select T.PLAPPLICANT from plflowinstance T WHERE T.PLEXECUTIONID = ?";
			SQLQuery createSQLQuery = session.createSQLQuery(sql);
			createSQLQuery.setString(0, execId);
			List list = createSQLQuery.list();
			if (list!=null&&list.size()>0) {
				createUser = String.valueOf(list.get(0));
			}
		} catch (Exception e) {
			ServerWithLog4j.logger.error("getProcessStartUser", e);
		}
	    return createUser;
	}
	
	/**
	 * 根据execId获得对应的processTask的id
	 * @param executionId
	 * @return
	 */
	@SuppressWarnings("serial")
	public String getProcessTaskId(String executionId){
		String sql = "select t.DBID_ from jbpm4_task t where t.EXECUTION_ID_=?";
		Object dataObject = new JDBCTemplate().run(new JDBCCallback(new HibernateTemplate().getSessionConnection(),sql,JDBCRunType.SQL,-1,false,false,new Object[]{executionId}) {
			public Object execute(ResultSet rst) throws SQLException {
				String res = "";
				while (rst.next()) {
					res = rst.getString("DBID_");
				}
				return res;
			}
		});
		return (String) dataObject;
	}

	/**
	 * 删除指定用户的任务指派
	 */
	public boolean deleteTasksAssignedByUserName(String[] userNames) throws SQLException, VCIError {
		Session session = HibernateSessionFactory.getSession();
		StringBuffer sql = new StringBuffer("DELETE FROM PLTASKSASSIGNED WHERE PLFROMUSER in( ");
        for(int i=0;i<userNames.length;i++){
        	sql.append("?");
        	if((i+1)==userNames.length){
        		break;
        	}
        	sql.append(",");
        }
        sql.append(")");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			for(int i=0;i<userNames.length;i++){
				createSQLQuery.setString(i, userNames[i]);
			}
			createSQLQuery.executeUpdate();
			return true;
		} catch (Exception e) {
			ServerWithLog4j.logger.error("deleteTasksAssignedByUserName", e);
			throw new VCIError();
		}
	}

	/**
	 * 根据主键删除任务指派
	 */
	public boolean deleteTasksAssignedByIds(String[] ids) throws SQLException, VCIError {
		Session session = HibernateSessionFactory.getSession();
		StringBuffer sql = new StringBuffer("DELETE FROM PLTASKSASSIGNED WHERE PLOID in( ");
        for(int i=0;i<ids.length;i++){
        	sql.append("?");
        	if((i+1)==ids.length){
        		break;
        	}
        	sql.append(",");
        }
        sql.append(")");
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			for(int i=0;i<ids.length;i++){
				createSQLQuery.setString(i, ids[i]);
			}
			createSQLQuery.executeUpdate();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new VCIError();
		}
	}
	
	/**
	 * 设置流程节点对应的人员，首先清空参与人，然后重新添加
	 * @param nextTaskId
	 * @param userNames
	 */
	public void setParticipation(String nextTaskId,String[] userNames){
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		for (int k=0;k<userNames.length;k++) {
			String userName = userNames[k];
			if (userName.trim().length()>0) {
				List<Participation> taskParticipations = taskService.getTaskParticipations(nextTaskId);
				if (k==0) {
					taskService.assignTask(nextTaskId, null);
					for (Participation participation : taskParticipations) {
						taskService.removeTaskParticipatingUser(nextTaskId, participation.getUserId(), Participation.CANDIDATE);
					}	
				}
				taskService.addTaskParticipatingUser(nextTaskId, userName, Participation.CANDIDATE);
			}
		}
	}
	
	/**
	 * 获得下一个节点对应的可选人员列表
	 * @param taskName 当前任务节点名称
	 * @param deploymentId 流程部署id
	 * @param varKey 流程变量的key
	 * @param varValue 流程变量的值
	 * @return List<String>存放分配人员的user的id
	 */
	public List<String> getAllUserListForTask(String taskName,String deploymentId,String outcome,String[] varKey,String[] varValue){
		List<String> allUserList = new ArrayList<String>();
		//把流程的可执行变量，放到map中
		Map<String,String> varMap = new HashMap<String,String>();
		for (int i=0;i<varKey.length;i++) {
			varMap.put(varKey[i], varValue[i]);
		}		
		//查询下一个任务节点的描述对象
		List<TaskDescSObject> taskDescList = getTaskDescList(taskName,deploymentId);
		//查询下一个任务节点默认设置的执行人
		try {
			String curCandidates = getNextCandidatesDefineString(deploymentId,taskName,outcome);
			allUserList.add(curCandidates);
		} catch (Exception e1) {
			ServerWithLog4j.logger.error("getAllUserListForTask", e1);
		}
		//查询下一个任务节点通过描述对象对应的执行人
		for (TaskDescSObject taskDescSObject : taskDescList) {
			String plcustomclassname = taskDescSObject.getPlcustomclassname();
			String plcustomparam = taskDescSObject.getPlcustomparam();
			if (plcustomclassname!=null&&!"".equals(plcustomclassname)) {
				try {
					Class<?> cls = Class.forName(plcustomclassname);
					CustomUserClassInterface res = (CustomUserClassInterface) cls.getConstructor().newInstance();
					List<String> customUserList = res.getCustomUserList(plcustomparam,varMap);
					for (String customUser : customUserList) {
						allUserList.add(customUser);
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
		return allUserList;
	}

	/**
	 * 获得流程的可执行变量，如state等
	 * @param executionId
	 * @param varName
	 * @return
	 */
	public String getProcessVariable(String executionId,String varName){
		String res = "";
		//如果是子流程，需要截取最后一段
		int index = executionId.indexOf(".");
		if (index>=0) {
			executionId  = executionId.substring(index+1);
		}
		String sql = "SELECT T.STRING_VALUE_ FROM JBPM4_VARIABLE T\t"
					+ "WHERE T.EXECUTION_ = ? AND t.key_ = ?";
		Object[] values = {executionId,varName};
		Object value = new JDBCTemplate().run(new JDBCCallback(new HibernateTemplate().getSessionConnection(),sql,JDBCRunType.SQL,-1,false,false,values) {
			public Object execute(ResultSet paramResultSet) throws SQLException {
				String res = "";
				while (paramResultSet.next()) {
					res = paramResultSet.getString(1);
				}
				return res;
			}
		});
		res = (String) value;
		return res;
	}
	
	/**
	 * 获得流程任务节点通过流程名称
	 */
	public List<String> getTasksNameByProcessName(final String[] processNames) throws SQLException {
		List<String> taskNames = (List<String>) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				List<String> nameList = new LinkedList<String>();
				for (int i = 0; i < processNames.length; i++) {
					TasksAssigned task =  getTasksAssignedByUserName(processNames[i]);
					nameList.add(processNames[i]);
					if (task.getId()!=null&&task.getId()!="") {
						String[] name = task.getTasksName().split(",");
						for (int j=0;j<name.length;j++) {
							nameList.add(name[j]);
						}
					}
				}
				return nameList;
			}
		});
		return taskNames;
	}

	public String searchComplateTask(final String[] params) {
		return "";
	}

	/**
	 * 获得数据对象对应的流程实例信息
	 */
    public FlowTaskInfo[] getFlowTaskInfoByDataId(String dataId,String tableName) {
		List<FlowTaskInfo> flowTaskInfos = new ArrayList<FlowTaskInfo>();
		StringBuilder sql = new StringBuilder();
		sql.append("select k.start_ as createTime, k.id_ as EXECUTION_,PLDESC,plprocesstype, processname,k.state_ as state_,PLTEMPLATENAME ");
        sql.append("from ");
        sql.append("(select e.plexecutionid as EXECUTION_,e.PLDESC as PLDESC, e.plprocesstype as plprocesstype,e.processname as processname,e.PLTEMPLATENAME as PLTEMPLATENAME ");
        sql.append("from plflowobject pb,plflowinstance e where pb.plexecutionid = e.plexecutionid and pb.plobjectid = ? ");
        sql.append(") a ");
        sql.append("left join jbpm4_hist_procinst k on a.EXECUTION_ = k.id_ ");
        sql.append("order by createTime desc");
        ServerWithLog4j.logger.debug("getFlowTaskInfoByDataId sql="+sql);
        Session session = HibernateSessionFactory.getSession();
        try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, dataId);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[])list.get(i);
				FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
				String taskId = "";
				String taskName = "";
				Timestamp createTime = (Timestamp) object[0];
				String executionId = String.valueOf(object[1]);
				String desc = (String) object[2];
				String processType = (String) object[3];
				String processName = (String) object[4];
				String flowState = (String) object[5];
				String pltemplatename = (String) object[6];
				List<FlowApproveHistory> historyActivityByProInsId = getHistoryActivityByExcetionID(session,executionId);
				if (historyActivityByProInsId != null && historyActivityByProInsId.size()>0) {
					String assignee = historyActivityByProInsId.get(0).getAssignee();
					flowTaskInfo.plAssgin = assignee == null ?"":assignee;
				}
				flowTaskInfo.id=taskId==null?"":taskId;
				flowTaskInfo.name=taskName==null?"":taskName;
				flowTaskInfo.createTime=simpleDateFormat.format(createTime);
				flowTaskInfo.executionId=executionId==null?"":executionId;
				flowTaskInfo.desc=desc==null?"":desc;
				flowTaskInfo.processType=processType==null?"":processType;
				flowTaskInfo.flowState = flowState == null ? "" : flowState;
				flowTaskInfo.processName = processName == null?"":processName;
				flowTaskInfo.templateName = pltemplatename==null?"":pltemplatename;
				flowTaskInfos.add(flowTaskInfo);
			}
		} catch (Exception ex) {
			ServerWithLog4j.logger.error("getFlowTaskInfoByDataId", ex);
		}
		return flowTaskInfos.toArray(new FlowTaskInfo[0]);
    }
	
	/**
	 * 获得数据对象对应的流程实例id ，且批量处理
	 */
    public String[] getFlowTaskInfoByDataIds(String[] dataIds,String tableName) {
		List<String> res = new ArrayList<String>();
		try {
			for (int d=0;d<dataIds.length;d++) {
				String executionId ="";
				StringBuilder sql = new StringBuilder();
				sql.append("select k.start_ as createTime, k.id_ as EXECUTION_,PLDESC,plprocesstype, processname,k.state_ as state_,PLTEMPLATENAME ");
		        sql.append("from ");
		        sql.append("(select e.plexecutionid as EXECUTION_,e.PLDESC as PLDESC, e.plprocesstype as plprocesstype,e.processname as processname,e.PLTEMPLATENAME as PLTEMPLATENAME ");
		        sql.append("from plflowobject pb,plflowinstance e where pb.plexecutionid = e.plexecutionid and pb.plobjectid = ? and e.pltablename = ?");
		        sql.append(") a ");
		        sql.append("left join jbpm4_hist_procinst k on a.EXECUTION_ = k.id_ ");
		        sql.append("order by createTime desc");
		        ServerWithLog4j.logger.debug("getFlowTaskInfoByDataId sql="+sql);
		        Session session = HibernateSessionFactory.getSession();
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, dataIds[d]);
				createSQLQuery.setString(1, tableName);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				List list = createSQLQuery.list();
				for (int i = 0; i < list.size(); i++) {
					Object[] object = (Object[])list.get(i);
					FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
					executionId = String.valueOf(object[1]);
				}
				res.add(executionId);
			}
		} catch (Exception ex) {
			ServerWithLog4j.logger.error("getFlowTaskInfoByDataIds", ex);
		}
		return res.toArray(new String[0]);
    }

    /** 
     * 为流程实例中指定名称的任务添加候选人
     * @param excutionId 流程执行id
     * @param taskNames 任务名称数组
     * @param users 每个任务对应的候选人数组
     * @return true
     */
	public boolean setTasksAssignForFork(String excutionId,String[] taskNames,String[][] users) {
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		((EnvironmentFactory)processEngine).openEnvironment();
		Execution processInstance = processEngine.getExecutionService().findExecutionById(excutionId).getProcessInstance();
		String proccessInstanceId = processInstance.getId();
		ExecutionImpl execution = (ExecutionImpl) processEngine.getExecutionService().findProcessInstanceById(proccessInstanceId);
		TaskService taskService = processEngine.getTaskService();
		List<Task> taskList = taskService.createTaskQuery().processInstanceId(execution.getId()).list();
		for (Task task : taskList) {
			for (int i=0;i<taskNames.length;i++) {
				if (taskNames[i].equals(task.getName())) {
					for (int j=0;j<users[i].length;j++) {
						taskService.addTaskParticipatingUser(task.getId(), users[i][j], Participation.CANDIDATE);
					}
				}
			}
		}
		return true;
	}

	public String getProcessName(String executionid) {
		StringBuilder sql = new StringBuilder();
		sql.append("select b.processname from plflowinstance b where b.plexecutionid = ?");
		ServerWithLog4j.logger.debug("getFlowTaskInfoByDataId sql="+sql);
		Session session = HibernateSessionFactory.getSession();
		SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
		createSQLQuery.setString(0, executionid);
		List list = createSQLQuery.list();
		String res = "";
		for (int i = 0; i < list.size(); i++) {
			// 单列查询时每一行即为该列的值
			String processName = (String) list.get(i);
			res = processName == null?"":processName;
		}
		return res;
	}

	public FlowTaskInfo getFlowTaskInfo(String exectionId,String taskid) {
		FlowTaskInfo flowTaskInfo = new FlowTaskInfo();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from jbpm4_hist_task a ");
		sql.append("where a.execution_ = ? and a.dbid_ = ? ");
		Session session = HibernateSessionFactory.getSession();
		try {
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, exectionId);
			createSQLQuery.setString(1, taskid);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List list = createSQLQuery.list();
			for (int i = 0; i < list.size(); i++) {
				Object[] object = (Object[])list.get(i);
				flowTaskInfo = new FlowTaskInfo();
				Timestamp endtime = (Timestamp) object[8];
				if (endtime!=null) {
					flowTaskInfo.endTime=simpleDateFormat.format(endtime);
				}
			}
		} catch (Exception ex) {
			ServerWithLog4j.logger.error("getFlowTaskInfo", ex);
		}
		return flowTaskInfo;
	}
	
	public static void main(String[] args) {
	}
	
	public String startProcessAndExecuteFirstNode(String processDefinitionKey,
			FlowInstanceInfo flowInstanceInfo, String[] objId,
			UserEntityInfo userEntityInfo,String[] userNames,String outcome,
			Map<String, String[]> taskAndUserMap,
			Map<String, Object> customUserMap,String[] objectProperty,
			String[][] objectPropertyValues)throws VCIError {
		
		//1、开始流程实例
		String processInstanceId = "";	// 流程实例id
		// 启动流程实例
		processInstanceId = this.startPocessByPLM_v1(processDefinitionKey, flowInstanceInfo,objId, userNames,outcome,taskAndUserMap,customUserMap,objectProperty,objectPropertyValues,userEntityInfo,true);
		
		//2、执行第一个节点
		String jbpmDeploymentId = String.valueOf(this.getDeploymentID(processDefinitionKey));
		try {
			String[] allTasknames = this.getAllTaskNames(jbpmDeploymentId);

			String taskId = getTaskId(allTasknames[0], processInstanceId);
			String nextTaskName = this.getNextTaskNameByJbpmId(jbpmDeploymentId, allTasknames[0], outcome);
			String nextNode = getNextSubTaskAssigner(processInstanceId,nextTaskName,outcome);
			
			String[] nextUser = nextNode.split(",");
			
			//设置审批变更说明
			String editNote = "同意";

			this.completeTaskByPlatform_v1(taskId, "",nextTaskName,editNote,userEntityInfo,nextUser,objectProperty,objectPropertyValues);

		} catch (Exception e) {
			ServerWithLog4j.logger.error("startProcessAndExecuteFirstNode", e);
			if(e.getCause()!=null&&e.getCause() instanceof VCIError){
				throw (VCIError) e.getCause();
			}
			throw ServerErrorTool.getVCIError("发起流程后,执行第一个流程节点过程中出现错误！",e);
		}
		return processInstanceId;
	}

	/**
	 * 发起流程启动，不执行第一个节点。
	 * 
	 * @param processDefinitionKey 流程定义key
	 * @param flowInstanceInfo 流程实例信息
	 * @param objId 流程关联的数据对象id
	 * @param userNames 指派的用户
	 * @param outcome 流转路径
	 * @param taskAndUserMap 任务与人员的对应关系
	 * @param customUserMap 流程变量
	 * @param varKeys 对象属性
	 * @param varValues 对象属性值
	 * @param userEntityInfo 当前用户信息
	 * @return 流程实例ID
	 * @throws VCIError 
	 */
	public String startPocessByPLM_v1(String processDefinitionKey,
			FlowInstanceInfo flowInstanceInfo, String[] objId, String[] userNames,
			String outcome,Map<String, String[]> taskAndUserMap,
			Map<String, Object> customUserMap,String[] varKeys,
			String[][] varValues, UserEntityInfo userEntityInfo) throws VCIError {
		return this.startPocessByPLM_v1(processDefinitionKey, flowInstanceInfo, objId,userNames,outcome,taskAndUserMap,customUserMap,varKeys,varValues, userEntityInfo,false);
	}

	public String startPocessByPLM_v1(String processDefinitionKey,FlowInstanceInfo flowInfo,String objId[],String[] userNames,String outcome,Map<String,String[]> taskAndUserMap,Map<String, Object> variables,String[] objectProperty,String[][] objectPropertyValues,UserEntityInfo userEntityInfo,boolean autoFirst) throws VCIError
	{
		String processInstanceId="";
		ProcessEngine processEngine;
		try
		{
			processEngine = JbpmEngine.getProcessEngine();
			//启动流程
			//以下是存入流程变量
			variables.put("process_applicant", flowInfo.applicant);
			variables.put("userName", userEntityInfo.userName);
			variables.put("var", flowInfo);
			variables.put("globalParam", flowInfo.partList == null ? "": flowInfo.partList);
			String deploymentId = getdeploymentIdBySql(processDefinitionKey);
			//获取开始节点在发起时要分配人走的节点名称
			ProcessTask ptask = getFirstProcessTask(deploymentId);
			if(ptask == null)
			{
				return "";
			}
			String fTask = ptask.getTaskName();
			List<String> participants = new ArrayList<String>();
			if (taskAndUserMap.containsKey(fTask)) {
				for (String participant : taskAndUserMap.get(fTask)) {
					participants.add(participant);
				}
			} else {
				for (String participant : userNames) {
					participants.add(participant);
				}
			}
			variables.put("participants", participants);
			variables.put("objId", objId);
			variables.put("objectProperty", objectProperty);
			variables.put("objectPropertyValues", objectPropertyValues);
			if(objectPropertyValues != null){
				for(int i=0;i<objectPropertyValues.length;i++){
					String oid = "";
					Map cMap = new HashMap();
					for(int j =0;j<objectPropertyValues[i].length;j++){
						cMap.put(objectProperty[j], objectPropertyValues[i][j]);
						if(oid.equals("") && "Oid".equals(objectProperty[j]))
						{
							oid = objectPropertyValues[i][j]; 
						}
					}
					variables.put(oid,cMap);
				}
			}
			
			ServerWithLog4j.logger.debug("startProcessInstanceById开始！");
			ProcessInstance processInstance = processEngine.getExecutionService().startProcessInstanceById(processDefinitionKey, variables);
			ServerWithLog4j.logger.debug("startProcessInstanceById结束！");
			//将流程信息存入自己的流程表,使用内部的流程id来标识
			FlowInstance flowInstance = new FlowInstance();
			String flowInstanceId = new ObjectUtility().getNewObjectID36();
			flowInstance.setId(flowInstanceId);
			processInstanceId = processInstance.getId();
			//对任务指定页面上的执行人
			configTaskAndUser(processEngine, deploymentId, processInstance.getId(), objId, taskAndUserMap);
			flowInstance.setExecutionid(processInstanceId);
			
			flowInstance.setApplicant(flowInfo.applicant);
			flowInstance.setCreator(flowInfo.creator);
			flowInstance.setTemplatePuid(flowInfo.templatePuid);
			flowInstance.setTemplateName(flowInfo.templateName);
			flowInstance.setClsfOid(flowInfo.clsfOid);
			flowInstance.setTableName(flowInfo.tableName);
			flowInstance.setDesc(flowInfo.desc);
			String processType = flowInfo.processType;
			flowInstance.setProcessType(processType);
			flowInstance.setProcessName(flowInfo.processName);
			flowInstance.setTaskType(flowInfo.taskType);
			
			//将当前用户的信息封装到Entity中
			UserEntity loginUserEntity = new UserEntity();
			loginUserEntity.setUserName(userEntityInfo.userName);
			loginUserEntity.setIp(userEntityInfo.ip);
			loginUserEntity.setModule(userEntityInfo.modules);
			flowInstance.setUserEntity(loginUserEntity);
			FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
			impl.save(flowInstance);
			//记录流程所关联的业务对象
			PLFlowObjectDaoImpl flowObjectDaoImpl=new PLFlowObjectDaoImpl();
			for(int j=0;j<objectPropertyValues.length;j++){
			
				PLFlowObject flowObject = new PLFlowObject();
				flowObject.setPloid(new ObjectUtility().getNewObjectID36());
				flowObject.setPlexecutionid(processInstanceId);
				
				for(int j1 = 0;j1<objectPropertyValues[j].length; j1++){
					String value =objectPropertyValues[j][j1];

					String filed = (String)objectProperty[j1];
					filed = filed.toLowerCase();
					if("Oid".toLowerCase().equals(filed)){
						flowObject.setPlobjectid(value);
					}
					if("BTMName".toLowerCase().equals(filed)){
						flowObject.setPlprocesstype(value);
					}
					
					flowObject.setInitStatus("");
				}
				
				flowObjectDaoImpl.save(flowObject);
			}
			if(this.isWorkFlowInstanceExist())
			{
				//保存流程实例名称及其所关联的数据
				this.cunstructWorkFlowInstanceObj(processInstanceId, flowInfo.processName, flowInfo.desc, flowInfo.tableName, objId);
			}
			// 通过流程实例的id查询任务
			TaskService taskService = processEngine.getTaskService();
			Task task = taskService.createTaskQuery().processInstanceId(processInstanceId).uniqueResult();
			List<Task> subTasks = taskService.getSubTasks(task.getId());
			// 判断父任务是否产生了子任务(这里只考虑了产生一级子任务的情况)
			if (subTasks.size() > 0)
			{
				for (int i = 0; i < subTasks.size(); i++)
				{
					Task subTask = subTasks.get(i);
					for (Map.Entry<String, String[]> es : taskAndUserMap.entrySet())
					{
						String key = es.getKey();
						// 父任务的名称在map里面时，对子任务处理多个用户的分配
						if (key.equals(task.getName()))
						{
							String taskId = subTask.getId();
							String executionid = subTask.getExecutionId();
							String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
							if (userServiceImplClass != null && !"".equals(userServiceImplClass))
							{
								IWorkflowUserService puService = ((IWorkflowUserService) Class.forName(userServiceImplClass).newInstance());
								String[] value = es.getValue();
								String[] canditates = new String[value.length];
								for (int j = 0; j < value.length; j++)
								{
									canditates[j] = value[j];
								}
								userNames = puService.getAllUsers2Task(canditates, userEntityInfo.modules);
							}
							//按用户的任务分配信息得到不重复的执行人
							List<String> taskassignList = new ArrayList<String>();
							for (int k = 0; k < userNames.length; k++)
							{
								String un = userNames[k];
								String taskassign = "";
								if (autoFirst && un.equalsIgnoreCase(userEntityInfo.userName))
								{
									taskassign = un;
								} else
								{
									TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(un);
									taskassign = tasksAssignedByUserName.getTasksName();
									if (taskassign == null || "".equals(taskassign))
									{
										taskassign = un;
									}
								}
								for (String s : taskassign.split(","))
								{
									// 这里控制下s信息不重复
									if (!taskassignList.contains(s))
									{
										taskassignList.add(s);
									}
								}
							}
							if (taskassignList != null && taskassignList.size() > 0)
							{
								userNames = taskassignList.toArray(new String[0]);
							}
							for (int k = 0; k < userNames.length; k++)
							{
								List<Participation> taskParticipations = taskService.getTaskParticipations(taskId);
								if (k == 0)
								{
									if (userNames.length == 1)
									{
										subTask.setAssignee(userNames[k]);
									}
									for (Participation participation : taskParticipations)
									{
										taskService.removeTaskParticipatingUser(taskId, participation.getUserId(), "candidate");
									}
								}
								//处理自动自办情况
								String subAssign = (String)subTask.getAssignee();
								String parsSubAssign = subAssign.substring(subAssign.indexOf(":")+1,subAssign.length());
								if(parsSubAssign.equals(userNames[k])){
									taskService.addTaskParticipatingUser(taskId, userNames[k], "candidate");
									if(workitemClass!=null && !"".equals(workitemClass)){
										callPLMworkitemSave_v1(flowInfo,objId,userNames,subTask,taskId,executionid, k,variables ,objectProperty,objectPropertyValues);
									}
								}
							}
						}
					}
				}
				// 如果父任务没有拆分子任务
			} else
			{
				
				for (Map.Entry<String, String[]> es : taskAndUserMap.entrySet())
				{
					String key = es.getKey();
					if (key.equals(task.getName()))
					{
						String taskId = task.getId();
						String executionid = task.getExecutionId();
						String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
						if (userServiceImplClass != null && !"".equals(userServiceImplClass))
						{
							IWorkflowUserService puService = ((IWorkflowUserService) Class.forName(userServiceImplClass).newInstance());
							String[] value = es.getValue();
							String[] canditates = new String[value.length];
							for (int i = 0; i < value.length; i++)
							{
								canditates[i] = value[i];
								
							}
							userNames = puService.getAllUsers2Task(canditates, userEntityInfo.modules);
						}
						//按用户的任务分配信息得到不重复的执行人
						List<String> taskassignList = new ArrayList<String>();
						for (int k = 0; k < userNames.length; k++)
						{
							String taskassign="";
							String un = userNames[k];
							
							if (autoFirst && un.equalsIgnoreCase(userEntityInfo.userName))
							{
								taskassign = un;
							} else
							{
								TasksAssigned tasksAssignedByUserName = getTasksAssignedByUserName(un);
								taskassign = tasksAssignedByUserName.getTasksName();
								if (taskassign == null || "".equals(taskassign))
								{
									taskassign = un;
								}
							}
							for (String s : taskassign.split(","))
							{
								// 这里控制下s信息不重复
								if (!taskassignList.contains(s))
								{
									taskassignList.add(s);
								}
							}
						}
						if (taskassignList != null && taskassignList.size() > 0)
						{
							userNames = taskassignList.toArray(new String[0]);
						}
						for (int k = 0; k < userNames.length; k++)
						{
							
								List<Participation> taskParticipations = taskService.getTaskParticipations(taskId);
								if (k == 0)
								{
									if (userNames.length == 1)
									{
										task.setAssignee(userNames[k]);
									}
									for (Participation participation : taskParticipations)
									{
										taskService.removeTaskParticipatingUser(taskId, participation.getUserId(), "candidate");
									}
								}
								taskService.addTaskParticipatingUser(taskId, userNames[k], "candidate");
								if(workitemClass!=null && !"".equals(workitemClass)){
									callPLMworkitemSave_v1(flowInfo,objId,userNames,task,taskId,executionid, k,variables ,objectProperty,objectPropertyValues);
								}
							
						}
					}
				}
		  }
		} catch (VCIError e)
		{
			ServerWithLog4j.logger.error("startPocessByPLM_v1-1", e);
			throw e;
		} catch (Exception e)
		{
			ServerWithLog4j.logger.error("startPocessByPLM_v1-2", e);
			if(e.getCause() != null && 
					e.getCause() instanceof VCIError)
			{
				throw  (VCIError)e.getCause();
			}
			throw ServerErrorTool.getVCIError("启动流程的过程中出现错误！"+e.toString(), e);
		}

		return processInstanceId;
	}
	
	 
	/**
	 * 根据工作流的运行实例和 附加参数 来构造工作流运行实例业务对象和它所关联的其他对象
	*/
	private void cunstructWorkFlowInstanceObj(String executionid,String processName,String desc,String btmType,String[] oids) throws VCIError
	{
		long d = System.currentTimeMillis();
		BOFactoryServerBODelegate bofBoDelegate = BOFactoryServerBODelegate.getInstance();
		BusinessObject wfInstanceBo = bofBoDelegate.initBusinessObject("workflowinstance".toLowerCase());
		wfInstanceBo.id = new ObjectUtility().getNewObjectID36();
		wfInstanceBo.name = processName;
		wfInstanceBo.description = desc;
		wfInstanceBo.lcStatus = "Executing";
		ObjectTool.setBOAttributeValue(wfInstanceBo, "executionid".toLowerCase(), executionid);
		BOFactoryServerDelegate bofDelegate = BOFactoryServerDelegate.getInstance();
		BusinessObject[] toBos = bofDelegate.getBatchBusinessObject(oids,btmType);
		List<LinkObject> linkObjectList = new ArrayList<LinkObject>();
		LOFacotryServerLODelegate loDelegate = LOFacotryServerLODelegate.getInstance();
		LinkObject inputLo = null;
		for (int j = 0; j < toBos.length; j++)
		{
			LinkObject clo = null;
			if(inputLo != null)
			{
				clo = loDelegate.cloneLinkObject(inputLo);
			}else
			{
				clo = loDelegate.initLinkObject("input".toLowerCase());
				inputLo = loDelegate.cloneLinkObject(clo);
			}
			ObjectTool.setLOAttributeValue(clo, "linkdescription".toLowerCase(), desc);
			ObjectTool.setLOFromBO(clo, wfInstanceBo);
			ObjectTool.setLOToBO(clo, toBos[j]);
			linkObjectList.add(clo);
		}
		bofDelegate.batchCreateBusinessObjectWithLink(new BusinessObject[]{wfInstanceBo}, linkObjectList.toArray(new LinkObject[0]));
		long e = System.currentTimeMillis();	
		ServerWithLog4j.logger.debug("保存流程实例和数据的链接耗时:" + (e-d));
	
	}
	
	/**
	 * 重新设置节点的审批人
	 */
	public boolean resetNodeUser(String executionId, 
								 String[] taskNames, 
								 String[] userNames) throws VCIError{
		boolean bool=false;
		if(taskNames==null||taskNames.length==0){
			return bool;
		}
		for(int i=0;i<taskNames.length;i++){
			String formatName = taskNames[i];
			String user = userNames[i];
			String sql = "update jbpm4_taskanduserconfigex set username = ?"
				+" where processinstansid = ?"
				+" and taskname = ?";
			HibernateSessionFactory.getSession()
				.createSQLQuery(sql)
				.setString(0, user)
				.setString(1, executionId)
				.setString(2, formatName)
				.executeUpdate();
		}
		bool=true;
		return bool;
	}
	
	
	/**
	 * 在事务内检查当前任务名称是否可撤销
	 * @return
	 * 		  -1 : 不可撤销
	 * 		  -2 : 不可撤销，对方已收回任务
	 * 		其他: 可撤销，返回的是上一个节点的名称
	 */
	public synchronized String checkCanRevokeCurrentTaskInServer(String executionId,String userName,String trueName)
	{
		String res="-1";
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		TaskService taskService = processEngine.getTaskService();
		Session session = HibernateSessionFactory.getSession();
		List<FlowApproveHistory> histList = this.getHistoryActivityByExcetionID(session, executionId);
		int prevIndex = histList.size()-2;
		String lastTaskId = histList.get(histList.size()-1).getTaskId();
		String[] subTaskIds = null;
		Object objSubTaskIds = null;
		try
		{
			objSubTaskIds = taskService.getVariable(lastTaskId,lastTaskId+".SubTaskIds");
		}
		catch(Exception ex)
		{
			//没有子任务时出异常，可不做处理
		}
		if(objSubTaskIds == null)
		{
			prevIndex = histList.size()-2;
		}
		else
		{
			subTaskIds = (String[])objSubTaskIds;
			//获取该父任务真实控制的子任务个数
			int realSubTaslCount = subTaskIds.length;
			int completeSubTaskCount = realSubTaslCount-taskService.getSubTasks(lastTaskId).size();
			int parentTaskIndexInHistList = histList.size()-2 - completeSubTaskCount; 
			prevIndex = parentTaskIndexInHistList;
		}
		String prevTaskExecUserInfo = histList.get(prevIndex).getAssignee();
		String currentUserExecInfo = this.getTaskHistoryAssignShowInfo(userName,session);
		if("收回任务".equals(histList.get(prevIndex).getOpinion())){
			return "-2";
		}
		//同时根据用户名称比对
		boolean checkRes = currentUserExecInfo.equals(prevTaskExecUserInfo) || userName.equalsIgnoreCase(prevTaskExecUserInfo);
		if(checkRes)
		{
			res = histList.get(prevIndex).getTaskName();
		}
		else
		{
			res = "-1";
		}
		return res;
	}


	private String getTaskHistoryAssignShowInfo(String assignInfo,Session session)
	{
		String[] assignInfos = assignInfo.split(",");
		String sql =    " select decode(d.plname,null,'未分配部门',d.plname) || '_' || u.pltruename"
					  + " from pldept d  right join pluserdept ud on ud.pldeptuid = d.pluid " 
					  + " right join pluser u on u.pluid = ud.pluseruid "
					  + " where u.plusername = ?";


		StringBuffer sbRes = new StringBuffer();
		for(String ai : assignInfos)
		{
			String userName = ai.trim();
			int index = userName.indexOf("(");
			if(index > 0 )
			{
				userName = userName.substring(0, index);
			}
			
			SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
			createSQLQuery.setString(0, userName);
			List list = createSQLQuery.list();
			for(int i = 0;i<list.size();i++){
				sbRes.append(list.get(i)).append(",");
	    	}
		}
		if(sbRes.length() !=0)
			sbRes.replace(sbRes.length()-1, sbRes.length(), "");
		
		return sbRes.toString();
	}
}
