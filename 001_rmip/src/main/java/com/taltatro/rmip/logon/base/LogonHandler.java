/*
 * Runs the desktop login check in a fixed order. The user must exist, and a non-built-in account
 * is refused while its password-strategy lockout lasts. The server then verifies the password,
 * disabled accounts are refused, and a success carries reminders for initial, expired or nearly
 * expired passwords. Refusals return a LogonResult that holds only a message. The lockout refusal
 * and the successful login are written to the log through delegates built for the caller's name
 * and IP.
 */
package com.taltatro.rmip.logon.base;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserLogonObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.logon.client.LogonPanel;
import com.taltatro.rmip.logon.client.object.ClientInfo;

import java.net.InetAddress;
import java.sql.Timestamp;

/**
 * 桌面客户端的登录检查：用户是否存在、锁定、密码、停用，初始密码与密码过期，登录日志
 */
public class LogonHandler {

	private static final long MINUTE = 60 * 1000L;

	/**
	 * Milliseconds per day, used to turn the gap between server time and the password update time
	 * into whole days.
	 */
	private static final long DAY = 24 * 60 * MINUTE;

	/**
	 * Normal refusals come back as a failed result, while exceptions from the delegates propagate
	 * as VCIException.
	 */
	public LogonResult checkLogin(String userName, String password, String clientIP) throws VCIException {
		RightManagementClientDelegate rmcd = new RightManagementClientDelegate();
		UserObject lockedUserObj = rmcd.getUserObjToLock(userName);
		// An id that is null or empty is treated the same as a missing user.
		if (lockedUserObj == null || lockedUserObj.getId() == null || "".equals(lockedUserObj.getId())) {
			return fail("此用户名不存在!");
		}
		// 内置管理账号不受密码策略约束
		boolean builtIn = RightControlUtil.isAdminOrDeveloperOrRoot(userName);
		// Leaving both values at zero turns off the expiry and reminder checks, which is what
		// built-in accounts and users without a strategy get.
		int overdueDay = 0;
		int remideDay = 0;
		if (!builtIn) {
			PasswordStrategyObject pwdStgObj = rmcd.fetchPasswordStrategyByUserId(lockedUserObj.getId());
			if (pwdStgObj != null && pwdStgObj.getId() != null && !"".equals(pwdStgObj.getId())) {
				overdueDay = pwdStgObj.getOverdueDay();
				remideDay = pwdStgObj.getRemideDay();
				// 错误次数达到策略限制且未过锁定时间时拒绝登录
				UserLogonObject userLogonObj = rmcd.getUserLogonObj(lockedUserObj.getId());
				// parseTime gives null for a missing or unparsable time, and a null time skips the
				// lockout check below.
				Long lastLogonTime = parseTime(userLogonObj.getPlLogonTime());
				// The lockout applies only when retries are limited (above zero), the wrong count
				// has reached the limit, and fewer than lockTime minutes have passed on the server
				// clock. For example, a limit of 5 with 5 wrong attempts, a 30-minute lock and a
				// last attempt 10 minutes ago gives a refusal.
				if (pwdStgObj.getRetryTime() > 0 && userLogonObj.getPlWrongNum() >= pwdStgObj.getRetryTime()
						&& lastLogonTime != null
						&& rmcd.getSystemTime() - lastLogonTime < pwdStgObj.getLockTime() * MINUTE) {
					new RightManagementClientDelegate(getUserEntityObject(userName, clientIP)).savelogFail("登陆次数过多，登入系统失败！");
					return fail("您的登录次数已经超过密码策略登录次数限制，用户已被锁定，\n请等" + pwdStgObj.getLockTime()
							+ "分钟之后再尝试登录，或找管理员解锁");
				}
			}
		}

		// The password is verified only here, after the lockout check, and the client's IP, host
		// name, OS and OS user are sent along.
		UserObject userObj = new RightManagementClientDelegate(getUserEntityObject(userName, clientIP)).checkLogin(userName, password, getClientInfo(clientIP));
		if (userObj == null) {
			return fail("请检查用户名和密码是否正确！");
		}
		// Status 1 is refused even though the password was correct.
		if (userObj.getStatus() == 1) {
			return fail("您的帐户已被停用,请联系管理员!");
		}
		// Logon info is marked successful only after every refusal has been passed.
		rmcd.updateLogonInfo(userObj.getId(), true);

		LogonResult res = new LogonResult();
		res.success = true;
		res.logonedUserObject = userObj;
		if (!builtIn) {
			Long pwdUpdateTime = parseTime(userObj.getPwdUpdateTime());
			// Counts whole days since the last password update on the server clock, and integer
			// division truncates, so 47 hours counts as 1 day. An unknown update time gives 0.
			long days = pwdUpdateTime == null ? 0 : (rmcd.getSystemTime() - pwdUpdateTime) / DAY;
			// An update time that renders as 1970-01-01 in the local time zone marks an
			// administrator-set initial password. This check comes first, so it wins over expiry.
			if (pwdUpdateTime != null && new Timestamp(pwdUpdateTime).toString().startsWith("1970-01-01")) {
				res.otherMessage = "您的密码是管理员初始的密码，需要修改密码才能进行其它操作!";
				res.needChangePassword = true;
			} else if (overdueDay > 0 && days >= overdueDay && userObj.getUserType() >= 1) {
				res.otherMessage = "您的密码已经过期,请进行修改!";
				res.needChangePassword = true;
			} else if (overdueDay > days && overdueDay - days <= remideDay && userObj.getUserType() >= 1) {
				res.otherMessage = "您的密码有效期还有" + (overdueDay - days) + "天,请注意修改!";
			}
			// The success log uses a fresh caller entity whose module is the login panel's class
			// name, replacing the value set by getUserEntityObject. Built-in accounts write no
			// success log here.
			UserEntityObject entity = getUserEntityObject(userName, clientIP);
			entity.setModules(LogonPanel.class.getName());
			new RightManagementClientDelegate(entity).savelog("登入");
		}
		return res;
	}

	/**
	 * success stays false and otherMessage stays empty, so callers read only message.
	 */
	private LogonResult fail(String message) {
		LogonResult res = new LogonResult();
		res.message = message;
		return res;
	}

	private UserEntityObject getUserEntityObject(String userName, String clientIP) {
		UserEntityObject obj = new UserEntityObject(userName, clientIP);
		obj.setModules("登录");
		return obj;
	}

	private ClientInfo getClientInfo(String clientIP) {
		ClientInfo client = new ClientInfo();
		client.setIp(clientIP);
		try {
			// If the local host name can't be resolved, the machine name is left empty rather than
			// failing the login.
			client.setMachine(InetAddress.getLocalHost().getHostName());
		} catch (Exception e) {
			client.setMachine("");
		}
		client.setOs(System.getProperty("os.name"));
		client.setOsUser(System.getProperty("user.name"));
		return client;
	}

	/**
	 * 解析服务端返回的时间串（yyyy-MM-dd HH:mm:ss[.f]），无法解析时返回null
	 */
	private Long parseTime(String time) {
		try {
			// Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss[.f...]. A null input throws from trim
			// and is caught too, so null and malformed strings both give null.
			return Timestamp.valueOf(time.trim()).getTime();
		} catch (Exception e) {
			return null;
		}
	}
}
