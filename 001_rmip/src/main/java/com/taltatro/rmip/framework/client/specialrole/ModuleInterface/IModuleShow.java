package com.taltatro.rmip.framework.client.specialrole.ModuleInterface;

import javax.swing.JPanel;

/**
 * <p>
 * Title:定义显示业务模块的接口
 * </p>
 * <p>
 * Description:RMIP的specialRole子系统中定义显示业务模块的接口，实现该接口的业务模块才能添加到specialRole中
 * </p>
 */
public interface IModuleShow
{
	/**
	 * 获取当前用户的ID
	 */
	public String getUserID();

	/**
	 * 获取当前角色的ID
	 */
	public String getRoleID();

	
	/**
	 * 获取业务模块的主面板
	 * 
	 * @return 主面板
	 */
	public JPanel getModuleComponent();

	/**
	 * 获取业务模块的名字，以便在界面上显示
	 * 
	 * @return 业务模块的名字
	 */
	public String getModuleName();

	/**
	 * 获取业务模块图标的名字，以便在界面上显示
	 * 
	 * @return 业务模块图标的名字
	 */
	public String getIconName();

	/**
	 * 获取业务模块的说明
	 * 
	 * @return 业务模块的说明
	 */
	public String getModuleShowInfo();

}
