// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJList (not available): a plain JList.
package com.taltatro.base.ui.swing.components;

import javax.swing.JList;

public class VCIJList extends JList<Object> {
	private static final long serialVersionUID = 1L;

	public VCIJList(Object[] items) {
		super(items);
	}
}
