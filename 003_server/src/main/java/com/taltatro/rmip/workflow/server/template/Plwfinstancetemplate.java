/*
 * Serializable bean for a workflow instance template that points at a process template by its OID.
 * It holds a name, a description, an instance name and description, who created and last changed
 * it and when, approvers, a category and a default flag. Most string fields start as empty
 * strings, and the full constructor overwrites all thirteen at once.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;
import java.util.Date;

public class Plwfinstancetemplate implements Serializable {
	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * The string fields default to empty so that an unset bean gives "" rather than null, except
	 * plinstancename, which has no initializer.
	 */
	private String ploid = "";// OID
	private String plname = "";// 名称
	private String pldesc = "";// 描述
	private String plwftemplateid = "";// 流程模板OID
	/**
	 * Unlike its neighbours, this field starts null.
	 */
	private String plinstancename;// 实例名称
	private String plinstancedesc = "";// 实例描述
	private String plcreateuser = "";// 创建者
	/**
	 * The Date fields have no default, so both time fields are null until set.
	 */
	private Date plcreatetime;//创建时间
	private String plupdateuser = "";// 修改者
	private Date plupdatetime;//修改时间
	private String pllicensors = "";// 批准人员
	private String plclass = "";// 归属类别
	/**
	 * Stored as a string, not a boolean, so callers compare it as text.
	 */
	private String plisdefault = "";// 是否是初始化模板

	// Constructors
	public Plwfinstancetemplate() {
		
	}

	
	/**
	 * Each argument is assigned as given, so a null argument replaces the empty-string default
	 * with null.
	 */
	public Plwfinstancetemplate(String ploid, String plname, String pldesc,
			String plwftemplateid, String plinstancename,
			String plinstancedesc, String plcreateuser, Date plcreatetime,
			String plupdateuser, Date plupdatetime, String pllicensors,
			String plclass, String plisdefault) {
		super();
		this.ploid = ploid;
		this.plname = plname;
		this.pldesc = pldesc;
		this.plwftemplateid = plwftemplateid;
		this.plinstancename = plinstancename;
		this.plinstancedesc = plinstancedesc;
		this.plcreateuser = plcreateuser;
		this.plcreatetime = plcreatetime;
		this.plupdateuser = plupdateuser;
		this.plupdatetime = plupdatetime;
		this.pllicensors = pllicensors;
		this.plclass = plclass;
		this.plisdefault = plisdefault;
	}
	public String getPloid() {
		return ploid;
	}
	public void setPloid(String ploid) {
		this.ploid = ploid;
	}
	public String getPlname() {
		return plname;
	}
	public void setPlname(String plname) {
		this.plname = plname;
	}
	public String getPldesc() {
		return pldesc;
	}
	public void setPldesc(String pldesc) {
		this.pldesc = pldesc;
	}
	public String getPlwftemplateid() {
		return plwftemplateid;
	}
	public void setPlwftemplateid(String plwftemplateid) {
		this.plwftemplateid = plwftemplateid;
	}
	public String getPlinstancename() {
		return plinstancename;
	}
	public void setPlinstancename(String plinstancename) {
		this.plinstancename = plinstancename;
	}
	public String getPlinstancedesc() {
		return plinstancedesc;
	}
	public void setPlinstancedesc(String plinstancedesc) {
		this.plinstancedesc = plinstancedesc;
	}
	public String getPlcreateuser() {
		return plcreateuser;
	}
	public void setPlcreateuser(String plcreateuser) {
		this.plcreateuser = plcreateuser;
	}
	public Date getPlcreatetime() {
		return plcreatetime;
	}
	/**
	 * The Date reference is stored directly, so later changes to the caller's Date object show
	 * through this bean.
	 */
	public void setPlcreatetime(Date plcreatetime) {
		this.plcreatetime = plcreatetime;
	}
	public String getPlupdateuser() {
		return plupdateuser;
	}
	public void setPlupdateuser(String plupdateuser) {
		this.plupdateuser = plupdateuser;
	}
	public Date getPlupdatetime() {
		return plupdatetime;
	}
	/**
	 * As with the creation time, the caller's Date object is kept by reference.
	 */
	public void setPlupdatetime(Date plupdatetime) {
		this.plupdatetime = plupdatetime;
	}
	public String getPllicensors() {
		return pllicensors;
	}
	public void setPllicensors(String pllicensors) {
		this.pllicensors = pllicensors;
	}
	public String getPlclass() {
		return plclass;
	}
	public void setPlclass(String plclass) {
		this.plclass = plclass;
	}
	public String getPlisdefault() {
		return plisdefault;
	}
	/**
	 * Any string is accepted, with no check against an expected set of values.
	 */
	public void setPlisdefault(String plisdefault) {
		this.plisdefault = plisdefault;
	}
	
}
