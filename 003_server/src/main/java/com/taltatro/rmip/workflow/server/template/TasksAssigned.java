/*
 * Persistent record of one task assignment between users over a date range; it is revoked by
 * clearing its flag rather than by deleting the row.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

/**
 * PLTASKSASSIGNED entity: 任务指派（委托）
 */
public class TasksAssigned implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String userName;// 设置指派的用户
	private String tasksName;// 指派内容，逗号分隔
	/**
	 * A primitive int, so a new object starts at 0 and reads as revoked until set to 1.
	 */
	private int isTrue;// 1 有效，0 已撤销
	private String fromUser;// 指派来源用户
	/**
	 * When compared as text, the fixed yyyy-MM-dd layout sorts in date order.
	 */
	private String startTime;// 开始日期 yyyy-MM-dd
	private String endTime;// 结束日期 yyyy-MM-dd

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTasksName() {
		return tasksName;
	}

	public void setTasksName(String tasksName) {
		this.tasksName = tasksName;
	}

	public int getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
