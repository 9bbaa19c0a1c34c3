/*
 * Two ways a dialog can close: confirmed or cancelled.
 */
package com.taltatro.rmip.workflow.client.editor.user;

/**
 * 对话框的关闭方式：确定或取消
 */
public enum DialogResult {
	OK, CANCEL
}
