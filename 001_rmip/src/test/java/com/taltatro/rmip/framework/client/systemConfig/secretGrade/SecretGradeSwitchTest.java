package com.taltatro.rmip.framework.client.systemConfig.secretGrade;

import static org.junit.Assert.assertEquals;

import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * 用户/机器密级停启用：打开两项并保存（未设密级的用户取最低密级），再关闭机器密级
 */
public class SecretGradeSwitchTest extends SysConfigTestBase {

	@Test
	public void switchesAreSavedAsAppConfigItems() throws Exception {
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME) VALUES ('U1', 'user1', 'rmip123', '用户一')");
		final OpenOrCloseConfigForUserAndPcPanel panel = new OpenOrCloseConfigForUserAndPcPanel(new FunctionObject());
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
		assertEquals("10", server().fetchUserInfoByName("user1").secretGrade);

		edt(() -> switches.get(1).setSelected(false));
		later(() -> button(panel, "保存").doClick());
		answer("保存配置成功", JOptionPane.OK_OPTION);
		assertEquals("off", server().getAppConfigDetailByKey("ipSecuritySwitch", caller).value);
		assertEquals("on", server().getAppConfigDetailByKey("userSecuritySwith", caller).value);
	}
}
