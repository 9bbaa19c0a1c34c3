/*
 * Serializable bean tying a node name, node value and node order to a process template OID, with
 * plain accessors; PlwfpersonsetDao stores it under a String key.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

/**
 * PLWFPERSONSET entity.
 */
public class Plwfpersonset implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as a non-null string, so reading a freshly built bean never returns null.
	 */
	private String ploid = "";// OID
	private String pltempid = "";// 流程模板OID
	private String plnodename = "'";
	private String plnodevalue = "";
	/**
	 * The order is kept as a string, not a number.
	 */
	private String plnodeorder = "";

	public String getPlnodeorder() {
		return plnodeorder;
	}

	public void setPlnodeorder(String plnodeorder) {
		this.plnodeorder = plnodeorder;
	}

	public String getPloid() {
		return ploid;
	}

	public void setPloid(String ploid) {
		this.ploid = ploid;
	}

	public String getPltempid() {
		return pltempid;
	}

	public void setPltempid(String pltempid) {
		this.pltempid = pltempid;
	}

	public String getPlnodename() {
		return plnodename;
	}

	public void setPlnodename(String plnodename) {
		this.plnodename = plnodename;
	}

	public String getPlnodevalue() {
		return plnodevalue;
	}

	public void setPlnodevalue(String plnodevalue) {
		this.plnodevalue = plnodevalue;
	}

}
