/*
 * Logs sysAdmin on with the initial password, answers the prompt that it is the initial password,
 * and changes it in the password dialog. It then closes everything and logs on again with the new
 * password to check the user and a role tab. closeWindows is called in mid-test to reset the
 * client's static state between the two logons.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.logon.base.ChangePasswordDialog;

import java.util.List;

import org.junit.Test;

/**
 * 三员 sysAdmin 用初始密码首次登录：主窗口打开后弹出修改密码对话框，改过的新密码可以登录，主窗口有其特殊角色页签
 */
public class FirstLogonTest extends ClientTestBase {

	@Test
	public void initialPasswordIsChangedAndTheNewOneLogsOn() throws Exception {
		logon("sysAdmin", "rmip123");
		mainWindow();
		answer("您的密码是管理员初始的密码");
		final ChangePasswordDialog dialog = (ChangePasswordDialog) dialog(d -> d instanceof ChangePasswordDialog);
		final List<KPasswordField> fields = find(dialog, KPasswordField.class);
		edt(() -> {
			// Filled by position: the old password first, then the new one twice.
			fields.get(0).setText("rmip123");
			fields.get(1).setText("Sys#2024");
			fields.get(2).setText("Sys#2024");
		});
		later(() -> button(dialog, "确定").doClick());
		answer("密码修改成功！");
		closeWindows();

		logon("sysAdmin", "Sys#2024");
		mainWindow();
		assertEquals("sysAdmin", LogonApplication.getUserObject().getUserName());
		assertTrue(ClientContextVariable.getTabPanel().indexOfTab("成员管理") >= 0); // 系统管理员角色的特殊角色页签
	}
}
