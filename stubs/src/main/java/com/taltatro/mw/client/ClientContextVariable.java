// Stand-in for the maker's com.taltatro.mw.client.ClientContextVariable (not available):
// the client's invocation context: the logged-on user's VCIInvocationInfo, the main window,
// and the time of the last request to the server (kept by InvocationUtility.RequestRecorder).
package com.taltatro.mw.client;

import com.taltatro.base.ui.swing.components.JClosableTabbedPane;
import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.rmip.logon.client.VciFrame;

import java.util.HashMap;
import java.util.Map;

public class ClientContextVariable {

	private static VCIInvocationInfo invocationInfo;
	private static final Map<String, VCIInvocationInfo> userMap = new HashMap<String, VCIInvocationInfo>();
	private static VciFrame frame;
	private static JClosableTabbedPane tabPanel;
	private static volatile long clientLastRequestTS = System.currentTimeMillis();

	public static void setInvocationInfo(VCIInvocationInfo info) {
		invocationInfo = info;
		clientLastRequestTS = System.currentTimeMillis();
	}

	public static void setUserMap(String userName, VCIInvocationInfo info) {
		userMap.put(userName, info);
	}

	public static String getUserName() {
		return invocationInfo.userName;
	}

	/** 机器密级开关（on/off），登录时写在扩展属性 IPSECRETSWITCH 中 */
	public static String getIpSecretSwitch() {
		return getExtAttrib("IPSECRETSWITCH=");
	}

	/** 用户密级开关（on/off），登录时写在扩展属性 USERSECRETSWITCH 中 */
	public static String getUserSecretSwith() {
		return getExtAttrib("USERSECRETSWITCH=");
	}

	private static String getExtAttrib(String prefix) {
		for (String attrib : invocationInfo.extAttribs) {
			if (attrib.startsWith(prefix)) {
				return attrib.substring(prefix.length());
			}
		}
		return "";
	}

	public static VciFrame getFrame() {
		return frame;
	}

	public static void setFrame(VciFrame vciFrame) {
		frame = vciFrame;
	}

	public static void setTabPanel(JClosableTabbedPane pane) {
		tabPanel = pane;
	}

	public static JClosableTabbedPane getTabPanel() {
		return tabPanel;
	}

	/** 最近一次向服务器发出请求的时间（毫秒） */
	public static String getClientLastRequestTS() {
		return String.valueOf(clientLastRequestTS);
	}

	static void setClientLastRequestTS(long ts) {
		clientLastRequestTS = ts;
	}
}
