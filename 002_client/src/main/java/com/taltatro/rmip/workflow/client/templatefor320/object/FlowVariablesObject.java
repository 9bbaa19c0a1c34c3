/*
 * Serializable holder of five values (creator, template puid, template name, a ploid string array
 * and a plclsfoid string), each stored and returned by its own setter and getter with no checks.
 */
package com.taltatro.rmip.workflow.client.templatefor320.object;

import java.io.Serializable;

public class FlowVariablesObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String creator = "";
	private String templatePuid = "";
	private String templateName = "";
	/**
	 * Unlike the string fields, which start as empty strings, ploid starts null, and the setter
	 * keeps the caller's array reference itself, so later changes to that array show through the
	 * getter.
	 */
	private String[] ploid;
	private String plclsfoid = "";

	public String getCreator() {
		return this.creator;
	}

	public String getTemplatePuid() {
		return this.templatePuid;
	}

	public String getTemplateName() {
		return this.templateName;
	}

	public String[] getPloid() {
		return this.ploid;
	}

	public String getPlclsfoid() {
		return this.plclsfoid;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setTemplatePuid(String templatePuid) {
		this.templatePuid = templatePuid;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setPloid(String[] ploid) {
		this.ploid = ploid;
	}

	public void setPlclsfoid(String plclsfoid) {
		this.plclsfoid = plclsfoid;
	}

}
