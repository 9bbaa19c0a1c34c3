package com.taltatro.rmip.framework.client.systemConfig.log;

import com.taltatro.rmip.allcommon.LogType;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 用于实现日志基本功能面板（这里将系统日志界面的功能和二次开发日志功能弄为通用界面，通过getLogType()来控制不同的日志类型查询）
 */
public abstract class LogQueryBaseMainPanel extends VCIBasePanel implements IModuleShow
{
	/**
	 * These module fields start as empty strings, not null, so getters return "" until they are
	 * set.
	 */
	private static final long serialVersionUID = -1867129531972223762L;

	/**
	 * 功能描述： 获取登录账号，如admin
	 * 参数说明： @return
	 * 返回值 ： String
	 */
	@Override
	public String getUserID()
	{
		return userID;
	}

	/**
	 * 功能描述：设置登录账号，如admin
	 * 参数说明： @param userID
	 * 返回值 ： void
	 */
	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	/**
	 * 功能描述：获取登录用户的角色标识
	 * 参数说明： @return
	 * 返回值 ： String
	 */
	@Override
	public String getRoleID()
	{
		return roleID;
	}

	/**
	 * 功能描述：设置登录用户的角色标识
	 * 参数说明： @param roleID
	 * 返回值 ： void
	 */
	public void setRoleID(String roleID)
	{
		this.roleID = roleID;
	}

	/**
	 * 功能描述：获取模块名称
	 * 参数说明： @return
	 * 返回值 ： String
	 */
	@Override
	public String getModuleName()
	{
		return moduleName;
	}

	/**
	 * 功能描述：设置模块名称
	 * 参数说明： @param moduleName
	 * 返回值 ： void
	 */
	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	/**
	 * 功能描述：获取图标名称
	 * 参数说明： @return
	 * 返回值 ： String
	 */
	@Override
	public String getIconName()
	{
		return iconName;
	}

	/**
	 * 功能描述：设置图标名称
	 * 参数说明： @param iconName
	 * 返回值 ： void
	 */
	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	/**
	 * 功能描述：获取模块显示信息
	 * 参数说明： @return
	 * 返回值 ： String
	 */
	@Override
	public String getModuleShowInfo()
	{
		return moduleShowInfo;
	}

	/**
	 * 功能描述：设置模块显示信息
	 * 参数说明： @param moduleShowInfo
	 * 返回值 ： void
	 */
	public void setModuleShowInfo(String moduleShowInfo)
	{
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * 功能描述：获取模块显示面板实例
	 * 参数说明： @return
	 * 返回值 ： JPanel
	 */
	@Override
	public JPanel getModuleComponent()
	{
		// Always returns this panel itself and caches it in moduleComponent.
		this.moduleComponent = this;
		return this.moduleComponent;
	}

	/**
	 * 登录用户账号，如admin
	 */
	private String userID = "";

	/**
	 * 登录用户的角色标识
	 */
	private String roleID = "";

	/**
	 * 模块名称（创建了该中介者模块的名称）
	 */
	private String moduleName = "";

	/**
	 * 模块图标名称（创建了该中介者模块的名称对应的图标的名称）
	 */
	private String iconName = "";

	/**
	 * 模块显示信息（创建了该中介者模块的名称对应的模块显示信息）
	 */
	private String moduleShowInfo = "";

	/**
	 * 模块显示面板实例（创建了该中介者模块的名称对应的模块显示面板实例）
	 */
	private JPanel moduleComponent = null;

	/**
	 * 用于实现构造函数
	 */
	public LogQueryBaseMainPanel(FunctionObject funcObj)
	{
		super(funcObj);
		// init runs inside the constructor and calls getLogType and isManagerQuery before subclass
		// fields are initialised. Overrides must return values that do not depend on instance
		// state.
		init();
	}

	protected void init()
	{
		this.setLayout(new BorderLayout());
		// The log type and query scope are read once here. Changing them later has no effect on
		// the panel already built.
		this.add(new LogManagementPanel(this, getLogType(), isManagerQuery()));
	}

	/**
	 * 获取日志类型
	 *
	 * @return 返回日志类型对象，一般情况下，根据日志是一般日志、对象日志对象、错误日志等类型进行返回，具体参看枚举类LogType
	 */
	public abstract LogType getLogType();

	/**
	 * 是管理查询，还是当前登录用户查询
	 *
	 * @return true|false
	 */
	public abstract boolean isManagerQuery();
}
