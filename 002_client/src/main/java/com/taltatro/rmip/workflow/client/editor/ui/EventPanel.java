/*
 * Swing panel that only carries the event type given at construction and exposes it read-only
 * through getEventType.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import javax.swing.JPanel;

/**
 * 编辑节点某一事件（start、end、take ...）监听类的面板：
 * CustomClassEditPanel、CustomClassEditDialog 按其事件类型列出可选的监听类
 */
public class EventPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final String eventType;

	public EventPanel(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}
}
