package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltatro.rmip.TestServer;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.logon.base.ChangePasswordDialog;
import com.taltatro.rmip.logon.client.LogonAppletExample.BrowserWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 浏览器登录小程序：LogonApplet 的登录面板连本进程中的服务端，浏览器窗口由示例的 BrowserWindow 代替；
 * 登录线程弹出的（模态）对话框在测试线程中等到后再关掉。
 */
public class LogonAppletTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static String userHome;

	private final BrowserWindow window = new BrowserWindow();

	private LogonAppletPanel panel;

	@BeforeClass
	public static void startServer() throws Exception {
		// 登录面板在 user.home 下记住用户名
		userHome = System.setProperty("user.home", home.getRoot().getPath());
		TestServer.start("logonapplet");
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
		System.setProperty("user.home", userHome);
	}

	/** 像浏览器插件那样：把窗口交给小程序，初始化后显示 */
	@Before
	public void showApplet() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			LogonApplet applet = new LogonApplet();
			applet.window = window;
			frame.add(applet);
			applet.init();
			panel = (LogonAppletPanel) applet.getContentPane();
			frame.pack();
			frame.setVisible(true);
		});
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void goodPasswordSendsTheWindowToVcicode() throws Exception {
		logon("admin", "rmip123");
		waitFor(() -> !window.requests.isEmpty());
		assertEquals("[eval(window.location.href='./vcicode.jsp?userName=admin')]", window.requests.toString());
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		logon("secAdmin", "wrong");
		answer("请检查用户名和密码是否正确");
		assertTrue(window.requests.isEmpty());
	}

	@Test
	public void repeatedFailuresLockTheAccount() throws Exception {
		RightManagementClientDelegate rmcd = new RightManagementClientDelegate();
		PasswordStrategyObject strategy = rmcd.fetchPasswordStrategyByUserId(rmcd.fetchUserInfoByName("auditAdmin").getId());
		for (int i = 0; i < strategy.getRetryTime(); i++) {
			logon("auditAdmin", "wrong");
			answer("请检查用户名和密码是否正确");
		}
		logon("auditAdmin", "rmip123");
		answer("用户已被锁定，请等" + strategy.getLockTime() + "分钟");
		assertTrue(window.requests.isEmpty());
	}

	@Test
	public void initialPasswordOpensChangePasswordDialog() throws Exception {
		logon("sysAdmin", "rmip123");
		answer("您的密码是管理员初始的密码");
		Window dialog = dialog(w -> w instanceof ChangePasswordDialog, "修改密码对话框");
		SwingUtilities.invokeAndWait(dialog::dispose);
		waitFor(() -> !window.requests.isEmpty());
		assertEquals("[eval(window.location.href='./vcicode.jsp?userName=sysAdmin')]", window.requests.toString());
	}

	/** 填入用户名与密码，按“登录”（上一次登录结束、按钮重新可用之后） */
	private void logon(String userName, String password) throws Exception {
		waitFor(() -> panel.logonButton.isEnabled());
		SwingUtilities.invokeAndWait(() -> {
			find(panel, JTextField.class).setText(userName);
			panel.psText.setText(password);
			panel.logonButton.doClick();
		});
	}

	/** 等到内容含 text 的提示框出现，关掉它 */
	private static void answer(String text) throws Exception {
		Window dialog = dialog(w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			return pane != null && String.valueOf(pane.getMessage()).contains(text);
		}, text);
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/**
	 * 等到登录线程在满足条件的模态对话框中等待：对话框刚显示、线程还没进入模态等待时就关掉，线程会一直等下去
	 */
	private static Window dialog(Predicate<Window> condition, String what) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean waiting = Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() instanceof LogonAppletThread
					&& Arrays.toString(e.getValue()).contains("WaitDispatchSupport.enter"));
			for (Window w : Window.getWindows()) {
				if (waiting && w.isShowing() && condition.test(w)) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		fail("没有出现 " + what);
		return null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/** 容器中第一个该类的组件 */
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
