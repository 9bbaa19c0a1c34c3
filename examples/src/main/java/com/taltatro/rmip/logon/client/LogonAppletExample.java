/*
 * Hosts LogonApplet in a Swing frame in place of a browser. The applet gets a BrowserWindow whose
 * JSObject methods only record and print each request and return null. The applet is added to the
 * frame and initialised before the frame is shown.
 */
package com.taltatro.rmip.logon.client;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

import netscape.javascript.JSObject;

/**
 * 浏览器登录小程序的示例：本机没有浏览器的 Java 插件，这里扮演浏览器——把窗口交给 LogonApplet，
 * 在窗体中显示它的登录面板 LogonAppletPanel；服务端取自设置（nameservice.host、nameservice.port）。
 */
public class LogonAppletExample {

	/**
	 * 代表浏览器窗口：记下并打印小程序对它的每个请求（如登录成功后 eval 转到 vcicode.jsp）
	 */
	public static class BrowserWindow extends JSObject {
		/**
		 * A copy-on-write list, so the applet's threads can add requests while another thread
		 * reads the list without locking.
		 */
		public final List<String> requests = new CopyOnWriteArrayList<String>();

		private Object record(String request) {
			requests.add(request);
			System.out.println("window." + request);
			return null;
		}

		public Object eval(String s) {
			return record("eval(" + s + ")");
		}

		public Object call(String methodName, Object... args) {
			return record("call(" + methodName + ", " + Arrays.toString(args) + ")");
		}

		public Object getMember(String name) {
			return record("getMember(" + name + ")");
		}

		public void setMember(String name, Object value) {
			record("setMember(" + name + ", " + value + ")");
		}

		public void removeMember(String name) {
			record("removeMember(" + name + ")");
		}

		public Object getSlot(int index) {
			return record("getSlot(" + index + ")");
		}

		public void setSlot(int index, Object value) {
			record("setSlot(" + index + ", " + value + ")");
		}
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("RMIP 登录（浏览器小程序）");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		LogonApplet applet = new LogonApplet();
		applet.window = new BrowserWindow();
		frame.add(applet);
		// init is called by hand because a plain frame, unlike a browser, does not call it; the
		// frame is made visible only afterwards.
		applet.init();
		frame.setSize(420, 320);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
