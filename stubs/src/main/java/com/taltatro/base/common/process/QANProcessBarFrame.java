// Stand-in for the maker's com.taltatro.base.common.process.QANProcessBarFrame (not available): a small window with
// a running progress bar and a status text; closes itself when the work reports it is finished.
package com.taltatro.base.common.process;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class QANProcessBarFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private final JLabel contentLabel = new JLabel(" ");

	public QANProcessBarFrame() {
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		contentLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(contentLabel, BorderLayout.NORTH);
		add(bar, BorderLayout.CENTER);
		setSize(360, 110);
		setLocationRelativeTo(null);
	}

	/** 显示当前处理信息 */
	public void setContent(final String content) {
		SwingUtilities.invokeLater(() -> contentLabel.setText(content));
	}

	/** true: 处理结束, 关闭进度窗口 */
	public void setProcessBarCancel(boolean cancel) {
		if (cancel) {
			SwingUtilities.invokeLater(this::dispose);
		}
	}
}
