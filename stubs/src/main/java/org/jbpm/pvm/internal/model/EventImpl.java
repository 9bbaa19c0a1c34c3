// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.EventImpl (jBPM 4 is on no registry): the take event of a
// transition created at run time, to which listener objects are added.
package org.jbpm.pvm.internal.model;

import java.util.List;

import org.jbpm.api.listener.EventListener;

public class EventImpl {

	private List<Object> listeners;

	public void setObservableElement(TransitionImpl transition) {
		listeners = transition.listeners;
	}

	public void createEventListenerReference(EventListener listener) {
		listeners.add(listener);
	}
}
