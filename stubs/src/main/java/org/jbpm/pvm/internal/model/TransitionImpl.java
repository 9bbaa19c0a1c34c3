// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.TransitionImpl (jBPM 4 is on no registry): a <transition> of the
// JPDL, or one created at run time; its take listeners run when an execution takes it.
package org.jbpm.pvm.internal.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransitionImpl implements Transition {

	private ActivityImpl source, destination;
	private String name;
	// <event-listener> 元素，或运行时加入的 EventListener 对象
	final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	TransitionImpl(ActivityImpl source) {
		this.source = source;
	}

	public ActivityImpl getSource() {
		return source;
	}

	public void setSource(ActivityImpl source) {
		this.source = source;
	}

	public ActivityImpl getDestination() {
		return destination;
	}

	public void setDestination(ActivityImpl destination) {
		this.destination = destination;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EventImpl createEvent() {
		return new EventImpl();
	}
}
