/*
 * Immutable property and value pair. toString returns the value, so a combo box shows the value
 * text while the property serves as the key.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

/**
 * 属性名与值（下拉框中显示值）
 */
public class PropertyObject {

	private final String property;
	private final String value;

	public PropertyObject(String property, String value) {
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
