/*
 * Serializable bean for a task's dispatch description: deployment, task, description, treatment
 * mode, custom class and parameter, and a user-dialog flag. The attribute names FlowDesigner reads
 * from imported <TaskDescCObject> elements (pltaskdesc, pltreatment, popUserDialog) match these
 * property names.
 */
package com.taltatro.rmip.workflow.client.editor;

import java.io.Serializable;

/**
 * 流程任务分派描述（客户端对象，与TaskDescInfo互转）
 */
public class TaskDescCObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String pljbpmdeploymentid = "";
	private String pltask = "";
	private String pltaskdesc = "";
	/**
	 * Defaults to 0, which the getter's comment lists as processing by any one person.
	 */
	private int pltreatment;
	/**
	 * Empty by default; it is kept as a plain string beside its parameter and not checked here.
	 */
	private String plcustomclassname = "";
	private String plcustomparam = "";
	/**
	 * Kept as a string like the other fields, not as a boolean.
	 */
	private String popUserDialog = "";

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

	public String getPltaskdesc() {
		return pltaskdesc;
	}

	public void setPltaskdesc(String pltaskdesc) {
		this.pltaskdesc = pltaskdesc;
	}

	/** 处理方式：0任意人处理，1所有人处理，2会签 */
	public int getPltreatment() {
		return pltreatment;
	}

	public void setPltreatment(int pltreatment) {
		this.pltreatment = pltreatment;
	}

	public String getPlcustomclassname() {
		return plcustomclassname;
	}

	public void setPlcustomclassname(String plcustomclassname) {
		this.plcustomclassname = plcustomclassname;
	}

	public String getPlcustomparam() {
		return plcustomparam;
	}

	public void setPlcustomparam(String plcustomparam) {
		this.plcustomparam = plcustomparam;
	}

	public String getPopUserDialog() {
		return popUserDialog;
	}

	public void setPopUserDialog(String popUserDialog) {
		this.popUserDialog = popUserDialog;
	}
}
