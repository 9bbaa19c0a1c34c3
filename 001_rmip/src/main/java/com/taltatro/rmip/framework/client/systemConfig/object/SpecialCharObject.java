/*
 * Serializable single special character holding its id, the parentId of its category and the value
 * text. SpecialCharacterActionListener fills parentId from the chosen category's id, and toString
 * returns the value, or null if it is unset.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 特殊字符对象，与SpecialCharInfo互转
 */
public class SpecialCharObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String parentId;
	private String value;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** 表格中显示字符的值 */
	@Override
	public String toString() {
		return value;
	}
}
