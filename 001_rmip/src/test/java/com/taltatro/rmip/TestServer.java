/*
 * Starts the server for tests on a free local port, backed by an in-memory H2 database in Oracle
 * mode. It points the client at that port through a system property and resets the client session,
 * and stop shuts the server down.
 */
package com.taltatro.rmip;

import com.taltatro.base.common.resource.CommonProperties;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * 测试用的服务端：在空闲的本机端口上启动（内存库），客户端（ClientSession）改连这个服务端。
 */
public class TestServer {

	/**
	 * @param database 内存库的名字（每个测试类一个）
	 */
	public static void start(String database) throws Exception {
		String host = CommonProperties.getStringProperty("nameservice.host");
		int port;
		// Port 0 asks the OS for a free port on the name-service host, and the probe socket is
		// closed so the server can bind that port.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(host))) {
			port = socket.getLocalPort();
		}
		// 客户端的 NameServiceUtility 从设置 nameservice.port 取命名服务的端口
		System.setProperty("nameservice.port", String.valueOf(port));
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM exits, even with no
		// open connection. A separate name per test class keeps the classes from sharing data.
		RMIPServer.openDatabase("jdbc:h2:mem:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		RMIPServer.start(host, port);
		// 同一个JVM中先前的测试类可能已连过别的端口
		ClientSession.reInit();
	}

	public static void stop() {
		RMIPServer.stop();
	}
}
