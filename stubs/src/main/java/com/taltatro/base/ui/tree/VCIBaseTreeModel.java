// Stand-in for the maker's com.taltatro.base.ui.tree.VCIBaseTreeModel (not available): a DefaultTreeModel over
// VCIBaseTreeNode.
package com.taltatro.base.ui.tree;

import javax.swing.tree.DefaultTreeModel;

public class VCIBaseTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;

	public VCIBaseTreeModel(VCIBaseTreeNode root) {
		super(root);
	}
}
