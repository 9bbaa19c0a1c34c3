/*
 * Serializable bean for one approval comment: the writer's user id, the comment text, an ordering
 * number, create and modify audit stamps (time, user, role, org), and a licensors string. It
 * contains no logic; each field has a plain getter and setter. Every field starts as null,
 * including seq and both Date fields, because they are object types.
 */
package com.taltatro.rmip.workflow.client.task.approve.object;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程批复意见对象，与FlowApproveContentInfo互转
 */
public class FlowApproveContentObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String approveContent;
	/**
	 * A boxed Integer, so null (unset) is distinct from 0; unboxing it without a null check throws
	 * a NullPointerException.
	 */
	private Integer seq;
	/**
	 * Date values are stored and returned by reference, so changing a returned Date also changes
	 * this object.
	 */
	private Date createTime;
	private String createUser;
	private String createRole;
	private String createOrg;
	private Date modifyTime;
	private String modifyUser;
	private String modifyRole;
	private String modifyOrg;
	private String licensors;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getApproveContent() {
		return approveContent;
	}

	public void setApproveContent(String approveContent) {
		this.approveContent = approveContent;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateRole() {
		return createRole;
	}

	public void setCreateRole(String createRole) {
		this.createRole = createRole;
	}

	public String getCreateOrg() {
		return createOrg;
	}

	public void setCreateOrg(String createOrg) {
		this.createOrg = createOrg;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public String getModifyRole() {
		return modifyRole;
	}

	public void setModifyRole(String modifyRole) {
		this.modifyRole = modifyRole;
	}

	public String getModifyOrg() {
		return modifyOrg;
	}

	public void setModifyOrg(String modifyOrg) {
		this.modifyOrg = modifyOrg;
	}

	public String getLicensors() {
		return licensors;
	}

	public void setLicensors(String licensors) {
		this.licensors = licensors;
	}
}
