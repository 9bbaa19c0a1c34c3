/*
 * A TimerTask that, on every run, calls displayTaskCount for the user name given to its
 * constructor.
 */
package com.taltatro.rmip.logon.client;

import java.util.TimerTask;

/**
 *
 * <p>标题: VCI综合信息管理平台</p>
 * <p>模块名称: PLM-客户端公用框架</p>
 * <p>描    述:待处理任务数定时显示器.</p>
 *
 */
public class VciFrameTimerTask extends TimerTask {
	String currentUser;
	public VciFrameTimerTask(String currentUser){
		this.currentUser=currentUser;
	}
	@Override
	public void run() {
		displayTaskCount();
	}
	public void displayTaskCount(){
	}
}
