/*
 * On each jBPM listener event, calls the inherited doAction once with column PLSTATUS, value "1"
 * and the name of the UPDATE operation type.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.history.OperationType;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

/**
 * 生命周期-切换至 编辑状态
 */
public class RmEditStatusListener extends BaseRmStatusListener implements EventListener
{

    private static final long serialVersionUID = 1L;

    @Override
    public void notify(EventListenerExecution eventListenerExecution) throws Exception
    {
        super.doAction(eventListenerExecution, "PLSTATUS", "1", OperationType.UPDATE.toString());
    }

}
