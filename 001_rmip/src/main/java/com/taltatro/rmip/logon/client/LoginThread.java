/*
 * Runs one login attempt on its own thread so the login window stays responsive. When the
 * "evaluation.enable" setting is "true", it first allows only user names from a comma-separated
 * list, and only from client addresses configured for that user; an unlisted user also gets a
 * failure log entry. It then checks the credentials through LogonHandler. On success it opens
 * LogonApplication, disposes the login frame, starts extension-service messages and an optional
 * session-timeout timer, and may show a password-change dialog. Error dialogs are raised from the
 * caught exception, and the finally block resets the panel's loading state.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.allcommon.ConfigUtils;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.SystemCfgClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.base.ChangePasswordDialog;
import com.taltatro.rmip.logon.base.LogonHandler;
import com.taltatro.rmip.logon.base.LogonResult;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class LoginThread extends Thread {
	private Frame	   loginFrame = null;
	private String	   userName		= null;
    private String	   password		= null;
    private LogonPanel logonPanel;
    private UserObject lockedUserObj = null;
    public LoginThread(Frame frame, String userName, String password,
            KPasswordField psText, LogonPanel logonPanel) {
    	loginFrame = frame;
        this.userName = userName;
        this.password = password;
        this.logonPanel = logonPanel;
    }
    /**
     * Falls back to the loopback address when the local host name cannot be resolved, so the login
     * check always gets an address.
     */
    private String getIPAddress(){
		String ip = "127.0.0.1";
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}
   RightManagementClientDelegate rmcd = new RightManagementClientDelegate();
    public void run() {
		try {
			SystemCfgClientDelegate conf = new SystemCfgClientDelegate();
			// Only the exact string "true" turns on the evaluation restrictions; any other value,
			// including null, skips them.
			String enable = conf.getConfigValue("evaluation.enable");
			if("true".equals(enable)){
				String loginName = conf.getConfigValue("evaluation.loginUserName");
				if(StringUtils.isBlank(loginName)){
					VCIOptionPane.showError(loginFrame, "配置文件错误，没有配置evaluation.loginUserName");
					return;
				}
				// Entries are split on commas without trimming, so a user name must match an entry
				// character for character.
				String[] loginNameArr = loginName.split(",");
				ArrayList<String> loginNameList = new ArrayList<String>(loginNameArr.length);
				Collections.addAll(loginNameList,loginNameArr);

				List<String> clientIpList=new ArrayList<String>();
				try {
					// Every address the host name resolves to is collected, so a machine with
					// several interfaces passes if any one of them is listed.
					String hostName = InetAddress.getLocalHost().getHostName();
					InetAddress[] addressArr=InetAddress.getAllByName(hostName);
					for(InetAddress inetAddress:addressArr){
						clientIpList.add(inetAddress.getHostAddress());
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					VCIOptionPane.showError(loginFrame, "未能获取到主机名");
					return;
				}
				if(!loginNameList.contains(userName)){
					VCIOptionPane.showError(loginFrame, "当前登录用户非三员用户");
					//记录日志
					UserEntityInfo uei=new UserEntityInfo();
					uei.ip=(clientIpList.size()>0 ? clientIpList.get(0) : "127.0.0.1");//这里采用第一个客户端ip地址
					uei.modules="登录";
					uei.userName=userName;
					ClientSession.getFrameworkService().savelogfail("登入失败:当前登录用户非三员用户",uei);
					return;
				}

				// The key is built from the typed user name; for example, user "admin" reads
				// "evaluation.admin.ip".
				String ipKey="evaluation."+userName+".ip";
				String ip = conf.getConfigValue(ipKey);
				if(StringUtils.isBlank(ip)){
					VCIOptionPane.showError(loginFrame, "配置文件错误，没有配置"+ipKey);
					return;
				}
				String[] ipArr = ip.split(",");
				ArrayList<String> ipList = new ArrayList<String>(ipArr.length);
				Collections.addAll(ipList,ipArr);

				boolean ipMatch = false;
				for(String clientIp : clientIpList){
					if(ipList.contains(clientIp)){
						ipMatch = true;
						break;
					}
				}
				if(!ipMatch){
					VCIOptionPane.showError(loginFrame, "当前机器密级不符合密级要求");
					return;
				}
			}
			
		// 登录合法性以及需要的登入返回涉及的用户信息(主要是LogonApplication中的记录性)
		UserObject userObj =null;
		String message = "";
		String clientIP = this.getIPAddress();
		// The check uses the single address from getIPAddress, not the list gathered for the
		// evaluation checks.
		LogonResult chkRes = new LogonHandler().checkLogin(userName, password, clientIP);
		if (!chkRes.isSuccess()) {
			logonPanel.clearLoadingIcon();
			logonPanel.logonButton.setEnabled(true);
			VCIOptionPane.showMessageDialog(loginFrame, chkRes.getMessage());
			return;
		}
		// From here on the login has succeeded.
		userObj = chkRes.getLogonedUserObject();

			 /*保存下登录的用户名*/
			logonPanel.saveUserName();
			// The static user name is taken from the returned user object, not from the typed
			// text.
			LogonFrame.userName=userObj.getUserName();
			new LogonApplication(userObj);
			loginFrame.dispose();
			
			//检查是否有其它验证服务
			checkMessage();
			//启动超时验证线程
			startTimeoutCheckThread();

			message =  chkRes.getOtherMessage();

			// The extra message from the login result is shown only when it is not the empty
			// string.
			if(!"".equals(message)){
				VCIOptionPane.showMessageDialog(loginFrame, message);
			}
			 // The early return still passes through the finally block below.
			 if(chkRes.isNeedChangePassword()){ // 修改密码框
	            	ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(
							LogonApplication.frame, true, LogonApplication.getUserEntityObject());
	            	changePasswordDialog.setVisible(true);
			 		return;
	             }
		} catch (Exception vex) {
			vex.printStackTrace();
			// 此处进行是否为RMIP所可以解析的异常处理
			if (lockedUserObj == null && vex instanceof VCIError) {
				VCIError verror = (VCIError) vex;
				String key = String.valueOf(verror.error_code);
				String message = LocaleDisplay.getI18nString(key, "RMIPFramework", loginFrame.getLocale());
				message += "\n请从以下几个方面进行排查：\n" + "1、检查数据库服务器是否正常启动、运行\n"
						+ "2、检查服务器端系统是否正常启动、运行\n" + "3、检查服务器端数据库连接、配置是否正确\n"
						+ "4、检查服务器端数据库连接池、会话（Session）连接是否正常";
				VCIOptionPane.showError(loginFrame, message);
				return;
			} else if (vex instanceof VCIException) {
				VCIOptionPane.showError(loginFrame, "RMIPFramework",
						(VCIException) vex);
			}
			return;
		} finally {
			// This runs on every path, including success and the early returns in the evaluation
			// checks, so the button is always re-enabled.
			logonPanel.clearLoadingIcon();
			logonPanel.logonButton.setEnabled(true);
		}
	}
    
    
    /**
     * Reads "extendservicecount" and, for each index from 0 up to count minus one, loads the class
     * named by "extendservice" plus the index. It creates that class with its no-arg constructor
     * and calls its no-arg showMessage. For example, a count of "2" uses extendservice0 and
     * extendservice1.
     */
    private void checkMessage() {
		Thread t2 = new Thread() {
			public void run() {
				String timeCountstr="";
				try {
					timeCountstr=ClientSession.getFrameworkService().getConfigValue("","extendservicecount");
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				// A missing or empty count, or one below 1, means there are no services to run; a
				// non-numeric count ends this thread with NumberFormatException.
				if(timeCountstr==null || timeCountstr.length()==0)
					return;
				int timeCount=Integer.parseInt(timeCountstr);
				if(timeCount<1)
					return;
				String service=null;
				for(int i=0;i<timeCount;i++){
					try {
						service = ConfigUtils.getConfigValue("extendservice"+i);
						// getDeclaredMethod finds only a showMessage declared by the class itself,
						// not an inherited one. A failing service is printed and the loop moves on
						// to the next index.
						Class cl=Class.forName(service);
						Object obj=cl.newInstance();
						cl.getDeclaredMethod("showMessage").invoke(obj);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
		t2.start();
	}
    
	/**
	 * 启动超时验证线程
	 */
	private void startTimeoutCheckThread() {
		// TimeOutInterval is in seconds and sessionAliveMax in minutes. With the defaults, the
		// check runs every 10000 ms and the session expires after 600000 ms without a request.
		long timeOutInterval, sessionAliveMax, timeOutIntervalMillis, sessionAliveMaxMillis;
		boolean isSessionTimeOutCheck = false;

		try {
			String isSessionTimeOutCheck_str = getAppConfigDetVal("sessionTimeOutCheck", "false");
			if ("true".equals(isSessionTimeOutCheck_str)) {
				isSessionTimeOutCheck = true;
			}

			if (isSessionTimeOutCheck) {
				timeOutInterval = Long.valueOf(getAppConfigDetVal("TimeOutInterval", "10"));
				timeOutIntervalMillis = timeOutInterval * 1000;
				sessionAliveMax = Long.valueOf(getAppConfigDetVal("sessionAliveMax", "10"));
				sessionAliveMaxMillis = sessionAliveMax * 60 * 1000;
				// A final copy is needed because the anonymous TimerTask captures it.
				final long sessionAliveMaxMillisFinal = sessionAliveMaxMillis;

				// 超时验证
				Timer tm = new Timer();
				tm.schedule(new TimerTask() {
					// Once set, this flag makes any further tick return at once, so relogin starts
					// only once.
					boolean running = false;

					public void run() {
						long clientLastRequestTS;
						long now, span;

						if (running) {
							return;
						}

						// The idle span is the current time minus the client's last request time,
						// both in milliseconds.
						clientLastRequestTS = Long.valueOf(ClientContextVariable.getClientLastRequestTS());
						now = System.currentTimeMillis();
						span = now - clientLastRequestTS;
						if (span > sessionAliveMaxMillisFinal) {
							running = true;
							// Cancelling stops later ticks; relogin then runs on the timer's
							// thread.
							tm.cancel();
							relogin(ClientContextVariable.getFrame());
						}
					}
				}, 0, timeOutIntervalMillis);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 超时重新登录
	 */
	private void relogin(Frame frame) {
		VCIJOptionPane.showMessage(frame, "会话已过期，请重新登录！");
		frame.setVisible(false);
		// This clears only the local parameter; the hidden frame itself is untouched.
		frame = null;

		// The logout log is written before the user entity is cleared, because writeLogouLog reads
		// it.
		writeLogouLog();

		LogonApplication.userEntityObject = null;
		LogonApplication.currentUserRoleRights = null;
		
		LogonApplication.show(new String[] {});
	}
	
	/**
	 * Sets the user entity's modules to the LogonPanel class name, then saves a logout entry
	 * through a delegate built for the current user.
	 */
	private void writeLogouLog() {
		String message = "登出";
		LogonApplication.getUserEntityObject().setModules(
				LogonPanel.class.getName());
		try {
			RightManagementClientDelegate rmcd = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			
			rmcd.savelog(message);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}
	
	/**
	 * Returns the default when no record exists or the record's id is empty; otherwise it returns
	 * the stored value as is. It needs LogonApplication's user entity, which is why run calls it
	 * only after creating LogonApplication.
	 */
	private String getAppConfigDetVal(String key, String defVal)
			throws VCIException {
		String res = "";
		AppConfigDetailClientDelegate acdDel = new AppConfigDetailClientDelegate(
				LogonApplication.getUserEntityObject());
		AppConfigDetailObject acdObj = acdDel.getAppConfigDetailByKey(key);
        if (acdObj == null || "".equals(acdObj.getId())){
    		res = defVal;
        }else{
    		res = acdObj.getValue();
        }
		return res;
	}

}
