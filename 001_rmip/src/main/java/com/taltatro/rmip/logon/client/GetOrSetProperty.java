/*
 * Static helpers that read and write a local properties file. Reading returns values aligned by
 * index with the requested keys, and writing merges into whatever the file already holds.
 */
package com.taltatro.rmip.logon.client;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 读写本地properties文件（登录窗口记住的用户名和密码）
 */
public class GetOrSetProperty {

	/**
	 * 读取指定键的值，键不存在时对应值为null；文件读取失败时返回null
	 */
	public static String[] readValues(String filePath, String[] keys) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(filePath)) {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// values[i] belongs to keys[i], so callers index the result by key position.
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = props.getProperty(keys[i]);
		}
		return values;
	}

	/**
	 * 将键值写入文件，保留文件中的其它键
	 */
	public static void writeProperties(String filePath, Hashtable<String, String> values) {
		Properties props = new Properties();
		// Loading first keeps the existing keys, and entries in the table then overwrite keys of
		// the same name.
		try (InputStream in = new FileInputStream(filePath)) {
			props.load(in);
		} catch (IOException e) {
			// 文件不存在时新建
		}
		props.putAll(values);
		try (OutputStream out = new FileOutputStream(filePath)) {
			// The whole property set is rewritten, and a write failure is printed but not reported
			// to the caller.
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
