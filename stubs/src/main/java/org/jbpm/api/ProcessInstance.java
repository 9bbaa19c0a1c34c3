// Stand-in for jBPM 4's org.jbpm.api.ProcessInstance (jBPM 4 is on no registry): the root execution of a process.
package org.jbpm.api;

public interface ProcessInstance extends Execution {
}
