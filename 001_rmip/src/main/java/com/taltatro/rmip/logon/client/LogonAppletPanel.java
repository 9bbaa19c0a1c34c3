/*
 * Provides an applet version of the login panel: it starts a LogonAppletThread that carries the
 * browser window object, and paints a tiled background image.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.swing.VCIOptionPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import netscape.javascript.JSObject;

public class LogonAppletPanel extends LogonPanel {
	private static final long	serialVersionUID	= 175664534804092016L;
	JSObject					win					= null;
	ImageIcon					image				= null;

	public LogonAppletPanel(Frame frame, int iTag, JSObject win,
			ImageIcon image) {
		super(frame, iTag);
		this.win = win;
		this.image = image;
	}

	@Override
	public void logonButton_actionPerformed(ActionEvent e) {
		try {
			if (checkInput()) {
				// The button is disabled and the loading icon set before the thread starts, so a
				// second click cannot launch another attempt.
				logonButton.setEnabled(false);
				String userName = this.getUserName();
				String password = this.getPassword();
				loginLabel.setIcon(new BundleImage()
						.createImageIcon("login.gif"));
				LogonAppletThread loginThread = new LogonAppletThread(win,
						userName, password, psText, this);
				loginThread.start();
			} else {
				// On invalid input the button and icon are restored and no thread starts.
				logonButton.setEnabled(true);
				clearLoadingIcon();
			}
		} catch (Exception exp) {
			VCIOptionPane.showError(this, exp.getMessage());
		}
	}

	protected void paintComponent(Graphics g) {
		// Turning on opacity before super.paintComponent makes the background clear before the
		// tiles are drawn.
		this.setOpaque(true);
		super.paintComponent(g);
		Dimension d = this.getSize();
		// Tiles the image from the top-left corner at its own size; for example, a 100×50 image in
		// a 250×120 panel is drawn 3×3 times, and the edge tiles are clipped.
		for (int x = 0; x < d.width; x += image.getIconWidth())
			for (int y = 0; y < d.height; y += image.getIconHeight())
				g.drawImage(image.getImage(), x, y, image.getIconWidth(),
						image.getIconHeight(), null, null);
	}
}
