/*
 * Starts an in-process test server under the name "logonservice" once for the class and stops it
 * afterwards. The test calls the logon and framework services through ClientSession: admin logs on
 * with the built-in password, a wrong password is rejected, and admin's single role is read by the
 * id the logon returned.
 */
package com.taltatro.rmip.logon.server;

import static org.junit.Assert.assertEquals;

import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 服务端在空闲的本机端口上启动（内存库），客户端经 ClientSession 登录内置账号、用错误密码被拒、读取其角色。
 */
public class LogonServiceTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start("logonservice");
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Test
	public void builtInAccountLogsOnAndReadsItsRoles() throws Exception {
		UserInfo admin = ClientSession.getLogonService().checkLogin("admin", "rmip123");
		assertEquals("admin", admin.userName);
		// A built-in account that has never changed its password carries the epoch start as its
		// password update time.
		assertEquals("1970-01-01 00:00:00.0", admin.pwdUpdateTime);

		// A wrong password does not throw. It returns a UserInfo whose id is empty.
		assertEquals("", ClientSession.getLogonService().checkLogin("admin", "wrong").id);

		// The id from the successful logon is the key used to read the user's roles.
		RoleInfo[] roles = ClientSession.getFrameworkService().fetchRoleInfoByUserId(admin.id);
		assertEquals(1, roles.length);
		assertEquals("平台管理员", roles[0].name);
	}
}
