// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.Activity (jBPM 4 is on no registry): a node of a process.
package org.jbpm.pvm.internal.model;

import java.util.List;

public interface Activity {

	String getName();

	List<Transition> getOutgoingTransitions();

	Transition findOutgoingTransition(String name);
}
