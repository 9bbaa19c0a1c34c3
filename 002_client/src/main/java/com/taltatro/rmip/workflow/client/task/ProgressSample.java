/*
 * Shows a modal progress dialog over the logon frame while a given thread runs. The constructor
 * builds an endless progress bar and a close button, then starts taskThread, which starts the
 * given thread, waits for it with join and disposes the dialog when it ends. The caller still has
 * to make the dialog visible.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class ProgressSample extends JDialog implements Runnable {
	private Thread thread = null;
	private Thread taskThread = null;

	public ProgressSample(Thread thread) {
		super(LogonApplication.frame, true);
		this.thread = thread;
		progressBar();
		startThread();
	}

	private void progressBar() {
		JProgressBar progress = new JProgressBar(0, 100);
		progress.setIndeterminate(true);
		JButton closeButton = new JButton("关闭");
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Closing only disposes the dialog; the given thread keeps running.
				ProgressSample.this.dispose();
			}
		};
		closeButton.addActionListener(actionListener);
		// The window's own close control is ignored, so only the button or the end of the task
		// closes the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		centerScreen();
		Container contentPane = getContentPane();
		contentPane.add(progress, BorderLayout.CENTER);
		contentPane.add(closeButton, BorderLayout.SOUTH);
		// Replaces the 600 by 100 size set in centerScreen, so the dialog ends up 300 by 100.
		setSize(300, 100);
	}

	private void centerScreen() {
		setTitle("执行中。。。");
		setSize(new Dimension(600, 100));
		setLayout(new java.awt.BorderLayout());
		setResizable(false);
		setModal(true);
		// On a 1920 by 1080 screen this puts the top-left corner at (760, 490).
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - 400) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - 100) / 2);
	}

	public void run() {
	}

	private void startThread() {
		taskThread = new Thread() {
			public void run() {
				try {
					thread.start();
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ProgressSample.this.dispose();
			}
		};
		taskThread.start();
	}
}
