/*
 * Persistent record for one CC entry, made of a String id, the jBPM deployment id it belongs to, a
 * task name, an assigner and a cc value. TaskCCService queries it by deployment id or by cc, and
 * TaskCCDelegate copies it to and from TaskCCInfo.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

public class TaskCCSObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String jbpmdeploymentid;
	private String taskname;
	private String assigner;
	private String cc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJbpmdeploymentid() {
		return jbpmdeploymentid;
	}

	public void setJbpmdeploymentid(String jbpmdeploymentid) {
		this.jbpmdeploymentid = jbpmdeploymentid;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getAssigner() {
		return assigner;
	}

	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

}
