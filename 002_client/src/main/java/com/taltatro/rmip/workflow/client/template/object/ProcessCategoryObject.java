/*
 * Plain serializable bean for a process category. toString returns the name, which is what default
 * list and combo displays show; it is null until setName is called, because no field is
 * initialized.
 */
package com.taltatro.rmip.workflow.client.template.object;

import java.io.Serializable;

/**
 * 流程分类对象，与ProcessCategoryInfo互转
 */
public class ProcessCategoryObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;
	private String icon;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		return name;
	}
}
