/*
 * Runs an applet logon off the UI thread: it looks up the user record, checks the credentials
 * through RightManagementClientDelegate, rejects disabled accounts, applies the password
 * strategy's lockout window, asks for a new password when it is initial or expired, then sends the
 * browser page to the next page through the JSObject. Each server call builds its own delegate.
 * The strategy fields start at zero and are filled only when a strategy is found. Exceptions are
 * sorted by type into different error dialogs, and several failure paths clear the loading icon
 * and re-enable the logon button so the user can retry.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserLogonObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.logon.base.ChangePasswordDialog;
import com.taltatro.rmip.logon.client.object.ClientInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import netscape.javascript.JSObject;

/**
 * 登陆检查线程，包括密码策略的检查，初始密码判断，用户锁定等内容。
 */
public class LogonAppletThread extends Thread
{
	/**
	 * Browser window handle; its eval runs the redirect script once logon succeeds.
	 */
	private JSObject win = null;
	
	private String userName = null;

	private String password = null;

	private LogonPanel logonPanel;
	
	/**
	 * 需要解除锁定的用户对象
	 */
	private UserObject lockedUserObj = null;
	/**
	 * 用户登陆信息对象
	 */
	private UserLogonObject userLogonObj = null;
	/**
	 * 默认允许错误登陆的次数
	 */
	private int defaultWrongNum = 0;
	/**
	 * 默认错误登陆锁定时间
	 */
	private int defaultLogonTime = 0;
	/**
	 * 密码过期设置天数
	 */
	private int dafaultOverdueDay = 0;
	/**
	 * 密码过期提醒设置天数
	 */
	private int dafaultRemideDay = 0;
	
	/**
	 * Only stores the inputs; the logon work happens in run once the thread is started.
	 */
	public LogonAppletThread(JSObject win,String userName, String password, KPasswordField psText,
			LogonPanel logonPanel)
	{
		this.win = win;
		this.userName = userName;
		this.password = password;
		this.logonPanel = logonPanel;
	}

