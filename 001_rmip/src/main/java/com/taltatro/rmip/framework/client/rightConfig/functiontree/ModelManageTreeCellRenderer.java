/*
 * Draws operation-type tree nodes with the default renderer's text and selection styling, then
 * replaces only the icon according to the object the node carries.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 操作类型选择树的节点图标渲染器：根节点为操作类型目录，其下为各操作类型
 */
public class ModelManageTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Every value is cast to VCIBaseTreeNode, so this renderer only suits trees built entirely
		// from that node type.
		Object obj = ((VCIBaseTreeNode) value).getObj();
		// A node carrying an OperateObject gets the command icon; any other node, such as the
		// category root, gets the other icon.
		setIcon(VCISwingUtil.createImageIcon(obj instanceof OperateObject ? "cmd.png" : "codevalue.gif"));
		return this;
	}
}
