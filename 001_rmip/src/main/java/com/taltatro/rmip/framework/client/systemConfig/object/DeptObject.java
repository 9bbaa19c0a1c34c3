/*
 * Serializable department record holding identity fields (id, parentId, name, num, code),
 * specialties and a description, an int status, and audit fields for the grantor, the creation and
 * the last update. Every field except status is a String with plain accessors and no validation;
 * status reads as 0 until set. toString returns the name, so the object can be placed directly in
 * a combo box.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 部门对象，与DeptInfo互转
 */
public class DeptObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * parentId is stored as given, and nothing here checks it against other departments.
	 */
	private String parentId;
	private String name;
	private String num;
	private String code;
	private String specialties;
	private String description;
	/**
	 * Plain int, so an unset status reads as 0 rather than null.
	 */
	private int status;
	private String grantor;
	/**
	 * Creation and update times are free text, stored exactly as set.
	 */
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSpecialties() {
		return specialties;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	/** 下拉框中显示部门名称 */
	@Override
	public String toString() {
		// Returns null when no name has been set.
		return name;
	}
}
