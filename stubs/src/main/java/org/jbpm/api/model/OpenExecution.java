// Stand-in for jBPM 4's org.jbpm.api.model.OpenExecution (jBPM 4 is on no registry): an execution with its variables.
package org.jbpm.api.model;

import org.jbpm.api.Execution;

public interface OpenExecution extends Execution {

	Object getVariable(String key);

	OpenProcessInstance getProcessInstance();
}
