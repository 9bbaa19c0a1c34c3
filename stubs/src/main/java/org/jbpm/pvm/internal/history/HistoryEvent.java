// Stand-in for jBPM 4's org.jbpm.pvm.internal.history.HistoryEvent (jBPM 4 is on no registry): a change written to
// the JBPM4_HIST_* tables.
package org.jbpm.pvm.internal.history;

import org.jbpm.pvm.internal.model.ExecutionImpl;

public abstract class HistoryEvent {

	public static void fire(HistoryEvent event, ExecutionImpl execution) {
		event.process(execution);
	}

	protected abstract void process(ExecutionImpl execution);
}
