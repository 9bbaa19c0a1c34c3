/*
 * One integration test follows a role grant from the panels to the menus. It seeds a role, a
 * member and a non-member, and grants modules through the new and the old function-rights panels.
 * It checks the stored right values through the server and checks that a failing save keeps them.
 * Finally it logs in as each user to inspect the menu bar and the module buttons. grant and
 * clickRoleAndFind select 测试角色 and walk the module tree by label, and rights reads the stored
 * values into a map.
 */
package com.taltatro.rmip.framework.client.rightdistribution.roleRight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.tree.CheckBoxTreeManager;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RoleRightClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.scaffold.GenericMenuBar;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.RoleTablePanel;
import com.taltatro.rmip.framework.client.systemConfig.volumn.PvolumePanel;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * 功能授权：给角色授予“卷管理”模块的“新增”操作并保存，重新打开面板时仍勾选着；旧版功能授权再授予“角色管理”的“新增”，
 * 保存出错时这些权限不变；
 * 角色的成员在菜单中看到该模块、模块面板（及角色管理）上“增加”可用而“删除”不可用，没有该角色的用户看不到、不能用。
 */
public class RoleRightTest extends SysConfigTestBase {

	@Test
	public void grantedModuleShowsInMenuAndEnablesItsButton() throws Exception {
		// tester is in ROLE_TEST and nobody has no role, which gives one user each way for the
		// final checks.
		FrameworkDao.update("INSERT INTO PLROLE (PLUID, PLNAME, PLTYPE) VALUES ('ROLE_TEST', '测试角色', 2)");
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLUSERTYPE) VALUES ('USER_TESTER', 'tester', 'rmip123', 2), "
				+ "('USER_NOBODY', 'nobody', 'rmip123', 2)");
		FrameworkDao.update("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES ('USER_TESTER', 'ROLE_TEST')");

		// 管理员勾选 系统配置/卷管理/新增 并授权
		final CSRoleRightPanelV2[] panel = new CSRoleRightPanelV2[1];
		// The panels live in one-element arrays because a lambda cannot assign to a local variable
		// of the enclosing method.
		edt(() -> panel[0] = new CSRoleRightPanelV2(new FunctionObject()));
		grant(panel[0], panel[0].roleList, panel[0].rootNode, panel[0].treeManager, "系统配置", "卷管理", "新增");
		// The granted operation is bit 1, so its stored value is 1L << 1 = 2, while the parent
		// module FUNC_SYSCONFIG is expected to hold 1.
		Map<String, Long> rights = rights();
		assertEquals(Long.valueOf(1), rights.get("FUNC_SYSCONFIG"));
		assertEquals(Long.valueOf(1L << 1), rights.get("FUNC_PVOLUME")); // “新增”的编号为1

		// 重新打开面板，选中角色时“新增”勾选着，“删除”没有
		edt(() -> panel[0] = new CSRoleRightPanelV2(new FunctionObject()));
		// A freshly built panel is checked, so these checks see what was saved rather than the
		// first panel's state.
		assertTrue(panel[0].treeManager.getSelectionModel().isPathSelected(
				clickRoleAndFind(panel[0].roleList, panel[0].rootNode, "系统配置", "卷管理", "新增")));
		assertFalse(panel[0].treeManager.getSelectionModel().isPathSelected(
				clickRoleAndFind(panel[0].roleList, panel[0].rootNode, "系统配置", "卷管理", "删除")));

		// 旧版功能授权列出种子数据的模块：再授予 人员组织/角色管理/新增，卷管理的权限保留
		final CSRoleRightPanel[] old = new CSRoleRightPanel[1];
		edt(() -> old[0] = new CSRoleRightPanel(new FunctionObject()));
		grant(old[0], old[0].roleList, old[0].rootNode, old[0].treeManager, "人员组织", "角色管理", "新增");
		// saveRoleRight replaces the role's whole set, so FUNC_PVOLUME still being 2 shows that
		// the old panel submitted the earlier grant along with the new one.
		assertEquals(Long.valueOf(1L << 1), rights().get("FUNC_ROLE"));
		assertEquals(Long.valueOf(1L << 1), rights().get("FUNC_PVOLUME"));

		// 保存中途出错（模块ID超长，插入失败）时原有的权限不变
		RoleRightObject bad = new RoleRightObject();
		// A 65-character function ID makes an insert fail after the delete has run. FUNC_ROLE
		// still being 2 shows the delete was rolled back. fail() throws an AssertionError, which
		// this catch does not swallow.
		bad.setFuncId(String.join("", Collections.nCopies(65, "X")));
		try {
			new RoleRightClientDelegate(new UserEntityObject("admin", "127.0.0.1")).saveRoleRight(
					new RoleRightObject[] { new RoleRightObject(), bad }, "ROLE_TEST", "admin");
			fail();
		} catch (VCIException e) {
			assertEquals(Long.valueOf(1L << 1), rights().get("FUNC_ROLE"));
		}

		// 角色的成员：菜单中有卷管理，“增加”可用、“删除”不可用；没有角色的用户都没有
		logon("tester");
		assertTrue(menuHas(new GenericMenuBar(null), "卷管理"));
		PvolumePanel volumes = new PvolumePanel(new FunctionObject());
		assertTrue(button(volumes, "增加").isEnabled());
		assertFalse(button(volumes, "删除").isEnabled());
		RoleTablePanel roles = new RoleTablePanel(new FunctionObject());
		assertTrue(button(roles, "增加").isEnabled());
		assertFalse(button(roles, "删除").isEnabled());
		logon("nobody");
		assertFalse(menuHas(new GenericMenuBar(null), "卷管理"));
		assertFalse(button(new PvolumePanel(new FunctionObject()), "增加").isEnabled());
	}

	/** 在角色列表中点击“测试角色”，勾选按标签逐级找到的节点并点“授权” */
	private void grant(final Container panel, JList<?> roleList, VCIBaseTreeNode root, final CheckBoxTreeManager manager,
			String... labels) throws Exception {
		// The 授权 click is queued with later rather than run with edt. answer then closes the
		// success message with OK.
		final TreePath path = clickRoleAndFind(roleList, root, labels);
		edt(() -> manager.getSelectionModel().addSelectionPath(path));
		later(() -> button(panel, "授权").doClick());
		answer("功能模块授权成功", JOptionPane.OK_OPTION);
	}

	/** 在角色列表中点击“测试角色”，返回模块树中按标签逐级找到的节点路径 */
	private TreePath clickRoleAndFind(final JList<?> roleList, final VCIBaseTreeNode root, final String... labels) throws Exception {
		final TreePath[] path = new TreePath[1];
		edt(() -> {
			ListModel<?> roles = roleList.getModel();
			for (int i = 0; i < roles.getSize(); i++) {
				if ("测试角色".equals(((RoleObject) roles.getElementAt(i)).getName())) {
					roleList.setSelectedIndex(i);
				}
			}
			// setSelectedIndex fires no mouse event, so a single MOUSE_CLICKED is also dispatched
			// to the list.
			roleList.dispatchEvent(new MouseEvent(roleList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			VCIBaseTreeNode node = root;
			// Each label picks the first child with that text. When none matches, the walk stays
			// put, so the path ends at the deepest node found.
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

	private static Map<String, Long> rights() throws Exception {
		Map<String, Long> rights = new HashMap<String, Long>();
		for (RoleRightInfo right : server().getRoleRightList("ROLE_TEST", "admin")) {
			rights.put(right.funcId, right.rightValue);
		}
		return rights;
	}

	private static void logon(String userName) throws Exception {
		LogonApplication.userObject = new RightManagementClientDelegate().fetchUserInfoByName(userName);
		LogonApplication.userEntityObject = new UserEntityObject(userName, "127.0.0.1");
		// currentUserRoleRights is reset along with the user, so nothing from the previous logon
		// stays there.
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

	/**
	 * Matches an item by exact text and recurses into submenus.
	 */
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
