/*
 * Property table titled for task type properties, built with no owning event panels.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

/**
 * 任务类型的属性编辑表
 */
public class TypePropertyEditPanel extends PropertyEditPanel {

	private static final long serialVersionUID = 1L;

	public TypePropertyEditPanel() {
		super("类型属性", null, null);
	}
}
