// Stand-in for jBPM 4's org.jbpm.pvm.internal.env.EnvironmentFactory (jBPM 4 is on no registry): the process engine
// seen as the opener of environments.
package org.jbpm.pvm.internal.env;

public interface EnvironmentFactory {

	EnvironmentImpl openEnvironment();
}
