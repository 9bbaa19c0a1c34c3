/*
 * Holds a node's fixed type and editable name. toString returns the name, so a cell whose value is
 * a FlowNode is labelled and looked up by that name.
 */
package com.taltatro.rmip.workflow.client.editor;

/**
 * 流程图节点的类型（start、task、decision、transition ...）与名称；节点的属性面板据此创建
 */
public class FlowNode {

	private final String type;
	private String name;

	public FlowNode(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
