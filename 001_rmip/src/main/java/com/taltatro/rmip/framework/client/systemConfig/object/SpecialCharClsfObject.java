/*
 * Serializable special character category of id, name and description.
 * SpecialCharacterActionListener matches categories by exact name and uses the id as each
 * character's parentId, and toString returns the name for combo boxes.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 特殊字符分类对象，与SpecialCharClsfInfo互转
 */
public class SpecialCharClsfObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** 下拉框中显示分类名称 */
	@Override
	public String toString() {
		return name;
	}
}
