// Stand-in for jBPM 4's org.jbpm.api.cmd.Command (jBPM 4 is on no registry): work run by ProcessEngine.execute.
package org.jbpm.api.cmd;

public interface Command<T> {

	T execute(Environment environment) throws Exception;
}
