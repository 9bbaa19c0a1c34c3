/*
 * Default tab panel whose special menu bar is a generic one on the application's main frame, built
 * anew on every call, so each caller gets a fresh instance.
 */
package com.taltatro.rmip.framework.client.scaffold;

import com.taltatro.rmip.logon.base.BaseMenuBar;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 选项卡主面板的适配器类。
 * 
 */
public class TabbedMainPanelAdapter extends AbstractTabbedMainPanel {

    private static final long serialVersionUID = 423431556034996295L;

    /**
     * 取得该选项卡的特定菜单条
     * 
     * @return
     */
    @Override
    public BaseMenuBar getSpecialMenuBar() {
        return new GenericMenuBar(LogonApplication.frame);
    }

}
