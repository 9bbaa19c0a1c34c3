/*
 * Serializable bean for a task's revoke setting, identified by deployment id and task name with a
 * class name and a revoke flag string.
 */
package com.taltatro.rmip.workflow.client.editor;

import java.io.Serializable;

/**
 * 流程任务收回设置（客户端对象，与TaskRevokeInfo互转）
 */
public class TaskRevokeCObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String pljbpmdeploymentid = "";
	private String pltask = "";
	private String plclassname = "";
	/**
	 * Starts empty, which is neither of the "ON"/"OFF" values noted on the getter.
	 */
	private String plrevoke = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPljbpmdeploymentid() {
		return pljbpmdeploymentid;
	}

	public void setPljbpmdeploymentid(String pljbpmdeploymentid) {
		this.pljbpmdeploymentid = pljbpmdeploymentid;
	}

	public String getPltask() {
		return pltask;
	}

	public void setPltask(String pltask) {
		this.pltask = pltask;
	}

	public String getPlclassname() {
		return plclassname;
	}

	public void setPlclassname(String plclassname) {
		this.plclassname = plclassname;
	}

	/** 是否允许收回："ON"/"OFF" */
	public String getPlrevoke() {
		return plrevoke;
	}

	public void setPlrevoke(String plrevoke) {
		this.plrevoke = plrevoke;
	}
}
