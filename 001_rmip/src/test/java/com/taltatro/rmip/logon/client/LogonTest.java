/*
 * Drives the logon panel through ClientTestBase's logon helper and checks the result. A good
 * password gives the main window and the user object. A wrong password or an empty user name gives
 * the message and no frame. The tests also check the permissions on a remembered password and the
 * machine grade carried in the client's invocation info.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;

/**
 * 登录窗口：正确的密码打开主窗口，记住的密码只有本人能读；错误的密码显示登录检查的提示；用户名为空时 checkInput 拒绝；
 * 机器密级开启时，登录用户的调用信息带本机的机器密级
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
	public void rememberedPasswordIsReadableOnlyByTheUser() throws Exception {
		// 上次记住了密码，“记住密码”勾选着：登录后文件中的密码只有本人能读
		Path file = Paths.get(System.getProperty("user.home"), "vcicode.properties");
		// The file exists before logon, and the logon rewrites it. getPosixFilePermissions needs a
		// POSIX file system and throws UnsupportedOperationException elsewhere.
		Files.write(file, "currentUserPassword=rmip123\n".getBytes());
		logon("admin", "rmip123");
		mainWindow();
		Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file);
		// Only group and other read permissions fail the check. The password must still be in the
		// file afterwards.
		assertFalse(permissions.toString(), permissions.contains(PosixFilePermission.GROUP_READ)
				|| permissions.contains(PosixFilePermission.OTHERS_READ));
		assertTrue(new String(Files.readAllBytes(file)).contains("currentUserPassword=rmip123"));
	}

	@Test
	public void wrongPasswordShowsTheMessage() throws Exception {
		final LogonPanel panel = logon("admin", "wrong");
		answer("请检查用户名和密码是否正确！");
		assertTrue(panel.isShowing());
		// A null frame means no main window was created.
		assertEquals(null, LogonApplication.frame);
	}

	@Test
	public void emptyUserNameIsRefused() throws Exception {
		final LogonPanel panel = logon("", "rmip123");
		answer("用户名不能为空！");
		assertTrue(panel.logonButton.isEnabled());
		assertEquals(null, LogonApplication.frame);
	}

	@Test
	public void machineGradeIsInTheInvocationInfoWhenSwitchedOn() throws Exception {
		AppConfigDetailObject on = new AppConfigDetailObject();
		// Turns the ipSecuritySwitch setting on and registers this machine with grade 40, under
		// the address InetAddress.getLocalHost reports.
		on.setKey("ipSecuritySwitch");
		on.setName("机器密级");
		on.setValue("on");
		new AppConfigDetailClientDelegate(new UserEntityObject("admin", "127.0.0.1")).saveAppConfigDetail(on);
		MachSecurityInfo machine = new MachSecurityInfo();
		machine.ipAddress = InetAddress.getLocalHost().getHostAddress();
		machine.name = "本机";
		machine.secretGrade = 40;
		ClientSession.getFrameworkService().saveMachSecurity(machine, new UserEntityInfo("", "", "admin"));

		logon("admin", "rmip123");
		mainWindow();
		// setAccessible allows reading the field, and get(null) works because it is static. The
		// logged-on client's extAttribs must contain "CURRENTMACHINE.SECRET=40".
		Field context = ClientContextVariable.class.getDeclaredField("invocationInfo");
		context.setAccessible(true);
		String[] info = ((VCIInvocationInfo) context.get(null)).extAttribs;
		assertTrue(Arrays.toString(info), Arrays.asList(info).contains("CURRENTMACHINE.SECRET=40"));
	}
}
