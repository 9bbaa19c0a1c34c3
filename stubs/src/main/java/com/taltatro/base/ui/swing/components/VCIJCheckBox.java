// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJCheckBox (not available): a plain JCheckBox.
package com.taltatro.base.ui.swing.components;

import javax.swing.JCheckBox;

public class VCIJCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;
}
