/*
 * Offers three independent checks for a logon handed over from outside: whether a user name exists
 * on the server, decryption of incoming data with the configured encrypt.key, and whether a
 * timestamp lies within a given number of minutes of now. None of the methods keeps state.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.allcommon.ConfigUtils;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.base.EncryptData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleLogon {
   
	/**
	 * 验证传递过来的用户名是否存在
	 */
	public boolean verifyUserExist(String userName){
		boolean isExist=false;
		try {
			UserObject userObject=new RightManagementClientDelegate().getUserObjToLock(userName);
			// A user counts as existing only when an object with a non-empty id comes back; a
			// VCIException also yields false.
			if(userObject!=null && userObject.getId()!=null && !userObject.getId().equals("")){
				isExist=true;
			}
		} catch (VCIException e) {
			e.printStackTrace();
		}
		return isExist;
	}
	
	
	/**
	 * 解密传递过来的加密数据
	 * @param input 需要解密的数据
	 */
	public String getDecryptData(String input){
		String key=ConfigUtils.getConfigValue("encrypt.key");
		// With no key configured, nothing is decrypted and an empty string is returned.
		if(key==null || key.equals("")){
			return "";
		}
		EncryptData data=new EncryptData(key);
		return data.decrypt(input);
	}
	
	
	/**
	 * 判断传入的时间与当前的时间之间的时间间隔（绝对值）是否不超过space分钟
	 */
	public    boolean    isLogonValidByTime(String inputTime,String dateFormat,int space){
		boolean isValid=false;
		try {
			SimpleDateFormat formatter= new SimpleDateFormat(dateFormat);			
			Date itime=formatter.parse(inputTime);//历史时间
			Date ctime=new Date();//当前时间
			long timeSpan=ctime.getTime()-itime.getTime();
			// The two tests together accept |now − input| ≤ space minutes. With space 5 the limit
			// is 300000 ms, so an input 4 minutes ahead (timeSpan −240000) passes. A parse error
			// yields false.
			if(timeSpan>=0 && timeSpan<=space*60*1000){
				return true;
			}
			if(timeSpan<0 && (-timeSpan)<=space*60*1000){
				return true;
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return isValid;
	}
	
	
	public static void main(String[] args) {
		SingleLogon logon=new SingleLogon();
		boolean is=logon.isLogonValidByTime("2013-03-28 16:02:00", "yyyy-MM-dd HH:mm:ss",5);
		System.out.println(is);
	}
}
