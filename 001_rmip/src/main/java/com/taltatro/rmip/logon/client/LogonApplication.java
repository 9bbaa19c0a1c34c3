/*
 * Holds the desktop client's session in static fields and opens its windows on the Swing event
 * thread. The no-argument constructor and main show the login window. The UserObject constructor
 * records the user, keeps or replaces the caller entity, clears cached rights and builds the
 * maximised main window. Function rights are fetched from the server lazily on the first request
 * after each login.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.rmip.framework.client.delegate.RoleRightClientDelegate;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * 桌面客户端的启动类及当前会话：登录窗口、登录后的主窗口、当前用户及其权限
 */
public class LogonApplication {

	/** 主窗口 */
	public static VciFrame frame = null;

	/** 当前登录用户 */
	public static UserObject userObject = null;

	/** 当前调用者身份 */
	public static UserEntityObject userEntityObject = null;

	/** 当前用户的功能权限（为null时重新从服务端读取） */
	public static RoleRightObject[] currentUserRoleRights = null;

	/**
	 * 打开登录窗口（会话过期重新登录）
	 */
	public LogonApplication() {
		// show ignores its arguments, so an empty array is passed.
		show(new String[0]);
	}

	/**
	 * 登录成功后创建并显示主窗口
	 */
	public LogonApplication(UserObject userObj) {
		userObject = userObj;
		// A re-login under the same user name keeps the existing caller entity, while a different
		// name gets a new one with the local IP.
		if (userEntityObject == null || !userObj.getUserName().equals(userEntityObject.getUserName())) {
			userEntityObject = new UserEntityObject(userObj.getUserName(), getLocalIP());
		}
		// Clearing the cache makes getCurrentUserRoleRights reload the rights for this user.
		currentUserRoleRights = null;
		// When called off the event thread, this blocks until the main window is open.
		runOnEventThread(new Runnable() {
			public void run() {
				openMainFrame(userObject);
			}
		});
	}

	public static UserObject getUserObject() {
		return userObject;
	}

	public static UserEntityObject getUserEntityObject() {
		return userEntityObject;
	}

	public static RoleRightObject[] getCurrentUserRoleRights() {
		// A failure returns an empty array without caching it, so the next call asks the server
		// again.
		if (currentUserRoleRights == null) {
			try {
				currentUserRoleRights = new RoleRightClientDelegate(userEntityObject)
						.getFunctionRoleRightByUserName(userObject.getUserName());
			} catch (VCIException e) {
				e.printStackTrace();
				return new RoleRightObject[0];
			}
		}
		return currentUserRoleRights;
	}

	/**
	 * 显示登录窗口
	 */
	public static void show(String[] args) {
		runOnEventThread(new Runnable() {
			public void run() {
				new LogonFrame().setVisible(true);
			}
		});
	}

	public static void main(String[] args) {
		VCISwingUtil.setLookAndFeel();
		show(args);
	}

	/**
	 * 创建主窗口（与VciFrame.main相同的窗口设置）
	 */
	private static void openMainFrame(UserObject userObj) {
		// Failures in init are printed, and the frame is still sized and shown.
		VciFrame vciFrame = new VciFrame(userObj);
		try {
			vciFrame.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		frame = vciFrame;
		vciFrame.setFocusableWindowState(true);
		// 关闭窗口由VciFrame的确认对话框处理
		vciFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = vciFrame.getPreferredSize();
		// Sizes the window to four fifths of the screen plus 20 pixels of width, so a 1920x1080
		// screen gives 1556x864 at (182, 108) before maximising.
		frameSize.height = (screenSize.height / 5) * 4;
		frameSize.width = (screenSize.width / 5) * 4 + 20;
		vciFrame.setSize(frameSize);
		vciFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		vciFrame.setVisible(true);
		// The centred size set above becomes the window's size when it is restored from maximised.
		vciFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
	}

	/**
	 * 在事件分发线程中执行并等待完成
	 */
	private static void runOnEventThread(Runnable task) {
		// Runs the task directly on the event thread, because invokeAndWait throws an Error when
		// called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			// Interruption, and exceptions from the task that invokeAndWait wraps, are printed and
			// not rethrown.
			e.printStackTrace();
		}
	}

	private static String getLocalIP() {
		// Falls back to the loopback address when the local host can't be resolved.
		String ip = "127.0.0.1";
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}
}
