// Stand-in for the maker's com.taltatro.base.ui.swing.components.JClosableTabbedPane (not available): a JTabbedPane
// whose tabs may carry a close button.
package com.taltatro.base.ui.swing.components;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JClosableTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	/** 添加页签, closable 为 true 时页签上带关闭按钮 */
	public void addTab(String title, final Component component, Icon icon, String tip, boolean closable) {
		addTab(title, icon, component, tip);
		if (!closable) {
			return;
		}
		JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		tab.setOpaque(false);
		tab.add(new JLabel(title, icon, JLabel.LEFT));
		JButton close = new JButton("×");
		close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		close.setContentAreaFilled(false);
		close.setToolTipText("关闭");
		close.addActionListener(e -> remove(component));
		tab.add(close);
		setTabComponentAt(indexOfComponent(component), tab);
	}
}
