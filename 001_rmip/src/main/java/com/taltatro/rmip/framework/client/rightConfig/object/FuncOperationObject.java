/*
 * Serializable link between a function module (funcId) and an operation type (operId). It carries
 * copies of the operation's name, identifier, alias and description, plus an int number and a
 * validity flag. VCIBasePanel looks one up by function id and identifier, treats a null or empty
 * id as a missing operation, and uses number as the bit position it tests in a role's rightValue.
 */
package com.taltatro.rmip.framework.client.rightConfig.object;

import java.io.Serializable;

/**
 * 模块与操作类型的对应对象，与FuncOperationInfo互转
 */
public class FuncOperationObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String funcId;
	private String operId;
	private String operName;
	private String operIndentify;
	private String operAlias;
	private String operDesc;
	private int number;
	private int isValid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getOperIndentify() {
		return operIndentify;
	}

	public void setOperIndentify(String operIndentify) {
		this.operIndentify = operIndentify;
	}

	public String getOperAlias() {
		return operAlias;
	}

	public void setOperAlias(String operAlias) {
		this.operAlias = operAlias;
	}

	public String getOperDesc() {
		return operDesc;
	}

	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}

	/**
	 * Bit index into RoleRightObject.rightValue. For example, number 3 is granted by a rightValue
	 * of 8 (binary 1000) or 12 (binary 1100), but not by 4.
	 */
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
}
