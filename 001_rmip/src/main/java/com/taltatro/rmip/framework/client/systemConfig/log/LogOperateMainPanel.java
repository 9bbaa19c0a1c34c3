/*
 * Operation-log panel for the logged-in user. It reuses the shared log query panel with the
 * general-operation log type and reports a non-manager query, which the base panel passes on to
 * the log management panel it builds.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import com.taltatro.rmip.allcommon.LogType;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;

/**
  * 用于实现当前登录用户的操作日志面板
 */
public class LogOperateMainPanel extends LogQueryBaseMainPanel
{
	private static final long serialVersionUID = -8474257094196357644L;

	public LogOperateMainPanel(FunctionObject funcObj)
	{
		super(funcObj);
	}

	/* (non-Javadoc)
	 * @see com.taltatro.rmip.framework.client.systemConfig.log.LogQueryBaseMainPanel#getLogType()
	 */
	@Override
	public LogType getLogType()
	{
		return LogType.GeneralOperation;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.rmip.framework.client.systemConfig.log.LogQueryBaseMainPanel#isManagerQuery()
	 */
	@Override
	public boolean isManagerQuery()
	{
		return false;
	}
}
