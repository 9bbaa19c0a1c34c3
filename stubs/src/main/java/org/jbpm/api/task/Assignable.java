// Stand-in for jBPM 4's org.jbpm.api.task.Assignable (jBPM 4 is on no registry): what an assignment handler assigns.
package org.jbpm.api.task;

public interface Assignable {

	void addCandidateUser(String userId);
}
