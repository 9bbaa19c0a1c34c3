/*
 * Persistent bean of per-task settings for a jBPM deployment. It holds a String id, pltaskdesc,
 * the pljbpmdeploymentid and pltask it belongs to, an int pltreatment, a popUserDialog String, and
 * plcustomclassname with plcustomparam. It has no logic, and TaskDescDao loads and stores it by
 * the String id.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

public class TaskDescSObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pltaskdesc;
	private String pljbpmdeploymentid;
	private String pltask;
	/**
	 * Held as a primitive int, so a new object starts at 0, and unlike the String fields it cannot
	 * hold null.
	 */
	private int pltreatment;
	private String popUserDialog;
	private String plcustomclassname;
	private String plcustomparam;
	public String getPopUserDialog() {
		return popUserDialog;
	}

	public void setPopUserDialog(String popUserDialog) {
		this.popUserDialog = popUserDialog;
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

	public int getPltreatment() {
		return pltreatment;
	}

	public void setPltreatment(int pltreatment) {
		this.pltreatment = pltreatment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPltaskdesc() {
		return pltaskdesc;
	}

	public void setPltaskdesc(String pltaskdesc) {
		this.pltaskdesc = pltaskdesc;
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
