// Stand-in for the maker's com.taltatro.base.ui.locale.LocaleDisplay (not available):
// i18n texts from the ResourceBundle <bundle>.properties (UTF-8) at the classpath root.
package com.taltatro.base.ui.locale;

import com.taltatro.base.ui.exception.VCIException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocaleDisplay {

	/** 取国际化文本，资源或键不存在时返回键本身 */
	public static String getI18nString(String key, String bundle, Locale locale) {
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** 异常的提示文本：错误代码对应的文本，其中 {0}、{1}... 由异常信息填充；无占位符时信息附在其后 */
	public static String getI18nString(VCIException e, String bundle, Locale locale) {
		String text = getI18nString(e.getErrorCode(), bundle, locale);
		String[] messages = e.getErrorMessages();
		if (messages.length == 0) {
			return text;
		}
		if (text.contains("{0}")) {
			return MessageFormat.format(text, (Object[]) messages);
		}
		String joined = String.join("\n", messages);
		return text.isEmpty() ? joined : text + "\n" + joined;
	}
}
