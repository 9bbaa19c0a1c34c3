/*
 * Recognises built-in account names. root, admin and developer are tested against any name passed
 * in, while the three-admin enum is tested against the logged-in user. All comparisons ignore
 * case, and a missing login user counts as the empty name, so the three-admin checks then return
 * false.
 */
package com.taltatro.rmip.framework.client.util;

import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 内置管理账号的判断：运维(root)、系统管理员(admin)、开发者(developer)，以及三员（系统管理员、安全保密管理员、安全审计员）
 */
public class RightControlUtil {

	public static final String ROOT = "root";
	public static final String ADMIN = "admin";
	public static final String DEVELOPER = "developer";

	/**
	 * 三员及其内置用户名
	 */
	public enum ThreeAdminEnum {
		/** 系统管理员 */
		SYSADMIN("sysAdmin"),
		/** 安全保密管理员 */
		SECADMIN("secAdmin"),
		/** 安全审计员 */
		AUDITADMIN("auditAdmin");

		private final String userName;

		ThreeAdminEnum(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}
	}

	public static boolean isRoot(String userName) {
		// equalsIgnoreCase makes "ROOT" and "Root" match too, and a null name gives false.
		return ROOT.equalsIgnoreCase(userName);
	}

	public static boolean isAdmin(String userName) {
		return ADMIN.equalsIgnoreCase(userName);
	}

	public static boolean isDeveloper(String userName) {
		return DEVELOPER.equalsIgnoreCase(userName);
	}

	public static boolean isAdminOrDeveloperOrRoot(String userName) {
		// True if any one of the three checks is true; evaluation stops at the first match.
		return isAdmin(userName) || isDeveloper(userName) || isRoot(userName);
	}

	/**
	 * 当前登录用户是否为指定的三员
	 */
	public static boolean isThreeAdmin(ThreeAdminEnum threeAdmin) {
		// The enum's name is the receiver, so when no user is logged in the empty current name
		// simply compares unequal.
		return threeAdmin.getUserName().equalsIgnoreCase(getCurrentUserName());
	}

	/**
	 * 当前登录用户是否为三员之一
	 */
	public static boolean isThreeAdminCurUser() {
		// Tries each of the three enum values in order and stops at the first match.
		for (ThreeAdminEnum threeAdmin : ThreeAdminEnum.values()) {
			if (isThreeAdmin(threeAdmin)) {
				return true;
			}
		}
		return false;
	}

	private static String getCurrentUserName() {
		UserObject user = LogonApplication.getUserObject();
		// A null login user becomes "", which matches none of the names.
		return user == null ? "" : user.getUserName();
	}
}
