// Stand-in for jBPM 4's org.jbpm.api.model.OpenProcessInstance (jBPM 4 is on no registry): a process instance with
// its variables.
package org.jbpm.api.model;

import org.jbpm.api.ProcessInstance;

public interface OpenProcessInstance extends OpenExecution, ProcessInstance {
}
