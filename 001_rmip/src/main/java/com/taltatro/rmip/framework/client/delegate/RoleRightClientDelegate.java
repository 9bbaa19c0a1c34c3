/*
 * Client-side access to role permission records on the framework service. Writes convert an array
 * of RoleRightObject into RoleRightInfo structs and send it in one call with the role id, user
 * name and the base class's user info. Reads convert each returned struct back, keeping order. One
 * overload of getRoleRightByModule can skip the server and filter a permission array the caller
 * already holds. Unlike the volume delegate, each method prints the VCIError stack trace and
 * builds the VCIException itself from the error code and message.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能：角色权限代理对象
 */
public class RoleRightClientDelegate extends BaseDelegate {
    
    /**
     * The user entity goes to BaseDelegate, whose userEntityInfo the save, remove, add and clear
     * calls send along.
     */
    public RoleRightClientDelegate(UserEntityObject userEntityObject) {
        super(userEntityObject);
    }
    
    /**
     * No user entity reaches the base class here. Calls that send this.userEntityInfo then pass
     * whatever the base class holds by default.
     */
    public RoleRightClientDelegate() {

    }
    
    /** saveRoleRight 
     * 功能：保存角色权限
     * 参数：@param roleRightObjs,roleId,userName
     * 参数：@return
     * 参数：@throws VCIException
     */
    public boolean saveRoleRight(RoleRightObject[] roleRightObjs,String roleId,String userName) throws VCIException{
         try {
            // The info array has the same length and order as the input, and each element is
            // converted with changeRoleRightObjToInfo. A null roleRightObjs array throws before
            // any remote call.
            RoleRightInfo[] roleRightInfos = new RoleRightInfo[roleRightObjs.length];
            for(int i = 0;i< roleRightObjs.length;i++){
                roleRightInfos[i] = changeRoleRightObjToInfo(roleRightObjs[i]);
            }
            // All converted rights go in a single remote call, and its boolean is returned
            // directly.
            return ClientSession.getFrameworkService().saveRoleRight(roleRightInfos,roleId,userName,this.userEntityInfo);
        } catch (VCIError e) {
            // The stack trace is printed, then a VCIException is built with error_code turned into
            // a string and error_message as the message.
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        } 
    }
    
