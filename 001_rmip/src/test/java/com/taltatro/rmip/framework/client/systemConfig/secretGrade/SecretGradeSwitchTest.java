/*
 * Turns on the user and machine secret-grade switches in the settings panel and saves. It checks
 * the two app-config values and the grade given to a user who had none, then turns the machine
 * switch off again. The panel is loaded through a child class loader that redefines the panel, the
 * plm object-operation class and the session factory. Their static state therefore starts fresh in
 * this test, while every other class is shared with the server.
 */
package com.taltatro.rmip.framework.client.systemConfig.secretGrade;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Test;

import plm.bs.bom.clientobject.ClientBusinessObjectOperation;

/**
 * 用户/机器密级停启用：打开两项并保存（未设密级的用户取最低密级），再关闭机器密级。
 * 面板如在桌面客户端中，没有服务端的数据库会话（见 clientSidePanel），未设密级的用户经设置 database.url 找到服务端的库。
 */
public class SecretGradeSwitchTest extends SysConfigTestBase {

	@Test
	public void switchesAreSavedAsAppConfigItems() throws Exception {
		// No secret grade is given here, so saving the user switch must fill one in.
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME) VALUES ('U1', 'user1', 'rmip123', '用户一')");
		// Set before the panel is loaded; DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive
		// for the whole JVM.
		System.setProperty("database.url", "jdbc:h2:mem:sysconfig;MODE=Oracle;DB_CLOSE_DELAY=-1");
		final JPanel panel = clientSidePanel();
		// Index 0 is the user switch and index 1 the machine switch, as the assertions below
		// check.
		final List<JCheckBox> switches = find(panel, JCheckBox.class);
		edt(() -> {
			switches.get(0).setSelected(true);
			switches.get(1).setSelected(true);
		});
		later(() -> button(panel, "保存").doClick());
		answer("保存配置成功", JOptionPane.OK_OPTION);
		UserEntityInfo caller = new UserEntityInfo();
		assertEquals("on", server().getAppConfigDetailByKey("userSecuritySwith", caller).value);
		assertEquals("on", server().getAppConfigDetailByKey("ipSecuritySwitch", caller).value);
		// user1 had no grade before and now has 10.
		assertEquals("10", server().fetchUserInfoByName("user1").secretGrade);

		// Only the machine switch changes; the user switch must stay on after the second save.
		edt(() -> switches.get(1).setSelected(false));
		later(() -> button(panel, "保存").doClick());
		answer("保存配置成功", JOptionPane.OK_OPTION);
		assertEquals("off", server().getAppConfigDetailByKey("ipSecuritySwitch", caller).value);
		assertEquals("on", server().getAppConfigDetailByKey("userSecuritySwith", caller).value);
	}

	/**
	 * 客户端一侧的面板：面板、plm 替身与会话工厂由另一个类加载器重新载入，其中没有打开数据库（同桌面客户端的进程），
	 * 其余的类（ORB、服务端调用、H2）与测试共用
	 */
	private static JPanel clientSidePanel() throws Exception {
		ClassLoader client = new ClassLoader(SecretGradeSwitchTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// The match is by prefix, so nested and anonymous classes such as the panel's $1
				// are redefined too; all other names go to the parent.
				if (Stream.of(OpenOrCloseConfigForUserAndPcPanel.class, ClientBusinessObjectOperation.class, HibernateSessionFactory.class)
						.noneMatch(c -> name.startsWith(c.getName()))) {
					return super.loadClass(name, resolve);
				}
				// The per-name lock plus findLoadedClass keeps a class from being defined twice,
				// which would throw LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null) {
						// The bytes come from the parent's class file, so the redefined class has
						// the same code but its own static fields.
						try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
							byte[] bytes = in.readAllBytes();
							loaded = defineClass(name, bytes, 0, bytes.length);
						} catch (IOException e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return loaded;
				}
			}
		};
		// The panel class from this loader differs from the test's own, so it is created by
		// reflection; the cast to JPanel works because Swing comes from the parent.
		return (JPanel) client.loadClass(OpenOrCloseConfigForUserAndPcPanel.class.getName()).getConstructor(FunctionObject.class)
				.newInstance(new FunctionObject());
	}
}
