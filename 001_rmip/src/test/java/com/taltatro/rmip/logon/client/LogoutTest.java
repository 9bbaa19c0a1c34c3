/*
 * Logs in as auditAdmin and dismisses the initial-password notice and the change-password dialog.
 * It then closes the main window and confirms. Through fetchLogInfo it checks that exactly one
 * logout row was written with LogonPanel as its module.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.swing.WindowClosedDialog;
import com.taltatro.corba.framework.data.LogInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.logon.base.ChangePasswordDialog;

import java.awt.event.WindowEvent;
import java.security.Permission;

import org.junit.Test;

/**
 * 关闭主窗口：确认退出（WindowClosedDialog）后写登出日志，再退出程序（测试中拦下退出）
 */
public class LogoutTest extends ClientTestBase {

	@Test
	@SuppressWarnings("removal")
	public void confirmedCloseWritesTheLogoutLog() throws Exception {
		logon("auditAdmin", "rmip123");
		final VciFrame frame = mainWindow();
		answer("您的密码是管理员初始的密码");
		final ChangePasswordDialog change = (ChangePasswordDialog) dialog(d -> d instanceof ChangePasswordDialog);
		edt(() -> button(change, "取消").doClick());

		// This security manager allows every permission except exit, so exiting after the
		// confirmed close throws instead of ending the test JVM. The finally block removes it
		// again.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("测试中不退出");
			}
		});
		try {
			later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			final WindowClosedDialog confirm = (WindowClosedDialog) dialog(d -> d instanceof WindowClosedDialog);
			edt(() -> button(confirm, "确定").doClick());
			// 关闭主窗口的处理（写日志、退出）在事件线程中，等它做完
			edt(() -> { });
		} finally {
			System.setSecurityManager(null);
		}
		int logouts = 0;
		// Only the type and the user name are given, so no date condition applies. Only the first
		// ten rows are counted.
		for (LogInfo log : ClientSession.getFrameworkService().fetchLogInfo(1, 10, "一般操作\tauditAdmin")) {
			logouts += log.result.equals("登出成功:登出") && log.moduleName.equals(LogonPanel.class.getName()) ? 1 : 0;
		}
		assertEquals(1, logouts);
	}
}
