// Stand-in for the maker's com.taltatro.base.ui.tree.VCIBaseTreeNode (not available): a DefaultMutableTreeNode that
// shows a label, carries a data object and remembers whether its children were loaded (expand) and whether it is
// a leaf (nodes are not leaves until told, so lazily loaded nodes show an expand handle).
package com.taltatro.base.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class VCIBaseTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	private Object obj;
	private boolean expand = false;
	private boolean leaf = false;

	public VCIBaseTreeNode(Object label, Object obj) {
		super(label);
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	@Override
	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
