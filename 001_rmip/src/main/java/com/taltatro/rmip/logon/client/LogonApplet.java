/*
 * Runs the login panel inside a browser applet: init sets the look and feel, loads the login image
 * from the classpath, and installs a LogonAppletPanel bound to the enclosing frame and to the
 * host-supplied browser window.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.swing.VCISwingUtil;

import java.awt.Container;
import java.awt.Frame;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class LogonApplet extends JApplet {

	private static final long serialVersionUID = 5144731081715551975L;

	/** 浏览器窗口：Java 17 已没有 JSObject.getWindow(Applet)，由宿主（浏览器的 Java 插件）在 init 之前填入 */
	public JSObject window;

	/** Construct the applet */
	public LogonApplet() {
	}

	/** Initialize the applet */
	public void init() {
		// Any failure here, such as a missing image resource, is only printed, and the content
		// pane is left unchanged.
		try {
			VCISwingUtil.setLookAndFeel();
			JSObject win = window;
			URL url = this.getClass().getResource("/picture/login.gif");
			LogonAppletPanel logonPanel = new LogonAppletPanel(getFrame(), 0, win, new ImageIcon(url));
			setContentPane(logonPanel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks up the parent chain and returns the first Frame found, or null if the applet has no
	 * enclosing frame.
	 */
	public Frame getFrame() {
		for (Container c = this.getParent(); c != null; c = c.getParent()) {
			if (c instanceof Frame) {
				return (Frame) c;
			}
		}
		return null;
	}

}
