// Stand-in for jBPM 4's org.jbpm.api.Configuration (jBPM 4 is on no registry): the one process engine of the server.
package org.jbpm.api;

public class Configuration {

	/**
	 * Built once at class load without reading jbpm.cfg.xml, unlike jBPM 4, which configures its
	 * engine from that file.
	 */
	private static final ProcessEngine PROCESS_ENGINE = new ProcessEngine();

	public static ProcessEngine getProcessEngine() {
		return PROCESS_ENGINE;
	}
}
