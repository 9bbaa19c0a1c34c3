/*
 * Persistent record of one task node in a jBPM deployment. It carries no audit data, and its
 * settings live in ProcessTaskProperty rows rather than in columns of its own.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

/**
 * PLPROCESSTASK entity: 已部署流程的任务节点
 */
public class ProcessTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String deploymentId;// jBPM部署ID
	private String taskName;// 任务名称
	private String taskType;// 任务类型
	/**
	 * Matches ProcessTaskProperty.taskPropertyId, so one task points to a group of property rows.
	 */
	private String taskTypePropertyId;// 任务属性组ID（PLPROCESSTASKPROPERTY.PLTASKPROPERTY）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskTypePropertyId() {
		return taskTypePropertyId;
	}

	public void setTaskTypePropertyId(String taskTypePropertyId) {
		this.taskTypePropertyId = taskTypePropertyId;
	}
}
