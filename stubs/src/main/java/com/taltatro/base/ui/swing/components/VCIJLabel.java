// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJLabel (not available): a plain JLabel.
package com.taltatro.base.ui.swing.components;

import javax.swing.JLabel;

public class VCIJLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public VCIJLabel() {
	}

	public VCIJLabel(String text) {
		super(text);
	}
}
