// Stand-in for jBPM 4's org.jbpm.api.activity.ExternalActivityBehaviour (jBPM 4 is on no registry): a node that
// waits and is signalled (completing a signalling task of the node signals it).
package org.jbpm.api.activity;

import java.util.Map;

public interface ExternalActivityBehaviour extends ActivityBehaviour {

	void signal(ActivityExecution execution, String signalName, Map<String, ?> parameters) throws Exception;
}
