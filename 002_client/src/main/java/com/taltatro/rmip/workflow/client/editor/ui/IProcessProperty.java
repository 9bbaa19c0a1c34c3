package com.taltatro.rmip.workflow.client.editor.ui;

import org.dom4j.Element;

/**
 * 流程图中各节点（及流程本身、连线）的属性面板：写出节点对应的 jPDL 内容
 */
public interface IProcessProperty {

	/** jPDL 节点类型：start、task、decision、end ... */
	String getNodeType();

	/** 把节点的属性、子元素写入 jPDL 元素 */
	void createAttribute(Element owner);

	/** 在流程图上直接编辑标签后的新值 */
	void setValue(String value);
}
