// Stand-in for the maker's com.taltatro.base.ui.treeTable.InterfaceTreeTableModel (not available): a tree model with
// table columns. Its class object marks the tree column in a column-class array (JTreeTable draws that column as the
// tree).
package com.taltatro.base.ui.treeTable;

import javax.swing.tree.TreeModel;

public interface InterfaceTreeTableModel extends TreeModel {
	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	Object getValueAt(Object node, int column);
}
