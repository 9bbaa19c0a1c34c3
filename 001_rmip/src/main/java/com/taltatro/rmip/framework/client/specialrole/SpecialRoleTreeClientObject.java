/*
 * Serializable holder for one tree node shown under a special role, carrying four strings: the
 * node's name, its display text, a panel name and an icon name, each filled through its own
 * setter.
 */
package com.taltatro.rmip.framework.client.specialrole;

import java.io.Serializable;

/**
 * 特殊角色下的树节点定义，由SpecialRoleTreeInfo转换而来
 */
public class SpecialRoleTreeClientObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nodeName;
	private String nodeShowInfo;
	private String panelName;
	private String iconName;

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNodeShowInfo(String nodeShowInfo) {
		this.nodeShowInfo = nodeShowInfo;
	}

	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
