/*
 * Fetches framework-localized strings by passing each key to LocaleDisplay under the fixed prefix
 * RMIPFramework.
 */
package com.taltatro.rmip.framework.client.util;

import com.taltatro.base.ui.locale.LocaleDisplay;

import java.util.Locale;

/**
 * 客户端工具类
 */
public class ClientHelper {

    /**
     * 获取i18n参数值
     */
    public static String getI18nStringForFramework(String key, Locale local) {

        String prefix = "RMIPFramework";
        return LocaleDisplay.getI18nString(key, prefix, local);
    }

}
