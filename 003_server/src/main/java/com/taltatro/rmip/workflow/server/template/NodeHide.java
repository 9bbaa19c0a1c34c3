/*
 * Serializable bean with three string fields (a deployment id, an id and a hide value) and plain
 * accessors; NodeHideDao stores it under a String key.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

public class NodeHide implements Serializable {
	private static final long serialVersionUID = -7814705098968236553L;

	private String deploymentId;

	private String id;

	private String hide;

	public String getDeploymentId() {
		return deploymentId;
	}

	public String getHide() {
		return hide;
	}

	public String getId() {
		return id;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}

	public void setId(String id) {
		this.id = id;
	}

}
