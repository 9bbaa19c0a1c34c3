/*
 * Menu bar for the main window that passes its VciFrame to GenericMenuBar and adds no behaviour of
 * its own.
 */
package com.taltatro.rmip.logon.base;

import com.taltatro.rmip.framework.client.scaffold.GenericMenuBar;
import com.taltatro.rmip.logon.client.VciFrame;

/**
 * 主窗口顶部的功能菜单条（配置 top.menuBar.show 为 true 时显示）
 */
public class SysCofigMenuBar extends GenericMenuBar {
	private static final long serialVersionUID = 6185180372049427386L;

	public SysCofigMenuBar(VciFrame frame) {
		super(frame);
	}
}
