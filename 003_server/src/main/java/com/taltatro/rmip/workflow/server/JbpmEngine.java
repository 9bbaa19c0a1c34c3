/*
 * Gives access to the jBPM process engine that Configuration.getProcessEngine() returns for this
 * server process.
 */
package com.taltatro.rmip.workflow.server;

import org.jbpm.api.Configuration;
import org.jbpm.api.ProcessEngine;

/**
 * 工作流引擎入口：整个服务进程共用一个流程引擎（与事件处理类里的 Configuration.getProcessEngine() 为同一个）
 */
public class JbpmEngine {

    public static ProcessEngine getProcessEngine() {
        return Configuration.getProcessEngine();
    }
}
