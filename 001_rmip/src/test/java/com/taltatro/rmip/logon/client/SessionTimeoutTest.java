/*
 * Saves three application settings through the config delegate, logs on and expects the
 * session-expired message, then expects the logon window to return and the old main window to be
 * hidden. The settings are saved before logon so they are already in place when the session
 * starts.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertFalse;

import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import org.junit.Test;

/**
 * 开启会话超时检查（应用配置 sessionTimeOutCheck，每秒检查，空闲 0 分钟即过期）：登录后提示会话过期，回到登录窗口
 */
public class SessionTimeoutTest extends ClientTestBase {

	@Test
	public void expiredSessionBringsBackTheLoginWindow() throws Exception {
		AppConfigDetailClientDelegate config = new AppConfigDetailClientDelegate(new UserEntityObject("admin", "127.0.0.1"));
		config.saveAppConfigDetail(detail("sessionTimeOutCheck", "true"));
		// With a one-second check interval the expiry is noticed almost at once after logon.
		config.saveAppConfigDetail(detail("TimeOutInterval", "1"));
		// Allowing zero idle minutes makes the very first check find the session expired, so the
		// test need not wait out a real timeout.
		config.saveAppConfigDetail(detail("sessionAliveMax", "0"));

		logon("admin", "rmip123");
		VciFrame frame = mainWindow();
		answer("会话已过期，请重新登录！");
		window(LogonFrame.class);
		assertFalse(frame.isVisible());
	}

	/**
	 * Builds one setting whose display name is the key itself, since only the key and the value
	 * matter here.
	 */
	private static AppConfigDetailObject detail(String key, String value) {
		AppConfigDetailObject obj = new AppConfigDetailObject();
		obj.setKey(key);
		obj.setName(key);
		obj.setValue(value);
		return obj;
	}
}
