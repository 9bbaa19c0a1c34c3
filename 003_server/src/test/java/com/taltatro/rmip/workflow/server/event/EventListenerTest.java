/*
 * Deploys the leave process with listener elements in the 审核 task and its transition, then checks
 * two effects. Starting a flow makes MessageListener send a mail, observed on a GreenMail SMTP
 * server. Completing the audit with 结束 prints the markers of the end and transition listeners,
 * observed by capturing System.out. GreenMail starts before the server and is driven only by
 * reflection, since its classes come from a separate loader.
 */
package com.taltatro.rmip.workflow.server.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.rmip.workflow.server.TestProcess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.mail.Session;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * 流程 XML 中指定的事件：审核任务开始时 MessageListener 给参与人发邮件（发到设置 email.host 的 SMTP 端口 25，
 * 测试在那里启动 GreenMail），结束时 EventTaskTest、RmCheckStatusListener，流向上 EventTest。
 */
public class EventListenerTest extends TestProcess {

	/**
	 * %s takes a simple class name from this package.
	 */
	private static final String LISTENER = "<event-listener class=\"com.taltatro.rmip.workflow.server.event.%s\"/>";
	private static Object mailServer;

	@BeforeClass
	public static void deployProcess() throws Exception {
		// The mail server must be listening before start() triggers the first mail.
		mailServer = startMailServer();
		startServer("eventlistener");
		deploy("<on event=\"start\">" + String.format(LISTENER, "MessageListener") + "</on><on event=\"end\">"
				+ String.format(LISTENER, "EventTaskTest") + String.format(LISTENER, "RmCheckStatusListener") + "</on>",
				String.format(LISTENER, "EventTest"));
	}

	@AfterClass
	public static void stopMailServer() throws Exception {
		// Runs before TestProcess.stopServer.
		call(mailServer, "stop");
	}

	@Test
	public void listenersNamedInTheProcessFire() throws Exception {
		String execution = start();
		// Waits up to 5000 ms for one message; the mail is sent when 审核 starts, during start().
		assertTrue((Boolean) call(mailServer, "waitForIncomingEmail", 5000L, 1));
		Object mail = ((Object[]) call(mailServer, "getReceivedMessages"))[0];
		assertEquals("lisi@localhost", ((Object[]) call(mail, "getAllRecipients"))[0].toString());
		assertEquals(CommonProperties.getStringProperty("email.title"), call(mail, "getSubject"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so all printed text is in the buffer when System.out is restored;
		// capturing works only because the listeners print in this JVM.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			assertTrue(service.completeTask(todo(AUDITOR, execution).id, "审核完成", "结束", "同意", user(AUDITOR), new String[0]));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("任务事件开始!"));
		assertTrue(printed.toString("UTF-8").contains("路由事件开始!"));
	}

	/**
	 * GreenMail 在自己的类加载器中运行：它和 MessageListener 都取 JavaMail 的默认会话（Session.getDefaultInstance）
	 * 而认证器不同，同在一个类加载器时后取的一方被拒绝
	 */
	private static Object startMailServer() throws Exception {
		URL[] jars = Stream.of(GreenMail.class, Session.class, DataHandler.class, LoggerFactory.class)
				.map(c -> c.getProtectionDomain().getCodeSource().getLocation()).toArray(URL[]::new);
		// With the platform loader as parent, the test class path is hidden, so this loader keeps
		// its own copy of JavaMail and its own default session.
		ClassLoader loader = new URLClassLoader(jars, ClassLoader.getPlatformClassLoader());
		Class<?> setup = loader.loadClass(ServerSetup.class.getName());
		Object server = loader.loadClass(GreenMail.class.getName()).getConstructor(setup).newInstance(setup
				.getConstructor(int.class, String.class, String.class).newInstance(25, CommonProperties.getStringProperty("email.host"), "smtp"));
		call(server, "start");
		return server;
	}

	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods()) {
			// Matches on name and argument count only; invoke unboxes the arguments, e.g. 5000L
			// and 1 for waitForIncomingEmail(long, int).
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
