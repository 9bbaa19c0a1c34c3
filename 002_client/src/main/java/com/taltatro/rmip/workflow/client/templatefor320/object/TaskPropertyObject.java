/*
 * Serializable holder for four task properties (deployment id, task name, task event and task
 * phase), all plain strings that start empty and are stored and returned by setters and getters
 * with no checks or conversion.
 */
package com.taltatro.rmip.workflow.client.templatefor320.object;

import java.io.Serializable;

public class TaskPropertyObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deployment_id = "";
	private String task_name = "";
	private String task_event = "";
	private String task_phase = "";

	public String getDeployment_id() {
		return this.deployment_id;
	}

	public String getTask_name() {
		return this.task_name;
	}

	public String getTask_event() {
		return this.task_event;
	}

	public String getTask_phase() {
		return this.task_phase;
	}

	public void setDeployment_id(String deployment_id) {
		this.deployment_id = deployment_id;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public void setTask_event(String task_event) {
		this.task_event = task_event;
	}

	public void setTask_phase(String task_phase) {
		this.task_phase = task_phase;
	}

}
