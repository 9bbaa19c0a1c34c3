// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.ActivityImpl (jBPM 4 is on no registry): a node element of the
// JPDL (start, end, task, decision, fork, join, sub-process, mail, custom) with its transitions and listeners.
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Element;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.jpdl.internal.activity.TaskActivity;

public class ActivityImpl implements Activity {

	final ProcessDefinitionImpl processDefinition;
	final Element element;
	final String kind;
	final Map<String, List<Object>> events;
	private final String name;
	private final List<Transition> outgoingTransitions = new CopyOnWriteArrayList<Transition>();
	private ActivityBehaviour behaviour;
	private String type;

	ActivityImpl(ProcessDefinitionImpl processDefinition, Element element) {
		this.processDefinition = processDefinition;
		this.element = element;
		kind = element.getName();
		type = kind;
		name = element.attributeValue("name", kind);
		events = ProcessDefinitionImpl.events(element);
		if ("task".equals(kind)) {
			behaviour = new TaskActivity(element);
		}
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** 任务节点为 TaskActivity，custom 节点为其 class 的实例，其余节点没有 */
	public synchronized ActivityBehaviour getActivityBehaviour() {
		// Only task and custom nodes get a behaviour in this stub, and every other kind returns
		// null, unlike jBPM 4, where each node kind has its own behaviour object.
		if (behaviour == null && "custom".equals(kind)) {
			behaviour = (ActivityBehaviour) ProcessDefinitionImpl.newObject(element);
		}
		return behaviour;
	}

	public ProcessDefinitionImpl getProcessDefinition() {
		return processDefinition;
	}

	public List<Transition> getOutgoingTransitions() {
		return outgoingTransitions;
	}

	public List<Transition> getIncomingTransitions() {
		List<Transition> incoming = new ArrayList<Transition>();
		for (ActivityImpl activity : processDefinition.getActivities()) {
			for (Transition t : activity.outgoingTransitions) {
				if (t.getDestination() == this) {
					incoming.add(t);
				}
			}
		}
		return incoming;
	}

	public Transition findOutgoingTransition(String name) {
		for (Transition t : outgoingTransitions) {
			if (Objects.equals(name, t.getName())) {
				return t;
			}
		}
		return null;
	}

	public TransitionImpl createOutgoingTransition() {
		TransitionImpl transition = new TransitionImpl(this);
		outgoingTransitions.add(transition);
		return transition;
	}

	public ActivityCoordinates getCoordinates() {
		String[] g = element.attributeValue("g").split(",");
		return new ActivityCoordinates(Integer.parseInt(g[0].trim()), Integer.parseInt(g[1].trim()),
				Integer.parseInt(g[2].trim()), Integer.parseInt(g[3].trim()));
	}
}
