/*
 * Modal dialog that wraps a FowardUserComponent and, on OK, reassigns the task of the given
 * execution id to the first user in the list through ProcessCustomClientDelegate.assignTask, then
 * reports the outcome in a message. The constructor builds, sizes, centers and shows the dialog,
 * and because the dialog is modal the constructor does not return until it closes.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FowardUserDialog extends JDialog {
	FowardUserComponent ru;
	private JButton okBtn, cancelBtn;
	private String executionId;

	public FowardUserDialog(String executionId) {
		super(LogonApplication.frame, true);
		this.executionId = executionId;
 		init();
		diplayCenter();
		this.setVisible(true);
	}

	/**
	 * Fixes the size at 400x300 and centers it; on a 1920x1080 screen the top-left corner lands at
	 * ((1920-400)/2, (1080-300)/2) = (760, 390).
	 */
	private void diplayCenter() {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		int width = (int) screenSize.getWidth();
		int height = (int) screenSize.getHeight();

		this.setSize(400, 300);
		int w = this.getWidth();
		int h = this.getHeight();
		this.setLocation((width - w) / 2, (height - h) / 2);

	}

	private void init() {
		this.setTitle("用户列表");
		ru = new FowardUserComponent();
		this.add(ru);
		JPanel bottom = new JPanel();
		bottom.setLayout(new FlowLayout());
		okBtn = new JButton("确定");
		cancelBtn = new JButton("取消");
		bottom.add(okBtn);
		bottom.add(cancelBtn);

		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				action_Ok();
			}
		});

		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.add(bottom, BorderLayout.SOUTH);
	}

	private void action_Ok() {
		List<String> selectedUsers = ru.getSelectedUsers();
		// With an empty list nothing happens and the dialog stays open; once a user is sent, any
		// exception is shown with its message and the dialog closes either way.
		if(selectedUsers.size()>0){
			String userName = selectedUsers.get(0);
			try {
				boolean res = new ProcessCustomClientDelegate().assignTask(executionId, userName);
				VCIOptionPane.showMessage(LogonApplication.frame, res ? "任务转交成功！" : "任务转交失败！");
			} catch (Exception e) {
				e.printStackTrace();
				VCIOptionPane.showMessage(LogonApplication.frame, "任务转交失败！" + e.getMessage());
			}
			this.dispose();
		}	
	}
}
