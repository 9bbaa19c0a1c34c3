/*
 * Builds a panel holding a horizontal split pane, with a category tree on the left and an empty
 * panel on the right, then fills the tree from the server. A fixed root node gets one leaf child
 * per category returned by the category delegate, and each child carries its category object. init
 * must create the components before loading the contents, because loading adds to rootNode and
 * refreshes the tree that getLeftCategoryTreePane builds.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.VCIJSplitPane;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AppConfigModulePanel extends VCIJPanel  {

	private static final long serialVersionUID = 7786534649775071284L;
	/**
	 * The user object "root" is what the renderer checks to pick the root icon.
	 */
	private VCIBaseTreeNode rootNode = new VCIBaseTreeNode("全部分类", "root");
	private VCIBaseTree tree = null;
	private VCIBaseTreeModel treeModel = null;
	private VCIJSplitPane jsplitTree = null;// 左右分割线
	
	public AppConfigModulePanel() {
		init();
	}

	private void init() {
		initComponents();
		initContents();
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		
		jsplitTree = new VCIJSplitPane(JSplitPane.HORIZONTAL_SPLIT, getLeftCategoryTreePane(), new VCIJPanel());
		jsplitTree.setDividerSize(10);
		jsplitTree.setContinuousLayout(true);
		jsplitTree.setOneTouchExpandable(true);
		jsplitTree.setDividerLocation(200);
		// In the WEST region of a BorderLayout the split pane gets its preferred width rather than
		// filling the panel.
		add(jsplitTree, BorderLayout.WEST);
	}
	
	private VCIJScrollPane getLeftCategoryTreePane() {
		VCIJScrollPane jsp = new VCIJScrollPane();
		
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 9104143041307538008L;
		    @Override  
	        public Component getTreeCellRendererComponent(JTree tree,  
	                                           Object value, boolean selected, boolean expanded,  
	                                           boolean leaf, int row, boolean hasFocus) {  
	            Component compt = super.getTreeCellRendererComponent(tree, value, selected, expanded,  
	                leaf, row, hasFocus);  
	            // Nodes whose user object is the string "root" get the house icon; every other
	            // tree node, including category nodes carrying an AppConfigCategoryObject, gets
	            // the cog icon.
	            if (value instanceof VCIBaseTreeNode) {  
	            	VCIBaseTreeNode  node = (VCIBaseTreeNode)value;  
	                if(node.getObj() instanceof String && ((String)node.getObj()).toString().equals("root")){
	                	this.setIcon((VCISwingUtil.createImageIcon("house.png")));
	                }else{
	                	this.setIcon((VCISwingUtil.createImageIcon("cog.png")));
	                }
	               
	            }  
	            return compt;  
	        }  
		});
		
		jsp.getViewport().add(tree);
		
		return jsp;
	}
	
	private void initContents() {
		AppConfigCategoryClientDelegate del = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
		try {
			AppConfigCategoryObject[] objs = del.getAppConfigCategorys();
			// Each category becomes a leaf under the root, labelled with its name; with an empty
			// array the root has no children.
			for(AppConfigCategoryObject obj : objs) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
				rootNode.add(node);
				
				rootNode.setExpand(true);
				node.setExpand(true);
				node.setLeaf(true);
			}
			// Refreshes the tree's UI after the nodes were added straight onto rootNode.
			tree.updateUI();
		} catch (VCIException e) {
			e.printStackTrace();
		}
		
	}
}
