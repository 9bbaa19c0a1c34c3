package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 流程任务左侧树显示渲染，根据节点类型，显示不同的图标
 * 
 */
public class ProcessTaskTreeCellRender extends DefaultTreeCellRenderer {
	/**
	 * A single image loader is reused for every cell.
	 */
	private BundleImage bundleImage = new BundleImage();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		try {
			// Registers the tree so tooltips are shown for its rows; this runs on every cell
			// paint.
			ToolTipManager.sharedInstance().registerComponent(tree);
			// 获取当前选择的结点
			Object obj = ((VCIBaseTreeNode) value).getObj();
			if (obj instanceof String) {
				// 根节点
				this.setIcon(this.bundleImage.createImageIcon("usertask.gif"));
			}  else if (obj instanceof IdName) {
			    if(((IdName)obj).getId().equals("todotask")){
	                  this.setIcon(this.bundleImage.createImageIcon("todotask.gif"));
	            }else if(((IdName)obj).getId().equals("donetask")){
	                  this.setIcon(this.bundleImage.createImageIcon("donetask.gif"));
	            }
			}else if(obj instanceof ProcessCategoryObject) {
				// 流程分类
				String icon = ((ProcessCategoryObject) obj).getIcon();
				// The icon name comes from the category object itself, so each category can show
				// its own image.
				this.setIcon(this.bundleImage.createImageIcon(icon));
			} else if (obj instanceof ProcessDefinitionObject){
				// 设置树节点图标
				this.setIcon(this.bundleImage.createImageIcon("process.png"));
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		// The same label component is returned for every row, as DefaultTreeCellRenderer does.
		return this;
	}
}
