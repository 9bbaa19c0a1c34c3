// Stand-in for the maker's com.taltatro.base.ui.tree.VCIBaseTree (not available): a JTree over a VCIBaseTreeModel,
// optionally with the caller's cell renderer.
package com.taltatro.base.ui.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class VCIBaseTree extends JTree {
	private static final long serialVersionUID = 1L;

	public VCIBaseTree(VCIBaseTreeModel model) {
		super(model);
		setShowsRootHandles(true);
	}

	public VCIBaseTree(VCIBaseTreeModel model, TreeCellRenderer renderer) {
		this(model);
		setCellRenderer(renderer);
	}
}