	public void run()
	{
		try
		{
			this.lockedUserObj = this.getUserObjToLock();
			
			// An unknown user name is signalled by an empty id, not by null.
			if ("".equals(this.lockedUserObj.getId()))
			{
				VCIOptionPane.showMessageDialog(this.logonPanel, "此用户名不存在!!!");
				this.logonPanel.clearLoadingIcon();
				this.logonPanel.logonButton.setEnabled(true);
				return;
			}
			
			UserObject userObj = this.checkLogin();
			// checkLogin returns null when the name and password do not match.
			if(userObj == null){
				VCIOptionPane.showError(this.logonPanel, "请检查用户名和密码是否正确！");
				this.logonPanel.clearLoadingIcon();
				this.logonPanel.logonButton.setEnabled(true);
				return;
			}
			// Status 1 marks a disabled account; the frame is disposed instead of letting the user
			// retry.
			if (userObj!= null && userObj.getStatus() == 1)
			{
				VCIOptionPane.showMessageDialog(this.logonPanel, "您的帐户已被停用,请联系管理员!");
				this.logonPanel.frame.dispose();
				return;
			}
			
			// Admin, developer or root accounts skip the strategy, lockout and password-age checks
			// and are redirected at once.
			if (RightControlUtil.isAdminOrDeveloperOrRoot(userObj.getUserName()))
			{
				String url ="./vcicode.jsp?userName="+userName;
				System.out.println(url);
				String href ="window.location.href='"+escapeForJs(url)+"'";
				win.eval(href);
				return;
			}

			PasswordStrategyObject pwdStgObj = null;
			if (!RightControlUtil.isAdminOrDeveloperOrRoot(this.userName))
			{
				pwdStgObj = new RightManagementClientDelegate().fetchPasswordStrategyByUserId(this.lockedUserObj.getId());
				// An empty strategy id means no strategy applies, so the limits stay zero.
				if (!"".equals(pwdStgObj.getId()))
				{
				    this.defaultWrongNum = pwdStgObj.getRetryTime();
				    this.defaultLogonTime = pwdStgObj.getLockTime();
					this.dafaultOverdueDay = pwdStgObj.getOverdueDay();
					this.dafaultRemideDay = pwdStgObj.getRemideDay();
				}
			}
			
			this.userLogonObj = this.getUserLogonObj(this.lockedUserObj.getId());
			// 若是系统管理员或者开发者,则跳过用户的锁定检查
			if (this.userLogonObj != null &&  (!RightControlUtil.isAdmin(this.lockedUserObj.getUserName()))&&(!RightControlUtil.isDeveloper(this.lockedUserObj.getUserName())) )
			{
				int wrongNum = this.userLogonObj.getPlWrongNum();
				String lastLogonTime = String.valueOf(this.userLogonObj.getPlLogonTime())+1;
				long systemTime = 0;
				systemTime = new RightManagementClientDelegate().getSystemTime();
				
				// Minutes elapsed since the last logon, measured against the server clock.
				int timeGap = this.compare_time(lastLogonTime, systemTime,true);
				// 登陆锁定
				if (wrongNum >= this.defaultWrongNum && timeGap < this.defaultLogonTime)
				{
					if (!RightControlUtil.isAdminOrDeveloperOrRoot(this.lockedUserObj.getUserName()))
					{
						String message = "登陆次数过多，登入系统失败！";
						new RightManagementClientDelegate(this.getUserEntityObject(this.lockedUserObj)).savelogFail(message);
					}
					
					VCIOptionPane.showMessage(logonPanel, "您的登录次数已经超过密码策略登录次数限制，用户已被锁定，\n"
							+ " 请等" + this.defaultLogonTime + "分钟之后再尝试登录，或找管理员解锁");
					return;
				}
			}
			// Runs only after the lockout check passes and before any password prompts.
			this.updateLogonInfo(userObj.getId(), true);
			this.logonPanel.saveUserName();
			
			UserEntityObject userEntityObj = this.getUserEntityObject(userObj);
			// 修改初始密码
			String pwdUpdateTime = userObj.getPwdUpdateTime();
			
			long systemTime = 0;
			systemTime = new RightManagementClientDelegate().getSystemTime();
		    // Whole days since the password was last changed.
		    int date = this.compare_time(pwdUpdateTime, systemTime,false); //传入 true,得到分钟数
			// The epoch timestamp marks a password that an administrator set and the user has not
			// yet changed.
			if ("1970-01-01 00:00:00.0".equals(pwdUpdateTime.toString())&&(!RightControlUtil.isAdmin(this.lockedUserObj.getUserName()))&&(!RightControlUtil.isDeveloper(this.lockedUserObj.getUserName())))
			{
				VCIOptionPane.showMessageDialog(logonPanel, "您的密码是管理员初始的密码，需要修改密码才能进行其它操作!");
				ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(this.logonPanel.frame,true,userEntityObj);
			    changePasswordDialog.setVisible(true);
			}
			// 密码是否过期
			else if (this.dafaultOverdueDay > 0 && date >= this.dafaultOverdueDay && userObj.getUserType() >= 1)
			{
				VCIOptionPane.showMessageDialog(this.logonPanel, "您的密码已经过期,请进行修改!");
				ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(this.logonPanel.frame,true,userEntityObj);
			    changePasswordDialog.setVisible(true);
			}
			// 密码有效期还剩下的天数
			else if (this.dafaultOverdueDay > date && this.dafaultOverdueDay - date <= this.dafaultRemideDay && userObj.getUserType() >= 1)
			{
				int pwValidity = this.dafaultOverdueDay - date;
				VCIOptionPane.showMessageDialog(this.logonPanel, "您的密码有效期还有" + pwValidity + "天,请注意修改!");

			}
			
			String url ="./vcicode.jsp?userName="+userName;
			System.out.println(url);
			// Escaping keeps the user name from ending the single-quoted script literal early.
			String href ="window.location.href='"+escapeForJs(url)+"'";
			win.eval(href);
			// 进入系统
			
			if (!RightControlUtil.isAdminOrDeveloperOrRoot(userObj.getUserName()))
			{
				String message = "登入";
				// The log entry names the panel class as its module instead of the fixed
				// login-module label.
				userEntityObj.setModules(this.logonPanel.getClass().getName());
				new RightManagementClientDelegate(userEntityObj).savelog(message);
			}
		}
		catch (Exception vex)
		{
			vex.printStackTrace();
			// A VCIError thrown before any user record was fetched means the very first server
			// call failed, so the message lists server and database checks.
			if (this.lockedUserObj == null && (vex instanceof VCIError))
			{
				VCIError verror = (VCIError) vex;
				String key = String.valueOf(verror.error_code);
				String message = LocaleDisplay.getI18nString(key,
						"RMIPFramework", this.logonPanel.getLocale());
				message += "\n请从以下几个方面进行排查：\n" + "1、检查数据库服务器是否正常启动、运行\n"
						+ "2、检查服务器端系统是否正常启动、运行\n" + "3、检查服务器端数据库连接、配置是否正确\n"
						+ "4、检查服务器端数据库连接池、会话（Session）连接是否正常";

				VCIOptionPane.showError(this.logonPanel, message);
				return;
			}
			else if (vex instanceof VCIException)
			{
				// 服务端拒绝登录（如账号已被锁定）
				VCIOptionPane.showError(this.logonPanel, "RMIPFramework", (VCIException) vex);
				this.logonPanel.clearLoadingIcon();
				this.logonPanel.logonButton.setEnabled(true);
			}
			else
			{
				VCIOptionPane.showError(this.logonPanel, "登录失败！");
				this.logonPanel.clearLoadingIcon();
				this.logonPanel.logonButton.setEnabled(true);
			}
		}
	}

