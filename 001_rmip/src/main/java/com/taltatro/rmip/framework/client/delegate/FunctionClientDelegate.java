/*
 * Client-side wrapper that forwards module management calls to the framework service from
 * ClientSession. It converts between FunctionObject, used on the client, and FunctionInfo, the
 * struct the service takes and returns. Most methods catch the service's VCIError, print its stack
 * trace and rethrow it as a VCIException carrying the error code as text and the message;
 * changeFirstLevel, changeSecondLevel and importModules instead swallow it and return an empty
 * string or false. Save, update, delete and import requests also send the inherited
 * userEntityInfo. The level calls chain: the parent ID returned by changeFirstLevel is what
 * secondLevel and changeSecondLevel take as fParentId.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.util.ArrayList;

/**
 * 
 * @功能描述：模块管理客户端代理类
 */
public class FunctionClientDelegate extends BaseDelegate {

	/**
	 * Passes the acting user to BaseDelegate; the save, update, delete and import requests below
	 * send the inherited userEntityInfo field with their data.
	 */
	public FunctionClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}
	
	/**
	 * No user is handed on here, so the write methods send whatever userEntityInfo BaseDelegate's
	 * default construction leaves.
	 */
	public FunctionClientDelegate(){}

	/**
	 * @函数功能说明 保存新增的模块
	 * @throws VCIException  
	 * @param functionObject 保存的模块对象
	 */
	public String saveModule(FunctionObject functionObject) throws VCIException{
		String res = "";
		try {
			// The object is converted first, so null text fields reach the service as empty
			// strings; the service's reply string is returned unchanged.
			res = ClientSession.getFrameworkService().saveModule(this.changeFunObjectToInfo(functionObject),userEntityInfo);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}
	
	/**
	 * @函数功能说明 判断是否在第一层
	 * @throws VCIException  
	 * @param plName 父亲名
	 */
	public boolean firstLevel(String plName) throws VCIException{
		try {
			return ClientSession.getFrameworkService().firstLevel(plName);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
	}
	
	/**
	 * @函数功能说明 按第一层处理模块，返回第一层父节点ID，出错时返回空串
	 * @param functionObject 模块对象
	 * @param plName 父亲名
	 */
	public String changeFirstLevel(FunctionObject functionObject,String plName) throws VCIException{
		String fParentId = "";
		try {
			// On failure the empty string is returned, so a caller that chains into secondLevel or
			// changeSecondLevel must check for an empty ID before passing it on as fParentId.
			fParentId = ClientSession.getFrameworkService().changeFirstLevel(this.changeFunObjectToInfo(functionObject), plName);
		} catch (VCIError E) {
			E.printStackTrace();
		}
		return fParentId ;
	}
	
	/**
	 * @函数功能说明 判断是否在第二层
	 * @throws VCIException  
	 * @param plName 父亲名
	 * @param fParentId 父亲ID
	 */
	public boolean secondLevel(String plName,String fParentId) throws VCIException{
		try {
			return ClientSession.getFrameworkService().secondLevel(plName, fParentId);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
	}
	
	/**
	 * @函数功能说明 按第二层处理模块，返回第二层父节点ID，出错时返回空串
	 * @param functionObject 模块对象
	 * @param plName 父亲名
	 * @param fParentId 第一层父节点ID
	 */
	public String changeSecondLevel(FunctionObject functionObject,String plName,String fParentId) throws VCIException{
		String sParentId = "";
		try {
			// Takes the first-level parent ID from changeFirstLevel; as there, a VCIError is
			// printed and not rethrown, leaving the empty string as the result.
			sParentId = ClientSession.getFrameworkService().changeSecondLevel(this.changeFunObjectToInfo(functionObject), plName, fParentId);
		} catch (VCIError E) {
			E.printStackTrace();
		}
		return sParentId;
	}
	
	
	/**
	 * @函数功能说明 从count位置起导入所有有父节点的模块，出错时返回false
	 * @param funObject 模块对象数组
	 * @param count 起始下标
	 */
	public boolean importModules(FunctionObject[] funObject,int count) throws VCIException{
		// Stays false when the service raises VCIError, so a failed import and a service reply of
		// false look the same to the caller.
		boolean b = false;
    	int len = funObject.length;
		ArrayList<FunctionInfo> funInfoList = new ArrayList<FunctionInfo>();
    	// Scans from index count to the end. With count at or beyond the length nothing is
    	// collected and an empty array is still sent. A negative count throws
    	// ArrayIndexOutOfBoundsException, and a null element throws NullPointerException.
    	for(int i = count;i<len;i++){
    		// The null check must run on the raw object, because after changeFunObjectToInfo a
    		// null parent becomes an empty string. Example: five objects, count 2, index 3 with a
    		// null parent, so the objects at indices 2 and 4 are sent.
    		if(funObject[i].getParentId()!= null){
        		FunctionObject object  =funObject[i];
        		FunctionInfo funInfo = changeFunObjectToInfo(object);
        		funInfoList.add(funInfo);
    		}
    	}
    	// Copies the list into an array in scan order because the service takes a FunctionInfo
    	// array.
    	FunctionInfo[] funInfos=new FunctionInfo[funInfoList.size()];
    	for(int j=0;j<funInfoList.size();j++){
    		funInfos[j]=funInfoList.get(j);
    	}
    	try{
		    b = ClientSession.getFrameworkService().importModules(funInfos,userEntityInfo);
    	}catch (VCIError e){
    		e.printStackTrace();
    	}
    	return b;
	}
	
	
	/**
     * 
     * 获取所有的模型信息
     * @return
     * @throws VCIException
     */
	public String[][] getAllDatas(int size) throws VCIException {
		String[][] res = new String[size][23];
		try {
			res = ClientSession.getFrameworkService().getAllDatas(size);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return res;
	}
	
	/**
     * 
     * 获取所有的模型信息个数
     * @return
     * @throws VCIException
     */
	public int getAllModelManagementNum() throws VCIException {
		int res = 0;
		try {
			res = ClientSession.getFrameworkService().getAllModelManagementNum();
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return res;
	}
	
	/**
	 * Returns the service's level-check table unchanged; any VCIError becomes a VCIException.
	 */
	public String[][] checkLevel() throws VCIException{
		String[][] res = new String[3000][23];
		try {
			res = ClientSession.getFrameworkService().checkLevel();
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return res;
	}
	
	/**
     * 
     * 通过类型名查询操作信息
     * @return
     * @throws VCIException
     */
	public OperateInfo fetchOperateTypeByName(String name) throws VCIException {
		try {
			// Returns the raw OperateInfo without conversion, unlike
			// OperateClientDelegate.fetchOperateTypeByName, which turns the same reply into an
			// OperateObject.
			return ClientSession.getFrameworkService().fetchOperateTypeByName(name);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
	}
	
	/**
	 * @函数功能说明 编辑模块及更新模块到数据库
	 * @throws VCIException  
	 * @param object 编辑的模块
	 */
	public String updateModule(FunctionObject object) throws VCIException{
		String res = "";
		try {
			// Converted with changeFunObjectToInfo first, so a null ID or text field goes out as
			// an empty string.
			res = ClientSession.getFrameworkService().updateModule(this.changeFunObjectToInfo(object),userEntityInfo);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}

	/**
	 * @函数功能说明 删除模块
	 * @throws VCIException  
	 * @param id  删除的模块的ID
	 */
	public String deleteModule(String id) throws VCIException{
		String res = "";
		try {
			// The ID is sent as given, without the null-to-empty conversion that the object-based
			// calls get.
			res = ClientSession.getFrameworkService().deleteModule(id,userEntityInfo);
			
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}
	
	/**
	 * @函数功能说明 获取自动模块编号
	 * @throws VCIException  
	 */
	public int getAutoModuleNo() throws VCIException{
		int res = 0;
		try {
			res = ClientSession.getFrameworkService().getAutoModuleNo();
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}
	
	/**
	 * @函数功能说明 通过父节点获取所有子节点模块信息集的客户端delegate方法
	 * @throws VCIException
	 * @param pParentId
	 * @param pIsAll
	 * @return 所有子节点模块信息集
	 */
	public FunctionObject[] getModuleListByParentId(String pParentId,
			boolean pIsAll) throws VCIException {
		FunctionObject[] funcObjs = null;
		try {	
			// Each reply element is converted in order, so result index i matches reply index i.
			// An empty reply gives an empty array, and a failed call throws instead of returning
			// the initial null.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByParentId(pParentId, pIsAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++){
				funcObjs[i] = this.changeFunInfoToObject(funcInfos[i]);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObjs;
	}
	
	/**
	 * @函数功能说明 通过父节点获取所有子节点模块信息集,这个用于显示树的客户端delegate方法
	 * @throws VCIException
	 * @param pParentId
	 * @param pIsAll
	 * @return 所有子节点模块信息集,这个用于显示树
	 */
	public FunctionObject[] getChildrenFunctionsByParentId(String pParentId,
			boolean pIsAll) throws VCIException {
		FunctionObject[] funcObjs = null;
		try {	
			// Same mapping loop as getModuleListByParentId; only the service query differs, here
			// the one the Javadoc ties to tree display.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getChildrenFunctionsByParentId(pParentId, pIsAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++){
				funcObjs[i] = this.changeFunInfoToObject(funcInfos[i]);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObjs;
	}
	
	/**
	 * @函数功能说明 通过父节点获取所有子节点模块信息集用于后台服务的
	 * @throws VCIException
	 * @param pParentId
	 * @param pIsAll
	 * @return 通过父节点获取所有子节点模块信息集
	 */
	public FunctionObject[] getModuleListByParentIdForBS(String pParentId,
			boolean pIsAll) throws VCIException {
		FunctionObject[] funcObjs = null;
		try {
			// Same mapping loop as getModuleListByParentId; only the service query differs.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByParentIdForBS(pParentId, pIsAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++){
				funcObjs[i] = this.changeFunInfoToObject(funcInfos[i]);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObjs;
	}
	
	/**
	 * @函数功能说明 通过父节点获取所有子节点模块信息集用于前台服务的
	 * @throws VCIException
	 * @param pParentId
	 * @param pIsAll
	 * @return 通过父节点获取所有子节点模块信息集用于前台服务的
	 */
	public FunctionObject[] getModuleListByParentIdForCS(String pParentId,
			boolean pIsAll) throws VCIException {
		FunctionObject[] funcObjs = null;
		try {
			// Same mapping loop as getModuleListByParentId; only the service query differs.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByParentIdForCS(pParentId, pIsAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++){
				funcObjs[i] = this.changeFunInfoToObject(funcInfos[i]);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObjs;
	}
	
	/**
	 * @函数功能说明 根据权限，获取当前登录用户所拥有子节点模块信息集
	 * @throws VCIException
	 * @param pParentId
	 * @param pUserId
	 * @return 根据权限，获取当前登录用户所拥有子节点模块信息集
	 */
	public FunctionObject[] getModuleListByRoleRight(String pParentId,
			String pUserId) throws VCIException {
		FunctionObject[] funcObjs = null;
		try {
			// The user ID goes to the service, which decides which children come back; here each
			// reply element is only mapped in order.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByRoleRight(pParentId, pUserId);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++){
				funcObjs[i] = this.changeFunInfoToObject(funcInfos[i]);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObjs;
	}
	
	/**
	 * @函数功能说明 根据权限，获取当前登录用户所拥有子节点模块信息集,用于后台服务
	 * @throws VCIException
	 * @param pParentId
	 * @param pUserId
	 * @return 根据权限，获取当前登录用户所拥有子节点模块信息集,用于后台服务
	 */
	public FunctionObject[] getModuleListByRoleRightForBS(String pParentId,
			String pUserId) throws VCIException {
		FunctionObject[] funcObjs = null;
		try {
			// Same rights-based query pattern as getModuleListByRoleRight, through the service's
			// BS variant.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByRoleRightForBS(pParentId, pUserId);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++){
				funcObjs[i] = this.changeFunInfoToObject(funcInfos[i]);
			}
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObjs;
	}
	
	/**
	 * @函数功能说明 根据模块名称获取模块信息
	 * @throws VCIException
	 * @param pModuleName
	 * @return 根据模块名称获取模块信息
	 */
	public FunctionObject getModuleByName(String pModuleName)
			throws VCIException {
		FunctionObject funcObj = null;
		try {
			// Unlike the list lookups, this one rethrows without printing the stack trace. A null
			// reply would make changeFunInfoToObject throw NullPointerException rather than
			// VCIException.
			FunctionInfo funcInfo = ClientSession.getFrameworkService().getModuleByName(pModuleName);
			funcObj = this.changeFunInfoToObject(funcInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObj;
	}
	
	/**
	 * @函数功能说明  判断是否可以删除这个Module(如果有子节点不能删除)
	 * @throws VCIException  
	 * @param id  模块的ID
	 */
	public int checkChildObject(String id) throws VCIException{
		int res = 0;
		try {
			// Returns the service's number as is; the caller decides from it whether the module
			// may be deleted.
			res = ClientSession.getFrameworkService().checkChildObject(id);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}
	
	/**
	 * 根据class属性获取模块信息：
	 * @param pClass
	 * @return
	 * @throws VCIException
	 */
	public FunctionObject getModuleByClass(String pClass) throws VCIException {
		FunctionObject funcObj = null;
		try {
			// Same pattern as getModuleByName: no stack trace is printed, and a null reply fails
			// in changeFunInfoToObject.
			FunctionInfo funcInfo = ClientSession.getFrameworkService().getModuleByClass(pClass);
			funcObj = this.changeFunInfoToObject(funcInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObj;
	}

	/**
	 * 通过功能ID获取功能对象
	 * @param pId
	 * @return
	 * @throws VCIException
	 */
	public FunctionObject getFunctionObjectById(String pId) throws VCIException {
		FunctionObject funcObj = null;
		try {
			// Same pattern as getModuleByName, keyed by ID instead of name.
			FunctionInfo funcInfo = ClientSession.getFrameworkService().getFunctionObjectById(pId);
			funcObj = this.changeFunInfoToObject(funcInfo);
		}  catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return funcObj;
	}
	
	/**
	 * @函数功能说明 把模块信息对象转化为模块编辑对象,方便方法的使用
	 * @param pfun 模块信息对象
	 */
	public FunctionObject changeFunInfoToObject(FunctionInfo pfun){
		// Copies each field one to one, nulls included, so no empty-string substitution happens in
		// this direction; pfun must not be null.
		FunctionObject function = new FunctionObject();
		function.setId(pfun.id);
		function.setName(pfun.name);
		function.setParentId(pfun.parentId);
		function.setResourceC(pfun.resourceC);
		function.setSuffixC(pfun.suffixC);
		function.setResourceB(pfun.resourceB);
		function.setSuffixB(pfun.suffixB);
		function.setDesc(pfun.desc);
		function.setModuleNo(pfun.moduleNo);
		function.setModuleSequence(pfun.moduleSequence);
		function.setImage(pfun.image);
		function.setIsValid(pfun.isValid);
		function.setAliasName(pfun.aliasName);
		function.setResourceDotNet(pfun.resourceDotNet);
		function.setResourceMobile(pfun.resourceMobile);
		return function;
	}

	/**
	 * @函数功能说明 把模块编辑对象转化为模块信息对象,方便方法的使用
	 * @param funObject 模块对象
	 */
	public FunctionInfo changeFunObjectToInfo(FunctionObject funObject){
		FunctionInfo function = new FunctionInfo();
		// Each null text field becomes an empty string here, while moduleSequence, moduleNo and
		// isValid are copied as they are. A round trip through changeFunInfoToObject therefore
		// turns null text into empty strings.
		function.id = (funObject.getId() == null)? "":funObject.getId();
		function.name = (funObject.getName() == null)? "":funObject.getName();
		function.parentId = (funObject.getParentId() == null)? "":funObject.getParentId();
		function.resourceC = (funObject.getResourceC() == null)? "":funObject.getResourceC();
		function.suffixC = (funObject.getSuffixC() == null)? "":funObject.getSuffixC();
		function.resourceB = (funObject.getResourceB() == null)? "":funObject.getResourceB();
		function.suffixB = (funObject.getSuffixB() == null)? "":funObject.getSuffixB();
		function.desc = (funObject.getDesc() == null)? "":funObject.getDesc();
		function.moduleSequence = funObject.getModuleSequence();
		function.moduleNo = funObject.getModuleNo();
		function.image = (funObject.getImage() == null)? "":funObject.getImage();
		function.isValid = funObject.getIsValid();
		function.aliasName = (funObject.getAliasName() == null)? "":funObject.getAliasName();
		function.resourceDotNet = (funObject.getResourceDotNet() == null)?"":funObject.getResourceDotNet();
		function.resourceMobile = (funObject.getResourceMobile() == null)?"":funObject.getResourceMobile();
		return function;
	}
}
