/*
 * A status listener whose every notification calls the inherited doAction with field PLSTATUS,
 * value "2" and operation type AUDIT. The work itself is left to BaseRmStatusListener.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.history.OperationType;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;

/**
 * 质控：审核状态
 */
public class RmCheckStatusListener extends BaseRmStatusListener implements EventListener {

	private static final long serialVersionUID = -974132263354078620L;

    @Override
	public void notify(EventListenerExecution eventlistenerexecution) throws Exception {
   		doAction(eventlistenerexecution, "PLSTATUS", "2", OperationType.AUDIT.toString());
   }

}
