/*
 * Serializable password strategy holding a name, length bounds, character-type settings, expiry
 * and reminder days, retry and lock settings, a default marker, a description and audit fields.
 * The numeric settings are ints with plain accessors and no range or consistency checks, so
 * passwordLen may exceed passwordMaxLen, and any unset value reads as 0. toString returns the name
 * for display in tables.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 密码策略对象，与PasswordStrategyInfo互转；登录时用于锁定和过期检查
 */
public class PasswordStrategyObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Both length bounds are stored as given, and the class never compares them.
	 */
	private int passwordLen;
	private int passwordMaxLen;
	/**
	 * charTypes and requiredType are raw ints whose meaning is decided by the code that reads
	 * them.
	 */
	private int charTypes;
	private int requiredType;
	/**
	 * overdueDay, remideDay, retryTime and lockTime are stored as given; a value of 0 cannot be
	 * told apart from one that was never set.
	 */
	private int overdueDay;
	private int remideDay;
	private int retryTime;
	private int lockTime;
	/**
	 * isDefault is an int rather than a boolean, so any value is accepted, and only the reading
	 * code gives it meaning.
	 */
	private int isDefault;
	private String desc;
	private String grantor;
	private String createTime;
	private String createUser;
	private String updateTime;
	private String updateUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPasswordLen() {
		return passwordLen;
	}

	public void setPasswordLen(int passwordLen) {
		this.passwordLen = passwordLen;
	}

	public int getPasswordMaxLen() {
		return passwordMaxLen;
	}

	public void setPasswordMaxLen(int passwordMaxLen) {
		this.passwordMaxLen = passwordMaxLen;
	}

	public int getCharTypes() {
		return charTypes;
	}

	public void setCharTypes(int charTypes) {
		this.charTypes = charTypes;
	}

	public int getRequiredType() {
		return requiredType;
	}

	public void setRequiredType(int requiredType) {
		this.requiredType = requiredType;
	}

	public int getOverdueDay() {
		return overdueDay;
	}

	public void setOverdueDay(int overdueDay) {
		this.overdueDay = overdueDay;
	}

	public int getRemideDay() {
		return remideDay;
	}

	public void setRemideDay(int remideDay) {
		this.remideDay = remideDay;
	}

	public int getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	public int getLockTime() {
		return lockTime;
	}

	public void setLockTime(int lockTime) {
		this.lockTime = lockTime;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGrantor() {
		return grantor;
	}

	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	/** 表格中显示策略名称 */
	@Override
	public String toString() {
		// Returns null if the name was never set.
		return name;
	}
}
