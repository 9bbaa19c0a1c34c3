/*
 * Base class for tab panels: each concrete tab must supply, through getSpecialMenuBar, the menu
 * bar that goes with it.
 */
package com.taltatro.rmip.framework.client.scaffold;

import com.taltatro.rmip.logon.base.BaseMenuBar;

import javax.swing.JPanel;

/**
 * 选项卡主面板的基类。
 * 
 */
public abstract class AbstractTabbedMainPanel extends JPanel {

    private static final long serialVersionUID = 6352477534142419068L;

    /**
     * 取得该选项卡的特定菜单条
     * 
     * @return
     */
    public abstract BaseMenuBar getSpecialMenuBar();

}
