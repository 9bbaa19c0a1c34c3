/*
 * Checks IconSelectDialog against a JButton. The button's current icon is preselected, and picking
 * book.png and then 确定 puts that icon on the button, also when the button had none. Each test runs
 * on the event thread through invokeAndWait and drives the dialog with click.
 */
package com.taltatro.rmip.framework.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.image.bundle.BundleImage;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * 选择图标：按钮当前的图标为选中项，选另一个图标并确定后按钮换成该图标；按钮还没有图标时选的图标同样设上
 */
public class IconSelectDialogTest {

	@Test
	public void pickedIconIsSetOnTheButton() throws Exception {
		final JButton button = new JButton(new BundleImage().createImageIcon("cog.png"));
		SwingUtilities.invokeAndWait(() -> {
			IconSelectDialog dialog = new IconSelectDialog((JDialog) null, "选择图标", false, "", button);
			dialog.setVisible(true);
			assertEquals("cog.png", dialog.getSelectedIcon());
			click(dialog.getContentPane(), "book.png");
			click(dialog.getContentPane(), "确定");
			assertTrue(button.getIcon().toString().endsWith("/book.png"));
			// Not displayable after 确定 means the dialog has been disposed.
			assertTrue(!dialog.isDisplayable());
		});
	}

	@Test
	public void buttonWithoutIconGetsThePickedIcon() throws Exception {
		final JButton button = new JButton("图标");
		SwingUtilities.invokeAndWait(() -> {
			IconSelectDialog dialog = new IconSelectDialog((JDialog) null, "选择图标", false, "", button);
			assertEquals("", dialog.getSelectedIcon());
			click(dialog.getContentPane(), "book.png");
			click(dialog.getContentPane(), "确定");
			assertTrue(button.getIcon().toString().endsWith("/book.png"));
		});
	}

	/** 点击文字为 text 的按钮或图标为 text 的单选按钮 */
	private static void click(Container container, String text) {
		// Searches depth-first and clicks every match. A radio button matches when its label
		// icon's text ends in "/" plus the name, and any other button matches by exact text. A
		// matched component is not searched further.
		for (Component c : container.getComponents()) {
			if (c instanceof IconSelectDialog.JRadioButtonExt
					&& ((IconSelectDialog.JRadioButtonExt) c).getLbl().getIcon().toString().endsWith("/" + text)
					|| c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
			} else if (c instanceof Container) {
				click((Container) c, text);
			}
		}
	}
}
