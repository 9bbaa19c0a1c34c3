/*
 * Reads single configuration values by key and writes operation log rows for the calling user.
 * Lookups use first, which these methods treat as returning null when no row matches, and str
 * turns each column into a string. saveLog needs the constructor that takes a UserEntityInfo,
 * since it reads the user name, IP and modules from it.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.now;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;

/**
 * 系统配置值、应用配置与操作日志（表 PLSYSTEMCONFIG、PLAPPCONFIGDETAIL、PLLOG）
 */
public class SystemCfgDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	public SystemCfgDelegate() {
	}

	public SystemCfgDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	/**
	 * 系统配置值，没有时为空串（调用方的 propertyPath 都为空串：配置都在表 PLSYSTEMCONFIG 中）
	 */
	public String getConfigValue(String key) throws VCIError {
		Object[] row = first("SELECT PLVALUE FROM PLSYSTEMCONFIG WHERE PLNAME = ?", key);
		return str(row == null ? null : row[0]);
	}

	/**
	 * 按 key 取应用配置明细，没有时返回 id 为空串的明细
	 */
	public AppConfigDetailInfo getAppConfigDetailByKey(String key) throws VCIError {
		Object[] row = first("SELECT PLUID, PLCATEGORYUID, PLKEY, PLNAME, PLVALUE, PLDESC FROM PLAPPCONFIGDETAIL WHERE PLKEY = ?", key);
		// On a miss, an all-null row runs through the same field mapping as a hit, so the result
		// is never null.
		Object[] r = row == null ? new Object[6] : row;
		AppConfigDetailInfo info = new AppConfigDetailInfo();
		info.id = str(r[0]);
		info.categoryId = str(r[1]);
		info.key = str(r[2]);
		info.name = str(r[3]);
		info.value = str(r[4]);
		info.desc = str(r[5]);
		return info;
	}

	/**
	 * 记一条调用者的一般操作日志（如登入、登出），result 为“成功”或“失败”
	 */
	public void saveLog(String result, String content) throws VCIError {
		// The display name is looked up fresh from PLUSER; a user name with no row gives str(null)
		// for PLTRUENAME.
		Object[] user = first("SELECT PLTRUENAME FROM PLUSER WHERE PLUSERNAME = ?", userEntityInfo.userName);
		// The log type is always the fixed text for general operations, and the date comes from
		// now().
		update("INSERT INTO PLLOG (PLUID, PLUSERNAME, PLTRUENAME, PLUSERIP, PLMODULE, PLTYPE, PLRESULT, PLCONTENT, PLDATE) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new ObjectUtility().getNewObjectID36(), userEntityInfo.userName,
				str(user == null ? null : user[0]), userEntityInfo.ip, userEntityInfo.modules, "一般操作", result, content, now());
	}
}
