// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJTabbedPane (not available): a plain JTabbedPane.
package com.taltatro.base.ui.swing.components;

import javax.swing.JTabbedPane;

public class VCIJTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	public VCIJTabbedPane(int tabPlacement) {
		super(tabPlacement);
	}
}
