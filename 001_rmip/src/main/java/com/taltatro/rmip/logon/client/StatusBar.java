/*
 * Single status bar shared by the client and created on the first getInstance call. A message
 * label fills the centre and a progress bar sits on the right.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

/**
 * 主窗口底部的状态栏：状态信息和进度条
 */
public class StatusBar extends VCIJPanel {
	private static final long serialVersionUID = 2203981064406420411L;

	private static StatusBar instance = null;

	private VCIJLabel messageLabel = new VCIJLabel();

	private JProgressBar progressBar = new JProgressBar();

	private StatusBar() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(messageLabel, BorderLayout.CENTER);
		add(progressBar, BorderLayout.EAST);
	}

	/**
	 * The method is synchronized so two threads calling it at once can't create two bars.
	 */
	public static synchronized StatusBar getInstance() {
		if (instance == null) {
			instance = new StatusBar();
		}
		return instance;
	}

	public void setStatusMessage(String message) {
		messageLabel.setText(message);
	}

	/**
	 * 显示或隐藏进度条，并设置进度值
	 */
	public void setProgressBarVisiable(boolean visible, int value) {
		// The value is set even when the bar is hidden, so the next show starts from it.
		progressBar.setValue(value);
		progressBar.setVisible(visible);
	}
}
