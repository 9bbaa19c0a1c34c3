/*
 * Manager variant of the operation-log panel. It uses the same general-operation log type as the
 * per-user panel and differs only in reporting a manager query, which the base panel passes to the
 * log management panel it builds.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import com.taltatro.rmip.allcommon.LogType;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;

/**
  * 用于实现系统管理员操作日志面板
 */
public class LogOperateManagerMainPanel extends LogQueryBaseMainPanel
{
	private static final long serialVersionUID = 4252501462518845274L;

	public LogOperateManagerMainPanel(FunctionObject funcObj)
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
		return true;
	}
}
