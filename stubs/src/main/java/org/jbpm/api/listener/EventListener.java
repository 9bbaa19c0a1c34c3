// Stand-in for jBPM 4's org.jbpm.api.listener.EventListener (jBPM 4 is on no registry): <event-listener class> of a
// process, node (on event="start"/"end") or transition (take).
package org.jbpm.api.listener;

public interface EventListener {

	void notify(EventListenerExecution execution) throws Exception;
}
