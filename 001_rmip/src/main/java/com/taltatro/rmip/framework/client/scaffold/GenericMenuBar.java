/*
 * Menu bar with only the shared menus: the constructor loads them through the base class, and
 * initSpecialMenuBar adds nothing.
 */
package com.taltatro.rmip.framework.client.scaffold;

import com.taltatro.rmip.logon.base.BaseMenuBar;

import java.awt.Frame;

public class GenericMenuBar extends BaseMenuBar {
    private static final long serialVersionUID = -8669151857333205737L;

    public GenericMenuBar(Frame frame) {
        super(frame);
        loadMenuAndMenuItem();
    }

    public void initSpecialMenuBar() {
    }

}
