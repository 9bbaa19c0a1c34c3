/*
 * Holds the graph component and a FlowEditor built on that component's graph in a BorderLayout
 * panel. Subclasses place both themselves, so the constructor adds neither.
 */
package com.taltatro.rmip.workflow.client.editor;

import com.mxgraph.swing.mxGraphComponent;
import com.taltatro.rmip.workflow.client.editor.ui.FlowEditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 图形编辑器的基础面板：流程图控件及选中节点的属性编辑区
 */
public class BasicGraphEditor extends JPanel {

	private static final long serialVersionUID = 1L;
	protected final mxGraphComponent graphComponent;
	protected final FlowEditor editor;

	public BasicGraphEditor(mxGraphComponent graphComponent) {
		super(new BorderLayout());
		this.graphComponent = graphComponent;
		// The FlowEditor works on the same mxGraph instance as the component, so cell changes in
		// either are visible to the other.
		this.editor = new FlowEditor(graphComponent.getGraph());
	}

	public mxGraphComponent getGraphComponent() {
		return graphComponent;
	}

	public FlowEditor getEditor() {
		return editor;
	}
}