	/**
	 * 转义字符串，使其可以安全地放入单引号括起的 JavaScript 字符串中
	 */
	private static String escapeForJs(String value)
	{
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * 检查用户登陆
	 * @return
	 * @throws VCIException
	 */
	private UserObject checkLogin() throws VCIException
	{
		String desPassword = this.password;
		String ip = this.getIPAddress();
		// The client IP goes to the server both in ClientInfo and in the entity used to build the
		// delegate.
		ClientInfo client = new ClientInfo();
		client.setIp(ip);
		return new RightManagementClientDelegate(new UserEntityObject(this.userName, ip)).checkLogin(this.userName, desPassword,client);
	}

	/**
	 * 获取需要解锁的用户对象
	 * @return
	 * @throws VCIException
	 */
	private UserObject getUserObjToLock() throws VCIException
	{
		return new RightManagementClientDelegate().getUserObjToLock(this.userName);
	}
	
	private UserLogonObject getUserLogonObj(String userId) throws VCIException
	{
		// Returns the stored wrong-attempt count and last logon time; run treats null as having no
		// logon record.
		return new RightManagementClientDelegate().getUserLogonObj(userId);
	}
	
	private void updateLogonInfo(String userId, boolean flag) throws VCIException
	{
		// Called with true after a logon has passed the lockout check.
		new RightManagementClientDelegate().updateLogonInfo(userId,flag);
	}

	/**
	 * 获取用户登陆信息对象
	 * @param userObj
	 * @return
	 */
	private UserEntityObject getUserEntityObject(UserObject userObj)
	{
	    // Builds the identity used by the audit log calls, tagged with the fixed login-module
	    // label.
	    UserEntityObject obj = new UserEntityObject();
		obj.setUserName(userObj.getUserName());		
		String ip = getIPAddress();		
		obj.setIp(ip);
		obj.setModules("登录模块");
		return obj;
	}

	private String getIPAddress()
	{
		// Falls back to the loopback address when the local host name cannot be resolved.
		String ip = "127.0.0.1";
		try
		{
			ip = InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return ip;
	}
	/**
	 * 
	 * @param DATE1  最后一次登录时间
	 * @param DATE2   系统时间
	 * @param flag    true 返回分钟数   false 返回天数
	 * @return 返回分钟数或天数
	 */
	private int compare_time(String DATE1, long DATE2,boolean flag)
	{
		// SSSS lets fractional parts such as ".0" parse, which the database timestamp strings use.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
		Date dt1 = null;
		try
		{
			dt1 = df.parse(DATE1);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
        // If parsing failed, dt1 is still null here, so getTime throws a NullPointerException,
        // which run reports as a generic logon failure.
        long seconds = (DATE2-dt1.getTime())/1000;
        
        // Integer division truncates; for example, 100000 seconds gives 1 day.
        long date = seconds/86400;
        long hour = (seconds-date*24*60*60)/3600;
        long minut = (seconds-date*24*60*60-hour*60*60)/60;
        if(flag){
        	// For example, 1800 seconds gives 30 minutes.
        	return (int) (seconds/60);
        }else{
        return (int) date;
        }			
	}
}
