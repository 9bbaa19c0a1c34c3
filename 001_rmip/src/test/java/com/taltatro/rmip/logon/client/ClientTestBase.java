/*
 * Base for tests that start the real client. Each test class starts an in-process server under a
 * new name, and tests launch the client through LogonApplication.main. Helpers wait for windows
 * and dialogs by polling Window.getWindows from the test thread. After each test every window is
 * disposed and LogonApplication's static session fields are cleared, so the next logon starts
 * fresh. dialog also waits until every thread inside Dialog.show has entered its modal wait, and
 * all waits go through until.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.fail;

import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.TestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * 客户端启动的测试的共同部分：服务端在本进程中启动（每个测试类一个内存库），客户端从 LogonApplication.main 启动；
 * 模态对话框在测试线程中等到（Window.getWindows()）后再填写、点按钮。
 */
public abstract class ClientTestBase {

	/**
	 * Gives each test class a distinct server name such as "client1", "client2"; being static, it
	 * keeps counting across classes in one JVM.
	 */
	private static int servers = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		// 登录窗口把记住的用户名写在 user.home 下
		System.setProperty("user.home", Files.createTempDirectory("rmip-home").toString());
		TestServer.start("client" + (++servers));
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@After
	public void closeWindows() throws Exception {
		edt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		// These statics hold the logged-on session; clearing them keeps one test's user from
		// carrying into the next.
		LogonApplication.frame = null;
		LogonApplication.userObject = null;
		LogonApplication.userEntityObject = null;
		LogonApplication.currentUserRoleRights = null;
	}

	/** 启动客户端，在登录窗口中填入用户名和密码并点登录按钮 */
	protected static LogonPanel logon(String userName, String password) throws Exception {
		LogonApplication.main(new String[0]);
		// The login frame's content pane is cast to LogonPanel, and its first KTextField is taken
		// as the user name field.
		final LogonPanel panel = (LogonPanel) window(LogonFrame.class).getContentPane();
		edt(() -> {
			find(panel, KTextField.class).get(0).setText(userName);
			panel.psText.setText(password);
		});
		// Returns without waiting for the logon, so callers then wait for the main window or a
		// message.
		later(() -> panel.logonButton.doClick());
		return panel;
	}

	/** 等待显示出来的主窗口 */
	protected static VciFrame mainWindow() throws Exception {
		return window(VciFrame.class);
	}

	/** 等待某类窗口显示出来 */
	protected static <T extends Window> T window(Class<T> type) throws Exception {
		// Accepts the first showing window of the type or any subclass.
		return type.cast(showing(w -> type.isInstance(w)));
	}

	/** 等待满足条件的对话框显示出来，且打开它的线程已进入模态循环 */
	protected static JDialog dialog(Predicate<JDialog> condition) throws Exception {
		JDialog dialog = (JDialog) showing(w -> w instanceof JDialog && condition.test((JDialog) w));
		// A dialog can be showing before its opening thread waits on it, so the thread would be
		// stranded if the test closed it in that gap.
		until(ClientTestBase::modalLoopsEntered);
		return dialog;
	}

	/**
	 * 在事件线程之外打开模态对话框（如 LoginThread）的线程都已进入模态循环：在此之前关闭对话框，该线程就不再返回
	 */
	private static boolean modalLoopsEntered() {
		// Scans every thread's stack text. A thread inside Dialog.show but not yet in
		// WaitDispatchSupport.enter is still on its way into the modal wait. With no such thread
		// the check passes at once.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			String frames = Arrays.toString(stack);
			if (frames.contains("java.awt.Dialog.show(") && !frames.contains("java.awt.WaitDispatchSupport.enter(")) {
				return false;
			}
		}
		return true;
	}

	private static Window showing(Predicate<Window> condition) throws Exception {
		Window[] found = new Window[1];
		until(() -> {
			for (Window window : Window.getWindows()) {
				// Only showing windows count, since disposed or hidden ones can still be listed by
				// getWindows.
				if (window.isShowing() && condition.test(window)) {
					found[0] = window;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 等待条件成立（最多20秒） */
	protected static void until(BooleanSupplier condition) throws Exception {
		// 400 polls of 50 ms give the 20-second limit. The condition is checked once more after
		// the loop, so a success on the last poll does not fail.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			fail("等待超时");
		}
	}

	/** 等待内容含 text 的提示框出现，点“确定”关闭 */
	protected static void answer(final String text) throws Exception {
		final JOptionPane pane = find(dialog(d -> {
			List<JOptionPane> panes = find(d, JOptionPane.class);
			// Only the first option pane in the dialog is examined, and String.valueOf turns a
			// non-string message into its text.
			return !panes.isEmpty() && String.valueOf(panes.get(0).getMessage()).contains(text);
		}), JOptionPane.class).get(0);
		edt(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	/** 容器中某类组件，按加入的先后 */
	protected static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: each component is added before its own descendants, so the order follows
		// the component tree.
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
		for (AbstractButton b : find(container, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		// fail throws, so the null return is never reached.
		fail("没有按钮 " + text);
		return null;
	}

	protected static void edt(Runnable task) throws Exception {
		// Blocks until the task has run on the event thread; a task that opens a modal dialog
		// would keep it blocked, which is why such tasks use later.
		SwingUtilities.invokeAndWait(task);
	}

	/** 在事件线程中执行，不等待（会打开模态对话框的操作） */
	protected static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}
}
