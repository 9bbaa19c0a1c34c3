/*
 * Renders tree nodes with the default look, then swaps the icon by the node's object: "root",
 * "dataBackNode" and "blogNode" each get their own image. Any other node keeps the default icon.
 * Errors never stop painting.
 */
package com.taltatro.rmip.framework.client.rightConfig.operate;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class OperaTypeTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 8393197719527584042L;
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus){
        // This runs first to set the text, colors and default icon, and the setIcon calls below
        // then replace only the icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
                hasFocus);
        VCIBaseTreeNode node = null;
        try{
            // This registration runs on every paint of a cell, so tooltips work without extra
            // setup code.
            ToolTipManager.sharedInstance().registerComponent(tree);
            // A value that is not a VCIBaseTreeNode makes this cast throw, which the catch below
            // handles, and the cell keeps its default icon.
            node = (VCIBaseTreeNode) value;
            //按节点类型设置图标
            if (node.getObj().equals("root")) {
                setIcon(new BundleImage().createImageIcon("root.gif"));
            }
            else if (node.getObj().equals("dataBackNode")) {
                setIcon(new BundleImage().createImageIcon("dataBack.gif"));
            }
            else if (node.getObj().equals("blogNode")) {
                setIcon(new BundleImage().createImageIcon("codesearch.gif"));
            }
        }
        catch (Exception e) {
            // It prints the trace and returns the component anyway, still with the text and
            // default icon set by super.
            e.printStackTrace();
        }
        return this;
    }
}
