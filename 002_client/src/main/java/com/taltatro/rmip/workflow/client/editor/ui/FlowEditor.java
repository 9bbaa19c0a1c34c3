/*
 * Shows the property editor for the selected graph cell. updatePanel takes the cell's value, or
 * the model root's value when the cell is null, and clears the panel. If that value is a Swing
 * component, it is placed in a scroll pane filling the panel; otherwise the area is left empty.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxGraph;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 流程设计器的属性编辑区：显示选中节点的属性面板（节点的值），未选中节点时显示流程本身的属性
 */
public class FlowEditor extends JPanel {

	private static final long serialVersionUID = 1L;
	private final mxGraph graph;

	public FlowEditor(mxGraph graph) {
		super(new BorderLayout());
		this.graph = graph;
	}

	/**
	 * @param cell 选中的节点或连线，null 为流程本身
	 */
	public void updatePanel(Object cell) {
		Object value = ((mxICell) (cell == null ? graph.getModel().getRoot() : cell)).getValue();
		removeAll();
		if (value instanceof JComponent) {
			add(new JScrollPane((JComponent) value), BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
