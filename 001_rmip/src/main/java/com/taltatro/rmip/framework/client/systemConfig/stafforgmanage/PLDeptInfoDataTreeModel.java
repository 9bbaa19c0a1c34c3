/*
 * Tree table model that replaces the superclass's root with a TreeTableNode wrapping the root
 * object, stored under the first column name. isLeaf defers to each node.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.treeTable.TreeTableModel;

public class PLDeptInfoDataTreeModel extends TreeTableModel {
	public PLDeptInfoDataTreeModel(Object rootObject, String[] columnNames,
			Class[] columnClasses) {
		super(rootObject, columnNames, columnClasses);
		TreeTableNode rootNode = new TreeTableNode(this, rootObject);
		rootNode.setPropertyValueByName(columnNames[0], rootObject);
		root = rootNode;
	}

	public boolean isLeaf(Object node) {
		return ((TreeTableNode) node).isLeaf();
	}

}
