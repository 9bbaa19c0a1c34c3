// Stand-in for the maker's com.taltatro.base.ui.treeTable.TreeTableModel (not available): tree-table model whose
// nodes (the inner class TreeTableNode) hold a data object and one value per column name; adding or removing a
// child tells the model's listeners, so a JTreeTable showing it follows.
package com.taltatro.base.ui.treeTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class TreeTableModel implements InterfaceTreeTableModel {
	private static final int INSERTED = 0, REMOVED = 1, CHANGED = 2;

	protected TreeTableNode root;
	private final String[] columnNames;
	private final Class<?>[] columnClasses;
	private final EventListenerList listeners = new EventListenerList();

	public TreeTableModel(Object rootObject, String[] columnNames, Class<?>[] columnClasses) {
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
		root = new TreeTableNode(this, rootObject);
	}

	public TreeTableNode getRootNode() {
		return root;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((TreeTableNode) parent).children.get(index);
	}

	public int getChildCount(Object parent) {
		return ((TreeTableNode) parent).children.size();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeTableNode) parent).children.indexOf(child);
	}

	public boolean isLeaf(Object node) {
		return ((TreeTableNode) node).isLeaf();
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class<?> getColumnClass(int column) {
		return columnClasses[column];
	}

	/** 第一列(树列)的值为节点本身 */
	public Object getValueAt(Object node, int column) {
		return column == 0 ? node : ((TreeTableNode) node).values.get(columnNames[column]);
	}

	private void fire(int type, TreeTableNode parent, int index, TreeTableNode child) {
		LinkedList<Object> path = new LinkedList<Object>();
		for (TreeTableNode n = parent; n != null; n = n.parent) {
			path.addFirst(n);
		}
		TreeModelEvent e = type == CHANGED ? new TreeModelEvent(this, path.toArray())
				: new TreeModelEvent(this, path.toArray(), new int[] { index }, new Object[] { child });
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			if (type == INSERTED) {
				l.treeNodesInserted(e);
			} else if (type == REMOVED) {
				l.treeNodesRemoved(e);
			} else {
				l.treeStructureChanged(e);
			}
		}
	}

	public class TreeTableNode {
		private TreeTableNode parent;
		private final List<TreeTableNode> children = new ArrayList<TreeTableNode>();
		private final Map<String, Object> values = new HashMap<String, Object>();
		private Object obj;
		private boolean expand = false;
		private boolean leaf = false;

		/** parent: 父节点; 根节点传入模型本身 */
		public TreeTableNode(Object parent, Object obj) {
			if (parent instanceof TreeTableNode) {
				this.parent = (TreeTableNode) parent;
			}
			this.obj = obj;
		}

		public void addChild(TreeTableNode child) {
			child.parent = this;
			children.add(child);
			fire(INSERTED, this, children.size() - 1, child);
		}

		public void removeChild(TreeTableNode child) {
			int index = children.indexOf(child);
			if (index >= 0) {
				children.remove(index);
				fire(REMOVED, this, index, child);
			}
		}

		public void removeAll() {
			children.clear();
			fire(CHANGED, this, -1, null);
		}

		public TreeTableNode getParent() {
			return parent;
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

		public boolean isLeaf() {
			return leaf;
		}

		public void setLeaf(boolean leaf) {
			this.leaf = leaf;
		}

		public void setPropertyValueByName(String name, Object value) {
			values.put(name, value);
		}

		@Override
		public String toString() {
			return obj == null ? "" : obj.toString();
		}
	}
}
