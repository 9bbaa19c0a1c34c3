/*
 * Mutable holder that bundles a tree, its model and the selected node so a tree panel can pass all
 * three to its editing panels and dialogs. Those panels read the current node from here and change
 * the tree through the model, so callers must set all three first.
 */
package com.taltatro.rmip.allcommon;

import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;

/**
 * 在树面板与其对话框、监听器之间传递的树、树模型和当前选中节点
 */
public class TransmitTreeObject {
	private VCIBaseTree tree;
	private VCIBaseTreeModel treeModel;
	private VCIBaseTreeNode currentTreeNode;

	public VCIBaseTree getTree() {
		return tree;
	}

	public void setTree(VCIBaseTree tree) {
		this.tree = tree;
	}

	public VCIBaseTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(VCIBaseTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public VCIBaseTreeNode getCurrentTreeNode() {
		return currentTreeNode;
	}

	public void setCurrentTreeNode(VCIBaseTreeNode currentTreeNode) {
		this.currentTreeNode = currentTreeNode;
	}
}
