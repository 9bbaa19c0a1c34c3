/*
 * Immutable value for one task-box tree node: an id the panel matches on to choose the right-hand
 * list, a display name, and the task-box type passed on to that list.
 */
package com.taltatro.rmip.workflow.client.task;

/**
 * 任务箱树节点对象：节点标识（todotask、donetask、doneprocess、tracktask ...）、显示名称和任务箱类型
 */
public class IdName {

	private String id;
	private String name;
	private String taskType;

	public IdName(String id, String name, String taskType) {
		this.id = id;
		this.name = name;
		this.taskType = taskType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTaskType() {
		return taskType;
	}
}
