/*
 * Renders the tree column of the department tree table. It keeps the base renderer's text and
 * selection look and swaps only the icon. A node counts as the root when its object is not a
 * DeptObject, or is a DeptObject without an id.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.treeTable.TreeTableModel.TreeTableNode;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 部门树表的树列：显示部门名称，根节点（部门结构）与部门用不同的图标
 */
public class DeptInfoTreeTableCellRender extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object obj = ((TreeTableNode) value).getObj();
		// A placeholder DeptObject whose id is null, for example the top node, gets root.gif; any
		// department with an id gets unit.gif.
		boolean root = !(obj instanceof DeptObject) || ((DeptObject) obj).getId() == null;
		// Creates a new BundleImage and icon on every paint call.
		setIcon(new BundleImage().createImageIcon(root ? "root.gif" : "unit.gif"));
		return this;
	}
}
