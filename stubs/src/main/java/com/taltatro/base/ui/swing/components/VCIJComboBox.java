// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJComboBox (not available): a plain JComboBox.
package com.taltatro.base.ui.swing.components;

import javax.swing.JComboBox;

public class VCIJComboBox<E> extends JComboBox<E> {
	private static final long serialVersionUID = 1L;
}
