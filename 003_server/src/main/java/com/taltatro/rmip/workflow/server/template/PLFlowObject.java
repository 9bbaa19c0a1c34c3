/*
 * Serializable bean linking a record id (ploid) to an execution id, a process type and an object
 * id, plus an initial status; PLFlowObjectDao stores it under a String key.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

public class PLFlowObject implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	private String ploid;// 主键
	private String plexecutionid;
	private String plprocesstype;
	private String plobjectid;
	/**
	 * Only this field has a default. It starts as an empty string, while the other four fields
	 * start null until set.
	 */
	private String initStatus = "";

	public PLFlowObject() {
	}

	/**
	 * Sets only the key, so the other three id fields stay null and initStatus stays empty.
	 */
	public PLFlowObject(String ploid) {
		this.ploid = ploid;
	}

	
	/**
	 * Fills every field except initStatus, which keeps its empty default.
	 */
	public PLFlowObject(String ploid, String plexecutionid,
			String plprocesstype, String plobjectid) {
		super();
		this.ploid = ploid;
		this.plexecutionid = plexecutionid;
		this.plprocesstype = plprocesstype;
		this.plobjectid = plobjectid;
	}

	public String getPloid() {
		return ploid;
	}

	public void setPloid(String ploid) {
		this.ploid = ploid;
	}

	public String getPlexecutionid() {
		return plexecutionid;
	}

	public void setPlexecutionid(String plexecutionid) {
		this.plexecutionid = plexecutionid;
	}

	public String getPlprocesstype() {
		return plprocesstype;
	}

	public void setPlprocesstype(String plprocesstype) {
		this.plprocesstype = plprocesstype;
	}

	public String getPlobjectid() {
		return plobjectid;
	}

	public void setPlobjectid(String plobjectid) {
		this.plobjectid = plobjectid;
	}

	public String getInitStatus() {
		return initStatus;
	}

	public void setInitStatus(String initStatus) {
		this.initStatus = initStatus;
	}

}
