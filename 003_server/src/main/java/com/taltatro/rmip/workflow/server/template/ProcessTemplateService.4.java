package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;

/*******************************************************************************
 * 描述：工作流服务实现；包含了创建实例和扭转流程的方法
 */
public class ProcessTemplateService extends BaseService {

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

}
