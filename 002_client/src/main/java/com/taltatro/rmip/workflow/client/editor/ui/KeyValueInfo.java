/*
 * Immutable pair of a key string and a value string, with no checks on either.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

/**
 * 键与值，如分支类型ID与其显示名
 */
public class KeyValueInfo {

	private final String key;
	private final String value;

	public KeyValueInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
