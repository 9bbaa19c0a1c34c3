/*
 * Gives role-right tree nodes their icons. The default renderer first sets the text and selection
 * look, then the node's object picks the image: "root", "dataBackNode" and "blogNode" each map to
 * one file, and any other node keeps the default icon. Errors are printed and the component is
 * still returned.
 */
package com.taltatro.rmip.framework.client.rightdistribution.roleRight;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RoleRightTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -2390024244657083868L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try {
			javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
			VCIBaseTreeNode node = (VCIBaseTreeNode) value;
			// A value that is not a VCIBaseTreeNode, or a node whose object is null, throws here;
			// the catch prints it and the cell keeps the default icon.
			if(node.getObj().equals("root")){
				//当前树节点图片
				this.setIcon(new BundleImage().createImageIcon("root.gif"));
			}else if(node.getObj().equals("dataBackNode")){
				this.setIcon(new BundleImage().createImageIcon("dataBack.gif"));
			}else if(node.getObj().equals("blogNode")){
				this.setIcon(new BundleImage().createImageIcon("codesearch.gif"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this;
	}

}
