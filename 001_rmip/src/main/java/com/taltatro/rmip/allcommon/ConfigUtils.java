/*
 * Reads a server-side configuration value through SystemCfgClientDelegate; a null value or a
 * VCIException both come back as an empty string, so callers never get null.
 */
package com.taltatro.rmip.allcommon;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.delegate.SystemCfgClientDelegate;

/**
 * 客户端读取系统配置值（服务端配置，经SystemCfgClientDelegate读取）
 */
public class ConfigUtils {

	/**
	 * 读取配置值，读取失败时返回空串
	 */
	public static String getConfigValue(String key) {
		try {
			String value = new SystemCfgClientDelegate().getConfigValue(key);
			return value == null ? "" : value;
		} catch (VCIException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Only a value that is "true" after trimming, in any letter case, gives true; a missing key or
	 * a failed read gives "" and therefore false.
	 */
	public static boolean getBooleanConfigValue(String key) {
		return "true".equalsIgnoreCase(getConfigValue(key).trim());
	}
}