    /** removeRoleRight 
     * 功能：删除角色权限
     * 参数：@param roleRightObjs,roleId,userName
     * 参数：@return
     * 参数：@throws VCIException
     */
    public boolean removeRoleRight(RoleRightObject[] roleRightObjs,String roleId,String userName) throws VCIException{
        try {
            // Same conversion as saveRoleRight, but the array goes to the service's remove
            // operation.
            RoleRightInfo[] roleRightInfos = new RoleRightInfo[roleRightObjs.length];
            for(int i = 0;i< roleRightObjs.length;i++){
                roleRightInfos[i] = changeRoleRightObjToInfo(roleRightObjs[i]);
            }
            return ClientSession.getFrameworkService().removeRoleRight(roleRightInfos,roleId,userName,this.userEntityInfo);
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /** addRoleRight 
     * 功能：添加角色权限
     * 参数：@param roleRightObjs,roleId,userName
     * 参数：@return
     * 参数：@throws VCIException
     */
    public boolean addRoleRight(RoleRightObject[] roleRightObjs,String roleId,String userName) throws VCIException{
        try {
            // Same conversion again, sent to the service's add operation.
            RoleRightInfo[] roleRightInfos = new RoleRightInfo[roleRightObjs.length];
            for(int i = 0;i< roleRightObjs.length;i++){
                roleRightInfos[i] = changeRoleRightObjToInfo(roleRightObjs[i]);
            }
            return ClientSession.getFrameworkService().addRoleRight(roleRightInfos,roleId,userName,this.userEntityInfo);
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /** getRoleRightList 
     * 功能：取得角色权限信息
     * 参数：@return
     * 参数：@throws VCIException
     */
    public RoleRightObject[] getRoleRightList(String roleId,String userName) throws VCIException{
        RoleRightObject[] roleRightObjs = null;
        try {
            // Results keep the service's order. Each element carries only the five fields that
            // changeRoleRightInfoToObj copies.
            RoleRightInfo[] infos = ClientSession.getFrameworkService().getRoleRightList(roleId,userName);
            roleRightObjs = new RoleRightObject[infos.length];
            for(int i = 0;i<infos.length;i++){
                roleRightObjs[i]= changeRoleRightInfoToObj(infos[i]);
            }
            return roleRightObjs;
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /** getRoleRightListByType 
     * 功能：根据权限类型取得角色权限
     * 参数：@return
     * 参数：@throws VCIException
     */
    public RoleRightObject[] getRoleRightListByType(String[] rightType) throws VCIException{
        RoleRightObject[] roleRightObjs = null;
        try {
            // The rightType array is passed through unchanged, and filtering by type is done by
            // the service.
            RoleRightInfo[] infos = ClientSession.getFrameworkService().getRoleRightListByType(rightType);
            roleRightObjs = new RoleRightObject[infos.length];
            for(int i = 0;i<infos.length;i++){
                roleRightObjs[i]= changeRoleRightInfoToObj(infos[i]);
            }
            return roleRightObjs;
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /** getRoleRightByModule 
     * 功能：根据功能模块id和用户名查询权限
     * 参数：@param funcId,userName
     * 参数：@return
     * 参数：@throws VCIException
     */
    public RoleRightObject[] getRoleRightByModule(String funcId,String userName) throws VCIException{
        RoleRightObject[] roleRightObjs = null;
        try {
            // This always queries the server. The three-argument overload can answer from an array
            // the caller already holds instead.
            RoleRightInfo[] infos = ClientSession.getFrameworkService().getRoleRightByModule(funcId,userName);
            roleRightObjs = new RoleRightObject[infos.length];
            for(int i = 0;i<infos.length;i++){
                roleRightObjs[i]= changeRoleRightInfoToObj(infos[i]);
            }
            return roleRightObjs;
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /** getRoleRightByModule 
     * 功能：根据功能模块id和用户名查询权限；传入当前登录用户的权限时，直接从中筛选，不再从服务器上查询
     * 参数：@param funcId,userName,currentUserRoleRights
     * 参数：@return
     * 参数：@throws VCIException
     */
    public RoleRightObject[] getRoleRightByModule(String funcId,String userName,RoleRightObject[] currentUserRoleRights) throws VCIException{
        RoleRightObject[] roleRightObjs = null;
        try {
        	// A null or empty array counts as having no local rights, so the server is queried
        	// exactly like the two-argument overload. For example, passing an empty array for
        	// function F makes a remote call for F.
        	if(currentUserRoleRights==null||currentUserRoleRights.length==0){
            RoleRightInfo[] infos = ClientSession.getFrameworkService().getRoleRightByModule(funcId,userName);
            roleRightObjs = new RoleRightObject[infos.length];
            for(int i = 0;i<infos.length;i++){
                roleRightObjs[i]= changeRoleRightInfoToObj(infos[i]);
            }
            return roleRightObjs;
            }else{
            	// A non-empty array is filtered locally and the server is not contacted. If it
            	// holds no rights for funcId, the result is an empty array, not a server lookup.
            	// userName plays no part in this branch.
            	roleRightObjs=getCurrentUserRoleRightsFromCache(funcId,currentUserRoleRights);
            	return roleRightObjs;
            }
            
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    /** getCurrentUserRoleRightsFromCache
     * 功能：根据功能id，从传递过来的当前登录用户的权限数组中取出指定功能id下的权限数据
     * 参数：@param funcId
     * 参数：@param currentUserRoleRights
     * 参数：@return    RoleRightObject[]
     */
    private RoleRightObject[] getCurrentUserRoleRightsFromCache(String funcId,
			RoleRightObject[] currentUserRoleRights) {
    	// This returns an empty array on null. The public caller only reaches this method with a
    	// non-empty array.
    	if(currentUserRoleRights==null){
    		return new RoleRightObject[]{};
    	}
    	List<RoleRightObject> list=new ArrayList<RoleRightObject>();
    	for(int i=0;i<currentUserRoleRights.length;i++){
    		// This uses String.equals on each element's funcId, so every element must have a
    		// non-null funcId and matching is case-sensitive. For example, funcIds [A, B, A] with
    		// funcId A keep the first and third elements.
    		if(currentUserRoleRights[i].getFuncId().equals(funcId)){
    			list.add(currentUserRoleRights[i]);
    		}
    	}
		// The list keeps input order, so matches appear in the same relative order as in
		// currentUserRoleRights.
		return list.toArray(new RoleRightObject[]{});
	}
    
    /** getRoleRightByUserName 
     * 功能：根据用户名获取权限
     * 参数：@param userName
     * 参数：@return
     * 参数：@throws VCIException
     */
    public RoleRightObject[] getRoleRightByUserName(String userName) throws VCIException{
        RoleRightObject[] roleRightObjs = null;
        try {
            // The user name goes to the service as given, and all rights it returns are converted
            // in order.
            RoleRightInfo[] infos = ClientSession.getFrameworkService().getRoleRightByUserName(userName);
            roleRightObjs = new RoleRightObject[infos.length];
            for(int i = 0;i<infos.length;i++){
                roleRightObjs[i]= changeRoleRightInfoToObj(infos[i]);
            }
            return roleRightObjs;
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /** getFunctionRoleRightByUserName 
     * 功能：根据当前登录用户取功能权限
     * 参数：@param userName
     * 参数：@return    RoleRightObject[]
     * 参数：@throws VCIException
     */
    public RoleRightObject[] getFunctionRoleRightByUserName(String userName) throws VCIException{
        RoleRightObject[] roleRightObjs = null;
        try {
            // Same conversion as getRoleRightByUserName, but from the service's function-rights
            // query.
            RoleRightInfo[] infos = ClientSession.getFrameworkService().getFunctionRoleRightByUserName(userName);
            roleRightObjs = new RoleRightObject[infos.length];
            for(int i = 0;i<infos.length;i++){
                roleRightObjs[i]= changeRoleRightInfoToObj(infos[i]);
            }
            return roleRightObjs;
        } catch(VCIError e){
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
    
    /***************************************private****************************************************/
    /** changeRoleRightObjToInfo 
     * 功能：权限对象，数据库对象转化
     * 参数：@param obj
     * 参数：@return
     */
    private RoleRightInfo changeRoleRightObjToInfo(RoleRightObject obj){
        RoleRightInfo info = new RoleRightInfo();
        // Null strings become "" before the struct is sent. rightType and rightValue are copied as
        // they are.
        info.id = obj.getId() == null? "":obj.getId();
        info.funcId = obj.getFuncId() == null? "":obj.getFuncId();
        info.roleId = obj.getRoleId() == null? "":obj.getRoleId();
        info.rightType = obj.getRightType();
        info.rightValue = obj.getRightValue();
        // Both create and modify dates are turned into strings through the base-class helper
        // getStringFromDate.
        info.createTime = super.getStringFromDate(obj.getCreateTime());
        info.createUser = obj.getCreateUser() == null? "":obj.getCreateUser();
        info.modifyTime = super.getStringFromDate(obj.getModifyTime());
        info.modifyUser = obj.getModifyUser() == null? "":obj.getModifyUser();
        info.licensor = obj.getLicensor() == null? "":obj.getLicensor();
        return info; 
    }
    /** changeRoleRightInfoToObj 
     * 功能：数据库对象，权限对象转化
     * 参数：@param info
     * 参数：@return
     */
    private RoleRightObject changeRoleRightInfoToObj(RoleRightInfo info){
        // Only id, funcId, roleId, rightValue and rightType are copied. Create and modify times,
        // users and licensor stay at the new object's defaults.
        RoleRightObject obj = new RoleRightObject();
        obj.setId(info.id);
        obj.setFuncId(info.funcId);
        obj.setRoleId(info.roleId);
        obj.setRightValue(info.rightValue);
        obj.setRightType(info.rightType);
        return obj;
    }
    
    /**
     * 功能： 清除指定的角色ID在指定的类别中的所有权限
     * 参数：@param roleOid 角色的主键值
     * 参数：@param userName
     * 参数：@param functionType 功能的类别
     * 参数：@return    boolean
     */
	public boolean clearRight(String roleOid, String userName,int functionType)
			throws VCIException {
		// A null, empty or whitespace-only roleOid is rejected before any remote call. For
		// example, "  " throws this VCIException.
		if(StringUtils.isBlank(roleOid)){
			throw new VCIException("没有角色的主键，不能清除权限");
		}
		try {
			// userName, the base-class user info and functionType go to the service unchanged, and
			// its boolean is returned.
			return ClientSession.getFrameworkService().clearRoleRight(roleOid, userName,this.userEntityInfo,functionType);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
}
