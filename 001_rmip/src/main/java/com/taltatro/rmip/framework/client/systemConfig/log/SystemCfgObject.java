/*
 * Serializable configuration entry of id, name and value strings, each with a plain getter and
 * setter and no checks, so any field may be null.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import java.io.Serializable;

/**
 * 系统配置项对象，与SystemCfgInfo互转
 */
public class SystemCfgObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String value;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
