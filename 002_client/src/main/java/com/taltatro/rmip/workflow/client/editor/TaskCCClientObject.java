/*
 * Serializable bean for a task's carbon-copy setting, identified by deployment id and task name
 * with assigner and cc strings. Every field starts as an empty string, so a getter returns null
 * only after a setter stores null.
 */
package com.taltatro.rmip.workflow.client.editor;

import java.io.Serializable;

/**
 * 流程任务抄送设置（客户端对象，与TaskCCInfo互转）
 */
public class TaskCCClientObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String jbpmdeploymentid = "";
	private String taskname = "";
	private String assigner = "";
	private String cc = "";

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
