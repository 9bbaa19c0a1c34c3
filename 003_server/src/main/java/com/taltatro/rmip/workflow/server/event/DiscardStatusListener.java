/*
 * A status listener that, on each event, calls the inherited doAction with field PLSTATUS, value
 * "4" and operation type REJECT. All of the work happens in BaseRmStatusListener.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.history.OperationType;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

/**
 * 质控：作废状态
 */
public class DiscardStatusListener extends BaseRmStatusListener implements EventListener {

    private static final long serialVersionUID = 1L;
    @Override
    public void notify(EventListenerExecution eventListenerExecution) throws Exception {
        doAction(eventListenerExecution, "PLSTATUS", "4", OperationType.REJECT.toString());
    }
}
