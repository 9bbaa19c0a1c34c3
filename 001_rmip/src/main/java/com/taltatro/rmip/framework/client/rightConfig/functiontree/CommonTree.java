/*
 * Non-editable JTree with angled connecting lines and a renderer supplied by the caller, which
 * scrolls to the path carried by every model event it receives.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CommonTree extends JTree{
	private static final long serialVersionUID = -7587926620173480552L;

	public CommonTree(TreeModel treeModel,DefaultTreeCellRenderer treeCellRenderer){
		super(treeModel);
		this.putClientProperty("JTree.lineStyle", "Angled");
		this.setCellRenderer(treeCellRenderer) ;
		this.setEditable(false);
		// The listener is registered on the model passed in, so it stays there if setModel is
		// called later. For inserts, removals and changes, e.getPath() is the parent of the
		// affected nodes, and for structure changes it is the changed node. Each handler prints
		// any exception from scrolling instead of rethrowing it, so the model's event dispatch is
		// not interrupted.
		treeModel.addTreeModelListener( new TreeModelListener() {
			
			public void treeNodesInserted(final TreeModelEvent e) {
				try {
					CommonTree.this.scrollPathToVisible(new TreePath(e.getPath()));
				} catch (Exception ae) {
					ae.printStackTrace();
				}
			}
			
			public void treeNodesRemoved(final TreeModelEvent e) {
				try {
					CommonTree.this.scrollPathToVisible(new TreePath(e.getPath()));
				} catch (Exception ae) {
					ae.printStackTrace();
				}
			}
			
			public void treeNodesChanged(final TreeModelEvent e) {
				try {
					CommonTree.this.scrollPathToVisible(new TreePath(e.getPath()));
				} catch (Exception ae) {
					ae.printStackTrace();
				}
			}
			
			public void treeStructureChanged(final TreeModelEvent e) {
				try {
					CommonTree.this.scrollPathToVisible(new TreePath(e.getPath()));
				} catch (Exception ae) {
					ae.printStackTrace();
				}
			}
		});
	}
}
