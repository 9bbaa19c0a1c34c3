/*
 * Serializable holder of the client's IP, machine name, operating system and OS user, filled by
 * LogonHandler before the login check. Fields have no defaults, so an unset value is null.
 */
package com.taltatro.rmip.logon.client.object;

import java.io.Serializable;

/**
 * 客户端机器信息（IP、机器名、操作系统、操作系统用户），登录时写入调用上下文
 */
public class ClientInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ip;
	private String machine;
	private String os;
	private String osUser;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsUser() {
		return osUser;
	}

	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}
}
