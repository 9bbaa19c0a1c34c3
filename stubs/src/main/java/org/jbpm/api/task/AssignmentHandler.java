// Stand-in for jBPM 4's org.jbpm.api.task.AssignmentHandler (jBPM 4 is on no registry): <assignment-handler class>
// of a task node, run when the task is created.
package org.jbpm.api.task;

import org.jbpm.api.model.OpenExecution;

public interface AssignmentHandler {

	void assign(Assignable assignable, OpenExecution execution) throws Exception;
}
