/*
 * Chooses each tree row's icon from the object carried by its VCIBaseTreeNode: marker strings map
 * to fixed icon files, a FunctionObject uses its own image or else its child type, operation
 * objects share one icon, and portal and business item types each get their own icon. Any other
 * object, and any node without an object, gets a default form icon, while the root row always
 * shows the house icon.
 */
package com.taltatro.rmip.framework.client.rightConfig.modelConfig;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.FunctionHelper;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import plm.corba.btm.BtmItem;
import plm.corba.portal.PLPageDefination;
import plm.corba.portal.PLPageLayoutDefination;
import plm.corba.portal.PLTabButton;
import plm.corba.portal.PLTabPage;

/**
 * 功能模块树的节点图标渲染器
 */
public class ModuleTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 8393197719527584042L;

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass sets the label text, selection colours and default icon first; only the
		// icon is replaced below.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try
		{
			// This runs on every render call, so the tree is registered with the shared tooltip
			// manager again for each row painted.
			ToolTipManager.sharedInstance().registerComponent(tree);//注册了，才可以让该树控件的节点激活提示
			VCIBaseTreeNode node = (VCIBaseTreeNode) value;
			String icon = "";
			// A node that is null, or one carrying no object, falls back to the default icon
			// before any equals call can run on a null object.
			if (node == null || node != null && node.getObj() == null)
			{
				icon = "formsection.gif";
			}
			else
			{
				Object obj = node.getObj();
				if (obj.equals("root"))
				{
					icon = "house.png";
				}
				else if(obj.equals("modelManagmentNode"))
				{
					icon = "businessModule.png";
				}
				else if(obj.equals("systemManagmentNode"))
				{
					icon = "sysModule.png";
				}else if(obj.equals("sysConfNode")){
					icon = "options.png";
				}else if(obj.equals("sysConfClsfNode")){
					icon = "folder_page.png";
				}else if(obj.equals("sysMonitorNode")){
					icon = "sysmonitor.png";
				}
				else if (obj instanceof FunctionObject)
				{
					FunctionObject mFunc = (FunctionObject) obj;
					String image = mFunc.getImage();
					// A non-blank image name wins; otherwise the child type picks the icon, for
					// example 2 gives "function.png", while 0, 1 or any other value keeps
					// "folder_brick.png".
					if(image.trim().length() > 0)
					{
						icon = image;
					}
					else
					{
						icon = "folder_brick.png";	//目录或模块图标
						int type = FunctionHelper.getChildType(mFunc);
						switch(type)
						{
							case 0: //无子级
							case 1: //模块
								icon = "folder_brick.png";
								break;
							case 2: //功能
								icon = "function.png";
								break;
						}
					}				
				}
				else if (obj instanceof FuncOperationObject || node.getObj() instanceof OperateObject)
				{
					icon = "cmd.png";// 操作图标
				}
				else if (obj.equals("operateNode"))
				{
					icon = "codevalue.gif";
				}
				else if (obj instanceof BtmItem)
				{
					icon = "object.png";
				}else if(obj instanceof PLPageLayoutDefination){
					icon = "application_form_add.png";
				}else if(obj instanceof PLTabPage){
					icon = "folder_page.gif";
				}else if(obj instanceof PLPageDefination){
					icon = "tables.gif";
				}else if(obj instanceof PLTabButton){
					icon = "formsection.gif";
				}
				else
				{
					icon = "formsection.gif";
				}
			}
			// The root always shows the house icon, whatever object it carries.
			if (node != null && node.isRoot())
			{
				icon = "house.png";
			}
			setIcon(VCISwingUtil.createImageIcon(icon));
		}
		catch (Exception e)
		{
			// Any failure, such as a value that is not a VCIBaseTreeNode, is only printed, and the
			// component is returned with the icon the superclass set.
			e.printStackTrace();
		}
		return this;
	}
}
