/*
 * Tool bar with only the shared items: the constructor loads them through the base class, and
 * initSpecialToolBar adds nothing.
 */
package com.taltatro.rmip.framework.client.scaffold;

import com.taltatro.rmip.logon.base.BaseToolBar;

import java.awt.Frame;

public class GenericToolBar extends BaseToolBar {
    private static final long serialVersionUID = -3271757692646883664L;

    public GenericToolBar(Frame frame) {
        super(frame);
        loadToolBarItem();
    }

    public void initSpecialToolBar() {
    }

}
