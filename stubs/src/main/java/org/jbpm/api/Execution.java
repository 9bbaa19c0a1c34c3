// Stand-in for jBPM 4's org.jbpm.api.Execution (jBPM 4 is on no registry): a path of execution (row of JBPM4_EXECUTION).
package org.jbpm.api;

import java.util.Set;

public interface Execution {

	String getId();

	String getProcessDefinitionId();

	ProcessInstance getProcessInstance();

	Execution getParent();

	Set<String> findActiveActivityNames();
}
