/*
 * Serializable application-configuration category with an id, a name and a description; all three
 * start as empty strings rather than null.
 */
package com.taltatro.rmip.framework.client.appConfig.object;

import java.io.Serializable;

/**
 * 应用配置分类对象，与AppConfigCategoryInfo互转
 */
public class AppConfigCategoryObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String desc = "";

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

	/** 配置项面板的分类下拉框显示名称 */
	@Override
	public String toString() {
		// Because toString returns the name, any list or combo box holding these objects shows the
		// category name; an unset name shows as an empty entry.
		return name;
	}
}
