/*
 * Stores one property and value of a task node as strings. Rows sharing taskPropertyId form one
 * group, which ProcessTask.taskTypePropertyId refers to, so new settings need rows, not columns.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

/**
 * PLPROCESSTASKPROPERTY entity: 任务节点的属性
 */
public class ProcessTaskProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String taskPropertyId;// 属性组ID
	private String property;// 属性
	/**
	 * Kept as text whatever the property's kind.
	 */
	private String value;// 值

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskPropertyId() {
		return taskPropertyId;
	}

	public void setTaskPropertyId(String taskPropertyId) {
		this.taskPropertyId = taskPropertyId;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
