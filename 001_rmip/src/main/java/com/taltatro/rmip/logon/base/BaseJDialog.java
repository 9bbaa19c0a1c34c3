/*
 * Narrows JDialog construction to a boolean modality flag, and adds one call that sizes a dialog
 * and centers it on its owner.
 */
package com.taltatro.rmip.logon.base;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * 项目对话框的基类
 */
public class BaseJDialog extends JDialog {
	private static final long serialVersionUID = 5339632432318577417L;

	public BaseJDialog() {
		super();
	}

	public BaseJDialog(Window owner) {
		this(owner, "", false);
	}

	public BaseJDialog(Window owner, boolean modal) {
		this(owner, "", modal);
	}

	public BaseJDialog(Window owner, String title, boolean modal) {
		// true selects the default modality type, and false makes the dialog modeless.
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}

	/**
	 * 设置对话框大小，并居中于父窗口（无父窗口时居中于屏幕）
	 */
	public void initDialogSize(int width, int height) {
		setSize(width, height);
		setLocationRelativeTo(getOwner());
	}
}
