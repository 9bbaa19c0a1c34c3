// Stand-in for jBPM 4's org.jbpm.pvm.internal.history.events.TaskActivityStart (jBPM 4 is on no registry): a task
// was created; writes its JBPM4_HIST_TASK and JBPM4_HIST_ACTINST rows.
package org.jbpm.pvm.internal.history.events;

import org.jbpm.pvm.internal.history.HistoryEvent;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class TaskActivityStart extends HistoryEvent {

	private final TaskImpl task;

	public TaskActivityStart(TaskImpl task) {
		this.task = task;
	}

	protected void process(ExecutionImpl execution) {
		task.writeHistory();
	}
}
