// Stand-in for jBPM 4's org.jbpm.api.cmd.Environment (jBPM 4 is on no registry): gives a command the engine's services.
package org.jbpm.api.cmd;

public interface Environment {

	<T> T get(Class<T> type);
}
