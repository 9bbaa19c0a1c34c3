// Stand-in for jBPM 4's org.jbpm.pvm.internal.task.ParticipationImpl (jBPM 4 is on no registry): a row of
// JBPM4_PARTICIPATION.
package org.jbpm.pvm.internal.task;

import org.jbpm.api.task.Participation;

public class ParticipationImpl implements Participation {

	private final String userId;

	ParticipationImpl(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
