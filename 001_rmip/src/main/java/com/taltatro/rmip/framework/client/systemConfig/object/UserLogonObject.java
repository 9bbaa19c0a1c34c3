/*
 * Serializable record of a user's logon state: the user id, a count of wrong passwords and the
 * previous logon time as a string. The id starts empty and the count at zero, while the logon time
 * starts null.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 用户登录信息对象
 * 
 */
public class UserLogonObject implements Serializable
{
	private static final long serialVersionUID = -1257720709023168106L;

	/**
	 * 用户标识
	 */
	private String pluserOid = "";

	/**
	 * 密码错误次数
	 */
	private int plWrongNum = 0;

	/**
	 * 上次登录时间
	 */
	private String plLogonTime;

	public String getPluserOid()
	{
		return pluserOid;
	}

	public void setPluserOid(String pluserOid)
	{
		this.pluserOid = pluserOid;
	}

	public int getPlWrongNum()
	{
		return plWrongNum;
	}

	public void setPlWrongNum(int plWrongNum)
	{
		this.plWrongNum = plWrongNum;
	}

	public String getPlLogonTime()
	{
		return plLogonTime;
	}

	public void setPlLogonTime(String plLogonTime)
	{
		this.plLogonTime = plLogonTime;
	}

}
