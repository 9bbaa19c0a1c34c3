/*
 * Shared setup for the Swing system-configuration tests: once per class it starts the test server
 * and logs admin on, and it stops the server afterwards. Helpers run code on the event thread with
 * or without waiting, poll for a condition or for a showing dialog, answer option panes, and find
 * components or buttons by type or text. A modal dialog must be opened with later and then found
 * with dialog or answer from the test thread; opening it with edt would block until the dialog
 * closed.
 */
package com.taltatro.rmip.framework.client.systemConfig;

import static org.junit.Assert.fail;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.corba.framework.method.FrameworkService;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.TestServer;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.logon.base.LogonHandler;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * 系统配置界面测试的共同部分：服务端在空闲的本机端口上启动（TestServer，内存库），
 * 客户端以内置账号 admin 登录；界面上弹出的（模态）对话框在测试线程中等到后再操作。
 */
public abstract class SysConfigTestBase {

	@BeforeClass
	public static void startServerAndLogon() throws Exception {
		TestServer.start("sysconfig");
		String host = CommonProperties.getStringProperty("nameservice.host");
		// Only the user object from the logon result is kept; the entity below is built separately
		// with the same host.
		LogonApplication.userObject = new LogonHandler().checkLogin("admin", "rmip123", host).getLogonedUserObject();
		LogonApplication.userEntityObject = new UserEntityObject("admin", host);
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	protected static FrameworkService server() throws Exception {
		return ClientSession.getFrameworkService();
	}

	/** 在事件线程中执行并等待完成 */
	protected static void edt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** 在事件线程中执行，不等待（会打开模态对话框的操作） */
	protected static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/** 等到条件成立（对话框关闭后界面接着做的事） */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 s. The final call after the loop decides, so a
		// condition that becomes true on the last try still passes.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		if (!condition.call()) {
			fail("条件没有成立");
		}
	}

	/** 等待满足条件的对话框出现 */
	@SuppressWarnings("unchecked")
	protected static <T extends JDialog> T dialog(Predicate<JDialog> condition) throws Exception {
		// Same 10 s budget. Window.getWindows returns every window, so the filter keeps only
		// showing JDialogs and returns the first one that matches.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && condition.test((JDialog) window)) {
					return (T) window;
				}
			}
			Thread.sleep(50);
		}
		fail("对话框没有出现");
		// Never reached, since fail throws.
		return null;
	}

	/** 等待内容含 text 的提示框（JOptionPane）出现，并以 value（如 JOptionPane.OK_OPTION）作答 */
	protected static void answer(final String text, final Object value) throws Exception {
		// The dialog is chosen by its option pane's message, so text tells apart several open
		// dialogs.
		final JOptionPane pane = optionPane(dialog(d -> {
			JOptionPane p = optionPane(d);
			return p != null && String.valueOf(p.getMessage()).contains(text);
		}));
		// Setting the value on the event thread ends the pane's modal wait, the same as clicking
		// that button.
		edt(() -> pane.setValue(value));
	}

	protected static JOptionPane optionPane(Container container) {
		List<JOptionPane> panes = find(container, JOptionPane.class);
		// Returns the first pane in depth-first order, or null when the container has none.
		return panes.isEmpty() ? null : panes.get(0);
	}

	/** 容器中某类组件，按加入的先后 */
	protected static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Walks the children depth-first in pre-order and never includes the container itself; a
		// JDialog yields its content through its root pane.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** 容器中文字为 text 的按钮 */
	protected static AbstractButton button(Container container, String text) {
		// Returns the first button in component order whose text equals text exactly; fail throws,
		// so null is never returned.
		for (AbstractButton b : find(container, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		fail("没有按钮 " + text);
		return null;
	}
}
