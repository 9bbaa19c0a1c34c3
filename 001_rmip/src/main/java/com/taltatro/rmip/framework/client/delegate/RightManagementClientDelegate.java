package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.mw.client.InvocationUtility;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationValueObject;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserLogonObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.logon.client.object.ClientInfo;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.common.EnumProvider;

/**
 * Declares no instance fields of its own; the acting-user context sent with write calls comes from
 * BaseDelegate, and login code here creates short-lived instances of this class for lookups.
 */
public class RightManagementClientDelegate extends BaseDelegate {

	private static final long serialVersionUID = 2416956441616227002L;

	

	/**
	 * Hands the acting user's entity object to BaseDelegate; write calls below send the inherited
	 * userEntityInfo with each request.
	 */
	public RightManagementClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}
	  /**
	   * No-argument form, used by getLogonedUserInvocationInfo for the role and department
	   * lookups, which send no acting-user context to the service.
	   */
	  public RightManagementClientDelegate() {
		  
	  }
	


	/**
	 * Returns null rather than an empty array when the service returns null or no rows, so callers
	 * must null-check; each DeptInfo is mapped by changeDepartmentInfoToDeptObject.
	 */
	public DeptObject[] fetchDepartmentInfo() throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfo();
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}
	
	/**
	 * Builds one UserObject per returned UserInfo in the service's order; an empty service result
	 * gives an empty array here, not null as in the department lookups.
	 */
	public UserObject[] getUserByDeptId(String deptId) throws VCIException {
		UserObject[] objs=null;
		try {
			UserInfo[] infos= ClientSession.getFrameworkService().getUserByDeptId(deptId);
			objs=new UserObject[infos.length];
			for (int i = 0; i < infos.length; i++) {
				objs[i]=this.changeUserInfoToUserObject(infos[i]);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return objs;
	}

	/**
	 * Yields null when the service returns no record; otherwise a field-by-field copy of the
	 * DeptInfo with no null-to-"" mapping.
	 */
	public DeptObject fetchDepartmentInfoById(String id) throws VCIException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfoById(id);
			if (departmentInfo != null) {
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}
	
	/**
	 * The service reports "no department" as a record whose id is the empty string, and that case
	 * returns null; getLogonedUserInvocationInfo turns this null into empty group arrays.
	 */
	public DeptObject fetchDeptByUserId(String userId) throws VCIException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService()
					.fetchDeptByUserId(userId);
			if (!("".equals(departmentInfo.id))) {
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}
	
	/**
	 * Same empty-id convention as fetchDeptByUserId: a DeptInfo whose id is "" maps to null.
	 */
	public DeptObject fetchDeptByDeptName(String deptName) throws VCIException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService()
					.fetchDeptByDeptName(deptName);
			if (!("".equals(departmentInfo.id))) {
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Top-level departments as the service defines them; null when there are none.
	 */
	public DeptObject[] fetchDepartmentInfoRoot() throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfoRoot();
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Child departments of the given parent id; null when the service returns null or an empty
	 * array.
	 */
	public DeptObject[] fetchDepartmentInfoByParentId(String prtoid)
			throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfoByParentId(prtoid);
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

		return deptObj;
	}

	/**
	 * Same null-on-empty rule as the other array department lookups, with the id passed through
	 * unchanged.
	 */
	public DeptObject[] fetchDepartmentInfosById(String id) throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfosById(id);
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Same null-on-empty rule; the id is forwarded to the service's fetchDepartmentInfosBySonId as
	 * given.
	 */
	public DeptObject[] fetchDepartmentInfosBySonId(String id)
			throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfosBySonId(id);
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Converts the result with no null or empty check, so an empty service result yields an empty
	 * array here, while most other department array lookups yield null.
	 */
	public DeptObject[] fetchDeptByUserNames(String[] userNames)
			throws VCIException {
		DeptInfo[] departmentInfo = null;
		try {
			departmentInfo = ClientSession.getFrameworkService()
					.fetchDeptByUserNames(userNames);
			return changeDepartmentInfoToDeptObjects(departmentInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The returned RoleInfo is converted as is, with no check for an empty id.
	 */
	public RoleObject fetchRoleInfoById(String roleId) throws VCIException {
		try {
			RoleInfo roleInfo = ClientSession.getFrameworkService()
					.fetchRoleInfoById(roleId);
			return changeRoleInfoToRoleObject(roleInfo);

		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * getUsersByDetpAndRole calls this and treats a null result or an empty id as "role not
	 * found".
	 */
	public RoleObject fetchRoleByName(String name) throws VCIException {
		try {
			RoleInfo roleInfo = ClientSession.getFrameworkService()
					.fetchRoleByName(name);
			return changeRoleInfoToRoleObject(roleInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * All roles, converted one-to-one in the order the service returns them, with no sorting.
	 */
	public RoleObject[] fetchRoleInfo() throws VCIException {
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService()
					.fetchRoleInfo();
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Roles held by the named user, converted in service order and not sorted.
	 */
	public RoleObject[] fetchRoleInfoByUserName(String userName)
			throws VCIException {
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService()
					.fetchRoleInfoByUserName(userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Paged overload that sorts the page by role name with NameComparator. Arrays.asList wraps
	 * roleObject, so the sort reorders that array in place before toArray copies it. Sorting runs
	 * after paging, so entries are ordered within one page only; which roles fall on which page is
	 * the service's choice. Example: a page returned as [Zeta, Alpha] comes back [Alpha, Zeta],
	 * while an Alpha on the next page stays there.
	 */
	public RoleObject[] fetchRoleInfoByUserName(int pageNo,int pageSize,String userName)
	throws VCIException {
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService()
			.fetchRoleInfoByUserNameAndPage(pageNo,pageSize,userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			List<RoleObject> laalist=Arrays.asList(roleObject);
			Collections.sort(laalist, new NameComparator());
			roleObject = laalist.toArray(new RoleObject[0]);
			return roleObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Total for sizing the pages of the paged fetchRoleInfoByUserName; errors go through the base
	 * class's convertVCIErrorToVCIException instead of being built inline.
	 */
	public int getRoleTotalByUserName(String userName) throws VCIException{
		int total = 0;
		try  {
			total = ClientSession.getFrameworkService().getRoleTotalByUserName(userName);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
		return total;
	}
	
	/**
	 * Returns the count the service reports for the role id; the delegate does not interpret it.
	 */
	public int checkRoleIsquotedCount(String id) throws VCIException {
		try {
			return ClientSession.getFrameworkService().checkRoleIsquotedCount(id);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Filters on the client: all roles are fetched through fetchRoleInfo, then only those with
	 * type 2 are kept, in fetch order. Example: fetched types [1, 2, 2, 3] return the second and
	 * third roles.
	 */
	public RoleObject[] fetchNormalRoles() throws VCIException {
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService()
					.fetchRoleInfo();
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			List<RoleObject> roleList = new LinkedList<RoleObject>();
			for(RoleObject role :roleObject){
				if(role.getType() == 2){
					roleList.add(role);
				}
			}
			return roleList.toArray(new RoleObject[0]);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Here the type filter is applied by the service, unlike fetchNormalRoles which filters after
	 * fetching everything.
	 */
	public RoleObject[] fetchRoleInfoByType(int type) throws VCIException{
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService()
					.fetchRoleInfoByType(type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Server-side lookup through a separate service method, fetchRoleInfoByRoleType; result order
	 * is the service's.
	 */
	public RoleObject[] fetchRoleInfoByRoleType(int type) throws VCIException{
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByRoleType(type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same conversion loop over the service's getRoleListByTypeForMeasure result.
	 */
	public RoleObject[] getRoleListByTypeForMeasure(int type) throws VCIException{
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().getRoleListByTypeForMeasure(type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Used during login to fill role ids and names in the invocation info; the order of this
	 * result decides the order of those two arrays.
	 */
	public RoleObject[] fetchRoleInfoByUserId(String userId)
			throws VCIException {
		RoleObject[] roleObject = null;
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService()
					.fetchRoleInfoByUserId(userId);

			int length = roleInfo.length;
			roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

		return roleObject;
	}


	/**
	 * One-to-one conversion of the users the service links to the model id, in service order.
	 */
	public UserObject[] fetchUserInfoByModelId(String modelId)
			throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByModelId(modelId);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same shape as fetchUserInfoByModelId, keyed by the model value instead of its id.
	 */
	public UserObject[] fetchUserInfoByModel(String model) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByModel(model);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Every user the service returns, converted one-to-one with no sorting.
	 */
	public UserObject[] fetchUserInfo() throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfo();
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
    /**
     * Same flow as fetchUserInfo, through the service's fetchUserInfoWithOutSanYuan query.
     */
    public UserObject[] fetchUserInfoWithOutSanYuan() throws VCIException {
    	try {
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoWithOutSanYuan();
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
    }
	/**
	 * Search with paging; the returned page is sorted on the client by true name
	 * (UserNameComparator), not by user name. Sorting follows the service's paging, so order holds
	 * within one page only. Arrays.asList sorts userObject in place before toArray copies it.
	 */
	public UserObject[] fetchUserInfoByCondition(String searchName,
			String searchUserName, String deptId, String roleId, String userName,int pageNo,int pageSize)
			throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByCondition(searchName, searchUserName, deptId,
							roleId, userName,pageNo,pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> laalist=Arrays.asList(userObject);
			Collections.sort(laalist, new UserNameComparator());
			userObject = laalist.toArray(new UserObject[0]);
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Same flow as fetchUserInfoByCondition through the service's "normal" variant, also sorted by
	 * true name within the page.
	 */
	public UserObject[] fetchNormalUserInfoByCondition(String searchName,
			String searchUserName, String deptId, String roleId, String userName,int pageNo,int pageSize)
			throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchNormalUserInfoByCondition(searchName, searchUserName, deptId,
							roleId, userName,pageNo,pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> laalist=Arrays.asList(userObject);
			Collections.sort(laalist, new UserNameComparator());
			userObject = laalist.toArray(new UserObject[0]);
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Same five filters and paging as fetchUserInfoByCondition through the "United" service query,
	 * sorted by true name within the page.
	 */
	public UserObject[] fetchUserInfoByConditionUnited(String searchName,
			String searchUserName, String deptId, String roleId,String userName, int pageNo, int pageSize) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByConditionUnited(searchName, searchUserName, deptId,
							roleId,userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> laalist=Arrays.asList(userObject);
			Collections.sort(laalist, new UserNameComparator());
			userObject = laalist.toArray(new UserObject[0]);
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Count matching the same five filters, used to size pages of the conditional searches; errors
	 * go through convertVCIErrorToVCIException.
	 */
	public int getUserTotalByCondition(String searchName,
			String searchUserName, String deptId, String roleId,String userName) throws VCIException {
		int total = 0;
		try {
			total = ClientSession.getFrameworkService().getUserTotalByCondition(searchName,
					searchUserName, deptId, roleId,userName);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		} 
		return total;
	}
	
	/**
	 * Calls the service method spelled fetchNoramlUserInfoByConditionUnited; the page is sorted by
	 * true name like the other conditional searches.
	 */
	public UserObject[] fetchNormalUserInfoByConditionUnited(String searchName,
			String searchUserName, String deptId, String roleId,String userName, int pageNo, int pageSize) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
			.fetchNoramlUserInfoByConditionUnited(searchName, searchUserName, deptId,
					roleId,userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> laalist=Arrays.asList(userObject);
			Collections.sort(laalist, new UserNameComparator());
			userObject = laalist.toArray(new UserObject[0]);
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Count counterpart for the normal-user searches, with the same five filters.
	 */
	public int getNormalUserTotalByCondition(String searchName,
			String searchUserName, String deptId, String roleId,String userName) throws VCIException {
		int total = 0;
		try {
			total = ClientSession.getFrameworkService().getNormalUserTotalByCondition(searchName,
					searchUserName, deptId, roleId,userName);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		} 
		return total;
	}

	/**
	 * Type is passed to the service unchanged; the delegate does not interpret it.
	 */
	public UserObject[] fetchUserInfoByType(int type) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByType(type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Users attached to the role id, converted one-to-one in service order.
	 */
	public UserObject[] fetchUsersByRoleId(String roleId) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUsersByRoleId(roleId);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Plain alias of fetchUserInfoByName; it adds no lock logic of its own.
	 */
	public UserObject getUserObjToLock(String userName) throws VCIException {

		return this.fetchUserInfoByName(userName);
	}

	/**
	 * The UserObject created first is discarded and replaced by the converter's own new object; no
	 * empty-id check is made.
	 */
	public UserObject fetchUserInfoByName(String userName) throws VCIException {
		try {
			UserInfo userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByName(userName);
			UserObject userObject = new UserObject();
			userObject = changeUserInfoToUserObject(userInfo);
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The service record is copied only when it has a non-empty pluserOid; see
	 * transferCorbaObjToUserLogonObj.
	 */
	public UserLogonObject getUserLogonObj(String userId)
			throws VCIException {
		try {
			UserLogonInfo info = ClientSession.getFrameworkService().fetchUserLogonObj(userId);
			return this.transferCorbaObjToUserLogonObj(info);
			
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Role id and type go to the service together; result converted one-to-one.
	 */
	public UserObject[] fetchUserInfoByRoleId(String roleId, int type)
			throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByRoleId(roleId, type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Both id arrays go to the service in one call; getUsersByDetpAndRole passes one-element
	 * arrays that may hold "".
	 */
	public UserObject[] fetchUserInfoByDeptAndRole(String[] deptIds,
			String[] roleIds) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByDeptAndRole(deptIds, roleIds);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Sends the role id, the user ids and the acting-user context in one call and returns the
	 * service's boolean unchanged.
	 */
	public boolean saveRight(String roleId, String[] userIds)
			throws VCIException {
		try {
			return ClientSession.getFrameworkService().saveRight(roleId,
					userIds, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Same shape as saveRight through the service's saveSpecialRole.
	 */
	public boolean saveSpecialRole(String roleId, String[] userIds)
	throws VCIException {
		try {
			return ClientSession.getFrameworkService().saveSpecialRole(roleId,
			                                                          userIds, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Department counterpart of saveRight, through the service method spelled saveRighForDept.
	 */
	public boolean saveRighForDept(String deptId, String[] userIds)
			throws VCIException {
		try {
			return ClientSession.getFrameworkService().saveRighForDept(deptId,
					userIds, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Many roles and many users sent in a single call with the acting-user context.
	 */
	public boolean saveRights(String[] roleIds, String[] userIds) throws VCIException{
		try {
			return ClientSession.getFrameworkService().saveRights(roleIds, userIds, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Argument order here is user ids first, then the department id, the reverse of
	 * saveRighForDept.
	 */
	public boolean saveUserDept(String[] userIds,String deptId)throws VCIException{
		try{
			return ClientSession.getFrameworkService().saveUserDept(userIds, deptId, userEntityInfo);
		}catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}


	/**
	 * The DeptObject is normalised by changeDeptObjectToDepartmentInfo, which also stamps the
	 * client's current time as updateTime; the returned string is the id the service reports.
	 */
	public String saveDepartment(DeptObject DeptObject) throws VCIException {
		try {
			DeptInfo departmentInfo = changeDeptObjectToDepartmentInfo(DeptObject);
			String id = ClientSession.getFrameworkService().saveDepartment(
					departmentInfo, userEntityInfo);
			return id;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Every object is converted before the single remote call, so a failure while converting any
	 * one of them stops the batch before anything is sent; rs otherwise carries the service's
	 * boolean.
	 */
	public boolean batchsaveDepartment(DeptObject[] deptObjects) throws VCIException {
		boolean rs=false;
		try {
			DeptInfo[] depts=new DeptInfo[deptObjects.length];
			for (int i = 0; i < depts.length; i++) {
				depts[i]=this.changeDeptObjectToDepartmentInfo(deptObjects[i]);
			}
			rs=ClientSession.getFrameworkService().batchSaveDepart(depts, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return rs;
	}
	/**
	 * Unlike its neighbours this declares and rethrows VCIError, rebuilt with its code as a
	 * string, so callers must catch VCIError rather than VCIException. Roles are converted first,
	 * then sent in one call with the acting-user context.
	 */
	public boolean batchSaveRoles(RoleObject[] roleObjects) throws VCIError {
		try {
			int len = roleObjects.length;
			RoleInfo[] roleInfos = new RoleInfo[len];
			RoleObject obj = null;
			RoleInfo roleInfo = null;
			for(int i = 0; i < len; i++) {
				obj = roleObjects[i];
				roleInfo = changeRoleObjectToRoleInfo(obj);
				roleInfos[i] = roleInfo;
			}

			boolean b = ClientSession.getFrameworkService().batchSaveRoles(roleInfos, userEntityInfo);
			return b;
		} catch (VCIError e) {
			throw new VCIError(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Returns the id string the service reports for the saved role.
	 */
	public String saveRole(RoleObject roleObject) throws VCIException {
		try {
			RoleInfo roleInfo = changeRoleObjectToRoleInfo(roleObject);
			String id = ClientSession.getFrameworkService().saveRole(roleInfo,
					userEntityInfo);
			return id;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Fetches the users of a role and converts them through the UserInfo[] overload of
	 * changeRoleInfoToRoleObject.
	 */
	public UserObject[] selectUserByRoleId(String id) throws VCIException {
		try {

			UserInfo[] user = ClientSession.getFrameworkService()
					.selectUserByRoleId(id);
			return changeRoleInfoToRoleObject(user);

		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same remote call and conversion as selectUserByRoleId, giving the same result.
	 */
	public UserObject[] selectRole(String id) throws VCIException {
		try {

			UserInfo[] user = ClientSession.getFrameworkService()
					.selectUserByRoleId(id);

			return changeRoleInfoToRoleObject(user);

		} catch (VCIError e) {

			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

	}

	/**
	 * Overload chosen by parameter type: despite the shared name it turns UserInfo records into
	 * UserObjects, one per element, via changeUserInfoToUserObject.
	 */
	private UserObject[] changeRoleInfoToRoleObject(UserInfo[] user) {

		int length = user.length;
		UserObject[] userObject = new UserObject[length];
		for (int i = 0; i < length; i++) {
			userObject[i] = changeUserInfoToUserObject(user[i]);
		}

		return userObject;

	}


	/**
	 * Converts with null-to-"" mapping and returns the id the service reports.
	 */
	public String saveUser(UserObject userObject) throws VCIException {
		try {
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			String id = ClientSession.getFrameworkService().saveUser(userInfo,
					userEntityInfo);
			return id;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Users are converted first; deptAndUserRelation is passed through untouched. Like
	 * batchSaveRoles, this rethrows VCIError rather than VCIException.
	 */
	public boolean batchSaveUsers(UserObject[] userObjects, String[][] deptAndUserRelation) throws VCIError {
		try {
			int len = userObjects.length;
			UserInfo[] userInfos = new UserInfo[len];
			UserObject obj = null;
			UserInfo userInfo = null;
			for(int i = 0; i < len; i++) {
				obj = userObjects[i];
				userInfo = changeUserObjectToUserInfo(obj);
				userInfos[i] = userInfo;
			}

			boolean b = ClientSession.getFrameworkService().batchSaveUsers(userInfos, deptAndUserRelation, userEntityInfo);
			return b;
		} catch (VCIError e) {
			throw new VCIError(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The converter sets updateTime to the client's current time, so any updateTime already on the
	 * DeptObject is not sent.
	 */
	public boolean updateDepartment(DeptObject DeptObject) throws VCIException {
		try {
			DeptInfo departmentInfo = changeDeptObjectToDepartmentInfo(DeptObject);
			return ClientSession.getFrameworkService().updateDepartment(
					departmentInfo, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Moves a department under parentId; only the two ids and the context are sent, with no
	 * conversion.
	 */
	public boolean updateDepartmentParentId(String id,String parentId) throws VCIException {
		try {
			return ClientSession.getFrameworkService().updateDeptParentId(id,parentId, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Role fields are normalised by changeRoleObjectToRoleInfo before the update call.
	 */
	public boolean updateRole(RoleObject roleObject) throws VCIException {
		try {
			RoleInfo roleInfo = changeRoleObjectToRoleInfo(roleObject);
			return ClientSession.getFrameworkService().updateRole(roleInfo,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The service decides between insert and update; the delegate only converts and forwards.
	 */
	public boolean saveOrUpdateUser(UserObject userObject) throws VCIException {
		try {
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			return ClientSession.getFrameworkService().saveOrUpdateUser(
					userInfo, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	public boolean updateUser(UserObject userObject) throws VCIException {
		try {
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			return ClientSession.getFrameworkService().updateUser(userInfo,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * All ids go to the service in one call; the boolean is the service's.
	 */
	public boolean deleteDepartment(String[] id) throws VCIException {
		try {
			return ClientSession.getFrameworkService().deleteDepartment(id,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same single-call pattern as deleteDepartment for role ids.
	 */
	public boolean deleteRole(String[] id) throws VCIException {
		try {
			return ClientSession.getFrameworkService().deleteRole(id,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same single-call pattern for user ids.
	 */
	public boolean deleteUser(String[] id) throws VCIException {
		try {
			return ClientSession.getFrameworkService().deleteUser(id,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The flag is forwarded as is; its meaning is decided by the service.
	 */
	public boolean stopUsers(String[] id, boolean flag) throws VCIException {
		try {
			return ClientSession.getFrameworkService().stopUsers(id, flag,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * All strategies, each unpacked by changePasswordStrategyInfoToObj, which splits the packed
	 * requiredType value.
	 */
	public PasswordStrategyObject[] fetchAllPasswordStrategy()
			throws VCIException {
		try {
			PasswordStrategyInfo[] psdStgIndo = ClientSession
					.getFrameworkService().fetchAllPasswordStrategy();
			return changePasswordStrategyInfoToObjs(psdStgIndo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Paged overload; errors go through convertVCIErrorToVCIException.
	 */
	public PasswordStrategyObject[] fetchAllPasswordStrategy(int pageNo, int pageSize)
			throws VCIException {
		try {
			PasswordStrategyInfo[] psdStgIndo = ClientSession
					.getFrameworkService().fetchAllPasswordStrategyByPage(pageNo,pageSize);
			return changePasswordStrategyInfoToObjs(psdStgIndo);
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		}
	}
	/**
	 * Total number of strategies, for sizing the pages of the paged fetch.
	 */
	public int getPasswordStrategyTotal() throws VCIException {
		int total = 0;
		try {
			total = ClientSession.getFrameworkService().getPasswordStrategyTotal();
		} catch (VCIError e) {
			throw convertVCIErrorToVCIException(e);
		} 
		return total;
	}

	/**
	 * The freshly built info is discarded and replaced by the converter's result, which packs
	 * requiredType and charTypes into one int.
	 */
	public boolean savePasswordStrategy(PasswordStrategyObject obj)
			throws VCIException {
		try {
			PasswordStrategyInfo info = new PasswordStrategyInfo();
			info = this.changePasswordStrategyObjToInfo(obj);
			return ClientSession.getFrameworkService().savePasswordStrategy(
					info, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Same packing as savePasswordStrategy before the edit call.
	 */
	public boolean editPasswordStrategy(PasswordStrategyObject obj)
			throws VCIException {
		try {
			PasswordStrategyInfo info = new PasswordStrategyInfo();
			info = this.changePasswordStrategyObjToInfo(obj);
			return ClientSession.getFrameworkService().editPasswordStrategy(
					info, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Strategy ids sent in one call with the acting-user context.
	 */
	public boolean deletePasswordStrategy(String[] ids) throws VCIException {
		try {
			return ClientSession.getFrameworkService().deletePasswordStrategy(ids,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Returns the count the service reports for the strategy id unchanged.
	 */
	public int checkPasswordStrategyIsquotedCount(String id) throws VCIException {
		try {
			return ClientSession.getFrameworkService()
					.checkPasswordStrategyIsquotedCount(id);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * The service record is converted without a null or empty-id check.
	 */
	public PasswordStrategyObject fetchPasswordStrategyByUserId(String userId)
			throws VCIException {
		try {
			return changePasswordStrategyInfoToObj(ClientSession
					.getFrameworkService().fetchPasswordStrategyByUserId(userId));
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Assigns one strategy id to many users in one call.
	 */
	public boolean saveUserPasswordStrateg(String[] userIds,
			String passwordStrategId) throws VCIException {
		try {
			return ClientSession.getFrameworkService()
					.saveUserPasswordStrateg(userIds, passwordStrategId,
							userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Returns the service's string answer for the password unchanged; the delegate does not
	 * interpret it.
	 */
	public String checkPasswordStrategyByUserId(String userId, String password)
			throws VCIException {
		try {
			return ClientSession.getFrameworkService()
					.checkPasswordStrategyByUserId(userId, password,
							userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Sends no acting-user context, unlike most write calls here.
	 */
	public void updateLogonInfo(String userId, boolean flag) throws VCIException {
		try {
			ClientSession.getFrameworkService().updateLogonInfo(userId, flag);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Uses the logon service, not the framework service. An empty id means not found and gives
	 * null, which skips the admin check. A found user failing checkAdminLogin raises VCIException
	 * with only the code "120414".
	 */
	public UserObject getUserObjectByUserName(String userName) throws VCIException{
		UserObject userObj = null;

		try {
			UserInfo info = ClientSession.getLogonService().getUserObjectByUserName(userName);
			if(!("".equals(info.id))){
				userObj = changeUserInfoToUserObject(info);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		if ((userObj != null) && !checkAdminLogin(userObj)) {
			throw new VCIException("120414");
		}
        return userObj;
	}
	
	/**
	 * On success the order is: build the UserObject, replace LogonApplication.userEntityObject
	 * with a new entity for this user name and client IP, then initContextInfo with forBS false
	 * builds and stores the invocation info. All of that runs before checkAdminLogin, which may
	 * still throw code "120414". An empty id skips every step and returns null.
	 */
	public UserObject checkLogin(String userName, String password, ClientInfo clientInfo)
			throws VCIException {
		UserObject userObj = null;

		try {
			UserInfo info = ClientSession.getLogonService().checkLogin(userName, password);
			if(!("".equals(info.id))){
				userObj = changeUserInfoToUserObject(info);
				String ip = clientInfo.getIp();
				UserEntityObject entityObj = new UserEntityObject(userName,ip);
				LogonApplication.userEntityObject = entityObj;
				initContextInfo(info,clientInfo, false);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		if ((userObj != null) && !checkAdminLogin(userObj)) {
			throw new VCIException("120414");
		}
       return userObj;
	}

	/**
	 * Kept for older callers; equivalent to passing forBS false.
	 */
	@Deprecated
	public VCIInvocationInfo getLogonedUserInvocationInfo(UserObject userObj, ClientInfo clientInfo) throws VCIException{
		return getLogonedUserInvocationInfo(userObj, clientInfo, false);
	}
	
	/**
	 * Builds the per-call context for a logged-in user. The user first goes through
	 * changeUserObjectToUserInfo, so its string fields are never null. Roles and department come
	 * from fresh no-argument delegates, which send no acting-user context.
	 */
	public VCIInvocationInfo getLogonedUserInvocationInfo(UserObject userObj, ClientInfo clientInfo, boolean forBS) throws VCIException{
	    UserInfo user = changeUserObjectToUserInfo(userObj);
        
        RoleObject[] roles = new RightManagementClientDelegate().fetchRoleInfoByUserId(user.id);
        DeptObject groupInfo = new RightManagementClientDelegate().fetchDeptByUserId(user.id);
        
        // roleIds and roleNames are parallel arrays in fetch order. Example: roles (A, id 1) and
        // (B, id 2) give roleIds [1, 2] and roleNames [A, B].
        List<String> roleList = new ArrayList<String>();
        String[] roleIds = new String[roles.length];
        String[] roleNames = new String[roles.length];
        int i = 0;
        for (RoleObject role : roles) {
            String s = role.getName() + ":" + role.getId();
            roleList.add(s);
            roleIds[i] = role.getId();
            roleNames[i] = role.getName();
            i++;
        }
        
        VCIInvocationInfo vcii = null;
        // For the BS path a bare VCIInvocationInfo gets empty arrays so none of its array fields
        // is null; otherwise InvocationUtility.initInvocationInfo supplies the starting object.
        // Either way the steps below overwrite roles, groups and extAttribs.
        if(forBS){
        	vcii = new VCIInvocationInfo();
        	
        	vcii.extAttribs = new String[0];
            vcii.groupIDs = new String[0];
            vcii.groupNames = new String[0];
            vcii.roleIDs = new String[0];
            vcii.roleNames = new String[0];
        }else{
        	vcii = InvocationUtility.initInvocationInfo();
        }
        
        vcii.userID = user.id;
        vcii.userName = user.userName;
        vcii.trueName = user.trueName;
        vcii.roleIDs = roleIds;
        vcii.roleNames = roleNames;

        vcii.secretGrade = user.secretGrade == null ? "" : user.secretGrade;
        vcii.email = user.email == null ? "" : user.email;

        // Language and country come from the JVM default Locale, with null guarded to "".
        String language = Locale.getDefault().getLanguage();
        if (language == null) {
            language = "";
        }
        vcii.language = language;
        String country = Locale.getDefault().getCountry();
        if (country == null) {
            country = "";
        }
        vcii.country = country;

        String groupNum = "";
        String groupName = "";
        
        // At most one group: the user's department from fetchDeptByUserId, or empty arrays with
        // empty number and name when that returned null.
        if (groupInfo == null) {
            vcii.groupIDs = new String[0];
            vcii.groupNames = new String[0];
        } else {
            vcii.groupIDs = new String[]{ groupInfo.getId() };
            vcii.groupNames = new String[]{ groupInfo.getName() };
            groupNum = groupInfo.getNum();
            groupName = groupInfo.getName();
        }

        // Each client detail is stored as "" when ClientInfo lacks it.
        vcii.clientIPInfo = clientInfo.getIp() == null ? "" : clientInfo.getIp();
        vcii.clientMachine = clientInfo.getMachine() == null ? "" : clientInfo.getMachine();
        vcii.clientOS = clientInfo.getOs() == null ? "" : clientInfo.getOs();
        vcii.clientOSUser = clientInfo.getOsUser() == null ? "" : clientInfo.getOsUser();
        
        // The default machine secret is the smallest value of the ipsecurityenum enumeration, or
        // "0" when it has no values.
        String ipDefSrcet = getIPSecurityEnumMinValue();
        // A separate entity context (client IP, user name and a fixed module label) is built for
        // the config lookups below.
        UserEntityObject userEntityObject = new  UserEntityObject();
		userEntityObject.setIp(clientInfo.getIp());
		userEntityObject.setUserName(user.userName);
		userEntityObject.setModules("登录");
        AppConfigDetailClientDelegate accd = new AppConfigDetailClientDelegate(userEntityObject);
        
        AppConfigDetailObject ipSecSwitch = accd.getAppConfigDetailByKey("ipSecuritySwitch");
        AppConfigDetailObject userSecSwitch = accd.getAppConfigDetailByKey("userSecuritySwith");
        // A config record with an empty id counts as missing and its switch reads "off"; otherwise
        // the stored value is used as is.
        String ipSecSwitchVal = "".equals(ipSecSwitch.getId())?"off":ipSecSwitch.getValue();
        String userSecSwitchVal = "".equals(userSecSwitch.getId())?"off":userSecSwitch.getValue();

        // Slots 0 to 8 hold KEY=value strings and slot 9 holds only the millisecond time at which
        // the array was built.
        String[] currentUserInfos = new String[10];
        currentUserInfos[0] = "CURRENTUSER.ID=" + user.id;
        currentUserInfos[1] = "CURRENTUSER.NAME=" + user.userName;

        currentUserInfos[2] = "CURRENTUSER.SECRETGRADE=" + user.secretGrade;
        currentUserInfos[3] = "CURRENTUSER.EMAIL=" + user.email;

        currentUserInfos[4] = "CURRENTUSER.GROUPNUM=" + groupNum;
        currentUserInfos[5] = "CURRENTMACHINE.SECRET=" + ipDefSrcet;
        currentUserInfos[6] = "IPSECRETSWITCH="+ipSecSwitchVal;
        currentUserInfos[7] = "CURRENTUSER.GROUPNAME=" + groupName;
        currentUserInfos[8] = "USERSECRETSWITCH="+userSecSwitchVal;
        currentUserInfos[9] = System.currentTimeMillis() + "";


        
        	// Only when the IP switch is "on" (any case) is slot 5 replaced with the per-IP
        	// secret; getIpSecret itself falls back to the default for an empty IP, a zero answer
        	// or an error.
        	if("on".equalsIgnoreCase(ipSecSwitchVal)){
        		String ipSecret = this.getIpSecret(vcii.clientIPInfo,ipDefSrcet);
        		currentUserInfos[5]="CURRENTMACHINE.SECRET=" + ipSecret;
        	}
        
       
        vcii.extAttribs = currentUserInfos;
        return vcii;
	}
	
	/**
	 * Kept for older callers; equivalent to passing forBS false.
	 */
	@Deprecated
	public void initContextInfo(UserInfo user,ClientInfo clientInfo) throws VCIException {
		initContextInfo(user, clientInfo, false);
	}

	/**
	 * Builds invocation info for the user, installs it as the current invocation info, records it
	 * in the user map under the user name, and hands LogonApplication.frame to
	 * ClientContextVariable. The info must be built first because both setters take it.
	 */
	public void initContextInfo(UserInfo user,ClientInfo clientInfo, boolean forBS) throws VCIException {
		
		VCIInvocationInfo vcii = this.getLogonedUserInvocationInfo(this.changeUserInfoToUserObject(user),clientInfo, forBS);
        ClientContextVariable.setInvocationInfo(vcii);
        ClientContextVariable.setUserMap(user.userName, vcii);
    	ClientContextVariable.setFrame(LogonApplication.frame);
	}

	/**
	 * Gate for admin-only logon mode. When the config key logon.Admin is "true" (any case), users
	 * whose userType is 2 or more are refused; otherwise everyone passes. Any exception while
	 * reading the setting, including a null value reaching equalsIgnoreCase, is printed and
	 * treated as a pass. Example: setting "TRUE" with userType 3 gives false; userType 1 gives
	 * true.
	 */
	private boolean checkAdminLogin(UserObject user) {
		try {
			// The config delegate is given an entity with an empty user name and IP.
			final SystemCfgClientDelegate delegate = new SystemCfgClientDelegate(new UserEntityObject("", ""));
			final String result = delegate.getConfigValue("logon.Admin");;

			final boolean bAdminLogon = result.equalsIgnoreCase("true");
			if (bAdminLogon) {
				if (user.getUserType() >= 2) {
					return false;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Picks the smallest child value of the "ipsecurityenum" enumeration. Children are copied into
	 * a list and sorted by their values parsed as integers, so every value must parse as an int or
	 * the sort throws. Example: values "3", "1", "2" return "1"; a missing or childless
	 * enumeration returns "0".
	 */
	private String getIPSecurityEnumMinValue(){
		EnumProvider conf = EnumProvider.getInstance();
		EnumItem enumItem =conf.getEnumByName("ipsecurityenum");
		List<EnumChild> childs =new LinkedList<EnumChild>();
		if(enumItem!=null && enumItem.children.length!=0){
		   for(EnumChild child:enumItem.children){
		   childs.add(child);
		   }
		   Collections.sort(childs, new Comparator<EnumChild>(){
			   public int compare(EnumChild o1, EnumChild o2) {
					  return Integer.valueOf(o1.value).compareTo(Integer.valueOf(o2.value));
				};
		   });
		  // Returns the stored string, not the parsed int, so a value such as "01" comes back
		  // unchanged.
		  return childs.get(0).value;
		}else{
		  return "0";
		}
	}
	/**
	 * Returns the default for a null or empty IP, for a service answer of 0, or on any exception
	 * (printed); otherwise the answer as a decimal string, so 3 becomes "3". The literal 0
	 * argument is forwarded unchanged.
	 */
	private String getIpSecret(String ip,String ipDefSrcet){
		if(ip==null || ip.equals(""))return ipDefSrcet;
		try{
		int srcet = ClientSession.getFrameworkService().getMachSecurity(ip,0,this.userEntityInfo);
		if(srcet==0)return ipDefSrcet;
		return String.format("%d", srcet);
		}catch(Exception e){
			e.printStackTrace();
			return ipDefSrcet;
		}
	}

	/**
	 * Variant with no admin gate and no change to LogonApplication.userEntityObject; the context
	 * is built with forBS true, so it starts from an empty VCIInvocationInfo.
	 */
	public UserObject checkLoginForBS(String userName, String password, ClientInfo clientInfo) throws VCIException {
		UserObject userObj = null;

		try {
			UserInfo info = ClientSession.getLogonService().checkLoginForBS(userName, password);
			if(!("".equals(info.id))){
				userObj = changeUserInfoToUserObject(info);
				initContextInfo(info,clientInfo, true);
			}
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
       return userObj;
	}

	/**
	 * All ids sent in one call with the acting-user context.
	 */
	public void deblock(String[] ids) throws VCIException {
		try {
			ClientSession.getFrameworkService().deblock(ids,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Returns the time value the service reports, unchanged.
	 */
	public long getSystemTime() throws VCIException {
		try{
			return ClientSession.getFrameworkService().getSystemTime();
		}catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Free-text log entry sent with the acting-user context.
	 */
	public void savelog(String content) throws VCIException {
		try {
			ClientSession.getFrameworkService().savelog(content,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Every argument is forwarded in the same order, with the acting-user context appended last.
	 */
	public void saveLogV2(String result, String content,String type,int logTypeIntVal,String dataObjOid) throws VCIException {
		try {
			ClientSession.getFrameworkService().saveLogV2(result,content,type,logTypeIntVal,dataObjOid,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
    }
	/**
	 * Logs for the given user id with the acting-user context.
	 */
	public void blocklog(String userId) throws VCIException {
		try {
			ClientSession.getFrameworkService().blocklog(userId,
					userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Forwards to the service method named savelogfail.
	 */
	public void savelogFail(String message) throws VCIException {
		try {
			ClientSession.getFrameworkService().savelogfail(message,
					this.userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * One page of combinations, converted one-to-one with no client-side sorting.
	 */
	public CombinationObject[] fetchCombinationsToPage(int pageIndex,int pageSize)throws VCIException{
		try {
			CombinationInfo[] info = ClientSession.getFrameworkService().fetchCombinationsToPage(pageIndex,pageSize);
			int length = info.length;
			CombinationObject[] combinationObject = new CombinationObject[length];
					for (int i = 0; i < length; i++) {
						combinationObject[i] = this.changeCombinationInfoToObject(info[i]);
					}
			return combinationObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * All combinations, converted one-to-one.
	 */
	public CombinationObject[] fetchAllCombinations()throws VCIException{
		try {
			CombinationInfo[] info = ClientSession.getFrameworkService().fetchAllCombinations();
			int length = info.length;
			CombinationObject[] combinationObject = new CombinationObject[length];
					for (int i = 0; i < length; i++) {
						combinationObject[i] = this.changeCombinationInfoToObject(info[i]);
					}
			return combinationObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
    
	/**
	 * The converter fills null strings with "" except the name; the returned string is the
	 * service's id.
	 */
	public String saveCombination(CombinationObject obj)throws VCIException{
		try{
			CombinationInfo info = this.changeCombinationObjectToInfo(obj);
			String id = ClientSession.getFrameworkService().saveCombination(info,userEntityInfo);
			return id;
		}catch(VCIError e){
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Same conversion as saveCombination before the update call.
	 */
	public boolean updateCombination(CombinationObject obj)throws VCIException{
		try{
			CombinationInfo info = this.changeCombinationObjectToInfo(obj);
			return ClientSession.getFrameworkService().updateCombination(info,userEntityInfo);
		}catch(VCIError e){
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Combination ids deleted in one call.
	 */
	public boolean deleteCombination(String[] id)throws VCIException{
		try{
			return ClientSession.getFrameworkService().deleteCombination(id,userEntityInfo);
		}catch(VCIError e){
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Values belonging to the parent combination id, converted one-to-one.
	 */
	public CombinationValueObject[] fetchCombinationValuesByParentId(String parentId)throws VCIException{
		try{
			CombinationValueInfo[] info = ClientSession.getFrameworkService().fetchCombinationValuesByParentId(parentId);
			int length = info.length;
			CombinationValueObject[] combValObject = new CombinationValueObject[length];
			for (int i = 0; i < length; i++) {
				combValObject[i] = this.changeCombinationValueInfoToObject(info[i]);
			}
			return combValObject;
		}catch(VCIError e){
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * All values are converted first and sent in one call; the returned string is passed back
	 * unchanged.
	 */
	public String saveCombinationValue(CombinationValueObject[] valueObj)throws VCIException{
		try {
			int length = valueObj.length;
			CombinationValueInfo[] infos = new CombinationValueInfo[length];
			for(int i = 0; i < length; i++){
				infos[i] = this.changeCombinationValueObjectToInfo(valueObj[i]);
			}
			return ClientSession.getFrameworkService().saveCombinationValue(infos,userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Single value converted with null-to-"" mapping, then updated.
	 */
	public boolean updateCombinationValue(CombinationValueObject valueObj)throws VCIException{
		try{
			CombinationValueInfo info = this.changeCombinationValueObjectToInfo(valueObj);
			return ClientSession.getFrameworkService().updateCombinationValue(info,userEntityInfo);
		}catch(VCIError e){
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Forwards to the service method spelled deletCombinationValues.
	 */
	public boolean deletCombinationValues(String[] puids)throws VCIException{
		try {
			return ClientSession.getFrameworkService().deletCombinationValues(puids,userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Combinations linked to pstId, converted one-to-one.
	 */
	public CombinationObject[] fetchCombinationsByPstId(String pstId)throws VCIException{
		try {
			CombinationInfo[] info = ClientSession.getFrameworkService().fetchCombinationsByPstId(pstId);
			int length = info.length;
			CombinationObject[] combinationObject = new CombinationObject[length];
					for (int i = 0; i < length; i++) {
						combinationObject[i] = this.changeCombinationInfoToObject(info[i]);
					}
			return combinationObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Returns the count the service reports for the combination id unchanged.
	 */
	public int checkCombinationIsquotedCount(String combinationd) throws VCIException{
		try {
			return ClientSession.getFrameworkService().checkCombinationIsquotedCount(combinationd);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
    /**
     * Resolves a department path and a role name from one text expression and returns the matching
     * user names. The department part runs from just after the first single quote to two
     * characters before the first "&"; the role part runs from two characters after the last "="
     * to just before the last character. Example: x='A.B'&y='R' gives department path A.B and role
     * R. An empty input returns null.
     */
    public String[] getUsersByDetpAndRole(String deptRole) throws VCIException {
    	String[] userNames = null;
    	if("".equals(deptRole)){
    		return userNames;
    	}
          String deptName = deptRole.substring(deptRole.indexOf("'")+1,deptRole.indexOf("&")-1);
          String roleName = deptRole.substring(deptRole.lastIndexOf("=")+2,deptRole.length()-1);
          
          
          // The path is split on dots and walked from the top: the first segment is looked up with
          // parent "", each later one under the previous segment's department. Example: A.B looks
          // up A under "", then B under A's id.
          String[] depts = deptName.split("\\.");
          String deptId = "";
          DeptObject toopObj = null;
          DeptObject deptObj = null;
          for(int i = 0; i < depts.length; i++){
        	 if(i == 0){
        		 toopObj = fetchDeptByParentIdAndName("",depts[i]);
        		 if(depts.length == 1){
                	 deptObj = toopObj;
                 }
        	 }else if(i == 1){
        		 deptObj = fetchDeptByParentIdAndName(toopObj.getId(),depts[i]);
        	 }else{
        		 deptObj = fetchDeptByParentIdAndName(deptObj.getId(),depts[i]);
        	 }
        	 // Only the last segment sets deptId; a null or empty-id department leaves deptId as
        	 // "", which is still sent to the user lookup.
        	 if(i == depts.length - 1){
        		if((deptObj == null)||("".equals(deptObj.getId()))){
       	 	      deptId = "";
        		 }else{
        			 deptId =  deptObj.getId();
        		 }
        	 }
          	
          }
          // A missing role likewise leaves roleId as "".
          String roleId = "";
          RoleObject roleObj =this.fetchRoleByName(roleName);
          if((roleObj == null)||("".equals(roleObj.getId()))){
        	  roleId = "";
          }else{
        	  roleId = roleObj.getId();
          }
          
          // Returns the user names in service order, or null when no user matches.
          UserObject[] userObjs = this.fetchUserInfoByDeptAndRole(new String[]{deptId}, new String[]{roleId});
          if((userObjs != null) && userObjs.length>0){
        	  userNames = new String[userObjs.length];
              for(int i=0; i<userObjs.length; i++) {
              	userNames[i] = userObjs[i].getUserName();
              }
              return userNames;
          }else{
        	  return userNames;
          }
      }
    
    /**
     * Top-level departments are found by passing "" as parentId; null only when the service
     * returns null.
     */
    private DeptObject fetchDeptByParentIdAndName(String parentId,String deptName) throws VCIException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService()
					.fetchDeptByParentIdAndName(parentId,deptName);
			if (departmentInfo != null) {
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Outgoing conversion: every null string becomes "", and status is copied as an int.
	 * updateTime is always replaced by the client's current time in Timestamp.toString form (date,
	 * time and fractional seconds), whatever the object held.
	 */
	public DeptInfo changeDeptObjectToDepartmentInfo(DeptObject DeptObject) {
		DeptInfo departmentInfo = new DeptInfo();
		departmentInfo.id = DeptObject.getId() == null ? "" : DeptObject
				.getId();
		departmentInfo.name = DeptObject.getName() == null ? "" : DeptObject
				.getName();
		departmentInfo.num = DeptObject.getNum() == null ? "" : DeptObject
				.getNum();
		departmentInfo.code = DeptObject.getCode() == null ? "" : DeptObject
				.getCode();
		departmentInfo.specialties = DeptObject.getSpecialties() == null ? ""
				: DeptObject.getSpecialties();
		departmentInfo.status = DeptObject.getStatus() == 0 ? 0 : DeptObject
				.getStatus();
		departmentInfo.description = DeptObject.getDescription() == null ? ""
				: DeptObject.getDescription();
		departmentInfo.parentId = DeptObject.getParentId() == null ? ""
				: DeptObject.getParentId();
		departmentInfo.createUser = DeptObject.getCreateUser() == null ? ""
				: DeptObject.getCreateUser();
		departmentInfo.createTime = DeptObject.getCreateTime() == null ? ""
				: DeptObject.getCreateTime();
		departmentInfo.updateTime = new Timestamp(System.currentTimeMillis())
				.toString();
		departmentInfo.updateUser = DeptObject.getUpdateUser() == null ? ""
				: DeptObject.getUpdateUser();
		departmentInfo.grantor = DeptObject.getGrantor()==null?"":DeptObject.getGrantor();
		
		return departmentInfo;
	}

	/**
	 * A null array throws; an empty array gives an empty result, so callers that want null on
	 * empty check before calling.
	 */
	public DeptObject[] changeDepartmentInfoToDeptObjects(
			DeptInfo[] departmentInfos) {
		int length = departmentInfos.length;
		DeptObject[] DeptObject = new DeptObject[length];
		for (int i = 0; i < length; i++) {
			DeptObject[i] = changeDepartmentInfoToDeptObject(departmentInfos[i]);
		}
		return DeptObject;
	}

	/**
	 * Straight copy with no null-to-"" mapping, so nulls from the service pass through to the
	 * client object.
	 */
	public DeptObject changeDepartmentInfoToDeptObject(
			DeptInfo departmentInfo) {
		DeptObject department = new DeptObject();
		department.setId(departmentInfo.id);
		department.setDescription(departmentInfo.description);
		department.setName(departmentInfo.name);
		department.setNum(departmentInfo.num);
		department.setCode(departmentInfo.code);
		department.setStatus(departmentInfo.status);
		department.setSpecialties(departmentInfo.specialties);
		department.setParentId(departmentInfo.parentId);
		department.setCreateTime(departmentInfo.createTime);
		department.setCreateUser(departmentInfo.createUser);
		department.setUpdateTime(departmentInfo.updateTime);
		department.setUpdateUser(departmentInfo.updateUser);
		department.setGrantor(departmentInfo.grantor);
		return department;
	}
	
	/**
	 * Null strings become "" except name, which is copied as is; type is an int.
	 */
	public RoleInfo changeRoleObjectToRoleInfo(RoleObject role) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.id = role.getId() == null ? "" : role.getId();
		roleInfo.name = role.getName();
		roleInfo.description = role.getDescription() == null ? "" : role
				.getDescription();
		roleInfo.type = role.getType();
		roleInfo.createTime = role.getCreateTime() == null ? "" : role
				.getCreateTime();
		roleInfo.createUser = role.getCreateUser() == null ? "" : role
				.getCreateUser();
		roleInfo.updateTime = role.getUpdateTime() == null ? "" : role
				.getUpdateTime();
		roleInfo.updateUser = role.getUpdateUser() == null ? "" : role
				.getUpdateUser();
		roleInfo.grantor = role.getGrantor() == null ? "" : role
				.getGrantor();
		return roleInfo;
	}
	
	/**
	 * Straight copy of every role field, no null mapping.
	 */
	public RoleObject changeRoleInfoToRoleObject(
			RoleInfo roleInfo) {
		RoleObject role = new RoleObject();
		role.setId(roleInfo.id);
		role.setDescription(roleInfo.description);
		role.setName(roleInfo.name);
		role.setType(roleInfo.type);
		role.setCreateTime(roleInfo.createTime);
		role.setCreateUser(roleInfo.createUser);
		role.setUpdateTime(roleInfo.updateTime);
		role.setUpdateUser(roleInfo.updateUser);
		role.setGrantor(roleInfo.grantor);
		return role;
	}
	
	/**
	 * Straight copy of the combination fields.
	 */
	public CombinationObject changeCombinationInfoToObject(CombinationInfo info){
		CombinationObject obj = new CombinationObject();
		obj.setId(info.id);
		obj.setDescription(info.description);
		obj.setName(info.name);
		obj.setCreateTime(info.createTime);
		obj.setCreateUser(info.createUser);
		obj.setUpdateTime(info.updateTime);
		obj.setUpdateUser(info.updateUser);
		obj.setGrantor(info.grantor);
		return obj;
	}
	
	/**
	 * Copies id, parentId and value as they come.
	 */
	public CombinationValueObject changeCombinationValueInfoToObject(CombinationValueInfo info){
		CombinationValueObject obj = new CombinationValueObject();
		obj.setId(info.id);
		obj.setParentId(info.parentId);
		obj.setValue(info.value);
		return obj;
	}

	/**
	 * Same pattern as the role converter: name is copied as is, every other string maps null to
	 * "".
	 */
	public CombinationInfo changeCombinationObjectToInfo(CombinationObject obj){
		CombinationInfo info = new CombinationInfo();
		info.id = obj.getId() == null ? "" : obj.getId();
		info.name = obj.getName();
		info.description = obj.getDescription() == null ? "" : obj.getDescription();
		info.createTime = obj.getCreateTime() == null ? "" : obj.getCreateTime();
		info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
		info.updateTime = obj.getUpdateTime() == null ? "" : obj.getUpdateTime();
		info.updateUser = obj.getUpdateUser() == null ? "" : obj.getUpdateUser();
		info.grantor = obj.getGrantor() == null ? "" : obj.getGrantor();
		return info;
	}
	
	/**
	 * All three strings default to "".
	 */
	public CombinationValueInfo changeCombinationValueObjectToInfo(CombinationValueObject obj){
		CombinationValueInfo info = new CombinationValueInfo();
		info.id = obj.getId()==null ? "" : obj.getId();
		info.parentId = obj.getParentId()==null ? "" : obj.getParentId();
		info.value = obj.getValue()==null ? "" : obj.getValue();
		return info;
	}
	
	/**
	 * Copies every field, including pwd, with no null mapping.
	 */
	public UserObject changeUserInfoToUserObject(UserInfo userInfo) {
		UserObject user = new UserObject();
		user.setId(userInfo.id);
		user.setUserName(userInfo.userName);
		user.setPwd(userInfo.pwd);
		user.setEmail(userInfo.email);
		user.setTrueName(userInfo.trueName);
		user.setSpecialties(userInfo.specialties);
		user.setDesc(userInfo.desc);
		user.setUserType(userInfo.userType);
		user.setStatus(userInfo.status);
		user.setCreateTime(userInfo.createTime);
		user.setCreateUser(userInfo.createUser);
		user.setUpdateTime(userInfo.updateTime);
		user.setUpdateUser(userInfo.updateUser);
		user.setPwdUpdateTime(userInfo.pwdUpdateTime);
		user.setGrantor(userInfo.grantor);
		user.setSecretGrade(userInfo.secretGrade);
		user.setIsDeptLeader(userInfo.isDeptLeader);
		return user;
	}

	/**
	 * Strings default to "", but isDeptLeader defaults to "0"; userType and status are ints copied
	 * directly. Login code depends on this mapping to get non-null string fields.
	 */
	public UserInfo changeUserObjectToUserInfo(UserObject user) {
		UserInfo userInfo = new UserInfo();
		userInfo.id = user.getId() == null ? "" : user.getId();
		userInfo.userName = user.getUserName() == null ? "" : user
				.getUserName();
		userInfo.pwd = user.getPwd() == null ? "" : user.getPwd();
		userInfo.trueName = user.getTrueName() == null ? "" : user
				.getTrueName();
		userInfo.specialties = user.getSpecialties() == null ? "" : user
				.getSpecialties();
		userInfo.email = user.getEmail() == null ? "" : user.getEmail();
		userInfo.desc = user.getDesc() == null ? "" : user.getDesc();
		userInfo.userType = user.getUserType();
		userInfo.status = user.getStatus();
		userInfo.createTime = user.getCreateTime() == null ? "" : user
				.getCreateTime();
		userInfo.createUser = user.getCreateUser() == null ? "" : user
				.getCreateUser();
		userInfo.updateTime = user.getUpdateTime() == null ? "" : user
				.getUpdateTime();
		userInfo.updateUser = user.getUpdateUser() == null ? "" : user
				.getUpdateUser();
		userInfo.pwdUpdateTime = user.getPwdUpdateTime() == null ? "" : user
				.getPwdUpdateTime();
		userInfo.grantor = user.getGrantor() == null ? "" : user.getGrantor();
		userInfo.secretGrade = user.getSecretGrade() == null ? "" : user
				.getSecretGrade();
		userInfo.isDeptLeader = user.getIsDeptLeader()==null?"0":user.getIsDeptLeader();
		return userInfo;
	}
	

	/**
	 * One object per record in the same order; a null array throws.
	 */
	public PasswordStrategyObject[] changePasswordStrategyInfoToObjs(
			PasswordStrategyInfo[] pwdStgInfos) {
		PasswordStrategyObject[] objs = new PasswordStrategyObject[pwdStgInfos.length];
		for (int i = 0; i < pwdStgInfos.length; i++) {
			objs[i] = this.changePasswordStrategyInfoToObj(pwdStgInfos[i]);
		}
		return objs;
	}

	/**
	 * Incoming strategy conversion: unpacks the packed requiredType, maps an empty desc to null
	 * and a null grantor to "", and copies other fields.
	 */
	public PasswordStrategyObject changePasswordStrategyInfoToObj(
			PasswordStrategyInfo info) {
		PasswordStrategyObject obj = new PasswordStrategyObject();
		obj.setId(info.id);
		obj.setName(info.name);
		obj.setPasswordLen(info.passwordLen);
		obj.setPasswordMaxLen(info.passwordMaxLen);
		// low 16 bits hold the char types, high 16 bits the required types
		obj.setCharTypes(info.requiredType & 0xffff);

		// The mask after >> drops the sign bits an arithmetic shift copies in, so a value with bit
		// 31 set still yields a 16-bit number. Example: 0x00030005 gives charTypes 5 and
		// requiredType 3.
		obj.
			setRequiredType((info.requiredType >> 16)
						& 0xffff);
		obj.setOverdueDay(info.overdueDay);
		obj.setRemideDay(info.remideDay);
		obj.setRetryTime(info.retryTime);
		obj.setLockTime(info.lockTime);
		obj.setIsDefault(info.isDefault);
        // An empty desc becomes null, the reverse of changePasswordStrategyObjToInfo's null-to-"".
        obj.setDesc("".equals(info.desc) ? null : info.desc);
        obj.setCreateTime(info.createTime);
        obj.setCreateUser(info.createUser);
        obj.setUpdateTime(info.updateTime);
        obj.setUpdateUser(info.updateUser);
	    obj.setGrantor(info.grantor==null?"":info.grantor);
		return obj;
	}
	/**
	 * Inverse packing: requiredType goes to the high 16 bits and charTypes to the low 16. Example:
	 * requiredType 3 and charTypes 5 give 3 << 16 = 196608, plus 5 = 196613, which unpacks back to
	 * 3 and 5 when charTypes fits in 0 to 65535. id and name are copied as is.
	 */
	private PasswordStrategyInfo changePasswordStrategyObjToInfo(
			PasswordStrategyObject obj) {
		PasswordStrategyInfo info = new PasswordStrategyInfo();
		info.id = obj.getId();
		info.name = obj.getName();
		info.passwordLen = obj.getPasswordLen();
		info.passwordMaxLen = obj.getPasswordMaxLen();
		// The & ~0xffff clears the low half so the addition on the next line places charTypes
		// there.
		int temp1 = (obj.getRequiredType() << 16) & ~0xffff;
		int temp2 = temp1+obj.getCharTypes();
		info.requiredType = temp2;
		info.overdueDay = obj.getOverdueDay();
		info.remideDay = obj.getRemideDay();
		info.retryTime = obj.getRetryTime();
		info.lockTime = obj.getLockTime();
		info.isDefault = obj.getIsDefault();
        info.desc = obj.getDesc() == null ? "" : obj.getDesc();
        info.createTime = obj.getCreateTime() == null ? "" : obj.getCreateTime();
        info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
        info.updateTime = obj.getUpdateTime() == null ? "" : obj.getUpdateTime();
        info.updateUser = obj.getUpdateUser() == null ? "" : obj.getUpdateUser();
        info.grantor = obj.getGrantor()==null?"":obj.getGrantor();
		return info;
	}
	
	/**
	 * Copies oid, wrong count and logon time only when pluserOid is non-empty (StringUtils.isEmpty
	 * treats null and "" alike); otherwise an unset UserLogonObject is returned.
	 */
	private UserLogonObject transferCorbaObjToUserLogonObj(UserLogonInfo info) {
		UserLogonObject obj = new UserLogonObject();
		if (!StringUtils.isEmpty(info.pluserOid)) {
			obj.setPluserOid(info.pluserOid);
			obj.setPlWrongNum(info.plWrongNum);
			obj.setPlLogonTime(info.plLogonTime);
		}
		return obj;

	}

	/**
	 * Users linked to pvolumeId with the given type, converted one-to-one.
	 */
	public UserObject[] fetchUserInfoByPvolumeId(String pvolumeId, int type) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService()
					.fetchUserInfoByPvolumeId(pvolumeId, type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Forwards to the service's savePvolumeUser with the acting-user context.
	 */
	public boolean savePvolume(String pvolumId, String[] userIds)
			throws VCIException {
		try {
			return ClientSession.getFrameworkService().savePvolumeUser(pvolumId,
					userIds, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	
	/**
	 * Orders RoleObjects by name using the default locale's Collator, so order follows locale
	 * rules rather than raw character codes. Declared over Object, so it casts, and anything other
	 * than a RoleObject throws ClassCastException. Each sort call creates a new instance and
	 * Collator.
	 */
	static class NameComparator implements Comparator<Object> {
        private final Collator collator = Collator.getInstance();

		public int compare(Object arg0, Object arg1) {
			RoleObject ro1 = (RoleObject)arg0;
			RoleObject ro2 = (RoleObject)arg1;
			return collator.compare(ro1.getName(), ro2.getName());
		}
	}
	/**
	 * Same as NameComparator but for UserObjects, ordered by true name rather than user name.
	 */
	static class UserNameComparator implements Comparator<Object> {
        private final Collator collator = Collator.getInstance();

		public int compare(Object arg0, Object arg1) {
			UserObject uo1 = (UserObject)arg0;
			UserObject uo2 = (UserObject)arg1;
			return collator.compare(uo1.getTrueName(), uo2.getTrueName());
		}
	}

	/**
	 * The service takes userEntityInfo between content and dataId, unlike the other log calls that
	 * put it last.
	 */
	public void savelogGeneralOperation(String result, String content,
			String dataId, String plType) throws VCIException {
		try {
			ClientSession.getFrameworkService().savelogGeneralOperation(result, content, this.userEntityInfo, dataId, plType);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}


	}

	/**
	 * Takes a filter string; returns null on a null or empty result like the other department
	 * lookups.
	 */
	public DeptObject[] fetchDepartmentInfoByIds(String otherFiterString)throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchDepartmentInfoByIds(otherFiterString);
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Overload backed by a different service call, fetchChildrenDeptByParentOid, that also takes
	 * iscontains and a filter string; null when nothing is returned.
	 */
	public DeptObject[] fetchDepartmentInfoByParentId(String prtoid,
			boolean iscontains,String otherFiterString) throws VCIException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService()
					.fetchChildrenDeptByParentOid(prtoid,iscontains,otherFiterString);
			if (departmentInfo != null && departmentInfo.length > 0) {
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return deptObj;
	}

	/**
	 * Paged filter search; the page is sorted by true name on the client, and
	 * fetchUserInfoByFilterStringCount gives the matching total.
	 */
	public UserObject[] fetchUserInfoByFilterString(String filterString,int pageNo, int pageSize) throws VCIException {
		UserObject[] userObject = null;
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByFilterString(filterString,pageNo,pageSize);
			int length = userInfo.length;
			userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> laalist=Arrays.asList(userObject);
			Collections.sort(laalist, new UserNameComparator());
			userObject = laalist.toArray(new UserObject[0]);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return userObject;
	}
	
	/**
	 * Total for the same filter, used to size the pages.
	 */
	public int fetchUserInfoByFilterStringCount(String filterString) throws VCIException {
		int count = 0;
		try {
			count = ClientSession.getFrameworkService().fetchUserInfoByFilterStringCount(filterString);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		return count;
	}

	/**
	 * Users for the given names, converted in service order.
	 */
	public UserObject[] fetchUserInfoByNames(String[] userNames)throws VCIException {
		try {
			UserInfo[] userInfos = ClientSession.getFrameworkService().fetchUserInfoByNames(userNames);
			int length = userInfos.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfos[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
	/**
	 * Not paged: the whole result is sorted by true name on the client.
	 */
	public UserObject[] fetchUserInfosByFilterStringsql(String filterString) throws VCIException {
		try {
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfosByFilterStringsql(filterString);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> laalist=Arrays.asList(userObject);
			Collections.sort(laalist, new UserNameComparator());
			userObject = laalist.toArray(new UserObject[0]);
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

    /**
     * Same remote call and conversion as getUserObjectsByOids.
     */
    public UserObject[] getUserObjectByoid(String[] userOid) throws VCIException {
        try {
            UserInfo[] userInfos = ClientSession.getFrameworkService().getUserObjectByoids(userOid);
            int length = userInfos.length;
            UserObject[] userObject = new UserObject[length];
            for (int i = 0; i < length; i++) {
                userObject[i] = changeUserInfoToUserObject(userInfos[i]);
            }
            return userObject;
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }
	/**
	 * An empty id means not found and gives null.
	 */
	public UserObject getUserObjectByoid(String oid) throws VCIException {
        UserObject userObj = null;
        try {
            UserInfo info = ClientSession.getFrameworkService().getUserObjectByoid(oid);
            if(!("".equals(info.id))){
                userObj = changeUserInfoToUserObject(info);
            }
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
       return userObj;
    }

	   /**
	    * Unlike getUserObjectByoid, a record with an empty id is still converted into a
	    * UserObject.
	    */
	   public UserObject getUserObjectsByOid(String userOid) throws VCIException {
		   try {
			   UserInfo userInfo = ClientSession.getFrameworkService().getUserObjectByoid(userOid);
			   UserObject userObject = new UserObject();
			   userObject = changeUserInfoToUserObject(userInfo);
			   return userObject;
		   } catch (VCIError e) {
			   throw new VCIException(String.valueOf(e.error_code), e.error_message);
		   }
	   }

	   /**
	    * Users for the given oids, converted one-to-one.
	    */
	   public UserObject[] getUserObjectsByOids(String[] userOids) throws VCIException {
	       try {
	           UserInfo[] userInfos = ClientSession.getFrameworkService().getUserObjectByoids(userOids);
	           int length = userInfos.length;
	           UserObject[] userObject = new UserObject[length];
	           for (int i = 0; i < length; i++) {
	               userObject[i] = changeUserInfoToUserObject(userInfos[i]);
	           }
	           return userObject;
	       } catch (VCIError e) {
	           throw new VCIException(String.valueOf(e.error_code), e.error_message);
	       }
	   }

   /**
    * Converted with no null or empty guard, so an empty page gives an empty array.
    */
   public DeptObject[] gridDeptDataGrids(String filter, int pageNo,
			int pageSize) throws VCIException {
		DeptInfo[] departmentInfo = null;
		try {
			departmentInfo = ClientSession.getFrameworkService()
					.gridDeptDataGrids(filter, pageNo, pageSize);
			return changeDepartmentInfoToDeptObjects(departmentInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Total for the same filter, for sizing the grid pages.
	 */
	public int gridDeptDataGridsCount(String filter) throws VCIException {
		try {
			return ClientSession.getFrameworkService().gridDeptDataGridsCount(
					filter);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Unlike the paged fetchRoleInfoByUserName, this leaves the page in service order with no
	 * client-side sort.
	 */
	public RoleObject[] queryRoleInfos(String filterString, int pageNo,
			int pageSize) throws VCIException {
		try {
			RoleInfo[] roleInfos = ClientSession.getFrameworkService()
					.queryRoleInfos(filterString, pageNo, pageSize);
			int length = roleInfos.length;
			RoleObject[] roleObjects = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObjects[i] = changeRoleInfoToRoleObject(roleInfos[i]);
			}
			return roleObjects;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * Total for the same filter, used alongside queryRoleInfos.
	 */
	public int queryRoleInfosCount(String filterString) throws VCIException {
		try {
			int count = ClientSession.getFrameworkService().queryRoleInfosCount(
					filterString);
			return count;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}
    
}
