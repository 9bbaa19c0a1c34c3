// Stand-in for the maker's com.taltatro.base.common.resource.CommonProperties (not available):
// settings from rmip.properties on the classpath, then the file named by -Drmip.properties=<path>,
// then a system property of the same key (the last one found wins).
package com.taltatro.base.common.resource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CommonProperties {

	private static final Properties props = new Properties();

	static {
		try {
			try (InputStream in = CommonProperties.class.getResourceAsStream("/rmip.properties")) {
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			String file = System.getProperty("rmip.properties");
			if (file != null) {
				try (InputStream in = new FileInputStream(file)) {
					props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 取配置值，没有时返回null */
	public static String getStringProperty(String key) {
		return System.getProperty(key, props.getProperty(key));
	}
}
