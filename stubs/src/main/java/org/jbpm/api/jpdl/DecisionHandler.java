// Stand-in for jBPM 4's org.jbpm.api.jpdl.DecisionHandler (jBPM 4 is on no registry): <handler class> of a decision
// node (classes named by workflow.decision.type.X.class); returns the name of the transition to take.
package org.jbpm.api.jpdl;

import org.jbpm.api.model.OpenExecution;

public interface DecisionHandler {

	String decide(OpenExecution execution);
}
