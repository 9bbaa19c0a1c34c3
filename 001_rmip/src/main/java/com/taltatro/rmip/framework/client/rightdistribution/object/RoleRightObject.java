/*
 * Serializable permission record for one role on one function, identified by roleId and funcId.
 * rightValue packs the granted operations as bits: a value of 5 (binary 101) grants the operations
 * numbered 0 and 2. VCIBasePanel tests these bits against FuncOperationObject.getNumber(). The
 * other fields hold the right type, creation and modification audit data, and the licensor, and
 * the setters do not check their input.
 */
package com.taltatro.rmip.framework.client.rightdistribution.object;

import java.io.Serializable;
import java.util.Date;

/**
 * 角色权限对象：rightValue的第n位表示拥有编号为n的操作；与RoleRightInfo互转
 */
public class RoleRightObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String roleId;
	private String funcId;
	private int rightType;
	private long rightValue;
	private Date createTime;
	private String createUser;
	private Date modifyTime;
	private String modifyUser;
	private String licensor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public int getRightType() {
		return rightType;
	}

	public void setRightType(int rightType) {
		this.rightType = rightType;
	}

	/**
	 * Being a long, the mask has 64 bits, so only operation numbers 0 to 63 map to distinct bits.
	 */
	public long getRightValue() {
		return rightValue;
	}

	public void setRightValue(long rightValue) {
		this.rightValue = rightValue;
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

	public String getLicensor() {
		return licensor;
	}

	public void setLicensor(String licensor) {
		this.licensor = licensor;
	}
}
