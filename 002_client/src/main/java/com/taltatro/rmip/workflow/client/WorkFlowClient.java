/*
 * Connects the client to the remote workflow service through a CORBA naming lookup and keeps the
 * resulting stub in a static field that every caller shares. getService calls init lazily through
 * a singleton, and init returns at once when the stub is already set, so the lookup runs only
 * until one attempt succeeds. start supplies the process customization panel. main logs in with
 * the command-line credentials, records the user in LogonApplication, connects, and shows that
 * panel in a centred frame. As the class comment says, calls must come from one thread, because
 * the singleton and the stub are assigned without locking.
 */
package com.taltatro.rmip.workflow.client;

import com.taltatro.base.common.corbautil.NameServiceUtility;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.workflow.method.WorkflowServiceHelper;
import com.taltatro.corba.workflow.method.WorkflowServiceOperations;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.logon.base.LogonHandler;
import com.taltatro.rmip.logon.base.LogonResult;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.template.ProcessCustomPanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.InetAddress;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 工作流方面的客户端类
 * 不允许多线程调用该接口
 */
public class WorkFlowClient{
	
	/**
	 * Stays null until init succeeds; once it is non-null, later init calls skip the lookup.
	 */
	private static WorkflowServiceOperations workFlowServiceService;
	
	private static WorkFlowClient workFlowClient=null;
	
	/**
	 * Creates the instance on first use and returns that same instance on every later call.
	 */
	private static WorkFlowClient getInstance(){
		if(workFlowClient==null){
			workFlowClient=new WorkFlowClient();
		}
		return workFlowClient;
	}
	
	/**
	 * 组件销毁，可以进行一些关闭功能或资源释放
	 * @throws VCIException 执行异常
	 */
	public void destory() throws VCIException {
		
	}

	/**
	 * 组件初始化，调用一次即可
	 */
	public void init() throws VCIException {
		// A repeat call does nothing once the service is connected.
		if(workFlowServiceService!=null){
			return;
		}
		try {
			//初始化环境
			NameServiceUtility nsu = new NameServiceUtility(false);
			nsu.InitORBEnv();
			nsu.InitORB();
			nsu.InitNameContext();
			// narrow turns the generic object bound under the name workflowservice into the typed
			// service interface.
			workFlowServiceService=WorkflowServiceHelper.narrow(nsu.getObjectByName("workflowservice"));
		} catch (Exception e) {
			// Any setup or lookup failure leaves the stub null, so a later getService call tries
			// again.
			throw new VCIException("", new String[] {});
		}
	}
	/**
	 * 启动组件，返回要显示的JPanel，由页面自行决定显示到哪个容器中
	 * @return 要显示的资源类页面
	 * @throws VCIException 执行异常
	 */
	public JPanel start() throws VCIException {
		return new ProcessCustomPanel();
	}
	
	/**
	 * 获取服务
	 * @return 工作流服务
	 */
	public static WorkflowServiceOperations getService(){
		// If init fails here, the trace is printed and null is returned instead of an exception.
		if(workFlowServiceService==null){
			try {
				WorkFlowClient.getInstance().init();
			} catch (VCIException e1) {
				e1.printStackTrace();
			}
		}
		return workFlowServiceService;
	}
	
	/**
	 * 单独启动流程定制：先以参数中的用户名、密码登录
	 */
	public static void main(String[] args){
		try {
			String ip = InetAddress.getLocalHost().getHostAddress();
			// args[0] is the user name and args[1] the password; with fewer than two arguments the
			// exception is caught below and main returns.
			LogonResult logon = new LogonHandler().checkLogin(args[0], args[1], ip);
			if (!logon.isSuccess()) {
				System.err.println(logon.getMessage());
				return;
			}
			// The logon data is stored in the static LogonApplication fields before init and
			// before the panel is built.
			LogonApplication.userObject = logon.getLogonedUserObject();
			LogonApplication.userEntityObject = new UserEntityObject(args[0], ip);
			WorkFlowClient.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("页面自定义");
		// For example, on a 1920x1080 screen the frame is 960x540 at (480, 270), half the screen
		// size and centred.
		frame.setBounds(d.width / 4, d.height / 4, d.width / 2, d.height / 2);

	    ProcessCustomPanel processCustomPanel=null;
	    try{
	    processCustomPanel=(ProcessCustomPanel)WorkFlowClient.getInstance().start();
	    }
	    catch(VCIException e){
	    	e.printStackTrace();
	    }
		frame.add(processCustomPanel);
		frame.setVisible(true);
	}

}
