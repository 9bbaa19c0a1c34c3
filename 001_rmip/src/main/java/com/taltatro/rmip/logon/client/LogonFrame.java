/*
 * Login window with a localized title that has a default, the logo icon, and a fixed-size
 * LogonPanel centred on screen.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.components.VCIJFrame;

import javax.swing.JFrame;

/**
 * 桌面客户端的登录窗口，内容为LogonPanel
 */
public class LogonFrame extends VCIJFrame {
	private static final long serialVersionUID = -3371707954016981207L;

	/** 登录成功的用户名（由LoginThread写入） */
	public static String userName = null;

	public LogonFrame() {
		setTitle(LocaleDisplay.getI18nString("rmip.framework.system.name", "RMIPFramework", getLocale()));
		setIconImage(new BundleImage().createImageIcon("logo.png").getImage());
		// 取消按钮(iTag为0)及关闭窗口均退出系统
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setContentPane(new LogonPanel(this, 0));
		// pack sets the size from the panel first, so that centring with
		// setLocationRelativeTo(null) uses the final size.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
}
