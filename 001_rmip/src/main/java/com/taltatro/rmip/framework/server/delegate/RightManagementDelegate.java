/*
 * Reads and updates user, role, department, password-strategy and login-tracking rows through the
 * static DAO helpers, mapping result rows to info objects by column position. checkLogin ties most
 * of these together: it looks up the user by name, and for accounts that are not built in it reads
 * the user's strategy and login record and refuses a locked account. It then compares the stored
 * password and, on a mismatch, records a failure through updateLogonInfo. When no row is found,
 * fetchUserInfoByName, fetchDeptByUserId and fetchPasswordStrategyByUserId build their result from
 * an array of nulls instead of returning null. checkPasswordStrategyByUserId decodes the
 * strategy's requiredType bits to validate a new password.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.now;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.rmip.framework.client.util.RightControlUtil;

import java.sql.Timestamp;
import java.util.List;

/**
 * 人员、角色、部门、密码策略与登录信息（表 PLUSER、PLROLE、PLUSERROLE、PLDEPT、PLUSERDEPT、PLPASSWORDSTRATEGY、PLUSERLOGON）
 */
public class RightManagementDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/**
	 * The order matches the indices read by toUserInfo, and checkLogin reads the password from
	 * index 2.
	 */
	private static final String USER_COLUMNS = "PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME, PLEMAIL, PLSPECIALTIES, PLDESC, PLUSERTYPE, "
			+ "PLSTATUS, PLPWDUPDATETIME, PLSECRETGRADE, PLISDEPTLEADER, PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR";

	private static final String ROLE_COLUMNS = "R.PLUID, R.PLNAME, R.PLDESC, R.PLTYPE, R.PLCREATETIME, R.PLCREATEUSER, R.PLUPDATETIME, "
			+ "R.PLUPDATEUSER, R.PLGRANTOR";

	/**
	 * These 16 columns are read by index in fetchPasswordStrategyByUserId, which also sizes its
	 * empty fallback row to 16.
	 */
	private static final String STRATEGY_COLUMNS = "PLUID, PLNAME, PLPASSWORDLEN, PLPASSWORDMAXLEN, PLREQUIREDTYPE, PLOVERDUEDAY, "
			+ "PLREMIDEDAY, PLRETRYTIME, PLLOCKTIME, PLISDEFAULT, PLDESC, PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR";

	public RightManagementDelegate() {
	}

	public RightManagementDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	/**
	 * 按用户名取用户，不存在时返回 id 为空串的用户信息
	 */
	public UserInfo fetchUserInfoByName(String userName) throws VCIError {
		return toUserInfo(first("SELECT " + USER_COLUMNS + " FROM PLUSER WHERE PLUSERNAME = ?", userName));
	}

	/**
	 * 登录检查。用户不存在或密码错误时返回 id 为空串的用户信息，密码错误时累计一次登录失败；
	 * 登录失败次数达到密码策略的限制、且未过锁定时间时拒绝（VCIError 120503），内置管理账号除外。
	 * 停用（status 1）、初始密码（修改时间 1970-01-01）与密码过期由客户端按返回的用户信息判断。
	 */
	public UserInfo checkLogin(String userName, String password) throws VCIError {
		// The user is matched on the exact PLUSERNAME value.
		Object[] row = first("SELECT " + USER_COLUMNS + " FROM PLUSER WHERE PLUSERNAME = ?", userName);
		if (row == null) {
			return toUserInfo(null);
		}
		String userId = str(row[0]);
		// 内置管理账号不受密码策略约束
		if (!RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {
			PasswordStrategyInfo strategy = fetchPasswordStrategyByUserId(userId);
			UserLogonInfo logon = fetchUserLogonObj(userId);
			// The lock ends lockTime minutes after the last recorded login time. For example, a
			// last failure at 10:00 with lockTime 30 locks until 10:30. Every failure rewrites
			// PLLOGONTIME, so the window restarts from the latest failure. Timestamp.valueOf needs
			// the yyyy-mm-dd hh:mm:ss[.f] form, which now().toString() produces for users with no
			// login record.
			long lockedUntil = Timestamp.valueOf(logon.plLogonTime).getTime() + strategy.lockTime * 60000L;
			// A retryTime of 0 or less disables locking. For example, with retryTime 5, a fifth
			// stored failure inside the window throws, passing lockTime as the message argument.
			if (strategy.retryTime > 0 && logon.plWrongNum >= strategy.retryTime && System.currentTimeMillis() < lockedUntil) {
				throw new VCIError("120503", new String[] { String.valueOf(strategy.lockTime) });
			}
		}
		// The stored password is compared with the given one by exact string equality.
		if (!str(row[2]).equals(password)) {
			// Failures are counted for built-in accounts too, but the lock check above is skipped
			// for them.
			updateLogonInfo(userId, false);
			return toUserInfo(null);
		}
		// The failure counter is not reset here on success.
		return toUserInfo(row);
	}

	/**
	 * 修改用户（密码、密码修改时间等）；修改人与修改时间取调用者与服务端当前时间
	 */
	public boolean updateUser(UserInfo info) throws VCIError {
		Timestamp pwdUpdateTime;
		try {
			// Text that is not in Timestamp form makes valueOf throw IllegalArgumentException, and
			// the current time is then stored instead.
			pwdUpdateTime = Timestamp.valueOf(info.pwdUpdateTime.trim());
		} catch (IllegalArgumentException e) {
			pwdUpdateTime = now();
		}
		// When the caller's userName is empty, the updateUser sent in info is recorded.
		String updateUser = "".equals(userEntityInfo.userName) ? info.updateUser : userEntityInfo.userName;
		// Returns true only when a user with info.id was updated. PLCREATETIME and PLCREATEUSER
		// are not changed.
		return update("UPDATE PLUSER SET PLUSERNAME = ?, PLPASSWORD = ?, PLTRUENAME = ?, PLEMAIL = ?, PLSPECIALTIES = ?, PLDESC = ?, "
				+ "PLUSERTYPE = ?, PLSTATUS = ?, PLPWDUPDATETIME = ?, PLSECRETGRADE = ?, PLISDEPTLEADER = ?, PLGRANTOR = ?, "
				+ "PLUPDATETIME = ?, PLUPDATEUSER = ? WHERE PLUID = ?", info.userName, info.pwd, info.trueName, info.email,
				info.specialties, info.desc, info.userType, info.status, pwdUpdateTime, info.secretGrade, info.isDeptLeader,
				info.grantor, now(), updateUser, info.id) > 0;
	}

	/**
	 * 用户的登录信息（连续失败次数、最近一次登录时间）；还没有登录过时为 0 次、当前时间
	 */
	public UserLogonInfo fetchUserLogonObj(String userId) throws VCIError {
		Object[] row = first("SELECT PLWRONGNUM, PLLOGONTIME FROM PLUSERLOGON WHERE PLUSERUID = ?", userId);
		UserLogonInfo info = new UserLogonInfo();
		info.pluserOid = userId;
		// A user with no PLUSERLOGON row reads as 0 failures at the current time, which never
		// triggers the lock.
		info.plWrongNum = row == null ? 0 : num(row[0]);
		info.plLogonTime = row == null ? now().toString() : str(row[1]);
		return info;
	}

	/**
	 * 记录一次登录：成功（flag true）时失败次数清零，失败时加一；登录时间为当前时间
	 */
	public void updateLogonInfo(String userId, boolean flag) throws VCIError {
		// The counter expression is one of two fixed strings spliced into the SQL: a reset to 0 or
		// an increment of the stored value.
		String wrongNum = flag ? "0" : "PLWRONGNUM + 1";
		// The row is updated first and inserted only when no row exists. For example, a user's
		// first failed login inserts a count of 1.
		if (update("UPDATE PLUSERLOGON SET PLWRONGNUM = " + wrongNum + ", PLLOGONTIME = ? WHERE PLUSERUID = ?", now(), userId) == 0) {
			update("INSERT INTO PLUSERLOGON (PLUSERUID, PLWRONGNUM, PLLOGONTIME) VALUES (?, ?, ?)", userId, flag ? 0 : 1, now());
		}
	}

	/**
	 * 用户的密码策略：用户指定的，否则为默认策略；都没有时返回 id 为空串的策略
	 */
	public PasswordStrategyInfo fetchPasswordStrategyByUserId(String userId) throws VCIError {
		// The subquery takes the user's assigned strategy. If none is assigned, or the id points
		// at no strategy, row is null and the default is tried next.
		Object[] row = first("SELECT " + STRATEGY_COLUMNS + " FROM PLPASSWORDSTRATEGY WHERE PLUID = "
				+ "(SELECT PLPWDSTRATEGYUID FROM PLUSER WHERE PLUID = ?)", userId);
		if (row == null) {
			// If several strategies carry the default flag, whichever row first returns is used.
			row = first("SELECT " + STRATEGY_COLUMNS + " FROM PLPASSWORDSTRATEGY WHERE PLISDEFAULT = 1");
		}
		// When neither an assigned nor a default strategy exists, the info is built from 16 nulls.
		Object[] r = row == null ? new Object[16] : row;
		PasswordStrategyInfo info = new PasswordStrategyInfo();
		info.id = str(r[0]);
		info.name = str(r[1]);
		info.passwordLen = num(r[2]);
		info.passwordMaxLen = num(r[3]);
		info.requiredType = num(r[4]);
		info.overdueDay = num(r[5]);
		info.remideDay = num(r[6]);
		info.retryTime = num(r[7]);
		info.lockTime = num(r[8]);
		info.isDefault = num(r[9]);
		info.desc = str(r[10]);
		info.createTime = str(r[11]);
		info.createUser = str(r[12]);
		info.updateTime = str(r[13]);
		info.updateUser = str(r[14]);
		info.grantor = str(r[15]);
		return info;
	}

	/**
	 * 按用户的密码策略检查新密码：符合时返回空串，否则返回提示
	 * （requiredType 低16位为允许的字符类型：1 数字、2 小写字母、4 大写字母、8 符号，高16位为至少要有的类型数）
	 */
	public String checkPasswordStrategyByUserId(String userId, String password) throws VCIError {
		PasswordStrategyInfo strategy = fetchPasswordStrategyByUserId(userId);
		// With no strategy found, every password is accepted.
		if ("".equals(strategy.id)) {
			return "";
		}
		int charTypes = strategy.requiredType & 0xffff;
		// For example, requiredType 131087 (0x2000F) gives charTypes 15, allowing all four types,
		// and requiredCount 2.
		int requiredCount = (strategy.requiredType >> 16) & 0xffff;
		String[] typeNames = { "数字", "小写字母", "大写字母", "符号" };
		StringBuilder names = new StringBuilder();
		// Builds the comma-separated names of the allowed types for the message. For example,
		// charTypes 5 lists digits and uppercase letters.
		for (int i = 0; i < typeNames.length; i++) {
			if ((charTypes & (1 << i)) != 0) {
				names.append(names.length() == 0 ? "" : ",").append(typeNames[i]);
			}
		}
		String rule = "密码必须包含‘" + names + "’中的" + requiredCount + "种组合";
		// The length limits are checked before the character types, so a password that is too
		// short only reports the length rule.
		if (password.length() < strategy.passwordLen) {
			return "密码长度不能小于" + strategy.passwordLen + "，且" + rule + "！";
		}
		if (password.length() > strategy.passwordMaxLen) {
			return "密码长度不能大于" + strategy.passwordMaxLen + "，且" + rule + "！";
		}
		// A character that is not a digit, not a letter case and not in this set adds no bit and
		// so cannot cause a rejection.
		String symbols = "[ _`~!@#$%^&*()-+={[}]|\\'\":;,.<>/?";
		int actualTypes = 0;
		for (char c : password.toCharArray()) {
			// Character.isDigit also accepts Unicode digits outside ASCII.
			if (Character.isDigit(c)) {
				actualTypes |= 1;
			} else if (Character.isLowerCase(c)) {
				actualTypes |= 2;
			} else if (Character.isUpperCase(c)) {
				actualTypes |= 4;
			} else if (symbols.indexOf(c) >= 0) {
				actualTypes |= 8;
			}
		}
		// The password is rejected if it uses a type outside charTypes or uses fewer distinct
		// types than required. For example, with charTypes 3 and requiredCount 2, "abc123" gives
		// actualTypes 3 and passes, while "ABC123" gives 5, and 5 & ~3 = 4, so it fails.
		if ((actualTypes & ~charTypes) != 0 || Integer.bitCount(actualTypes) < requiredCount) {
			return "您输入的密码不正确，" + rule + "，或密码组合方式取值范围中不含有您输入的字符！";
		}
		return "";
	}

	/**
	 * 用户拥有的角色
	 */
	public RoleInfo[] fetchRoleInfoByUserId(String userId) throws VCIError {
		// Roles are reached through the PLUSERROLE link rows and sorted by role name.
		return toRoleInfos(list("SELECT " + ROLE_COLUMNS + " FROM PLROLE R JOIN PLUSERROLE UR ON UR.PLROLEUID = R.PLUID "
				+ "WHERE UR.PLUSERUID = ? ORDER BY R.PLNAME", userId));
	}

	/**
	 * 用户所属的部门，没有时返回 id 为空串的部门
	 */
	public DeptInfo fetchDeptByUserId(String userId) throws VCIError {
		// If the user is linked to several departments, the query has no ORDER BY, so whichever
		// row first returns is used.
		Object[] row = first("SELECT D.PLUID, D.PLNAME, D.PLNUM, D.PLCODE, D.PLPARENTUID, D.PLSPECIALTIES, D.PLDESC, D.PLSTATUS, "
				+ "D.PLCREATETIME, D.PLCREATEUSER, D.PLUPDATETIME, D.PLUPDATEUSER, D.PLGRANTOR FROM PLDEPT D "
				+ "JOIN PLUSERDEPT UD ON UD.PLDEPTUID = D.PLUID WHERE UD.PLUSERUID = ?", userId);
		Object[] r = row == null ? new Object[13] : row;
		DeptInfo info = new DeptInfo();
		info.id = str(r[0]);
		info.name = str(r[1]);
		info.num = str(r[2]);
		info.code = str(r[3]);
		info.parentId = str(r[4]);
		info.specialties = str(r[5]);
		info.description = str(r[6]);
		info.status = num(r[7]);
		info.createTime = str(r[8]);
		info.createUser = str(r[9]);
		info.updateTime = str(r[10]);
		info.updateUser = str(r[11]);
		info.grantor = str(r[12]);
		return info;
	}

	/**
	 * USER_COLUMNS 顺序的一行转为用户信息；row 为 null 时各项为空
	 */
	private UserInfo toUserInfo(Object[] row) {
		// A null row becomes 17 nulls, one for each column in USER_COLUMNS.
		Object[] r = row == null ? new Object[17] : row;
		UserInfo info = new UserInfo();
		info.id = str(r[0]);
		info.userName = str(r[1]);
		info.pwd = str(r[2]);
		info.trueName = str(r[3]);
		info.email = str(r[4]);
		info.specialties = str(r[5]);
		info.desc = str(r[6]);
		info.userType = num(r[7]);
		info.status = num(r[8]);
		info.pwdUpdateTime = str(r[9]);
		info.secretGrade = str(r[10]);
		info.isDeptLeader = str(r[11]);
		info.createTime = str(r[12]);
		info.createUser = str(r[13]);
		info.updateTime = str(r[14]);
		info.updateUser = str(r[15]);
		info.grantor = str(r[16]);
		return info;
	}

	/**
	 * Each row is read in ROLE_COLUMNS order, so the two must change together.
	 */
	private RoleInfo[] toRoleInfos(List<Object[]> rows) {
		RoleInfo[] infos = new RoleInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			RoleInfo info = new RoleInfo();
			info.id = str(r[0]);
			info.name = str(r[1]);
			info.description = str(r[2]);
			info.type = num(r[3]);
			info.createTime = str(r[4]);
			info.createUser = str(r[5]);
			info.updateTime = str(r[6]);
			info.updateUser = str(r[7]);
			info.grantor = str(r[8]);
			infos[i] = info;
		}
		return infos;
	}
}
