package com.taltatro.rmip.framework.client.systemConfig.object;

/**
 * 用来描述用户信息
 * 
 */
public class UserCompInfoObject
{
	private DeptObject deptObj;

	private UserObject userObj;

	/**
	 * The role is held as a plain string, not an object. All three fields start null until set.
	 */
	private String roleObj;

	/**
	 * @return the deptObj
	 */
	public DeptObject getDeptObj()
	{
		return deptObj;
	}

	/**
	 * @param deptObj the deptObj to set
	 */
	public void setDeptObj(DeptObject deptObj)
	{
		this.deptObj = deptObj;
	}

	/**
	 * @return the userObj
	 */
	public UserObject getUserObj()
	{
		return userObj;
	}

	/**
	 * @param userObj the userObj to set
	 */
	public void setUserObj(UserObject userObj)
	{
		this.userObj = userObj;
	}

	/**
	 * 获取角色信息
	 * 
	 * @return 用户角色对象
	 */
	public String getRoleObj()
	{
		return roleObj;
	}

	/**
	 * 设置角色信息
	 * 
	 * @param roleObj 用户角色对象
	 */
	public void setRoleObj(String roleObj)
	{
		this.roleObj = roleObj;
	}

}
