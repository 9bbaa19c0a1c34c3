/*
 * Builds the monitor panel while stderr is captured. It then asserts that nothing but bracketed
 * log lines was printed and that the first text field shows 0.
 */
package com.taltatro.rmip.framework.client.systemConfig;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * 系统运行监控：面板经命名服务取得 JacORB 的 ORB（getData 中的强制转换）并显示在线用户数
 */
public class SystemMonitorTest extends SysConfigTestBase {

	@Test
	public void monitorGetsTheJacorbOrb() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// stderr is captured during construction only, and finally restores the real stream even
		// if the constructor throws.
		System.setErr(new PrintStream(errors, true, "UTF-8"));
		SystemMonitorPanel panel;
		try {
			panel = new SystemMonitorPanel();
		} finally {
			System.setErr(err);
		}
		// The regex drops every line starting with [, so any other output, such as a stack trace,
		// fails the test.
		assertEquals("", errors.toString("UTF-8").replaceAll("(?m)^\\[.*$\\n?", ""));
		assertEquals("0", find(panel, JTextField.class).get(0).getText());
	}
}
