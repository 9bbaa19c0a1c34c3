// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.Transition (jBPM 4 is on no registry): an arrow between nodes.
package org.jbpm.pvm.internal.model;

public interface Transition {

	String getName();

	Activity getDestination();
}
