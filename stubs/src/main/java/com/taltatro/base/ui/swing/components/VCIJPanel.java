// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJPanel (not available): a plain JPanel.
package com.taltatro.base.ui.swing.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class VCIJPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public VCIJPanel() {
	}

	public VCIJPanel(LayoutManager layout) {
		super(layout);
	}
}
