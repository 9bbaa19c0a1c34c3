// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJOptionPane (not available): JOptionPane
// with an information message shortcut.
package com.taltatro.base.ui.swing.components;

import java.awt.Component;

import javax.swing.JOptionPane;

public class VCIJOptionPane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	public static void showMessage(Component parent, String message) {
		showMessageDialog(parent, message, "提示", INFORMATION_MESSAGE);
	}
}
