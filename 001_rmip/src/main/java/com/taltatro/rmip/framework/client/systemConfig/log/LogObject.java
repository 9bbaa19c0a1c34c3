/*
 * Serializable log record. LogManagementPanel reads the user name, true name, IP, module, type,
 * date and result through getters to fill one table row. The remaining fields (puid, property,
 * previousVal, newVal, entityDesc) are only written through setters in this class. Every value is
 * a String, the date included, so it is shown exactly as given.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import java.io.Serializable;

/**
 * 日志对象，由LogInfo转换而来
 */
public class LogObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String puid;
	private String username;
	private String truename;
	private String userIp;
	private String type;
	private String module;
	private String date;
	/**
	 * Result text, which LogManagementPanel.splitResult may split into a result prefix and a
	 * description.
	 */
	private String result;
	private String property;
	private String previousVal;
	private String newVal;
	private String entityDesc;

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setPreviousVal(String previousVal) {
		this.previousVal = previousVal;
	}

	public void setNewVal(String newVal) {
		this.newVal = newVal;
	}

	public void setEntityDesc(String entityDesc) {
		this.entityDesc = entityDesc;
	}
}
