// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJSplitPane (not available): a plain JSplitPane.
package com.taltatro.base.ui.swing.components;

import java.awt.Component;

import javax.swing.JSplitPane;

public class VCIJSplitPane extends JSplitPane {
	private static final long serialVersionUID = 1L;

	public VCIJSplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}
}
