package com.taltatro.rmip.workflow.client.commom;

import com.taltatro.base.ui.locale.LocaleDisplay;

import java.util.Locale;

public class ClientHelper {
	
	/**
	 * 得到工作流的资源
	 * @param key 资源文件key
	 * @param locale 语言环境
	 * @return 资源字符串
	 */
	public static String getI18nStringForWorkflow (String key, Locale locale){
		
		// Keys are looked up only in the "RMIPWorkflow" resource group for the given locale.
		String result = LocaleDisplay.getI18nString(key, "RMIPWorkflow", locale);
		return result;
	}
}
