/*
 * Option bean whose toString returns the name, so lists and combo boxes display the name. The name
 * has a setter but no getter, and all three fields start as empty strings, not null.
 */
package com.taltatro.rmip.workflow.client.template;

/**
 * 业务流程配置中的流程类型、任务箱类型选项：显示名、类型值、任务箱面板类名
 */
public class TypeObject {

	private String name = "";
	private String type = "";
	private String className = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public String toString() {
		return name;
	}
}
