/*
 * CORBA servant that hands out three remote service references fixed at construction. The logon
 * and framework services are returned as given. A null workflow service raises a VCIError instead
 * of returning null.
 */
package com.taltatro.rmip.logon.server;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.method.FrameworkService;
import com.taltatro.corba.logon.method.LogonFactoryPOA;
import com.taltatro.corba.logon.method.LogonManagement;
import com.taltatro.corba.workflow.method.WorkflowService;

/**
 * 登录工厂服务（命名服务中的 LogonFactoryService）：交给客户端登录服务、框架服务与工作流服务的远程引用
 */
public class LogonFactoryImpl extends LogonFactoryPOA {
    /**
     * The fields are final, so the references can't change after the factory is built.
     */
    private final LogonManagement logonService;
    private final FrameworkService frameworkService;
    private final WorkflowService workflowService;

    /**
     * @param workflowService 工作流服务，尚未接入时为 null
     */
    public LogonFactoryImpl(LogonManagement logonService, FrameworkService frameworkService, WorkflowService workflowService) {
        this.logonService = logonService;
        this.frameworkService = frameworkService;
        this.workflowService = workflowService;
    }

    @Override
    public LogonManagement getLogonService() throws VCIError {
        return logonService;
    }

    @Override
    public FrameworkService getFrameworkService() throws VCIError {
        return frameworkService;
    }

    @Override
    public WorkflowService getWorkflowService() throws VCIError {
        if (workflowService == null) {
            // The caller receives this error code with the method name as its argument whenever no
            // workflow service was supplied.
            throw new VCIError("120502", new String[] { "LogonFactory.getWorkflowService" });
        }
        return workflowService;
    }
}
