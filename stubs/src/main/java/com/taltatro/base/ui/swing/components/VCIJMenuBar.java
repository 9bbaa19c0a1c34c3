// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJMenuBar (not available): a plain JMenuBar.
package com.taltatro.base.ui.swing.components;

import javax.swing.JMenuBar;

public class VCIJMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;
}
