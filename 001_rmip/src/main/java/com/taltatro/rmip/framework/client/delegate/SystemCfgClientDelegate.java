/*
 * Client-side wrapper that forwards configuration lookups and special-character and classification
 * operations to the framework service obtained from ClientSession. Each operation converts client
 * objects into the service's Info structures through the change helpers, makes one remote call,
 * and maps any returned Info array back element by element in the same order. Write calls also
 * send the inherited userEntityInfo, while reads send no user data. Most methods turn a VCIError
 * into a VCIException through the inherited converter, but getConfigValue builds the exception
 * itself, fetchSpecialChar and deleteSpecialCharByParentId let VCIError escape unchanged, and
 * getBychar only prints it.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.SpecialCharClsfInfo;
import com.taltatro.corba.framework.data.SpecialCharInfo;
import com.taltatro.corba.framework.data.SystemCfgInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.systemConfig.log.SystemCfgObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

public class SystemCfgClientDelegate extends BaseDelegate {
	/**
	 * Passes the user object up to BaseDelegate; the write methods below never read this argument
	 * again and send the inherited userEntityInfo instead.
	 */
	public SystemCfgClientDelegate(UserEntityObject userEntityObject)
	{
		super(userEntityObject);
	}

	/**
	 * No user object is supplied here; the read-only calls such as getConfigValue and
	 * fetchSpecialChar do not send userEntityInfo.
	 */
	public SystemCfgClientDelegate() {
		
	}

	/**
	 * Same lookup as the two-argument form, with the property path fixed to an empty string.
	 */
	public String getConfigValue(String key) throws VCIException{

		try {
			return ClientSession.getFrameworkService().getConfigValue("",key);
		}catch (VCIError e){
			// String.valueOf turns error_code into the string form this VCIException constructor
			// takes, bypassing the inherited converter used elsewhere.
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

	}
	public String getConfigValue(String propertyPath,String key) throws VCIException{

		try {
			return ClientSession.getFrameworkService().getConfigValue(propertyPath,key);
		}catch (VCIError e){
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

	}

	public String saveSpecialChar(SpecialCharObject[] specialCharObject) throws VCIException{
		// The empty default is never returned on failure, because a VCIError is rethrown, so the
		// result is whatever the service returned.
		String id = "";
		try {
			// For three objects, three SpecialCharInfo entries go out in one saveSpecialChar call.
			// An empty array sends an empty batch, and a null array throws NullPointerException
			// here, which the VCIError catch does not handle.
			int length = specialCharObject.length;
			SpecialCharInfo[] specialCharInfos = new SpecialCharInfo[length];
			for(int i=0;i<length;i++){
				specialCharInfos[i] = changeSpecialCharObjectToSpecialCharInfo(specialCharObject[i]);
			}
			id = ClientSession.getFrameworkService().saveSpecialChar(specialCharInfos, userEntityInfo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return id;
	}
	
	public boolean updateSpecialChar(SpecialCharObject specialCharObject) throws VCIException{
		boolean res = false;
		try {										
			SpecialCharInfo specialCharInfo = changeSpecialCharObjectToSpecialCharInfo(specialCharObject);
			res = ClientSession.getFrameworkService().updateSpecialChar(specialCharInfo, userEntityInfo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return res;
	}
	
	public boolean deletSpecialChar(String[] ids) throws VCIException{
		boolean res = false;
		try {
			// The ids are passed as given, with no check for null or duplicate entries.
			res = ClientSession.getFrameworkService().deletSpecialChar(ids, userEntityInfo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return res;
	}

	/**
	 * Unlike its neighbours, this method does not convert a VCIError, so the error reaches the
	 * caller as it was raised.
	 */
	public boolean deleteSpecialCharByParentId(String id) throws VCIError{
		return ClientSession.getFrameworkService().deleteSpecialCharByParentId(id, userEntityInfo);
	}
	
	/**
	 * A VCIError propagates unconverted, and the result has exactly as many entries as the service
	 * returned, in the same order.
	 */
	public SpecialCharObject[] fetchSpecialChar(String classId) throws VCIError {
		SpecialCharInfo[] specialCharInfo = ClientSession.getFrameworkService().fetchSpecialChar(classId);
		int length = specialCharInfo.length;
		SpecialCharObject[] specialCharObject = new SpecialCharObject[length];
		for(int i=0;i<length;i++){
			specialCharObject[i] = changeSpecialCharInfoToSpecialCharObject(specialCharInfo[i]);
		}
		return specialCharObject;
	}
	
	/**
	 * pageNo and pageSize go straight to the service without any range checks here. The result
	 * length equals the number of entries the service returned for that page.
	 */
	public SpecialCharClsfObject[] getSpecialCharClsfList(int pageNo,int pageSize) throws VCIException {
		SpecialCharClsfObject[] specialCharClsfObject = new SpecialCharClsfObject[0];
		try {
			SpecialCharClsfInfo[] specialCharClsfInfo = ClientSession.getFrameworkService().getSpecialCharClsfList(pageNo,pageSize);
			int length = specialCharClsfInfo.length;
			specialCharClsfObject = new SpecialCharClsfObject[length];
			for(int i=0;i<length;i++){
				specialCharClsfObject[i] = changeSpecialCharClsfInfoToSpecialCharClsfObject(specialCharClsfInfo[i]);
			}
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return specialCharClsfObject;
	}
	
	/**
	 * Does the same mapping as the paged form, but over the full list from
	 * getAllSpecialCharClsfList.
	 */
	public SpecialCharClsfObject[] getSpecialCharClsfList() throws VCIException {
		SpecialCharClsfObject[] specialCharClsfObject = new SpecialCharClsfObject[0];
		try {
			SpecialCharClsfInfo[] specialCharClsfInfo = ClientSession.getFrameworkService().getAllSpecialCharClsfList();
			int length = specialCharClsfInfo.length;
			specialCharClsfObject = new SpecialCharClsfObject[length];
			for(int i=0;i<length;i++){
				specialCharClsfObject[i] = changeSpecialCharClsfInfoToSpecialCharClsfObject(specialCharClsfInfo[i]);
			}
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return specialCharClsfObject;
	}
	
	public int getSpecialCharClsTotal() throws VCIException {
		// The 0 default is never returned on failure, because any VCIError is rethrown instead.
		int total = 0;
		try {
			total = ClientSession.getFrameworkService().getSpecialCharClsTotal();
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return total;
	}
	
	public String saveSpecialCharClsf(SpecialCharClsfObject specialCharClsfObject) throws VCIException {
		String returnVal = "";
		try {
			SpecialCharClsfInfo specialCharClsfInfo = changeSpecialCharClsfObjectToSpecialCharClsfInfo(specialCharClsfObject);
			returnVal = ClientSession.getFrameworkService().saveSpecialCharClsf(specialCharClsfInfo, userEntityInfo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return returnVal;
	}
	
	public boolean updateSpecialCharClsf(
			SpecialCharClsfObject specialCharClsfObject) throws VCIException {
		boolean res = false;
		try {										
			SpecialCharClsfInfo specialCharClsfInfo = changeSpecialCharClsfObjectToSpecialCharClsfInfo(specialCharClsfObject);
			res = ClientSession.getFrameworkService().updateSpecialCharClsf(specialCharClsfInfo, userEntityInfo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return res;
	}

	/**
	 * When the service raises VCIError, this returns null rather than an empty array, because the
	 * error is only printed. Callers must therefore check the result for null.
	 */
	public SpecialCharObject[] getBychar(String plscsfoId) {
		SpecialCharObject[] specialCharObject = null;
		try {
			SpecialCharInfo[] info = ClientSession.getFrameworkService().getBychar(plscsfoId);
			specialCharObject = new SpecialCharObject[info.length];
			for(int i=0;i<info.length;i++){
				specialCharObject[i] = changeSpecialCharInfoToSpecialCharObject(info[i]);
			}
		} catch (VCIError e ) {
			e.printStackTrace();
		}
		return specialCharObject;
	}
	
	public boolean deletSpecialCharClsf(String[] ids) throws VCIException {
		boolean res = false;
		try {	
			res = ClientSession.getFrameworkService().deletSpecialCharClsf(ids, userEntityInfo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return res;
	}
	
	/**
	 * A null id becomes an empty string, while name and desc are copied unchanged and can still be
	 * null.
	 */
	private SpecialCharClsfInfo changeSpecialCharClsfObjectToSpecialCharClsfInfo(
			SpecialCharClsfObject specialCharClsfObject){
		SpecialCharClsfInfo specialCharClsfInfo = new SpecialCharClsfInfo();
		specialCharClsfInfo.id = specialCharClsfObject.getId() == null ? "":specialCharClsfObject.getId();
		specialCharClsfInfo.name = specialCharClsfObject.getName();
		specialCharClsfInfo.desc = specialCharClsfObject.getDesc();
		return specialCharClsfInfo;
	}
	
	private SpecialCharClsfObject changeSpecialCharClsfInfoToSpecialCharClsfObject(
			SpecialCharClsfInfo specialCharClsfInfo){
		SpecialCharClsfObject specialCharClsfObject = new SpecialCharClsfObject();
		specialCharClsfObject.setId(specialCharClsfInfo.id);
		specialCharClsfObject.setDesc(specialCharClsfInfo.desc);
		specialCharClsfObject.setName(specialCharClsfInfo.name);
		return specialCharClsfObject;
	}
	
	/**
	 * Copies id, value and parentId one to one with no null defaults, unlike the reverse converter
	 * below.
	 */
	private SpecialCharObject changeSpecialCharInfoToSpecialCharObject(SpecialCharInfo specialCharInfo){
		SpecialCharObject specialChar = new SpecialCharObject();
		specialChar.setId(specialCharInfo.id);
		specialChar.setValue(specialCharInfo.value);
		specialChar.setParentId(specialCharInfo.parentId);
		return specialChar;
	}
	
	private SpecialCharInfo changeSpecialCharObjectToSpecialCharInfo(SpecialCharObject specialCharObject){
		SpecialCharInfo specialCharInfo = new SpecialCharInfo();
		// Only the id gets a default: for example, a new object with no id is sent with an empty
		// id, while a null value or parentId is passed through as null.
		specialCharInfo.id = specialCharObject.getId()==null?"":specialCharObject.getId();
		specialCharInfo.value = specialCharObject.getValue();
		specialCharInfo.parentId = specialCharObject.getParentId();
		return specialCharInfo;
	}
	
	/**
	 * This converter is public, unlike the special-character ones; it copies id, name and value
	 * and is not called within this class.
	 */
	public SystemCfgObject changeSystemCfgInfoToSystemCfgObject(
			SystemCfgInfo systemCfgInfo) {
				SystemCfgObject systemCfg = new SystemCfgObject();
				systemCfg.setId(systemCfgInfo.id);
				systemCfg.setName(systemCfgInfo.name);
				systemCfg.setValue(systemCfgInfo.value);
				return systemCfg;
	}
	
	public SystemCfgInfo changeSystemCfgObjectToSystemCfgInfo(
			SystemCfgObject systemCfgObject) {
				SystemCfgInfo systemCfgInfo = new SystemCfgInfo();
				// This mirrors the other outgoing converters: only a null id becomes an empty
				// string, and name and value pass through unchanged.
				systemCfgInfo.id = systemCfgObject.getId()==null?"":systemCfgObject.getId();
				systemCfgInfo.name = systemCfgObject.getName();
				systemCfgInfo.value = systemCfgObject.getValue();
				return systemCfgInfo;
	}
}
