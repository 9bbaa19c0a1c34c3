/*
 * Persistent bean with five String properties and no logic: its id, a pljbpmdeploymentid, a
 * pltask, a plclassname and a plrevoke value. TaskRevokeDao stores and loads it by the String id.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

public class TaskRevokeSObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pljbpmdeploymentid;
	private String pltask;
	private String plclassname;
	private String plrevoke;

	public String getPlrevoke() {
		return plrevoke;
	}

	public void setPlrevoke(String plrevoke) {
		this.plrevoke = plrevoke;
	}

	public String getPlclassname() {
		return plclassname;
	}

	public void setPlclassname(String plclassname) {
		this.plclassname = plclassname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPljbpmdeploymentid() {
		return pljbpmdeploymentid;
	}

	public void setPljbpmdeploymentid(String pljbpmdeploymentid) {
		this.pljbpmdeploymentid = pljbpmdeploymentid;
	}

	public String getPltask() {
		return pltask;
	}

	public void setPltask(String pltask) {
		this.pltask = pltask;
	}
}
