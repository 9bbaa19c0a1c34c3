/*
 * Logs on as different built-in users and inspects the resulting main window: its exact title, the
 * first tab of the shared tab panel, the menu bar and what a menu item opens. The developer should
 * get a module-configuration tab and admin should not. Calling VciFrame.main with user arguments
 * should also open the main window and store it in LogonApplication.frame. Menus and items are
 * found by their visible text, so renaming a label breaks these lookups.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.swing.components.JClosableTabbedPane;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.framework.client.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.rmip.logon.base.SysCofigMenuBar;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * 主窗口：标题中的用户与角色、root/developer 的系统功能模块配置页签、功能菜单；VciFrame.main 仍打开主窗口
 */
public class MainWindowTest extends ClientTestBase {

	@Test
	public void developerGetsTitleModuleConfigTabAndMenus() throws Exception {
		logon("developer", "rmip123");
		final VciFrame frame = mainWindow();
		// The expected title is compared character for character, including the two spaces before
		// the real-name part.
		assertEquals("VCI综合信息管理平台 当前用户：developer  真实姓名:系统开发者   角色:平台管理员", frame.getTitle());
		JClosableTabbedPane tabs = ClientContextVariable.getTabPanel();
		assertEquals("系统功能模块配置", tabs.getTitleAt(0));
		assertTrue(tabs.getComponentAt(0) instanceof ModuleConfigMainPanel);

		JMenuBar menuBar = frame.getJMenuBar();
		assertTrue(menuBar instanceof SysCofigMenuBar);
		List<String> menus = new ArrayList<String>();
		// Menu texts are collected in bar order and compared as a list string, so both the order
		// and the count of menus are checked.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			menus.add(menuBar.getMenu(i).getText());
		}
		assertEquals("[系统配置, 人员组织, 权限管理, 流程管理, 任务箱]", menus.toString());
		// 菜单项在可关闭的页签中打开模块面板
		final JMenuItem logItem = item(menuBar.getMenu(0), "操作日志");
		// The click runs on the event thread, and the selected tab is checked only after that call
		// returns.
		edt(() -> logItem.doClick());
		assertEquals("操作日志", tabs.getTitleAt(tabs.getSelectedIndex()));
	}

	@Test
	public void adminHasNoModuleConfigTab() throws Exception {
		logon("admin", "rmip123");
		mainWindow();
		JClosableTabbedPane tabs = ClientContextVariable.getTabPanel();
		// indexOfTab returns -1 when no tab has that title, which shows admin is not given the
		// module configuration tab.
		assertEquals(-1, tabs.indexOfTab("系统功能模块配置"));
	}

	@Test
	public void vciFrameMainOpensTheMainWindow() throws Exception {
		// Arguments are passed in place of the logon dialog to name the user, here admin.
		VciFrame.main(new String[] { "USER_ADMIN", "admin" });
		VciFrame frame = mainWindow();
		assertEquals(frame, LogonApplication.frame);
		assertTrue(frame.getTitle().startsWith("VCI综合信息管理平台 当前用户：admin"));
		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
	}

	/**
	 * Returns the first item whose text equals the given text exactly, and otherwise fails the
	 * test with an AssertionError naming the missing item.
	 */
	private static JMenuItem item(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (text.equals(menu.getItem(i).getText())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("没有菜单项 " + text);
	}
}
