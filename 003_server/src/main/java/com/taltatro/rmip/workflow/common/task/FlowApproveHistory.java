/*
 * A serializable record of one approval step, with task and execution IDs, assignee, opinion, note
 * and times. The time setters take a Timestamp but store text, formatted to whole seconds, so the
 * getters return strings; every other field is a plain string property.
 */
package com.taltatro.rmip.workflow.common.task;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 一条审批历史（任务名、处理人、意见、批注、开始/结束时间），时间按 yyyy-MM-dd HH:mm:ss 存成字符串
 */
public class FlowApproveHistory implements Serializable {
	/**
	 * Instances are Serializable, so this version number is part of their serialized form.
	 */
	private static final long serialVersionUID = 1L;

	private String taskName;
	private String assignee;
	private String opinion;
	private String note;
	private String executionId;
	private String taskId;
	private String parentTaskId;
	private String createTime;
	private String endTime;

	/**
	 * A new formatter is made on each call, and a null time stays null.
	 */
	private static String format(Timestamp time) {
		return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getParentTaskId() {
		return parentTaskId;
	}

	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * The setter takes a Timestamp while the getter returns the formatted text. Fractional seconds
	 * are dropped, so 12:30:45.7 becomes 12:30:45.
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = format(createTime);
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Formats endTime the same way as createTime, including null staying null.
	 */
	public void setEndTime(Timestamp endTime) {
		this.endTime = format(endTime);
	}
}
