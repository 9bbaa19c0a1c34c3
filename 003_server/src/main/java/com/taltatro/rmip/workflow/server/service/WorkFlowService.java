/*
 * Singleton facade over the jBPM process engine and a pluggable PLMWorkItemInterface handler. The
 * handler's class name is read from the property workflow.plmworkitem. It is instantiated by
 * reflection on first use and kept in pwService for later calls. The two save methods pick the
 * m-th entry of userNames, add the current session's user name from HibernateSessionFactory, and
 * pass everything to the handler.
 */
package com.taltatro.rmip.workflow.server.service;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;

import java.util.Set;

import org.jbpm.api.task.Task;

/**
 * @see 流程服务类
 *
 */
public class WorkFlowService {


    private static WorkFlowService instance = null;
    /**
     * Stays null until the first successful reflective load; after that, every call reuses this
     * one handler.
     */
    private PLMWorkItemInterface pwService = null;

    private WorkFlowService() {

    }

    public static WorkFlowService getInstance() {
        if (null == instance)
            instance = new WorkFlowService();
        return instance;
    }

    public Object getWorkFlowRelatedObjs(Task task) {
        // Returns the task's process variable "objId" as stored, with no cast or check.
        Object objs = JbpmEngine.getProcessEngine().getTaskService().getVariable(task.getId(), "objId");
        return objs;
    }

    private String getWorkitemHandlerClassName() {
        // Read again on each call, though it is only needed until the handler has been cached.
        String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
        return workitemClass;
    }

    public void saveForComplete_v1(String[] userNames, String[] objectOids, Task task, String btmType,
            String btmDesc, String processName, String nextTaskId, int m, String[] objectProperty,
            String[][] objectPropertyValues) throws VCIError, InstantiationException, IllegalAccessException,
            ClassNotFoundException {

        // 从流程变量中获得多属性值，有则替换传入的值
        Object obj = JbpmEngine.getProcessEngine().getTaskService()
                .getVariable(task.getId(), "objectPropertyValues");
        // A "objectPropertyValues" process variable of type String[][] overrides the caller's
        // values; if the variable is absent or has any other type, the argument is kept.
        if (obj != null && obj instanceof String[][]) {
            objectPropertyValues = (String[][]) obj;
        }

        // 按顺序获得第m个人员名
        String userName = userNames[m];
        // The target userName and the session user who performs the completion are passed as
        // separate arguments.
        getWorkItemService().saveForComplete_v1(userName, objectOids, task, btmType, btmDesc, processName,
                nextTaskId, HibernateSessionFactory.getVciSessionInfo().userName, objectProperty, objectPropertyValues);
    }

    public void saveForCompleteAndSaveOpinion_v1(String[] userNames, String[] objectOids, Task task,
            String btmType, String btmDesc, String processName, String nextTaskId, int m, String[] objectProperty,
            String[][] allObjectPropertyValues, String outcome, String approvalNote, Set<String> selecedOidSet)
            throws VCIError, InstantiationException, IllegalAccessException, ClassNotFoundException {
        // m must be a valid index into userNames, or an ArrayIndexOutOfBoundsException is thrown.
        // Unlike saveForComplete_v1, no process variable overrides allObjectPropertyValues.
        String userName = userNames[m];
        getWorkItemService().saveForCompleteAndSaveOpinion_v1(userName, objectOids, task, btmType,
                btmDesc, processName, nextTaskId, HibernateSessionFactory.getVciSessionInfo().userName,
                objectProperty, allObjectPropertyValues, outcome, approvalNote, selecedOidSet);
    }

    private PLMWorkItemInterface getWorkItemService() throws VCIError {
        if (null != pwService) {
            return pwService;
        } else {
            try {
                // The configured class needs an accessible no-argument constructor and must
                // implement PLMWorkItemInterface. Any failure, including a ClassCastException,
                // becomes a VCIError with an empty code and the exception message. pwService then
                // stays null, so the next call tries again.
                pwService = (PLMWorkItemInterface) Class
                        .forName(getWorkitemHandlerClassName()).newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
                throw new VCIError("", new String[]{e.getMessage()});
            }
        }
        return pwService;
    }
}
