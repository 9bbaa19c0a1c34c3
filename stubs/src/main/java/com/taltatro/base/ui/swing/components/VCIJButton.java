// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJButton (not available): a plain JButton.
package com.taltatro.base.ui.swing.components;

import javax.swing.JButton;

public class VCIJButton extends JButton {
	private static final long serialVersionUID = 1L;

	public VCIJButton() {
	}

	public VCIJButton(String text) {
		super(text);
	}
}
