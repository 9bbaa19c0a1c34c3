/*
 * Runs the browser login applet inside a plain JFrame, with the example BrowserWindow receiving
 * each navigation the applet asks for in window.requests. A good logon is checked by the recorded
 * request, a failure by its message and an empty request list. All tests in the class share one
 * server, so failures recorded for auditAdmin and the rows inserted for keeper remain for the
 * tests that follow. Messages are closed only once the logon thread is waiting in them, as close
 * explains.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;
import com.taltatro.rmip.logon.base.ChangePasswordDialog;
import com.taltatro.rmip.logon.client.LogonAppletExample.BrowserWindow;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/**
 * 浏览器登录小程序：LogonApplet 的登录面板连本进程中的服务端，浏览器窗口由示例的 BrowserWindow 代替。
 */
public class LogonAppletTest extends ClientTestBase {

	/**
	 * A new BrowserWindow per test instance, so each test starts with no requests.
	 */
	private final BrowserWindow window = new BrowserWindow();

	private LogonAppletPanel panel;

	/** 像浏览器插件那样：把窗口交给小程序，初始化后显示 */
	@Before
	public void showApplet() throws Exception {
		edt(() -> {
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

	@Test
	public void goodPasswordSendsTheWindowToVcicode() throws Exception {
		appletLogon("admin", "rmip123");
		until(() -> !window.requests.isEmpty());
		// The single request is a script call that moves the page to vcicode.jsp with the user
		// name.
		assertEquals("[eval(window.location.href='./vcicode.jsp?userName=admin')]", window.requests.toString());
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		appletLogon("secAdmin", "wrong");
		close(message("请检查用户名和密码是否正确"));
		assertTrue(window.requests.isEmpty());
	}

	@Test
	public void repeatedFailuresLockTheAccount() throws Exception {
		RightManagementClientDelegate rmcd = new RightManagementClientDelegate();
		PasswordStrategyObject strategy = rmcd.fetchPasswordStrategyByUserId(rmcd.fetchUserInfoByName("auditAdmin").getId());
		// The number of failures is read from auditAdmin's own strategy. After that many wrong
		// passwords even the right one is refused, with a message giving the lock time in minutes.
		for (int i = 0; i < strategy.getRetryTime(); i++) {
			appletLogon("auditAdmin", "wrong");
			close(message("请检查用户名和密码是否正确"));
		}
		appletLogon("auditAdmin", "rmip123");
		close(message("用户已被锁定，请等" + strategy.getLockTime() + "分钟"));
		assertTrue(window.requests.isEmpty());
	}

	@Test
	public void neverExpiringPasswordIsNotReportedExpired() throws Exception {
		// A strategy with 0 overdue days and a user whose password was just updated; this user's
		// logon must go straight through to the page with no expiry prompt.
		FrameworkDao.update("INSERT INTO PLPASSWORDSTRATEGY (PLUID, PLNAME, PLPASSWORDLEN, PLPASSWORDMAXLEN, PLREQUIREDTYPE, PLOVERDUEDAY, "
				+ "PLREMIDEDAY, PLRETRYTIME, PLLOCKTIME, PLISDEFAULT) VALUES ('PWDSTRATEGY_NEVER', '永不过期', 6, 20, 131087, 0, 0, 5, 30, 0)");
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLUSERTYPE, PLPWDUPDATETIME, PLPWDSTRATEGYUID) "
				+ "VALUES ('USER_KEEPER', 'keeper', 'rmip123', 2, SYSTIMESTAMP, 'PWDSTRATEGY_NEVER')");
		appletLogon("keeper", "rmip123");
		until(() -> !window.requests.isEmpty());
		assertEquals("[eval(window.location.href='./vcicode.jsp?userName=keeper')]", window.requests.toString());
	}

	@Test
	public void initialPasswordOpensChangePasswordDialog() throws Exception {
		appletLogon("sysAdmin", "rmip123");
		close(message("您的密码是管理员初始的密码"));
		// Closing the change password dialog without changing the password still lets the applet
		// navigate on.
		close(d -> d instanceof ChangePasswordDialog);
		until(() -> !window.requests.isEmpty());
		assertEquals("[eval(window.location.href='./vcicode.jsp?userName=sysAdmin')]", window.requests.toString());
	}

	/** 填入用户名与密码，按“登录”（上一次登录结束、按钮重新可用之后） */
	private void appletLogon(String userName, String password) throws Exception {
		// The enabled button marks the end of the previous attempt; filling and clicking run in
		// one event task, so nothing can change the fields in between.
		until(() -> panel.logonButton.isEnabled());
		edt(() -> {
			find(panel, KTextField.class).get(0).setText(userName);
			panel.psText.setText(password);
			panel.logonButton.doClick();
		});
	}

	/** 内容含 text 的提示框 */
	private static Predicate<JDialog> message(String text) {
		// Only the first option pane's message is matched, as in answer.
		return d -> {
			List<JOptionPane> panes = find(d, JOptionPane.class);
			return !panes.isEmpty() && String.valueOf(panes.get(0).getMessage()).contains(text);
		};
	}

	/**
	 * 等到登录线程在满足条件的模态对话框中等待，再关掉对话框：对话框刚显示、线程还没进入模态等待
	 * （Dialog.show 还没有记下它的 secondaryLoop）时就关掉，线程会一直等下去
	 */
	private static void close(Predicate<JDialog> condition) throws Exception {
		// Also requires some LogonAppletThread to be inside WaitDispatchSupport.enter, that is, in
		// its modal wait. Any such thread satisfies this, not only the one that owns this dialog.
		JDialog dialog = dialog(d -> condition.test(d) && Thread.getAllStackTraces().entrySet().stream().anyMatch(
				e -> e.getKey() instanceof LogonAppletThread && Arrays.toString(e.getValue()).contains("WaitDispatchSupport.enter")));
		edt(dialog::dispose);
	}
}
