/*
 * Serializable user account holding a login name, true name, password and its update time, email,
 * description, specialties, secret grade, int status and user type, isDeptLeader kept as a String,
 * and audit fields. Accessors are plain and unchecked, so String fields read as null and int
 * fields as 0 until set. toString combines the true name and the login name for display.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 用户对象（人员账号），与UserInfo互转；登录后也是当前用户
 */
public class UserObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String trueName;
	/**
	 * Stored as the given string and serialized with the rest of the object; any encoding is left
	 * to the code that sets it.
	 */
	private String pwd;
	private String pwdUpdateTime;
	private String email;
	private String desc;
	private String specialties;
	private String secretGrade;
	/**
	 * status and userType are plain ints with no allowed values defined here, and 0 is what an
	 * unset field returns.
	 */
	private int status;
	private int userType;
	/**
	 * Kept as a String rather than a boolean, so its accepted values are decided by the reading
	 * code.
	 */
	private String isDeptLeader;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwdUpdateTime() {
		return pwdUpdateTime;
	}

	public void setPwdUpdateTime(String pwdUpdateTime) {
		this.pwdUpdateTime = pwdUpdateTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSpecialties() {
		return specialties;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public String getSecretGrade() {
		return secretGrade;
	}

	public void setSecretGrade(String secretGrade) {
		this.secretGrade = secretGrade;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getIsDeptLeader() {
		return isDeptLeader;
	}

	public void setIsDeptLeader(String isDeptLeader) {
		this.isDeptLeader = isDeptLeader;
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

	/** 树节点等处显示的名称：真实姓名(用户名) */
	@Override
	public String toString() {
		// Null parts print as "null": trueName A with userName a gives A(a), and with no trueName
		// the result is null(a).
		return trueName + "(" + userName + ")";
	}
}
