// Stand-in for the maker's com.taltatro.base.ui.swing.KTextField (not available): a plain JTextField.
package com.taltatro.base.ui.swing;

import javax.swing.JTextField;

public class KTextField extends JTextField {
	private static final long serialVersionUID = 1L;
}
