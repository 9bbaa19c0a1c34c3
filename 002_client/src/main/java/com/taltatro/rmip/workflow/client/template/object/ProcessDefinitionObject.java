/*
 * Plain serializable bean for a process definition. toString returns only the name, so the version
 * appears only where a renderer adds it, as the template chooser does.
 */
package com.taltatro.rmip.workflow.client.template.object;

import java.io.Serializable;

/**
 * 流程定义对象，与ProcessDefinitionInfo互转
 */
public class ProcessDefinitionObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String key;
	private String name;
	/**
	 * A primitive int, so an unset version reads 0 and the chooser renders "（版本0）".
	 */
	private int version;
	private String jbpmDeploymentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getJbpmDeploymentId() {
		return jbpmDeploymentId;
	}

	public void setJbpmDeploymentId(String jbpmDeploymentId) {
		this.jbpmDeploymentId = jbpmDeploymentId;
	}

	/** 显示为流程模板名称 */
	public String toString() {
		return name;
	}
}
