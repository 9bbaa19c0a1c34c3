// Stand-in for the maker's com.taltatro.base.ui.swing.WindowClosedDialog (not available): modal "exit?" dialog;
// getStatus() is 1 when the user confirmed, 0 otherwise.
package com.taltatro.base.ui.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WindowClosedDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private int status = 0;

	public WindowClosedDialog(Frame owner) {
		super(owner, "退出系统", true);
		JLabel label = new JLabel("确定要退出系统吗？", JLabel.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(20, 30, 10, 30));
		JButton ok = new JButton("确定");
		JButton cancel = new JButton("取消");
		ok.addActionListener(e -> {
			status = 1;
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);
		add(label, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	public int getStatus() {
		return status;
	}
}
