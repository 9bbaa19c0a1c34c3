/*
 * Holds four String properties and no logic: its own id, a template id, a process type and a jBPM
 * deployment id. RMTemplateProcessDao stores and loads it by the String id.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

public class RMTemplateProcess implements Serializable  {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 2589351288646583602L;
	private String id;
	private String rmTemplateId;
	private String processType;
	private String jbpmDeploymentId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRmTemplateId() {
		return rmTemplateId;
	}
	public void setRmTemplateId(String rmTemplateId) {
		this.rmTemplateId = rmTemplateId;
	}
	public String getProcessType() {
		return processType;
	}
	public void setProcessType(String processType) {
		this.processType = processType;
	}
	public String getJbpmDeploymentId() {
		return jbpmDeploymentId;
	}
	public void setJbpmDeploymentId(String jbpmDeploymentId) {
		this.jbpmDeploymentId = jbpmDeploymentId;
	}
	
	
}
