/*
 * Chooses the icon for each configuration-tree node from the node's attached object: either one of
 * the string tags set in SysConfigPanel.initTree or the object's type. The super call first
 * applies the default text, selection colours and icon, and any node that matches no branch keeps
 * that default icon. Any exception, such as a null attached object or a value that is not a
 * VCIBaseTreeNode, is printed, and the component is still returned.
 */
package com.taltatro.rmip.framework.client.systemConfig;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.systemConfig.object.AttributeObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.rmip.framework.client.systemConfig.volumn.object.PvolumeObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SysConfigTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 8393197719527584042L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		try
		{
			// Registering the tree lets Swing's tooltip manager show tooltips for it; this runs on
			// every cell paint.
			ToolTipManager.sharedInstance().registerComponent(tree);
			VCIBaseTreeNode node = (VCIBaseTreeNode) value;
			// String tags are tested with equals on the attached object, so domain objects such as
			// PvolumeObject fail these tests and fall through to the instanceof branches.
			if (node.getObj().equals("root"))
			{
				setIcon(new BundleImage().createImageIcon("root.gif"));
			}
			else if (node.getObj().equals("separator"))// 分隔符
			{
				setIcon(new BundleImage().createImageIcon("sepCharacter.gif"));
			}
			else if (node.getObj().equals("charset"))// 字典字符集
			{
				setIcon(new BundleImage().createImageIcon(
						"characterSet.gif"));
			}
			else if (node.getObj().equals("nocharset"))// 字典非字符集
			{
				setIcon(new BundleImage().createImageIcon(
						"characterSet.gif"));
			}
			else if (node.getObj().equals("flowType"))// 流转类型
			{
				setIcon(new BundleImage().createImageIcon("folwWay.gif"));
			}
			else if (node.getObj().equals("dateFormat"))// 日期格式
			{
				setIcon(new BundleImage().createImageIcon("date.gif"));
			}
			else if (node.getObj().equals("fillerChar"))// 填充字符
			{
				setIcon(new BundleImage().createImageIcon(
						"coverCharacter.gif"));
			}
			else if (node.getObj() instanceof SpecialCharClsfObject)// 特殊字符类别
			{
				// Used for the special-character node at every level, because only the type is
				// checked.
				setIcon(new BundleImage().createImageIcon(
						"specialCharacter.gif"));
			}
			else if (node.getObj().equals("attributeNode")
					|| node.getObj() instanceof AttributeObject)// 属性配置
			{
				setIcon(new BundleImage().createImageIcon(
						"attribute.gif"));
			}
			else if (node.getObj() instanceof PvolumeObject)// 卷
			{
				// Covers both the top volume node (id "root") and each volume loaded from the
				// server.
				setIcon(new BundleImage().createImageIcon(
						"rightclass.gif"));
			}
			else if (node.getObj().equals("unit"))// 单位
			{
				setIcon(new BundleImage().createImageIcon("unit.gif"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The same label is returned for every cell and reconfigured on each call.
		return this;
	}

}
