// Stand-in for the maker's com.taltatro.base.server.persistence.history.UserEntity (not available):
// who performs an operation (user, module, client address).
package com.taltatro.base.server.persistence.history;

import java.io.Serializable;

public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName = "";
	private String module = "";
	private String ip = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
