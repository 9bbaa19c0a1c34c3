/*
 * Base tool bar that cannot float. Subclasses add their buttons in initSpecialToolBar, and
 * loadToolBarItem clears and refills the bar, so repeated calls rebuild it rather than duplicate
 * buttons.
 */
package com.taltatro.rmip.logon.base;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * 工具条基类：子类在initSpecialToolBar中添加按钮
 */
public abstract class BaseToolBar extends JToolBar {
	private static final long serialVersionUID = 3400715340811451950L;

	private static final Dimension BUTTON_SIZE = new Dimension(26, 26);

	protected Frame frame;

	public BaseToolBar(Frame frame) {
		this.frame = frame;
		setFloatable(false);
	}

	/**
	 * 子类添加的特定按钮
	 */
	public abstract void initSpecialToolBar();

	public void loadToolBarItem() {
		removeAll();
		initSpecialToolBar();
		revalidate();
	}

	/**
	 * 统一工具条按钮的大小
	 */
	public void setToolButtonSize(JButton button) {
		// Setting the preferred, minimum and maximum sizes keeps each button at 26 by 26 pixels
		// under any layout. The button is not focusable, so clicking it leaves focus where it was.
		button.setPreferredSize(BUTTON_SIZE);
		button.setMinimumSize(BUTTON_SIZE);
		button.setMaximumSize(BUTTON_SIZE);
		button.setFocusable(false);
	}
}
