/*
 * Picks the icon for each node of the people-organisation tree from the object attached to the
 * node. Users, roles and departments get their own icons. Any other object, including null, gets
 * root.gif. The base renderer is called first so text and selection colours stay unchanged.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 人员组织树（部门、角色、人员）的节点图标，按节点所带的对象区分
 */
public class RightManagementTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Assumes every node in the tree is a VCIBaseTreeNode; any other node type throws
		// ClassCastException here.
		Object obj = ((VCIBaseTreeNode) value).getObj();
		String icon = "root.gif";
		if (obj instanceof UserObject) {
			icon = "user.gif";
		} else if (obj instanceof RoleObject) {
			icon = "group.gif";
		} else if (obj instanceof DeptObject) {
			icon = "unit.gif";
		}
		setIcon(new BundleImage().createImageIcon(icon));
		return this;
	}
}
