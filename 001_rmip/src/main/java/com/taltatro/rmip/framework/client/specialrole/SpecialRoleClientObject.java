/*
 * Serializable description of a special-role home tab. It holds the role and user it belongs to, a
 * module name, a panel name, an icon name, display text, and an array of
 * SpecialRoleTreeClientObject entries. It is a plain holder, and its setters store values as they
 * are given.
 */
package com.taltatro.rmip.framework.client.specialrole;

import java.io.Serializable;

/**
 * 特殊角色主页标签定义，由SpecialRoleInfo转换而来
 */
public class SpecialRoleClientObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String logonRoleId;
	private String logonUserId;
	private String moduleName;
	private String panelName;
	private String iconName;
	private String moduleShowInfo;
	private SpecialRoleTreeClientObject[] specialRoleTreeClientObject;

	public String getLogonRoleId() {
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId) {
		this.logonRoleId = logonRoleId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getPanelName() {
		return panelName;
	}

	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getModuleShowInfo() {
		return moduleShowInfo;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * Stores the caller's array reference itself rather than a copy, so later changes to that
	 * array show through this object.
	 */
	public void setSpecialRoleTreeClientObject(SpecialRoleTreeClientObject[] specialRoleTreeClientObject) {
		this.specialRoleTreeClientObject = specialRoleTreeClientObject;
	}
}
