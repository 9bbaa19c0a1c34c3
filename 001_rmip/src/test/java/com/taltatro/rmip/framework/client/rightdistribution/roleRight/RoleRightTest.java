package com.taltatro.rmip.framework.client.rightdistribution.roleRight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.scaffold.GenericMenuBar;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.volumn.PvolumePanel;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * 功能授权：给角色授予“卷管理”模块的“新增”操作并保存，重新打开面板时仍勾选着；
 * 角色的成员在菜单中看到该模块、模块面板上“增加”可用而“删除”不可用，没有该角色的用户看不到、不能用。
 */
public class RoleRightTest extends SysConfigTestBase {

	@Test
	public void grantedModuleShowsInMenuAndEnablesItsButton() throws Exception {
		FrameworkDao.update("INSERT INTO PLROLE (PLUID, PLNAME, PLTYPE) VALUES ('ROLE_TEST', '测试角色', 2)");
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLUSERTYPE) VALUES ('USER_TESTER', 'tester', 'rmip123', 2), "
				+ "('USER_NOBODY', 'nobody', 'rmip123', 2)");
		FrameworkDao.update("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES ('USER_TESTER', 'ROLE_TEST')");

		// 管理员勾选 系统配置/卷管理/新增 并授权
		final CSRoleRightPanelV2[] panel = new CSRoleRightPanelV2[1];
		edt(() -> panel[0] = new CSRoleRightPanelV2(new FunctionObject()));
		final TreePath add = clickRoleAndFind(panel[0], "系统配置", "卷管理", "新增");
		edt(() -> panel[0].treeManager.getSelectionModel().addSelectionPath(add));
		later(() -> button(panel[0], "授权").doClick());
		answer("功能模块授权成功", JOptionPane.OK_OPTION);
		Map<String, Long> rights = new HashMap<String, Long>();
		for (RoleRightInfo right : server().getRoleRightList("ROLE_TEST", "admin")) {
			rights.put(right.funcId, right.rightValue);
		}
		assertEquals(Long.valueOf(1), rights.get("FUNC_SYSCONFIG"));
		assertEquals(Long.valueOf(1L << 1), rights.get("FUNC_PVOLUME")); // “新增”的编号为1

		// 重新打开面板，选中角色时“新增”勾选着，“删除”没有
		edt(() -> panel[0] = new CSRoleRightPanelV2(new FunctionObject()));
		assertTrue(panel[0].treeManager.getSelectionModel().isPathSelected(clickRoleAndFind(panel[0], "系统配置", "卷管理", "新增")));
		assertFalse(panel[0].treeManager.getSelectionModel().isPathSelected(clickRoleAndFind(panel[0], "系统配置", "卷管理", "删除")));

		// 角色的成员：菜单中有卷管理，“增加”可用、“删除”不可用；没有角色的用户都没有
		logon("tester");
		assertTrue(menuHas(new GenericMenuBar(null), "卷管理"));
		PvolumePanel volumes = new PvolumePanel(new FunctionObject());
		assertTrue(button(volumes, "增加").isEnabled());
		assertFalse(button(volumes, "删除").isEnabled());
		logon("nobody");
		assertFalse(menuHas(new GenericMenuBar(null), "卷管理"));
		assertFalse(button(new PvolumePanel(new FunctionObject()), "增加").isEnabled());
	}

	/** 在角色列表中点击“测试角色”，返回模块树中按标签逐级找到的节点路径 */
	private TreePath clickRoleAndFind(final CSRoleRightPanelV2 panel, final String... labels) throws Exception {
		final TreePath[] path = new TreePath[1];
		edt(() -> {
			ListModel<?> roles = panel.roleList.getModel();
			for (int i = 0; i < roles.getSize(); i++) {
				if ("测试角色".equals(((RoleObject) roles.getElementAt(i)).getName())) {
					panel.roleList.setSelectedIndex(i);
				}
			}
			panel.roleList.dispatchEvent(new MouseEvent(panel.roleList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			VCIBaseTreeNode node = panel.rootNode;
			for (String label : labels) {
				for (int i = 0; i < node.getChildCount(); i++) {
					if (label.equals(node.getChildAt(i).toString())) {
						node = (VCIBaseTreeNode) node.getChildAt(i);
						break;
					}
				}
			}
			path[0] = new TreePath(node.getPath());
		});
		return path[0];
	}

	private static void logon(String userName) throws Exception {
		LogonApplication.userObject = new RightManagementClientDelegate().fetchUserInfoByName(userName);
		LogonApplication.userEntityObject = new UserEntityObject(userName, "127.0.0.1");
		LogonApplication.currentUserRoleRights = null;
	}

	private static boolean menuHas(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (menuHas(bar.getMenu(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean menuHas(JMenuItem item, String text) {
		if (text.equals(item.getText())) {
			return true;
		}
		if (item instanceof JMenu) {
			for (int i = 0; i < ((JMenu) item).getItemCount(); i++) {
				if (menuHas(((JMenu) item).getItem(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
