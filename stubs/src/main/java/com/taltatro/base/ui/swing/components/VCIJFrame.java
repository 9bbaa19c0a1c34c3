// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJFrame (not available): a plain JFrame.
package com.taltatro.base.ui.swing.components;

import javax.swing.JFrame;

public class VCIJFrame extends JFrame {
	private static final long serialVersionUID = 1L;
}
