/*
 * Plain serializable bean for one delegation setting: who delegates, the delegates, a time window,
 * and an active flag. The start and end times are kept as strings; nothing here parses or compares
 * them.
 */
package com.taltatro.rmip.workflow.client.template.object;

import java.io.Serializable;

/**
 * 任务代办设置对象，与TasksAssignedInfo互转
 */
public class TasksAssignedObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String fromUser;
	/** 代办人用户名，逗号分隔 */
	private String tasksName;
	private String startTime;
	private String endTime;
	/** 是否生效：1 生效，0 不生效 */
	private int isTrue;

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

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getTasksName() {
		return tasksName;
	}

	public void setTasksName(String tasksName) {
		this.tasksName = tasksName;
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

	public int getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}
}
