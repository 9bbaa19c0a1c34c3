// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJDialog (not available): a JDialog that
// sizes and centres itself and keeps the result its subclass sets.
package com.taltatro.base.ui.swing.components;

import java.awt.Frame;

import javax.swing.JDialog;

public class VCIJDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private Object dialogResult;

	public VCIJDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/** 设置对话框大小并居中显示 */
	public void initDialogSize(int width, int height) {
		setSize(width, height);
		setLocationRelativeTo(getOwner());
	}

	public void setDialogResult(Object dialogResult) {
		this.dialogResult = dialogResult;
	}
}
