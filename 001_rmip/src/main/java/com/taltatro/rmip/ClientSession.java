/*
 * Holds the client's CORBA connection and session clock in static state shared by every caller.
 * reInit resolves the logon factory through the naming service, and checkConnect re-runs it once
 * the idle window has passed since the last successful connect. The service getters then fetch
 * each remote stub from that factory lazily and cache it. Each getter also updates the login time
 * that isExpired and checkLodeTime compare with the configured timeout, and an expired session
 * shows a dialog and reopens the logon window.
 */
package com.taltatro.rmip;

import com.taltatro.base.common.corbautil.NameServiceUtility;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.method.FrameworkService;
import com.taltatro.corba.logon.method.LogonFactory;
import com.taltatro.corba.logon.method.LogonFactoryHelper;
import com.taltatro.corba.logon.method.LogonManagement;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ClientSession
{
    // 命名服务辅助类处理对象
    private static NameServiceUtility nsu = null;
    // 远程登录工厂服务远程引用
    private static LogonFactory RMIP = null;
    // 远程登录服务远程引用
    private static LogonManagement logonService = null;
    // 系统基础框架服务远程引用
    private static FrameworkService frameworkService = null;
    // 工作流服务远程引用
    private static WorkflowService workflowService = null;
    // 登录时间
    private static Date loginTime = null;
    /**
     * Minutes elapsed since loginTime, computed in isExpired.
     */
    private static long min = 0;
    /**
     * The same minutes as an int; reset to 0 by setLoginTime and on expiry.
     */
    private static int betweenTime = 0;
    /**
     * Session timeout in minutes, read once when the class loads; a missing or non-numeric
     * property makes class loading fail.
     */
    private static int loginovertime = Integer.parseInt(CommonProperties.getStringProperty("logon.loginovertime"));
    private static boolean timeOutFlag = false;
    
    private static  ThreadLocal<SimpleDateFormat> sdfTheradLocal = new ThreadLocal<SimpleDateFormat>();; 
    
    //获取时间格式化对象
    private static  SimpleDateFormat getSimpleDateFormate() 
    { 
    	// Returns this thread's formatter if one is stored, otherwise builds a new one with a
    	// seconds-precision pattern.
    	SimpleDateFormat sdf=sdfTheradLocal.get();  
         if (sdf==null) 
         {  
             sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
         }  
         return sdf;  
    }
    
    
    public static boolean isTimeOutFlag() {
		return timeOutFlag;
	}
    
    public static void setTimeOutFlag(boolean timeOutFlag) {
		ClientSession.timeOutFlag = timeOutFlag;
	}
    
    private  static boolean checkClientUITimeout = false;
    public static boolean isCheckClientUITimeout(){
    	return ClientSession.checkClientUITimeout;
    }
    public static void setCheckClientUITimeout(boolean flag){
    	ClientSession.checkClientUITimeout = flag;
    }
    
    /**
     * Starts at 0, so the first checkConnect always finds the idle window passed and connects.
     */
    private static long latestConnectToCorbaServerTime = 0;//最近一次连接Corba服务的时间，用于控制客户端每次与服务器请求相应的间隔时间。为Corba客户端的连接服务。
    private static Pattern numPtn = Pattern.compile("[0-9]+");
    /**
     * Idle window in milliseconds; any value that is not plain digits (blank, signed, decimal)
     * falls back to 72000000, which is 20 hours. A digit string beyond the long range makes
     * parseLong throw while the class loads.
     */
    private static long corbaClientIdle = (CommonProperties.getStringProperty("corbaClientMaxIdle") 
					      == null ||
					      CommonProperties.getStringProperty("corbaClientMaxIdle").trim().length() == 0 ||
					      !numPtn.matcher(CommonProperties.getStringProperty("corbaClientMaxIdle").trim()).matches()
			) ? 72000000 : Long.parseLong(CommonProperties.getStringProperty("corbaClientMaxIdle").trim());
	/**
	 * Connection attempts per reInit, defaulting to 5 under the same digit-only rule; a value of 0
	 * makes reInit try nothing.
	 */
	private static int maxTryNum = (CommonProperties.getStringProperty("corbaConnectMaxTryNum") 
					      == null ||
					      CommonProperties.getStringProperty("corbaConnectMaxTryNum").trim().length() == 0 ||
					      !numPtn.matcher(CommonProperties.getStringProperty("corbaConnectMaxTryNum").trim()).matches()
			) ? 5 : Integer.parseInt(CommonProperties.getStringProperty("corbaConnectMaxTryNum").trim());
	
    /**
    * 初始化Corba客户端调用服务。
    */
    public static void reInit(){
    	// Stops at the first attempt that succeeds; each failure clears every stub so no
    	// half-built state is left behind.
    	for(int i=0;i<maxTryNum;i++){
			try {
				nsu = null; // 命名服务辅助类处理对象
				RMIP = null;// RMIP服务主对象
		    	nsu = new NameServiceUtility(false);
				nsu.InitORBEnv();//根据环境变量来进行初始化
				nsu.InitORB();//初始化
			    nsu.InitNameContext();//获取NS的引用
			    System.setProperty("user.timezone","GMT+8");
			    System.out.println("ClientSession: " + nsu.getNameContextIOR());
			    
			    String serviceName = "LogonFactoryService";
			    RMIP = LogonFactoryHelper.narrow(nsu.getObjectByName(serviceName));
			    // Keeps the newly narrowed factory but drops stubs taken from the old one, so the
			    // getters fetch fresh ones.
			    setAllToNull(false);
			    // Set only on success, so after a failed reInit the next checkConnect tries to
			    // reconnect again.
			    latestConnectToCorbaServerTime = System.currentTimeMillis();
			    System.out.println("执行第" + (i+1) + "次与Corba服务之间的连接成功！");
			    break;
			} catch (Exception e) {
				System.out.println("执行第" + (i+1) + "次与Corba服务之间的连接时发生错误！");
				e.printStackTrace();
				setAllToNull(true);
			}
		}
    }
    
    /**
     * 将所有的服务端桩对象置空。
     * @param hasRMIP 是否将RMIP置空。true表将，false表不将。
     */
    private static void setAllToNull(boolean hasRMIP){
    	// When hasRMIP is true the factory is cleared as well; this is the case that makes
    	// checkConnect throw.
    	if(hasRMIP)RMIP = null;
    	logonService = null;
        frameworkService = null;
        workflowService = null;
    }

    /**
     * 检查与Corba服务之间的连接是否处于有效状态。如果不处于有效状态，则自动进行重连的操作。
     * @throws VCIError
     */
    private static void checkConnect() throws VCIError{
    	// Example: with the default 72000000 ms, a call 20 hours or more after the last connect
    	// reconnects before it uses any stub.
    	if(System.currentTimeMillis() - latestConnectToCorbaServerTime >= corbaClientIdle){
    		reInit();
    	}
    	if(RMIP == null)throw new VCIError("-10000", new String[0]);
    }
    
    // 获得远程登录服务远程引用
    public static LogonManagement getLogonService() throws VCIError
        {
    	
	        try
	        {
	        	checkConnect();
	            if (logonService == null)
	            {
	                logonService = RMIP.getLogonService();
	            }
	            // Unlike the other getters, this one resets the session clock without checking for
	            // expiry.
	            setLoginTime();
	            return logonService;
	        }
	        catch (VCIError ve)
	        {
	            throw ve;
	        }
        }

    // 获得系统基础框架服务远程引用
    public static FrameworkService getFrameworkService() throws VCIError
        {
	        try
	        {
	        	checkConnect();
	            if (frameworkService == null)
	            {
	                frameworkService = RMIP.getFrameworkService();
	            }
	        	// May show the expiry dialog and reopen the logon window, but the cached service
	        	// is still returned.
	        	checkLodeTime();
	        	return frameworkService;
	        }
	        catch (VCIError ve)
	        {
	            throw ve;
	        }
        }

    /**
     *获得工作流服务远程引用
    */
    public static WorkflowService getWorkflowService() throws VCIError
        {
	        try
	        {
	        	checkConnect();
	            if (workflowService == null)
	            {	
	                workflowService = RMIP.getWorkflowService();
	            }
	        	checkLodeTime();
	        	return workflowService;
	        }
	        catch (VCIError ve)
	        {
	            throw ve;
	        }
        }

	/**
	 * 获取在NS注册的远程引用：
	 * @param name
	 * @return
	 * @throws VCIError
	 */
	public static org.omg.CORBA.Object getNameService(String name) throws VCIError{
		try {
			// Depends on nsu, which only reInit sets; any failure, including a null nsu, is
			// wrapped in a VCIError carrying the message.
			return nsu.getObjectByName(name);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new VCIError("getNameService",new String[]{e.getMessage()});
		}
	}
	
	public static boolean isExpired(){
		boolean res=false;
		// Timeout checking is off unless setCheckClientUITimeout(true) has been called; while off,
		// sessions never expire.
		if( !isCheckClientUITimeout() ){
			return false;
		}
		// With no login time, betweenTime keeps whatever value it had before.
		if(null!=loginTime){
    		min=(System.currentTimeMillis()-loginTime.getTime())/60000;
    		betweenTime=(int) min;
    	}
    	// Strictly greater: with a timeout of 30, 30 minutes idle is still valid and 31 expires
    	// the session and clears loginTime.
    	if(betweenTime>loginovertime){
    		betweenTime=0;
    		loginTime=null;
    		res= true;
    	}else{
    		setLoginTime();
    		res= false;
    	}
    	// Records the result so callers can later read it through isTimeOutFlag.
    	setTimeOutFlag(res);
    	return res;
	}
	
	public static boolean showExpiredMessage() {
		boolean expired = isExpired();
		if (expired) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "会话过期，请重新登录!!!!");
		}
		return expired;
	}
	
	public static void relogin() {
		if (LogonApplication.frame != null) {
			LogonApplication.frame.dispose();
		}
		new LogonApplication();
	}
	
	private static void setLoginTime() {
		SimpleDateFormat sdf = getSimpleDateFormate();
		betweenTime=0;
		try {
			// Formatting and then parsing drops the milliseconds, so the stored time is truncated
			// to whole seconds.
			loginTime=sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private static void checkLodeTime() {
		// On success isExpired has already reset the clock; the else branch resets it again.
		boolean isExpired = showExpiredMessage();
		if (isExpired) {
			relogin();
		} else {
			setLoginTime();
		}
	}
}
