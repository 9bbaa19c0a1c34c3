/*
 * Serializable bean for one approval record attached to a task id, holding the approval action,
 * the approval note and an assignment flag as strings.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;

/**
 * There is no explicit constructor, so the implicit no-argument one leaves all five fields null
 * until their setters run.
 */
public class Plflowapproveopinion implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	private String ploid;// oid
	private String pltaskid;// taskid
	private String plapproveopinion;//审批操作
	private String plapprovenote;//审批意见
	private String plassgin;// 是否多实例 无：agree 分配自动通过,有：null

	public String getPlassgin() {
		return plassgin;
	}

	public void setPlassgin(String plassgin) {
		this.plassgin = plassgin;
	}

	public String getPloid() {
		return ploid;
	}

	public String getPltaskid() {
		return pltaskid;
	}

	public String getPlapproveopinion() {
		return plapproveopinion;
	}

	public String getPlapprovenote() {
		return plapprovenote;
	}

	public void setPloid(String ploid) {
		this.ploid = ploid;
	}

	public void setPltaskid(String pltaskid) {
		this.pltaskid = pltaskid;
	}

	public void setPlapproveopinion(String plapproveopinion) {
		this.plapproveopinion = plapproveopinion;
	}

	public void setPlapprovenote(String plapprovenote) {
		this.plapprovenote = plapprovenote;
	}

}
