/*
 * Wraps a newly built KeyValueInfo for display in lists. toString gives its value, or an empty
 * string when the value is null.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

/**
 * 下拉框中的键值项，显示值
 */
public class KeyValueInfoWrapper {

	private final KeyValueInfo keyValue;

	public KeyValueInfoWrapper(String key, String value) {
		this.keyValue = new KeyValueInfo(key, value);
	}

	public String getKey() {
		return keyValue.getKey();
	}

	public KeyValueInfo getKeyValue() {
		return keyValue;
	}

	@Override
	public String toString() {
		return keyValue.getValue() == null ? "" : keyValue.getValue();
	}
}
