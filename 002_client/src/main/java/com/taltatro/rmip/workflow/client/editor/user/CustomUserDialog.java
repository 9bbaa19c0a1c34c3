/*
 * Modal dialog owned by the application's main frame. Subclasses report a choice through
 * setResult, which stores the string in the given UserPanel's interFaceResult field.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import com.taltatro.rmip.logon.client.LogonApplication;

import javax.swing.JDialog;

/**
 * 可配置的参与者选择对话框的基类（配置项 workflow.UserDialog 指定子类名）：
 * 子类以 (UserPanel) 构造，模态显示，关闭前用 setResult 把选择结果交给参与者面板
 */
public class CustomUserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final UserPanel userPanel;

	public CustomUserDialog(UserPanel userPanel) {
		super(LogonApplication.frame, true);
		this.userPanel = userPanel;
	}

	/** 选择结果写入参与者面板 */
	protected void setResult(String result) {
		userPanel.interFaceResult = result;
	}
}
