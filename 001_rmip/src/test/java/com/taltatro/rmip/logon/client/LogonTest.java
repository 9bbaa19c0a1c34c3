package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 登录窗口：正确的密码打开主窗口；错误的密码显示登录检查的提示；用户名为空时 checkInput 拒绝
 */
public class LogonTest extends ClientTestBase {

	@Test
	public void goodPasswordOpensTheMainWindow() throws Exception {
		LogonPanel panel = logon("admin", "rmip123");
		VciFrame frame = mainWindow();
		assertTrue(frame.getTitle().contains("admin"));
		until(() -> !panel.isShowing());
		assertEquals("admin", LogonApplication.getUserObject().getUserName());
	}

	@Test
	public void wrongPasswordShowsTheMessage() throws Exception {
		final LogonPanel panel = logon("admin", "wrong");
		answer("请检查用户名和密码是否正确！");
		assertTrue(panel.isShowing());
		assertEquals(null, LogonApplication.frame);
	}

	@Test
	public void emptyUserNameIsRefused() throws Exception {
		final LogonPanel panel = logon("", "rmip123");
		answer("用户名不能为空！");
		assertTrue(panel.logonButton.isEnabled());
		assertEquals(null, LogonApplication.frame);
	}
}
