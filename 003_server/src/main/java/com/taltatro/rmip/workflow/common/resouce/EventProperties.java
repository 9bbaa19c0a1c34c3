/*
 * Holds the event configuration as one shared Properties object. It is built from the bundled
 * resource first and then from a file of the same name in the working directory, so keys in that
 * file override bundled ones. The static getters read this object, and creating an instance
 * reloads it.
 */
package com.taltatro.rmip.workflow.common.resouce;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 流程事件配置（事件类型、分支类型及其处理类）：先读随程序发布的 workflowEvent.properties，
 * 再读工作目录下可在服务端编辑的同名文件（见 EventEdit），后者的值优先。
 */
public class EventProperties {
	public static final String FILE_NAME = "workflowEvent.properties";

	/**
	 * volatile makes a reload done by the constructor visible to readers on other threads. The
	 * first load runs when the class is initialised.
	 */
	private static volatile Properties props = load();

	/** 重新读取配置 */
	public EventProperties() {
		props = load();
	}

	/** 取配置值，没有时为空串 */
	public static String getStringProperty(String key) {
		// A missing key gives "" instead of null.
		return props.getProperty(key, "");
	}

	/** 服务端可编辑的事件配置文件 */
	public static File getEditableFile() {
		// The path is relative to the process's working directory.
		return new File(FILE_NAME);
	}

	private static Properties load() {
		Properties p = new Properties();
		try {
			try (InputStream in = EventProperties.class.getResourceAsStream("/" + FILE_NAME)) {
				// A missing bundled resource is skipped, leaving only the editable file as a
				// source.
				if (in != null) {
					p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
			if (getEditableFile().isFile()) {
				try (InputStream in = new FileInputStream(getEditableFile())) {
					// Loading into the same Properties object overwrites bundled values with the
					// same key.
					p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}
}
