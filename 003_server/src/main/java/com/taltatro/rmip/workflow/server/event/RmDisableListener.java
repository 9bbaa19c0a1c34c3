/*
 * Handles a jBPM event with two calls to the inherited doAction, in order. The first sets column
 * PLSTATUS to "3" under UPDATE, and the second sets PLISFREEZE to "1" under FREEZE.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.history.OperationType;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

//禁用
public class RmDisableListener extends BaseRmStatusListener implements EventListener
{
    private static final long serialVersionUID = 1L;

    @Override
    public void notify(EventListenerExecution eventListenerExecution) throws Exception
    {
        super.doAction(eventListenerExecution, "PLSTATUS", "3", OperationType.UPDATE.toString());
        super.doAction(eventListenerExecution, "PLISFREEZE", "1", OperationType.FREEZE.toString());
    }

}
