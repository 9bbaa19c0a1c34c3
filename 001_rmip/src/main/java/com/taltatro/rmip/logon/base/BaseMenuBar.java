/*
 * Builds the menu bar from the function-module tree, keeping only modules the logged-in user
 * holds, and opens a chosen module as a closable tab in the main window. loadMenuAndMenuItem
 * collects the held function ids and walks each root's children. createMenuItem recursively turns
 * those children into menus or items, and subclasses then add their own menus in
 * initSpecialMenuBar. Calling loadMenuAndMenuItem again clears the bar and rebuilds it.
 */
package com.taltatro.rmip.logon.base;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.JClosableTabbedPane;
import com.taltatro.base.ui.swing.components.VCIJMenuBar;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.logon.client.VCIModuleMainPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * 菜单条基类：按功能模块树生成当前用户拥有的功能菜单，点击菜单项在主窗口中以可关闭的页签打开模块面板
 */
public abstract class BaseMenuBar extends VCIJMenuBar {
	private static final long serialVersionUID = -1387624125021353011L;

	/** 功能模块树的根：系统功能模块、业务功能模块 */
	private static final String[] ROOT_NODES = { "systemManagmentNode", "modelManagmentNode" };

	protected Frame frame;

	public BaseMenuBar(Frame frame) {
		this.frame = frame;
	}

	/**
	 * 子类添加的特定菜单
	 */
	public abstract void initSpecialMenuBar();

	public void loadMenuAndMenuItem() {
		removeAll();
		String userName = LogonApplication.getUserObject().getUserName();
		// 内置管理账号拥有全部功能，其他用户按角色权限
		Set<String> heldFuncIds = null;
		if (!RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {
			heldFuncIds = new HashSet<String>();
			for (RoleRightObject right : LogonApplication.getCurrentUserRoleRights()) {
				heldFuncIds.add(right.getFuncId());
			}
		}
		try {
			FunctionClientDelegate funcDel = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
			for (String rootNode : ROOT_NODES) {
				for (FunctionObject funcObj : funcDel.getModuleListByParentId(rootNode, false)) {
					JMenuItem item = createMenuItem(funcDel, funcObj, heldFuncIds);
					// A top-level leaf item is wrapped in a JMenu with the module's name, so the
					// bar holds only menus; a null item adds nothing.
					if (item instanceof JMenu) {
						add(item);
					} else if (item != null) {
						JMenu menu = new JMenu(funcObj.getName());
						menu.add(item);
						add(menu);
					}
				}
			}
		} catch (VCIException e) {
			// If a lookup fails, the error is shown and the remaining modules are skipped, but the
			// subclass menus are still added.
			VCIOptionPane.showError(frame, "RMIPFramework", e);
		}
		initSpecialMenuBar();
		revalidate();
	}

	/**
	 * 有下级功能的模块生成菜单，没有下级功能的模块生成菜单项；用户未拥有或无可打开内容时返回null
	 */
	private JMenuItem createMenuItem(FunctionClientDelegate funcDel, final FunctionObject funcObj, Set<String> heldFuncIds)
			throws VCIException {
		// The parent is checked before its children, so a held child under a module the user lacks
		// is not shown.
		if (heldFuncIds != null && !heldFuncIds.contains(funcObj.getId())) {
			return null;
		}
		FunctionObject[] children = funcDel.getModuleListByParentId(funcObj.getId(), false);
		if (children.length == 0) {
			// A leaf whose getResourceC is null or blank has nothing to open and is dropped.
			if (funcObj.getResourceC() == null || "".equals(funcObj.getResourceC().trim())) {
				return null;
			}
			JMenuItem item = new JMenuItem(funcObj.getName(), getIcon(funcObj));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openModule(funcObj);
				}
			});
			return item;
		}
		JMenu menu = new JMenu(funcObj.getName());
		menu.setIcon(getIcon(funcObj));
		for (FunctionObject child : children) {
			JMenuItem item = createMenuItem(funcDel, child, heldFuncIds);
			if (item != null) {
				menu.add(item);
			}
		}
		// A branch whose children were all dropped is dropped too, so no empty menus appear.
		return menu.getItemCount() == 0 ? null : menu;
	}

	/**
	 * 在主窗口的页签中打开模块面板，已打开时选中该页签
	 */
	private void openModule(FunctionObject funcObj) {
		JClosableTabbedPane tabbedPane = ClientContextVariable.getTabPanel();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			// Tabs are matched by title, so two modules with the same name share one tab.
			if (funcObj.getName().equals(tabbedPane.getTitleAt(i))) {
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
		// getNewPanel returns an Object, and the cast below requires it to be a Component.
		Object panel = new VCIModuleMainPanel(funcObj).getNewPanel(funcObj);
		tabbedPane.addTab(funcObj.getName(), (Component) panel, getIcon(funcObj), funcObj.getDesc(), true);
		tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
	}

	private Icon getIcon(FunctionObject funcObj) {
		String image = funcObj.getImage();
		return image == null || "".equals(image) ? null : VCISwingUtil.createImageIcon(image);
	}
}
