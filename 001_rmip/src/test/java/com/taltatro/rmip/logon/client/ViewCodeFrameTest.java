/*
 * Builds a ViewCodeFrame from a comma-separated code list on the event thread and checks its
 * title. It also checks that the text area, found by searching the component tree, shows one code
 * per line.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.swing.components.VCIJTextArea;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * 查看申请的代码：逗号分隔的代码每行显示一个
 */
public class ViewCodeFrameTest {

	@Test
	public void appliedCodesAreShownOnePerLine() throws Exception {
		// invokeAndWait rethrows a failed assertion from the event thread wrapped in
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			ViewCodeFrame frame = new ViewCodeFrame("A-001,A-002,B-007");
			frame.setVisible(true);
			assertEquals("查看申请的代码", frame.getTitle());
			assertEquals("A-001\nA-002\nB-007", textArea(frame.getContentPane()).getText());
			frame.dispose();
		});
	}

	/**
	 * Searches depth first through nested containers and returns the first VCIJTextArea found, or
	 * null if there is none.
	 */
	private static VCIJTextArea textArea(Container container) {
		for (Component c : container.getComponents()) {
			VCIJTextArea found = c instanceof VCIJTextArea ? (VCIJTextArea) c
					: c instanceof Container ? textArea((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
