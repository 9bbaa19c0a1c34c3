/*
 * Carries the outcome of LogonHandler.checkLogin. Its fields are package-private, so only this
 * package fills them, and other code reads them through the getters.
 */
package com.taltatro.rmip.logon.base;

import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

/**
 * 登录检查的结果
 */
public class LogonResult {
	/**
	 * Stays false in every result built by the fail path.
	 */
	boolean success = false;
	/** 登录失败的原因 */
	String message = "";
	/** 登录成功时的提示（如密码即将过期），无提示时为空串 */
	String otherMessage = "";
	/** 初始密码或密码已过期，需要修改密码 */
	boolean needChangePassword = false;
	/**
	 * Set only on success and null otherwise.
	 */
	UserObject logonedUserObject = null;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getOtherMessage() {
		return otherMessage;
	}

	public boolean isNeedChangePassword() {
		return needChangePassword;
	}

	public UserObject getLogonedUserObject() {
		return logonedUserObject;
	}
}
