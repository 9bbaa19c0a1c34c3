// Stand-in for jBPM 4's org.jbpm.api.activity.ActivityBehaviour (jBPM 4 is on no registry): what a node does when an
// execution arrives (task nodes and <custom class> nodes).
package org.jbpm.api.activity;

public interface ActivityBehaviour {

	void execute(ActivityExecution execution) throws Exception;
}
