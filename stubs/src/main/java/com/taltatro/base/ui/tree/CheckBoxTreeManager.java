// Stand-in for the maker's com.taltatro.base.ui.tree.CheckBoxTreeManager (not available): puts a check box before
// every node of a tree; a click on the box toggles it. The checked nodes are kept in a selection model of their own:
// a checked node stands for its whole subtree (its descendants count as checked and are not listed), and a node
// whose children are all checked is listed instead of them. A partly checked node shows a greyed tick.
package com.taltatro.base.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CheckBoxTreeManager {
	private final JTree tree;
	private final CheckSelectionModel selectionModel = new CheckSelectionModel();

	public CheckBoxTreeManager(VCIBaseTree tree) {
		this.tree = tree;
		final int boxWidth = new JCheckBox().getPreferredSize().width;
		tree.setCellRenderer(new CheckRenderer(tree.getCellRenderer()));
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null || e.getX() > tree.getPathBounds(path).x + boxWidth) {
					return;
				}
				if (selectionModel.isPathSelected(path)) {
					selectionModel.removeSelectionPath(path);
				} else {
					selectionModel.addSelectionPath(path);
				}
			}
		});
		selectionModel.addTreeSelectionListener(e -> tree.repaint());
	}

	/** 勾选状态的选择模型 */
	public TreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	private class CheckSelectionModel extends DefaultTreeSelectionModel {
		private static final long serialVersionUID = 1L;

		CheckSelectionModel() {
			setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
		}

		/** 节点本身或其某个祖先被勾选 */
		@Override
		public boolean isPathSelected(TreePath path) {
			for (TreePath p = path; p != null; p = p.getParentPath()) {
				if (super.isPathSelected(p)) {
					return true;
				}
			}
			return false;
		}

		/** 有后代被勾选而自身未勾选 */
		boolean isPartlySelected(TreePath path) {
			TreePath[] paths = getSelectionPaths();
			if (paths == null || isPathSelected(path)) {
				return false;
			}
			for (TreePath p : paths) {
				if (path.isDescendant(p)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void addSelectionPaths(TreePath[] paths) {
			for (TreePath path : paths) {
				if (isPathSelected(path)) {
					continue;
				}
				TreePath top = path;
				while (top.getParentPath() != null && siblingsSelected(top)) {
					top = top.getParentPath();
				}
				removeDescendants(top);
				super.addSelectionPaths(new TreePath[] { top });
			}
		}

		@Override
		public void removeSelectionPaths(TreePath[] paths) {
			for (TreePath path : paths) {
				TreePath checked = path;
				while (checked != null && !super.isPathSelected(checked)) {
					checked = checked.getParentPath();
				}
				if (checked == null) {
					continue;
				}
				super.removeSelectionPaths(new TreePath[] { checked });
				// 取消祖先的勾选后, 把路径两侧的兄弟节点重新勾上
				TreeModel model = tree.getModel();
				for (TreePath p = path; !p.equals(checked); p = p.getParentPath()) {
					Object parent = p.getParentPath().getLastPathComponent();
					for (int i = 0; i < model.getChildCount(parent); i++) {
						Object child = model.getChild(parent, i);
						if (child != p.getLastPathComponent()) {
							super.addSelectionPaths(new TreePath[] { p.getParentPath().pathByAddingChild(child) });
						}
					}
				}
			}
		}

		private boolean siblingsSelected(TreePath path) {
			TreeModel model = tree.getModel();
			TreePath parentPath = path.getParentPath();
			Object parent = parentPath.getLastPathComponent();
			for (int i = 0; i < model.getChildCount(parent); i++) {
				Object child = model.getChild(parent, i);
				if (child != path.getLastPathComponent() && !isPathSelected(parentPath.pathByAddingChild(child))) {
					return false;
				}
			}
			return true;
		}

		private void removeDescendants(TreePath path) {
			TreePath[] paths = getSelectionPaths();
			if (paths == null) {
				return;
			}
			List<TreePath> under = new ArrayList<TreePath>();
			for (TreePath p : paths) {
				if (path.isDescendant(p)) {
					under.add(p);
				}
			}
			super.removeSelectionPaths(under.toArray(new TreePath[0]));
		}
	}

	private class CheckRenderer extends JPanel implements TreeCellRenderer {
		private static final long serialVersionUID = 1L;
		private final TreeCellRenderer inner;
		private final JCheckBox box = new JCheckBox();

		CheckRenderer(TreeCellRenderer inner) {
			super(new BorderLayout());
			this.inner = inner;
			setOpaque(false);
			box.setOpaque(false);
			add(box, BorderLayout.WEST);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			add(inner.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus),
					BorderLayout.CENTER);
			TreePath path = tree.getPathForRow(row);
			boolean checked = path != null && selectionModel.isPathSelected(path);
			boolean partly = path != null && selectionModel.isPartlySelected(path);
			box.setSelected(checked || partly);
			box.setEnabled(!partly);
			return this;
		}
	}
}
