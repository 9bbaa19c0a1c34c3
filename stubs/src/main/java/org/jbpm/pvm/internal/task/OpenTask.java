// Stand-in for jBPM 4's org.jbpm.pvm.internal.task.OpenTask (jBPM 4 is on no registry): a task that takes subtasks.
package org.jbpm.pvm.internal.task;

import org.jbpm.api.task.Task;

public interface OpenTask extends Task {

	OpenTask createSubTask();
}
