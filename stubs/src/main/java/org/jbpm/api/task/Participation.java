// Stand-in for jBPM 4's org.jbpm.api.task.Participation (jBPM 4 is on no registry): a user taking part in a task.
package org.jbpm.api.task;

public interface Participation {

	String CANDIDATE = "candidate";
	String CLIENT = "client";

	String getUserId();
}
