// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJTextArea (not available): a plain JTextArea.
package com.taltatro.base.ui.swing.components;

import javax.swing.JTextArea;

public class VCIJTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;
}
