// Stand-in for jBPM 4's org.jbpm.api.ProcessDefinition (jBPM 4 is on no registry): a deployed process (id key-version).
package org.jbpm.api;

public interface ProcessDefinition {

	String getId();

	String getName();

	String getKey();

	int getVersion();

	String getDeploymentId();

	String getImageResourceName();
}
