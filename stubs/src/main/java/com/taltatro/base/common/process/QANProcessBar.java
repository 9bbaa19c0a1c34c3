// Stand-in for the maker's com.taltatro.base.common.process.QANProcessBar (not available): shows the progress window
// and runs the work thread; the work closes the window through QANProcessBarFrame.setProcessBarCancel(true).
package com.taltatro.base.common.process;

public class QANProcessBar {
	private final Thread work;
	private final QANProcessBarFrame frame;

	/** listener 为接收结束通知的窗口(通常与 frame 相同); 最后一个参数在此不起作用 */
	public QANProcessBar(Thread work, QANProcessBarFrame frame, QANProcessBarFrame listener, String title, boolean b) {
		this.work = work;
		this.frame = frame;
		frame.setTitle(title);
	}

	/** true: 显示进度窗口并开始处理 */
	public void setVisible(boolean visible) {
		if (!visible) {
			frame.dispose();
			return;
		}
		frame.setVisible(true);
		work.start();
	}
}
