/*
 * Tests whether a whole string matches a regular expression. Any failure, such as bad pattern
 * syntax or a null argument, prints the stack trace and yields false.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *正则匹配检测
 *
 */
public class TransmitMethod
{

	/**
	 * 功能描述：输入1.被检测的字符串，2.正则表达式
	 * 
	 * @param str 被检测的字符串
	 * @param regEx 正则表达式
	 * @return 整个字符串是否匹配正则表达式，出错时返回false
	 */
	public static boolean checkCharacter(String str, String regEx)
	{
		boolean rs = false;
		try
		{
			Pattern p = Pattern
					.compile(regEx);
			Matcher m = p.matcher(str);
			// matches() requires the entire input to match, so "abc" fails against "b" even though
			// find() would succeed.
			rs = m.matches();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			rs = false;
		}
		return rs;
	}
}
