// Stand-in for the maker's com.taltatro.base.ui.swing.KPasswordField (not available): a plain JPasswordField.
package com.taltatro.base.ui.swing;

import javax.swing.JPasswordField;

public class KPasswordField extends JPasswordField {
	private static final long serialVersionUID = 1L;
}
