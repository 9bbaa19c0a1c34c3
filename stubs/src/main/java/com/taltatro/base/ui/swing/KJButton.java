// Stand-in for the maker's com.taltatro.base.ui.swing.KJButton (not available): a JButton with an optional icon
// from the classpath folder images/.
package com.taltatro.base.ui.swing;

import javax.swing.JButton;

public class KJButton extends JButton {
	private static final long serialVersionUID = 1L;

	public KJButton() {
	}

	public KJButton(String text) {
		super(text);
	}

	public KJButton(String text, String iconName) {
		super(text, VCISwingUtil.createImageIcon(iconName));
	}
}
