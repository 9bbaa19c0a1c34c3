/*
 * Client-side wrapper for the log screens that forwards paged log queries, row counts,
 * backup-period settings and deletion by date to the framework service from ClientSession. LogInfo
 * and LogPeriodInfo replies are mapped into LogObject and LogPeriodObject. Failures become
 * VCIException through the inherited convertVCIErrorToVCIException, except in getIsAutoDelete,
 * which lets VCIError reach the caller. The settings writes send the inherited userEntityObject
 * after converting it.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.LogInfo;
import com.taltatro.corba.framework.data.LogPeriodInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.systemConfig.log.LogObject;
import com.taltatro.rmip.framework.client.systemConfig.log.LogPeriodObject;
import com.taltatro.rmip.framework.client.systemConfig.log.SystemCfgObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

public class LogManagementClientDelegate extends BaseDelegate {
	
	/**
	 * The only constructor, so each instance is built with a user; savePeriod and saveBackupPeriod
	 * send the inherited userEntityObject.
	 */
	public LogManagementClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}

	
	/**
	 * 是否自动删除
	 * @throws VCIError
	 */
	public boolean getIsAutoDelete() throws VCIError{
		boolean res = false;
		// No try block: a VCIError propagates as is, so callers must handle it rather than
		// VCIException.
		res = ClientSession.getFrameworkService().getIsAutoDelete();
		return res;
	}

	/**
	 * 分页查询日志数据
	 * 
	 * @param pPageNo
	 * @param pPageSize
	 * @param pWhereClause
	 * @throws VCIException
	 */
	public LogObject[] fetchLogInfo(int pPageNo, int pPageSize,
			String pWhereClause) throws VCIException {
		LogObject[] objs = null;
		try {
			// Page number, page size and where clause go to the service unchanged; each reply row
			// is mapped in order, and an empty page yields an empty array.
			LogInfo[] logInfos = ClientSession.getFrameworkService()
					.fetchLogInfo(pPageNo, pPageSize, pWhereClause);
			objs = new LogObject[logInfos.length];
			for(int i = 0; i < logInfos.length;i++){
				objs[i] = this.changeLogInfoToLogObjcet(logInfos[i]);
			}
			return objs;
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}
	
	
	/**
	 * 分页查询日志数据简单的where语句
	 * 
	 * @param pPageNo
	 * @param pPageSize
	 * @param pWhereClause
	 * @throws VCIException
	 */
	public LogObject[] getLogListByContion(int pPageNo, int pPageSize,
			String pWhereClause) throws VCIException {
		LogObject[] objs = null;
		try {
			// Same mapping as fetchLogInfo; only the service query differs.
			LogInfo[] logInfos = ClientSession.getFrameworkService().
					getLogListByContion(pPageNo, pPageSize, pWhereClause);
			objs = new LogObject[logInfos.length];
			for(int i = 0; i < logInfos.length;i++){
				objs[i] = this.changeLogInfoToLogObjcet(logInfos[i]);
			}
			return objs;
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 根据查询条件获取日志总条数
	 * 
	 * @param pWhereClause
	 * @throws VCIException
	 */
	public long getSumLogRows(String pWhereClause) throws VCIException {
		long sumCount = 0;
		try {
			// Returned as a long. Together with getPageSize a caller can work out the page count,
			// for example 45 rows at 20 per page need 3 pages.
			sumCount = ClientSession.getFrameworkService().getSumLogRows(
					pWhereClause);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return sumCount;
	}

	/**
	 * 获取备份周期
	 * 
	 * @throws VCIException
	 */
	public LogPeriodObject[] getPeriods() throws VCIException {
		LogPeriodObject[] objs = null;
		try {
			LogPeriodInfo[] infos = null;
			infos = ClientSession.getFrameworkService().getPeriods();
			objs = new LogPeriodObject[infos.length];
			for(int i = 0; i < infos.length; i++){
				// Each period is mapped to code and value only, in the order the service returns
				// them.
				objs[i] = this.changePeriodInfoToObj(infos[i]);
			}
			return objs;
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 获取日志分页单页记录数
	 * 
	 * @throws VCIException
	 */
	public int getPageSize() throws VCIException {
		try {
			return ClientSession.getFrameworkService().getPageSize();
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 获取日志查询并且获取备份周期
	 * 
	 * @throws VCIException
	 */
	public int getCurPeriod(String pKey) throws VCIException {
		try {
			return ClientSession.getFrameworkService().getCurPeriod(pKey);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 保存日志设置
	 * 
	 * @param systemCfgObject
	 * @throws VCIException
	 */
	public boolean savePeriod(SystemCfgObject systemCfgObject) throws VCIException {
		try {
			// A new SystemCfgClientDelegate converts the settings and the static
			// UserEntityClientDelegate.changeUserEntityToInfo converts the user, so both reach the
			// service as transfer structs.
			return ClientSession.getFrameworkService().savePeriod(
					new SystemCfgClientDelegate().changeSystemCfgObjectToSystemCfgInfo(systemCfgObject), UserEntityClientDelegate.changeUserEntityToInfo(userEntityObject));
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}
	

	/**
	 * 备份日志设置
	 * 
	 * @param systemCfgObj
	 * @throws VCIException
	 */
	public boolean saveBackupPeriod(SystemCfgObject systemCfgObj) throws VCIException {
		try {
			// Makes the same service savePeriod call with the same conversions as savePeriod
			// above, so the two methods behave identically.
			return ClientSession.getFrameworkService().savePeriod(
					new SystemCfgClientDelegate().changeSystemCfgObjectToSystemCfgInfo(systemCfgObj), UserEntityClientDelegate.changeUserEntityToInfo(userEntityObject));
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 根据日期删除日志
	 * 
	 * @param deleteDate
	 * @throws VCIException
	 */
	public boolean deleteLog(String deleteDate) throws VCIException {
		try {
			// The date string is passed through unparsed; its format is whatever the service
			// accepts.
			return ClientSession.getFrameworkService().deleteLog(deleteDate);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}

	/**
	 * 从IDL--->客户端端模块
	 * 
	 * @param info
	 * @return
	 */
	private LogPeriodObject changePeriodInfoToObj(LogPeriodInfo info) {
		LogPeriodObject obj = new LogPeriodObject();
		obj.setCode(info.code);
		obj.setValue(info.value);
		return obj;
	}
	
	/**
	 * 从IDL--->客户端端模块
	 * 
	 * @param info
	 * @return
	 */
	private LogObject changeLogInfoToLogObjcet(LogInfo info){
		LogObject obj =  new LogObject();
		obj.setDate(info.date);
		obj.setPuid(info.puid);
		obj.setUsername(info.username);
		obj.setTruename(info.truename);
		obj.setUserIp(info.userIp);
		obj.setType(info.type);
		obj.setEntityDesc(info.entityDesc);
		obj.setProperty(info.property);
		obj.setPreviousVal(info.previousVal);
		obj.setNewVal(info.newVal);
		obj.setResult(info.result);
		// The info's moduleName field feeds the object's module property.
		obj.setModule(info.moduleName);
		return obj;
	}
}
