/*
 * Serializable caller identity made of a user name, an IP and a modules string, with getters and
 * setters and no checks.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 调用者身份（用户名、IP、当前模块），每个代理类调用服务时带上，用于审计日志
 */
public class UserEntityObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String ip;
	private String modules;

	/**
	 * Leaves all three fields null.
	 */
	public UserEntityObject() {
	}

	/**
	 * Sets only the user name and IP; modules stays null until setModules is called.
	 */
	public UserEntityObject(String userName, String ip) {
		this.userName = userName;
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}
}
