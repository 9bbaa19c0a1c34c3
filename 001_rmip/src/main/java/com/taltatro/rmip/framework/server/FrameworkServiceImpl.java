/*
 * Serves the FrameworkService CORBA interface. Most operations make exactly one call on a newly
 * created server-side delegate and return its result. The servant holds no fields, so calls share
 * no state here. Many writes build their delegate with the caller's UserEntityInfo, while reads
 * and several writes build it without one, so that argument then goes unused. getSystemTime
 * answers from the server clock, and operations with no delegate throw the error built by notYet.
 */
package com.taltatro.rmip.framework.server;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.corba.framework.data.DataSourceInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.LogInfo;
import com.taltatro.corba.framework.data.LogPeriodInfo;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.framework.data.SpecialCharClsfInfo;
import com.taltatro.corba.framework.data.SpecialCharInfo;
import com.taltatro.corba.framework.data.SpecialRoleInfo;
import com.taltatro.corba.framework.data.SystemCfgInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.corba.framework.method.FrameworkServicePOA;
import com.taltatro.rmip.framework.server.delegate.AppConfigDelegate;
import com.taltatro.rmip.framework.server.delegate.FunctionDelegate;
import com.taltatro.rmip.framework.server.delegate.DeptDelegate;
import com.taltatro.rmip.framework.server.delegate.MachSecurityDelegate;
import com.taltatro.rmip.framework.server.delegate.PasswordStrategyDelegate;
import com.taltatro.rmip.framework.server.delegate.UserDelegate;
import com.taltatro.rmip.framework.server.delegate.LogDelegate;
import com.taltatro.rmip.framework.server.delegate.ModuleDelegate;
import com.taltatro.rmip.framework.server.delegate.PvolumeDelegate;
import com.taltatro.rmip.framework.server.delegate.RightManagementDelegate;
import com.taltatro.rmip.framework.server.delegate.RoleDelegate;
import com.taltatro.rmip.framework.server.delegate.RoleRightDelegate;
import com.taltatro.rmip.framework.server.delegate.SpecialCharDelegate;
import com.taltatro.rmip.framework.server.delegate.SystemCfgDelegate;
import com.taltatro.rmip.framework.server.delegate.SystemInfoDelegate;

/**
 * 系统基础框架服务（FrameworkService）：登录、主窗口与登出用到的操作在此实现；
 * 其余操作随调用它们的界面补上，在此之前抛出指明操作名的 VCIError 120500。
 */
public class FrameworkServiceImpl extends FrameworkServicePOA {

    /**
     * Builds the error without throwing it. Callers write throw notYet(...), so the compiler needs
     * no return value. notYet("checkLevel") carries the single argument
     * "FrameworkService.checkLevel".
     */
    private static VCIError notYet(String operation) {
        return new VCIError("120500", new String[] { "FrameworkService." + operation });
    }

    /**
     * 检查新密码是否符合用户的密码策略：符合时返回空串，否则返回提示
     */
    @Override
    public String checkPasswordStrategyByUserId(String userId, String password, UserEntityInfo userEntityInfo) throws VCIError {
        // The delegate gets only userId and password; userEntityInfo is not passed on.
        return new RightManagementDelegate().checkPasswordStrategyByUserId(userId, password);
    }

    /**
     * 用户所属的部门
     */
    @Override
    public DeptInfo fetchDeptByUserId(String userId) throws VCIError {
        // Forwarded to a new RightManagementDelegate built without the caller's identity.
        return new RightManagementDelegate().fetchDeptByUserId(userId);
    }

    /**
     * 用户的密码策略（未指定时为默认策略）
     */
    @Override
    public PasswordStrategyInfo fetchPasswordStrategyByUserId(String userId) throws VCIError {
        // Passed straight to a new RightManagementDelegate with only userId.
        return new RightManagementDelegate().fetchPasswordStrategyByUserId(userId);
    }

    /**
     * 用户的角色
     */
    @Override
    public RoleInfo[] fetchRoleInfoByUserId(String userId) throws VCIError {
        // Passed straight to a new RightManagementDelegate with only userId.
        return new RightManagementDelegate().fetchRoleInfoByUserId(userId);
    }

    /**
     * 用户可管理的角色（授权面板的角色列表，与角色管理列出的相同）
     */
    @Override
    public RoleInfo[] fetchRoleInfoByUserName(String userName) throws VCIError {
        // Reuses the paged role query with page 1 and a page size of Integer.MAX_VALUE, so one
        // page holds every role the paged query yields for userName.
        return new RoleDelegate().fetchRoleInfoByUserNameAndPage(1, Integer.MAX_VALUE, userName);
    }

    /**
     * 按用户名取用户（登录时取需检查锁定的用户）
     */
    @Override
    public UserInfo fetchUserInfoByName(String userName) throws VCIError {
        // Lookup by name on a RightManagementDelegate built without caller identity.
        return new RightManagementDelegate().fetchUserInfoByName(userName);
    }

    /**
     * 用户的登录信息（连续失败次数、最近登录时间）
     */
    @Override
    public UserLogonInfo fetchUserLogonObj(String userId) throws VCIError {
        // Passed straight to a new RightManagementDelegate with only userId.
        return new RightManagementDelegate().fetchUserLogonObj(userId);
    }

    /**
     * 按 key 取应用配置明细
     */
    @Override
    public AppConfigDetailInfo getAppConfigDetailByKey(String key, UserEntityInfo userEntityInfo) throws VCIError {
        // Only key reaches the delegate; userEntityInfo is not used.
        return new SystemCfgDelegate().getAppConfigDetailByKey(key);
    }

    /**
     * 系统配置值（propertyPath 调用方都为空串）
     */
    @Override
    public String getConfigValue(String propertyPath, String key) throws VCIError {
        // Only key is forwarded, so two calls that differ only in propertyPath give the same
        // value.
        return new SystemCfgDelegate().getConfigValue(key);
    }

    /**
     * 模块上按标识（如 ADD）取操作
     */
    @Override
    public FuncOperationInfo getFuncOperationByIdentify(String functionId, String identify) throws VCIError {
        // Both ids go unchanged to a new FunctionDelegate.
        return new FunctionDelegate().getFuncOperationByIdentify(functionId, identify);
    }

    /**
     * 用户的功能权限
     */
    @Override
    public RoleRightInfo[] getFunctionRoleRightByUserName(String userName) throws VCIError {
        // Forwarded to a new FunctionDelegate by user name.
        return new FunctionDelegate().getFunctionRoleRightByUserName(userName);
    }

    /**
     * 按面板类名取模块
     */
    @Override
    public FunctionInfo getModuleByClass(String pClass) throws VCIError {
        // pClass is passed through as is to FunctionDelegate.
        return new FunctionDelegate().getModuleByClass(pClass);
    }

    /**
     * 父模块下的模块
     */
    @Override
    public FunctionInfo[] getModuleListByParentId(String pParentId, boolean pIsAll) throws VCIError {
        // Both arguments go unchanged to FunctionDelegate.
        return new FunctionDelegate().getModuleListByParentId(pParentId, pIsAll);
    }

    /**
     * 用户在模块上的权限
     */
    @Override
    public RoleRightInfo[] getRoleRightByModule(String funcId, String userName) throws VCIError {
        // funcId and userName are passed to FunctionDelegate in the same order.
        return new FunctionDelegate().getRoleRightByModule(funcId, userName);
    }

    /**
     * 用户的全部权限
     */
    @Override
    public RoleRightInfo[] getRoleRightByUserName(String userName) throws VCIError {
        // Forwarded to a new FunctionDelegate by user name.
        return new FunctionDelegate().getRoleRightByUserName(userName);
    }

    /**
     * 服务端当前时间（毫秒）
     */
    @Override
    public long getSystemTime() throws VCIError {
        // Read from this server's clock in epoch milliseconds, with no delegate involved.
        return System.currentTimeMillis();
    }

    /**
     * 记录调用者的操作日志（登入、登出等）
     */
    @Override
    public void savelog(String content, UserEntityInfo userEntityInfo) throws VCIError {
        // The delegate is given the caller's UserEntityInfo, and saveLog gets the fixed result
        // text 成功 ahead of content.
        new SystemCfgDelegate(userEntityInfo).saveLog("成功", content);
    }

    /**
     * 记录调用者失败的操作（如登录被拒）
     */
    @Override
    public void savelogfail(String message, UserEntityInfo userEntityInfo) throws VCIError {
        // Takes the same path as savelog, but with the result text 失败.
        new SystemCfgDelegate(userEntityInfo).saveLog("失败", message);
    }

    /**
     * 记录一次登录：flag 为 true 时失败次数清零，否则加一
     */
    @Override
    public void updateLogonInfo(String userId, boolean flag) throws VCIError {
        // flag is passed on unchanged; the counting happens in the delegate.
        new RightManagementDelegate().updateLogonInfo(userId, flag);
    }

    /**
     * 修改用户（如修改密码）
     */
    @Override
    public boolean updateUser(UserInfo userInfo, UserEntityInfo userEntityInfo) throws VCIError {
        // Unlike the reads above, this delegate is built with userEntityInfo.
        return new RightManagementDelegate(userEntityInfo).updateUser(userInfo);
    }

    // ===== 以下操作尚未实现 =====

    @Override
    public boolean addRoleRight(RoleRightInfo[] roleRightInfos, String roleId, String userName, UserEntityInfo userEntityInfo) throws VCIError {
        // No delegate yet; the call fails with the notYet error for addRoleRight.
        throw notYet("addRoleRight");
    }

    /**
     * Batch department save on a DeptDelegate that holds the caller's identity.
     */
    @Override
    public boolean batchSaveDepart(DeptInfo[] depts, UserEntityInfo userEntityInfo) throws VCIError {
        return new DeptDelegate(userEntityInfo).batchSaveDepart(depts);
    }

    /**
     * p0 goes to a MachSecurityDelegate built with the caller's entity.
     */
    @Override
    public boolean batchSaveMachSecurity(MachSecurityInfo[] p0, UserEntityInfo userInfo) throws VCIError {
        return new MachSecurityDelegate(userInfo).batchSaveMachSecurity(p0);
    }

    /**
     * Role batch goes to a RoleDelegate built with the caller's identity.
     */
    @Override
    public boolean batchSaveRoles(RoleInfo[] roleInfos, UserEntityInfo userEntityInfo) throws VCIError {
        return new RoleDelegate(userEntityInfo).batchSaveRoles(roleInfos);
    }

    /**
     * The users and the department relation array go together to a UserDelegate built with the
     * caller's identity.
     */
    @Override
    public boolean batchSaveUsers(UserInfo[] userInfos, String[][] deptAndUserRelation, UserEntityInfo userEntityInfo) throws VCIError {
        return new UserDelegate(userEntityInfo).batchSaveUsers(userInfos, deptAndUserRelation);
    }

    /**
     * Not served; throws the notYet error naming blocklog.
     */
    @Override
    public void blocklog(String userId, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("blocklog");
    }

    /**
     * ModuleDelegate is built without the caller; p0 and plName pass through, and its string
     * result is returned.
     */
    @Override
    public String changeFirstLevel(FunctionInfo p0, String plName) throws VCIError {
        return new ModuleDelegate().changeFirstLevel(p0, plName);
    }

    /**
     * Same as changeFirstLevel, plus fParentId.
     */
    @Override
    public String changeSecondLevel(FunctionInfo p0, String plName, String fParentId) throws VCIError {
        return new ModuleDelegate().changeSecondLevel(p0, plName, fParentId);
    }

    /**
     * Returns the ModuleDelegate's int count for id.
     */
    @Override
    public int checkChildObject(String id) throws VCIError {
        return new ModuleDelegate().checkChildObject(id);
    }

    /**
     * Count from a PasswordStrategyDelegate built without the caller.
     */
    @Override
    public int checkCombinationIsquotedCount(String combinationd) throws VCIError {
        return new PasswordStrategyDelegate().checkCombinationIsquotedCount(combinationd);
    }

    /**
     * Delegated to a new PvolumeDelegate with only id.
     */
    @Override
    public boolean checkDelIsvalid(String id) throws VCIError {
        return new PvolumeDelegate().checkDelIsvalid(id);
    }

    /**
     * Not served; throws the notYet error naming checkLevel.
     */
    @Override
    public String[][] checkLevel() throws VCIError {
        throw notYet("checkLevel");
    }

    /**
     * Returns the ModuleDelegate's int for operateId.
     */
    @Override
    public int checkOperateIsReferenced(String operateId) throws VCIError {
        return new ModuleDelegate().checkOperateIsReferenced(operateId);
    }

    /**
     * Count from PasswordStrategyDelegate for the strategy id.
     */
    @Override
    public int checkPasswordStrategyIsquotedCount(String id) throws VCIError {
        return new PasswordStrategyDelegate().checkPasswordStrategyIsquotedCount(id);
    }

    /**
     * Count from a RoleDelegate built without the caller.
     */
    @Override
    public int checkRoleIsquotedCount(String id) throws VCIError {
        return new RoleDelegate().checkRoleIsquotedCount(id);
    }

    /**
     * Not served; all four arguments are unused, and the notYet error is thrown.
     */
    @Override
    public boolean clearRoleRight(String roleOid, String userName, UserEntityInfo userEntityInfo, int functionType) throws VCIError {
        throw notYet("clearRoleRight");
    }

    /**
     * Unlocking runs on a UserDelegate built with the caller's identity.
     */
    @Override
    public void deblock(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        new UserDelegate(userEntityInfo).deblock(ids);
    }

    /**
     * Deletes through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean deletCombinationValues(String[] puids, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).deletCombinationValues(puids);
    }

    /**
     * AppConfigDelegate is built without the caller, so userEntityInfo is unused.
     */
    @Override
    public boolean deleteAppConfigCategory(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().deleteAppConfigCategory(ids);
    }

    /**
     * As with category deletion, only ids reach AppConfigDelegate.
     */
    @Override
    public boolean deleteAppConfigDetail(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().deleteAppConfigDetail(ids);
    }

    /**
     * Deletes through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean deleteCombination(String[] id, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).deleteCombination(id);
    }

    /**
     * Deletes through a DeptDelegate that holds the caller's identity.
     */
    @Override
    public boolean deleteDepartment(String[] id, UserEntityInfo userEntityInfo) throws VCIError {
        return new DeptDelegate(userEntityInfo).deleteDepartment(id);
    }

    /**
     * Only p0 reaches ModuleDelegate; the caller's entity is dropped.
     */
    @Override
    public boolean deleteFuncOperation(FuncOperationInfo p0, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().deleteFuncOperation(p0);
    }

    /**
     * deleteDate reaches LogDelegate as the raw string, with no parsing here.
     */
    @Override
    public boolean deleteLog(String deleteDate) throws VCIError {
        return new LogDelegate().deleteLog(deleteDate);
    }

    /**
     * Returns ModuleDelegate's string result; userEntityInfo is unused.
     */
    @Override
    public String deleteModule(String id, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().deleteModule(id);
    }

    /**
     * Only id reaches ModuleDelegate.
     */
    @Override
    public boolean deleteOperate(String id, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().deleteOperate(id);
    }

    /**
     * Deletes through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean deletePasswordStrategy(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).deletePasswordStrategy(ids);
    }

    /**
     * PvolumeDelegate is built without the caller, so userEntityInfo is unused.
     */
    @Override
    public boolean deletePvolume(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new PvolumeDelegate().deletePvolume(ids);
    }

    /**
     * Deletes through a RoleDelegate that holds the caller's identity.
     */
    @Override
    public boolean deleteRole(String[] id, UserEntityInfo userEntityInfo) throws VCIError {
        return new RoleDelegate(userEntityInfo).deleteRole(id);
    }

    /**
     * Only the parent id reaches SpecialCharDelegate.
     */
    @Override
    public boolean deleteSpecialCharByParentId(String id, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().deleteSpecialCharByParentId(id);
    }

    /**
     * Deletes through a UserDelegate that holds the caller's identity.
     */
    @Override
    public boolean deleteUser(String[] id, UserEntityInfo userEntityInfo) throws VCIError {
        return new UserDelegate(userEntityInfo).deleteUser(id);
    }

    /**
     * Deletes through a MachSecurityDelegate that holds the caller's identity.
     */
    @Override
    public boolean deletMachSecurity(String[] ids, UserEntityInfo userInfo) throws VCIError {
        return new MachSecurityDelegate(userInfo).deletMachSecurity(ids);
    }

    /**
     * Only ids reach SpecialCharDelegate.
     */
    @Override
    public boolean deletSpecialChar(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().deletSpecialChar(ids);
    }

    /**
     * Only ids reach SpecialCharDelegate, here for classifications.
     */
    @Override
    public boolean deletSpecialCharClsf(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().deletSpecialCharClsf(ids);
    }

    /**
     * Edits through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean editPasswordStrategy(PasswordStrategyInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).editPasswordStrategy(info);
    }

    /**
     * Read from a PasswordStrategyDelegate built without the caller.
     */
    @Override
    public CombinationInfo[] fetchAllCombinations() throws VCIError {
        return new PasswordStrategyDelegate().fetchAllCombinations();
    }

    /**
     * Read from a PasswordStrategyDelegate built without the caller.
     */
    @Override
    public PasswordStrategyInfo[] fetchAllPasswordStrategy() throws VCIError {
        return new PasswordStrategyDelegate().fetchAllPasswordStrategy();
    }

    /**
     * The page number and page size pass through in the same order.
     */
    @Override
    public PasswordStrategyInfo[] fetchAllPasswordStrategyByPage(int pageNo, int pageSize) throws VCIError {
        return new PasswordStrategyDelegate().fetchAllPasswordStrategyByPage(pageNo, pageSize);
    }

    /**
     * Not served; throws the notYet error naming fetchChildrenDeptByParentOid.
     */
    @Override
    public DeptInfo[] fetchChildrenDeptByParentOid(String prtoid, boolean iscontains, String otherFiterString) throws VCIError {
        throw notYet("fetchChildrenDeptByParentOid");
    }

    /**
     * Not served; throws the notYet error naming fetchCombinationsByPstId.
     */
    @Override
    public CombinationInfo[] fetchCombinationsByPstId(String pstId) throws VCIError {
        throw notYet("fetchCombinationsByPstId");
    }

    /**
     * pageIndex then pageSize go unchanged to PasswordStrategyDelegate.
     */
    @Override
    public CombinationInfo[] fetchCombinationsToPage(int pageIndex, int pageSize) throws VCIError {
        return new PasswordStrategyDelegate().fetchCombinationsToPage(pageIndex, pageSize);
    }

    /**
     * Forwarded with parentId only.
     */
    @Override
    public CombinationValueInfo[] fetchCombinationValuesByParentId(String parentId) throws VCIError {
        return new PasswordStrategyDelegate().fetchCombinationValuesByParentId(parentId);
    }

    /**
     * Read from a DeptDelegate built without the caller.
     */
    @Override
    public DeptInfo[] fetchDepartmentInfo() throws VCIError {
        return new DeptDelegate().fetchDepartmentInfo();
    }

    /**
     * Not served; throws the notYet error naming fetchDepartmentInfoById.
     */
    @Override
    public DeptInfo fetchDepartmentInfoById(String id) throws VCIError {
        throw notYet("fetchDepartmentInfoById");
    }

    /**
     * Not served; throws the notYet error naming fetchDepartmentInfoByIds.
     */
    @Override
    public DeptInfo[] fetchDepartmentInfoByIds(String otherFiterString) throws VCIError {
        throw notYet("fetchDepartmentInfoByIds");
    }

    /**
     * prtoid passes unchanged to DeptDelegate.
     */
    @Override
    public DeptInfo[] fetchDepartmentInfoByParentId(String prtoid) throws VCIError {
        return new DeptDelegate().fetchDepartmentInfoByParentId(prtoid);
    }

    /**
     * Read from a DeptDelegate built without the caller.
     */
    @Override
    public DeptInfo[] fetchDepartmentInfoRoot() throws VCIError {
        return new DeptDelegate().fetchDepartmentInfoRoot();
    }

    /**
     * id passes unchanged to DeptDelegate.
     */
    @Override
    public DeptInfo[] fetchDepartmentInfosById(String id) throws VCIError {
        return new DeptDelegate().fetchDepartmentInfosById(id);
    }

    /**
     * id passes unchanged to DeptDelegate's fetchDepartmentInfosBySonId.
     */
    @Override
    public DeptInfo[] fetchDepartmentInfosBySonId(String id) throws VCIError {
        return new DeptDelegate().fetchDepartmentInfosBySonId(id);
    }

    /**
     * Not served; throws the notYet error naming fetchDeptByDeptName.
     */
    @Override
    public DeptInfo fetchDeptByDeptName(String deptName) throws VCIError {
        throw notYet("fetchDeptByDeptName");
    }

    /**
     * Not served; throws the notYet error naming fetchDeptByParentIdAndName.
     */
    @Override
    public DeptInfo fetchDeptByParentIdAndName(String parentId, String deptName) throws VCIError {
        throw notYet("fetchDeptByParentIdAndName");
    }

    /**
     * The whole userNames array goes to DeptDelegate in one call.
     */
    @Override
    public DeptInfo[] fetchDeptByUserNames(String[] userNames) throws VCIError {
        return new DeptDelegate().fetchDeptByUserNames(userNames);
    }

    /**
     * pWhereClause goes to LogDelegate as given, along with the page arguments.
     */
    @Override
    public LogInfo[] fetchLogInfo(int pPageNo, int pPageSize, String pWhereClause) throws VCIError {
        return new LogDelegate().fetchLogInfo(pPageNo, pPageSize, pWhereClause);
    }

    /**
     * All five arguments pass through in order to MachSecurityDelegate.
     */
    @Override
    public MachSecurityInfo[] fetchMachSecurityConditionByPage(String p0, String p1, int p2, int pageNo, int pageSize) throws VCIError {
        return new MachSecurityDelegate().fetchMachSecurityConditionByPage(p0, p1, p2, pageNo, pageSize);
    }

    /**
     * Not served; throws the notYet error naming fetchNoramlUserInfoByConditionUnited.
     */
    @Override
    public UserInfo[] fetchNoramlUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize) throws VCIError {
        throw notYet("fetchNoramlUserInfoByConditionUnited");
    }

    /**
     * Not served; throws the notYet error naming fetchNormalUserInfoByCondition.
     */
    @Override
    public UserInfo[] fetchNormalUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize) throws VCIError {
        throw notYet("fetchNormalUserInfoByCondition");
    }

    /**
     * Lookup by name on ModuleDelegate.
     */
    @Override
    public OperateInfo fetchOperateTypeByName(String name) throws VCIError {
        return new ModuleDelegate().fetchOperateTypeByName(name);
    }

    /**
     * Not served; throws the notYet error naming fetchRoleByName.
     */
    @Override
    public RoleInfo fetchRoleByName(String name) throws VCIError {
        throw notYet("fetchRoleByName");
    }

    /**
     * Read from a RoleDelegate built without the caller.
     */
    @Override
    public RoleInfo[] fetchRoleInfo() throws VCIError {
        return new RoleDelegate().fetchRoleInfo();
    }

    /**
     * Not served; throws the notYet error naming fetchRoleInfoById.
     */
    @Override
    public RoleInfo fetchRoleInfoById(String roleId) throws VCIError {
        throw notYet("fetchRoleInfoById");
    }

    /**
     * Calls RoleDelegate.fetchRoleInfoByRoleType, a different method from the one behind
     * fetchRoleInfoByType.
     */
    @Override
    public RoleInfo[] fetchRoleInfoByRoleType(int type) throws VCIError {
        return new RoleDelegate().fetchRoleInfoByRoleType(type);
    }

    /**
     * Calls RoleDelegate.fetchRoleInfoByType with the same int.
     */
    @Override
    public RoleInfo[] fetchRoleInfoByType(int type) throws VCIError {
        return new RoleDelegate().fetchRoleInfoByType(type);
    }

    /**
     * pageNo, pageSize and userName pass through in order.
     */
    @Override
    public RoleInfo[] fetchRoleInfoByUserNameAndPage(int pageNo, int pageSize, String userName) throws VCIError {
        return new RoleDelegate().fetchRoleInfoByUserNameAndPage(pageNo, pageSize, userName);
    }

    /**
     * classId passes unchanged to SpecialCharDelegate.
     */
    @Override
    public SpecialCharInfo[] fetchSpecialChar(String classId) throws VCIError {
        return new SpecialCharDelegate().fetchSpecialChar(classId);
    }

    /**
     * Read from a UserDelegate built without the caller.
     */
    @Override
    public UserInfo[] fetchUserInfo() throws VCIError {
        return new UserDelegate().fetchUserInfo();
    }

    /**
     * All seven arguments pass through in order to UserDelegate.
     */
    @Override
    public UserInfo[] fetchUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize) throws VCIError {
        return new UserDelegate().fetchUserInfoByCondition(searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByConditionUnited.
     */
    @Override
    public UserInfo[] fetchUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize) throws VCIError {
        throw notYet("fetchUserInfoByConditionUnited");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByDeptAndRole.
     */
    @Override
    public UserInfo[] fetchUserInfoByDeptAndRole(String[] deptIds, String[] roleIds) throws VCIError {
        throw notYet("fetchUserInfoByDeptAndRole");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByFilterString.
     */
    @Override
    public UserInfo[] fetchUserInfoByFilterString(String filterString, int pageNo, int pageSize) throws VCIError {
        throw notYet("fetchUserInfoByFilterString");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByFilterStringCount.
     */
    @Override
    public int fetchUserInfoByFilterStringCount(String filterString) throws VCIError {
        throw notYet("fetchUserInfoByFilterStringCount");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByModel.
     */
    @Override
    public UserInfo[] fetchUserInfoByModel(String model) throws VCIError {
        throw notYet("fetchUserInfoByModel");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByModelId.
     */
    @Override
    public UserInfo[] fetchUserInfoByModelId(String modelId) throws VCIError {
        throw notYet("fetchUserInfoByModelId");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoByNames.
     */
    @Override
    public UserInfo[] fetchUserInfoByNames(String[] userNames) throws VCIError {
        throw notYet("fetchUserInfoByNames");
    }

    /**
     * pvolumeId and type pass unchanged to PvolumeDelegate.
     */
    @Override
    public UserInfo[] fetchUserInfoByPvolumeId(String pvolumeId, int type) throws VCIError {
        return new PvolumeDelegate().fetchUserInfoByPvolumeId(pvolumeId, type);
    }

    /**
     * 拥有该角色的用户
     */
    @Override
    public UserInfo[] fetchUserInfoByRoleId(String roleId, int type) throws VCIError {
        // type is not forwarded. The same UserDelegate call also serves fetchUsersByRoleId and
        // selectUserByRoleId, so all three return the same users for one roleId.
        return new UserDelegate().fetchUsersByRoleId(roleId);
    }

    /**
     * type passes unchanged to UserDelegate.
     */
    @Override
    public UserInfo[] fetchUserInfoByType(int type) throws VCIError {
        return new UserDelegate().fetchUserInfoByType(type);
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfosByFilterStringsql.
     */
    @Override
    public UserInfo[] fetchUserInfosByFilterStringsql(String filterString) throws VCIError {
        throw notYet("fetchUserInfosByFilterStringsql");
    }

    /**
     * Not served; throws the notYet error naming fetchUserInfoWithOutSanYuan.
     */
    @Override
    public UserInfo[] fetchUserInfoWithOutSanYuan() throws VCIError {
        throw notYet("fetchUserInfoWithOutSanYuan");
    }

    /**
     * Same UserDelegate call as fetchUserInfoByRoleId, without a type argument.
     */
    @Override
    public UserInfo[] fetchUsersByRoleId(String roleId) throws VCIError {
        return new UserDelegate().fetchUsersByRoleId(roleId);
    }

    /**
     * Returns PvolumeDelegate's int for id.
     */
    @Override
    public int fetchVolumnInfoByIds(String id) throws VCIError {
        return new PvolumeDelegate().fetchVolumnInfoByIds(id);
    }

    /**
     * Returns ModuleDelegate's answer for plName.
     */
    @Override
    public boolean firstLevel(String plName) throws VCIError {
        return new ModuleDelegate().firstLevel(plName);
    }

    /**
     * Not served; throws the notYet error naming getAllDatas.
     */
    @Override
    public String[][] getAllDatas(int size) throws VCIError {
        throw notYet("getAllDatas");
    }

    /**
     * Read from a MachSecurityDelegate built without the caller.
     */
    @Override
    public MachSecurityInfo[] getAllMachSecurity() throws VCIError {
        return new MachSecurityDelegate().getAllMachSecurity();
    }

    /**
     * Not served; throws the notYet error naming getAllModelManagementNum.
     */
    @Override
    public int getAllModelManagementNum() throws VCIError {
        throw notYet("getAllModelManagementNum");
    }

    /**
     * Not served; throws the notYet error naming getAllOperitions.
     */
    @Override
    public String[][] getAllOperitions(int size) throws VCIError {
        throw notYet("getAllOperitions");
    }

    /**
     * Not served; throws the notYet error naming getAllOperitionsNum.
     */
    @Override
    public int getAllOperitionsNum() throws VCIError {
        throw notYet("getAllOperitionsNum");
    }

    /**
     * Read from a PvolumeDelegate built without the caller.
     */
    @Override
    public PvolumeInfo[] getAllPvolumes() throws VCIError {
        return new PvolumeDelegate().getAllPvolumes();
    }

    /**
     * Read from a SpecialCharDelegate built without the caller.
     */
    @Override
    public SpecialCharClsfInfo[] getAllSpecialCharClsfList() throws VCIError {
        return new SpecialCharDelegate().getAllSpecialCharClsfList();
    }

    /**
     * Not served; throws the notYet error naming getAppConfigCategoryById.
     */
    @Override
    public AppConfigCategoryInfo getAppConfigCategoryById(String id, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("getAppConfigCategoryById");
    }

    /**
     * userEntityInfo is not passed to AppConfigDelegate.
     */
    @Override
    public AppConfigCategoryInfo[] getAppConfigCategorys(UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().getAppConfigCategorys();
    }

    /**
     * Not served; throws the notYet error naming getAppConfigDetailById.
     */
    @Override
    public AppConfigDetailInfo getAppConfigDetailById(String id, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("getAppConfigDetailById");
    }

    /**
     * Not served; throws the notYet error naming getAppConfigDetails.
     */
    @Override
    public AppConfigDetailInfo[] getAppConfigDetails(UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("getAppConfigDetails");
    }

    /**
     * Only clsfId is forwarded; the entity argument comes first here and is unused.
     */
    @Override
    public AppConfigDetailInfo[] getAppConfigDetailsById(UserEntityInfo userEntityInfo, String clsfId) throws VCIError {
        return new AppConfigDelegate().getAppConfigDetailsById(clsfId);
    }

    /**
     * Returns ModuleDelegate's next module number.
     */
    @Override
    public int getAutoModuleNo() throws VCIError {
        return new ModuleDelegate().getAutoModuleNo();
    }

    /**
     * Uses the same SpecialCharDelegate.fetchSpecialChar as fetchSpecialChar, with plscsfoId in
     * the classId position.
     */
    @Override
    public SpecialCharInfo[] getBychar(String plscsfoId) throws VCIError {
        return new SpecialCharDelegate().fetchSpecialChar(plscsfoId);
    }

    /**
     * Not served; throws the notYet error naming getChildrenFunctionsByParentId.
     */
    @Override
    public FunctionInfo[] getChildrenFunctionsByParentId(String pParentId, boolean pIsAll) throws VCIError {
        throw notYet("getChildrenFunctionsByParentId");
    }

    /**
     * Read from a new SystemInfoDelegate.
     */
    @Override
    public String[] getClientDeployJarPath() throws VCIError {
        return new SystemInfoDelegate().getClientDeployJarPath();
    }

    /**
     * pKey passes unchanged to LogDelegate.
     */
    @Override
    public int getCurPeriod(String pKey) throws VCIError {
        return new LogDelegate().getCurPeriod(pKey);
    }

    /**
     * Read from a new SystemInfoDelegate.
     */
    @Override
    public DataSourceInfo getDataSourceInfo() throws VCIError {
        return new SystemInfoDelegate().getDataSourceInfo();
    }

    /**
     * id passes unchanged to PvolumeDelegate.
     */
    @Override
    public PvolumeInfo getDocumentVolumn(String id) throws VCIError {
        return new PvolumeDelegate().getDocumentVolumn(id);
    }

    /**
     * All three arguments pass through in order.
     */
    @Override
    public FuncOperationInfo[] getFuncOperationByModule(String functionId, String operateId, boolean onlyIsValid) throws VCIError {
        return new ModuleDelegate().getFuncOperationByModule(functionId, operateId, onlyIsValid);
    }

    /**
     * Not served; throws the notYet error naming getFunctionObjectById.
     */
    @Override
    public FunctionInfo getFunctionObjectById(String pId) throws VCIError {
        throw notYet("getFunctionObjectById");
    }

    /**
     * Read from a new LogDelegate.
     */
    @Override
    public boolean getIsAutoDelete() throws VCIError {
        return new LogDelegate().getIsAutoDelete();
    }

    /**
     * Read from a PvolumeDelegate built without the caller.
     */
    @Override
    public PvolumeInfo getIsvalidVolumeName() throws VCIError {
        return new PvolumeDelegate().getIsvalidVolumeName();
    }

    /**
     * Uses the same getIsvalidVolumeName call as getIsvalidVolumeName, so both operations return
     * the same volume.
     */
    @Override
    public PvolumeInfo getIsvalidVolumeNameInServerEnv() throws VCIError {
        return new PvolumeDelegate().getIsvalidVolumeName();
    }

    /**
     * Uses the same LogDelegate.fetchLogInfo as fetchLogInfo, with identical arguments.
     */
    @Override
    public LogInfo[] getLogListByContion(int pPageNo, int pPageSize, String pWhereClause) throws VCIError {
        return new LogDelegate().fetchLogInfo(pPageNo, pPageSize, pWhereClause);
    }

    /**
     * Only ip reaches the delegate, and only the secretGrade field of the returned info is passed
     * back; p1 is unused.
     */
    @Override
    public int getMachSecurity(String ip, int p1, UserEntityInfo userEntityInfo) throws VCIError {
        return new MachSecurityDelegate(userEntityInfo).getMachSecurityInfo(ip).secretGrade;
    }

    /**
     * Returns the full info for ipAddress; p1 is unused.
     */
    @Override
    public MachSecurityInfo getMachSecurityInfo(String ipAddress, int p1, UserEntityInfo userInfo) throws VCIError {
        return new MachSecurityDelegate(userInfo).getMachSecurityInfo(ipAddress);
    }

    /**
     * The three filter arguments pass through in order.
     */
    @Override
    public int getMachSecurityTolalByCondition(String p0, String p1, int p2) throws VCIError {
        return new MachSecurityDelegate().getMachSecurityTolalByCondition(p0, p1, p2);
    }

    /**
     * Not served; throws the notYet error naming getModuleByName.
     */
    @Override
    public FunctionInfo getModuleByName(String pModuleName) throws VCIError {
        throw notYet("getModuleByName");
    }

    /**
     * Both arguments go unchanged to ModuleDelegate.
     */
    @Override
    public FunctionInfo[] getModuleListByParentIdForBS(String pParentId, boolean pIsAll) throws VCIError {
        return new ModuleDelegate().getModuleListByParentIdForBS(pParentId, pIsAll);
    }

    /**
     * Not served; throws the notYet error naming getModuleListByParentIdForCS.
     */
    @Override
    public FunctionInfo[] getModuleListByParentIdForCS(String pParentId, boolean pIsAll) throws VCIError {
        throw notYet("getModuleListByParentIdForCS");
    }

    /**
     * Not served; throws the notYet error naming getModuleListByRoleRight.
     */
    @Override
    public FunctionInfo[] getModuleListByRoleRight(String pParentId, String pUserId) throws VCIError {
        throw notYet("getModuleListByRoleRight");
    }

    /**
     * Not served; throws the notYet error naming getModuleListByRoleRightForBS.
     */
    @Override
    public FunctionInfo[] getModuleListByRoleRightForBS(String pParentId, String pUserId) throws VCIError {
        throw notYet("getModuleListByRoleRightForBS");
    }

    /**
     * Not served; throws the notYet error naming getNormalUserTotalByCondition.
     */
    @Override
    public int getNormalUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName) throws VCIError {
        throw notYet("getNormalUserTotalByCondition");
    }

    /**
     * Not served; throws the notYet error naming getOperateByIdentify.
     */
    @Override
    public OperateInfo getOperateByIdentify(String identify) throws VCIError {
        throw notYet("getOperateByIdentify");
    }

    /**
     * Not served; throws the notYet error naming getOperatetById.
     */
    @Override
    public OperateInfo getOperatetById(String pOId) throws VCIError {
        throw notYet("getOperatetById");
    }

    /**
     * moduleId passes unchanged to ModuleDelegate.
     */
    @Override
    public OperateInfo[] getOperateTreeList(String moduleId) throws VCIError {
        return new ModuleDelegate().getOperateTreeList(moduleId);
    }

    /**
     * Read from a new LogDelegate.
     */
    @Override
    public int getPageSize() throws VCIError {
        return new LogDelegate().getPageSize();
    }

    /**
     * Read from a PasswordStrategyDelegate built without the caller.
     */
    @Override
    public int getPasswordStrategyTotal() throws VCIError {
        return new PasswordStrategyDelegate().getPasswordStrategyTotal();
    }

    /**
     * Read from a new LogDelegate.
     */
    @Override
    public LogPeriodInfo[] getPeriods() throws VCIError {
        return new LogDelegate().getPeriods();
    }

    /**
     * Arguments arrive as pageSize then pageIndex, the reverse of the other paged calls here, and
     * are forwarded in that same order.
     */
    @Override
    public PvolumeInfo[] getPvolumesPage(int pageSize, int pageIndex) throws VCIError {
        return new PvolumeDelegate().getPvolumesPage(pageSize, pageIndex);
    }

    /**
     * Not served; throws the notYet error naming getRoleListByTypeForMeasure.
     */
    @Override
    public RoleInfo[] getRoleListByTypeForMeasure(int type) throws VCIError {
        throw notYet("getRoleListByTypeForMeasure");
    }

    /**
     * userName is not forwarded, so the list depends only on roleId.
     */
    @Override
    public RoleRightInfo[] getRoleRightList(String roleId, String userName) throws VCIError {
        return new RoleRightDelegate().getRoleRightList(roleId);
    }

    /**
     * The whole rightType array goes to RoleRightDelegate in one call.
     */
    @Override
    public RoleRightInfo[] getRoleRightListByType(String[] rightType) throws VCIError {
        return new RoleRightDelegate().getRoleRightListByType(rightType);
    }

    /**
     * Returns RoleDelegate's count for userName.
     */
    @Override
    public int getRoleTotalByUserName(String userName) throws VCIError {
        return new RoleDelegate().getRoleTotalByUserName(userName);
    }

    /**
     * pageNo and pageSize pass through in order.
     */
    @Override
    public SpecialCharClsfInfo[] getSpecialCharClsfList(int pageNo, int pageSize) throws VCIError {
        return new SpecialCharDelegate().getSpecialCharClsfList(pageNo, pageSize);
    }

    /**
     * Read from a new SpecialCharDelegate.
     */
    @Override
    public int getSpecialCharClsTotal() throws VCIError {
        return new SpecialCharDelegate().getSpecialCharClsTotal();
    }

    /**
     * Read from a new RoleRightDelegate.
     */
    @Override
    public SpecialRoleInfo[] getSpecialRoleList() throws VCIError {
        return new RoleRightDelegate().getSpecialRoleList();
    }

    /**
     * Returns LogDelegate's row count for pWhereClause as a long.
     */
    @Override
    public long getSumLogRows(String pWhereClause) throws VCIError {
        return new LogDelegate().getSumLogRows(pWhereClause);
    }

    /**
     * deptId passes unchanged to UserDelegate.
     */
    @Override
    public UserInfo[] getUserByDeptId(String deptId) throws VCIError {
        return new UserDelegate().getUserByDeptId(deptId);
    }

    /**
     * Not served; throws the notYet error naming getUserObjectByoid.
     */
    @Override
    public UserInfo getUserObjectByoid(String oid) throws VCIError {
        throw notYet("getUserObjectByoid");
    }

    /**
     * Not served; throws the notYet error naming getUserObjectByoids.
     */
    @Override
    public UserInfo[] getUserObjectByoids(String[] userOid) throws VCIError {
        throw notYet("getUserObjectByoids");
    }

    /**
     * Takes the five filters of fetchUserInfoByCondition without its two page arguments.
     */
    @Override
    public int getUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName) throws VCIError {
        return new UserDelegate().getUserTotalByCondition(searchName, searchUserName, deptId, roleId, userName);
    }

    /**
     * Not served; throws the notYet error naming gridDeptDataGrids.
     */
    @Override
    public DeptInfo[] gridDeptDataGrids(String filter, int pageNo, int pageSize) throws VCIError {
        throw notYet("gridDeptDataGrids");
    }

    /**
     * Not served; throws the notYet error naming gridDeptDataGridsCount.
     */
    @Override
    public int gridDeptDataGridsCount(String filter) throws VCIError {
        throw notYet("gridDeptDataGridsCount");
    }

    /**
     * Only funInfos reaches ModuleDelegate; userEntityInfo is unused.
     */
    @Override
    public boolean importModules(FunctionInfo[] funInfos, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().importModules(funInfos);
    }

    /**
     * Not served; throws the notYet error naming queryRoleInfos.
     */
    @Override
    public RoleInfo[] queryRoleInfos(String filterString, int pageNo, int pageSize) throws VCIError {
        throw notYet("queryRoleInfos");
    }

    /**
     * Not served; throws the notYet error naming queryRoleInfosCount.
     */
    @Override
    public int queryRoleInfosCount(String filterString) throws VCIError {
        throw notYet("queryRoleInfosCount");
    }

    /**
     * Not served; throws the notYet error naming removeRoleRight.
     */
    @Override
    public boolean removeRoleRight(RoleRightInfo[] roleRightInfos, String roleId, String userName, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("removeRoleRight");
    }

    /**
     * Returns AppConfigDelegate's string result; userEntityInfo is unused.
     */
    @Override
    public String saveAppConfigCategory(AppConfigCategoryInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().saveAppConfigCategory(info);
    }

    /**
     * Returns AppConfigDelegate's string result; userEntityInfo is unused.
     */
    @Override
    public String saveAppConfigDetail(AppConfigDetailInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().saveAppConfigDetail(info);
    }

    /**
     * Saves through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public String saveCombination(CombinationInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).saveCombination(info);
    }

    /**
     * The whole infos array is saved in one call with the caller's identity.
     */
    @Override
    public String saveCombinationValue(CombinationValueInfo[] infos, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).saveCombinationValue(infos);
    }

    /**
     * Saves through a DeptDelegate that holds the caller's identity.
     */
    @Override
    public String saveDepartment(DeptInfo departmentInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new DeptDelegate(userEntityInfo).saveDepartment(departmentInfo);
    }

    /**
     * Only the operations array reaches ModuleDelegate.
     */
    @Override
    public boolean saveFuncOperation(FuncOperationInfo[] funcOperationInfos, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().saveFuncOperation(funcOperationInfos);
    }

    /**
     * Returns nothing; only p0 reaches ModuleDelegate.
     */
    @Override
    public void saveFuncOperation2(FuncOperationInfo p0, UserEntityInfo userEntityInfo) throws VCIError {
        new ModuleDelegate().saveFuncOperation2(p0);
    }

    /**
     * Not served; throws the notYet error naming saveFunOper.
     */
    @Override
    public void saveFunOper(FuncOperationInfo p0) throws VCIError {
        throw notYet("saveFunOper");
    }

    /**
     * Not served; throws the notYet error naming savelogGeneralOperation.
     */
    @Override
    public void savelogGeneralOperation(String result, String content, UserEntityInfo userEntityInfo, String dataId, String plType) throws VCIError {
        throw notYet("savelogGeneralOperation");
    }

    /**
     * Not served; throws the notYet error naming saveLogV2.
     */
    @Override
    public void saveLogV2(String result, String content, String type, int logTypeIntVal, String dataObjOid, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("saveLogV2");
    }

    /**
     * Saves through a MachSecurityDelegate that holds the caller's identity.
     */
    @Override
    public void saveMachSecurity(MachSecurityInfo msObj, UserEntityInfo userInfo) throws VCIError {
        new MachSecurityDelegate(userInfo).saveMachSecurity(msObj);
    }

    /**
     * Returns ModuleDelegate's string result for p0.
     */
    @Override
    public String saveModule(FunctionInfo p0, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().saveModule(p0);
    }

    /**
     * Returns ModuleDelegate's string result for po.
     */
    @Override
    public String saveOperate(OperateInfo po, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().saveOperate(po);
    }

    /**
     * Not served; throws the notYet error naming saveOrUpdateUser.
     */
    @Override
    public boolean saveOrUpdateUser(UserInfo userInfo, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("saveOrUpdateUser");
    }

    /**
     * Saves through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean savePasswordStrategy(PasswordStrategyInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).savePasswordStrategy(info);
    }

    /**
     * Only p0 reaches LogDelegate; p1 is unused.
     */
    @Override
    public boolean savePeriod(SystemCfgInfo p0, UserEntityInfo p1) throws VCIError {
        return new LogDelegate().savePeriod(p0);
    }

    /**
     * Returns PvolumeDelegate's string result; userEntityInfo is unused.
     */
    @Override
    public String savePvolume(PvolumeInfo pvolumeInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new PvolumeDelegate().savePvolume(pvolumeInfo);
    }

    /**
     * pvolumId and userIds pass unchanged to PvolumeDelegate.
     */
    @Override
    public boolean savePvolumeUser(String pvolumId, String[] userIds, UserEntityInfo userEntityInfo) throws VCIError {
        return new PvolumeDelegate().savePvolumeUser(pvolumId, userIds);
    }

    /**
     * Arguments are deptId then userIds, the reverse of saveUserDept; both go to DeptDelegate.
     */
    @Override
    public boolean saveRighForDept(String deptId, String[] userIds, UserEntityInfo userEntityInfo) throws VCIError {
        return new DeptDelegate(userEntityInfo).saveRighForDept(deptId, userIds);
    }

    /**
     * Sets a role's users through UserDelegate.saveRight, which saveSpecialRole also uses.
     */
    @Override
    public boolean saveRight(String roleId, String[] userIds, UserEntityInfo userEntityInfo) throws VCIError {
        return new UserDelegate(userEntityInfo).saveRight(roleId, userIds);
    }

    /**
     * Many roles to many users in one call, on a UserDelegate built with the caller's identity.
     */
    @Override
    public boolean saveRights(String[] roleIds, String[] userIds, UserEntityInfo userEntityInfo) throws VCIError {
        return new UserDelegate(userEntityInfo).saveRights(roleIds, userIds);
    }

    /**
     * Saves through a RoleDelegate that holds the caller's identity.
     */
    @Override
    public String saveRole(RoleInfo roleInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new RoleDelegate(userEntityInfo).saveRole(roleInfo);
    }

    /**
     * Only roleRightInfos and roleId are forwarded; userName and userEntityInfo are unused.
     */
    @Override
    public boolean saveRoleRight(RoleRightInfo[] roleRightInfos, String roleId, String userName, UserEntityInfo userEntityInfo) throws VCIError {
        return new RoleRightDelegate().saveRoleRight(roleRightInfos, roleId);
    }

    /**
     * The whole array is saved through one SpecialCharDelegate call.
     */
    @Override
    public String saveSpecialChar(SpecialCharInfo[] specialCharInfos, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().saveSpecialChar(specialCharInfos);
    }

    /**
     * Returns SpecialCharDelegate's string result; userEntityInfo is unused.
     */
    @Override
    public String saveSpecialCharClsf(SpecialCharClsfInfo specialCharClsfInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().saveSpecialCharClsf(specialCharClsfInfo);
    }

    /**
     * Special roles use the same UserDelegate.saveRight as ordinary roles.
     */
    @Override
    public boolean saveSpecialRole(String roleId, String[] userIds, UserEntityInfo userEntityInfo) throws VCIError {
        return new UserDelegate(userEntityInfo).saveRight(roleId, userIds);
    }

    /**
     * Saves through a UserDelegate that holds the caller's identity.
     */
    @Override
    public String saveUser(UserInfo userInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new UserDelegate(userEntityInfo).saveUser(userInfo);
    }

    /**
     * Arguments are userIds then deptId, the reverse of saveRighForDept.
     */
    @Override
    public boolean saveUserDept(String[] userIds, String deptId, UserEntityInfo userEntityInfo) throws VCIError {
        return new DeptDelegate(userEntityInfo).saveUserDept(userIds, deptId);
    }

    /**
     * Not served; throws the notYet error naming saveUserPasswordStrateg.
     */
    @Override
    public boolean saveUserPasswordStrateg(String[] userIds, String passwordStrategId, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("saveUserPasswordStrateg");
    }

    /**
     * Returns ModuleDelegate's answer for plName and fParentId.
     */
    @Override
    public boolean secondLevel(String plName, String fParentId) throws VCIError {
        return new ModuleDelegate().secondLevel(plName, fParentId);
    }

    /**
     * Same UserDelegate lookup as fetchUsersByRoleId.
     */
    @Override
    public UserInfo[] selectUserByRoleId(String id) throws VCIError {
        return new UserDelegate().fetchUsersByRoleId(id);
    }

    /**
     * Returns ModuleDelegate's answer for both strings.
     */
    @Override
    public boolean selSameOper(String dataOperName, String plFuncOid) throws VCIError {
        return new ModuleDelegate().selSameOper(dataOperName, plFuncOid);
    }

    /**
     * Not served; throws the notYet error naming stopUsers.
     */
    @Override
    public boolean stopUsers(String[] id, boolean flag, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("stopUsers");
    }

    /**
     * Only info reaches AppConfigDelegate.
     */
    @Override
    public boolean updateAppConfigCategory(AppConfigCategoryInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().updateAppConfigCategory(info);
    }

    /**
     * Only info reaches AppConfigDelegate.
     */
    @Override
    public boolean updateAppConfigDetail(AppConfigDetailInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new AppConfigDelegate().updateAppConfigDetail(info);
    }

    /**
     * Updates through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean updateCombination(CombinationInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).updateCombination(info);
    }

    /**
     * Updates one value through a PasswordStrategyDelegate that holds the caller's identity.
     */
    @Override
    public boolean updateCombinationValue(CombinationValueInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new PasswordStrategyDelegate(userEntityInfo).updateCombinationValue(info);
    }

    /**
     * Updates through a DeptDelegate that holds the caller's identity.
     */
    @Override
    public boolean updateDepartment(DeptInfo departmentInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new DeptDelegate(userEntityInfo).updateDepartment(departmentInfo);
    }

    /**
     * Not served; throws the notYet error naming updateDeptParentId.
     */
    @Override
    public boolean updateDeptParentId(String id, String parentId, UserEntityInfo userEntityInfo) throws VCIError {
        throw notYet("updateDeptParentId");
    }

    /**
     * id, alias and isSelected pass through in order; userEntityInfo is unused.
     */
    @Override
    public boolean updateFuncOperation(String id, String alias, int isSelected, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().updateFuncOperation(id, alias, isSelected);
    }

    /**
     * Updates through a MachSecurityDelegate that holds the caller's identity.
     */
    @Override
    public void updateMachSecurity(MachSecurityInfo msObj, UserEntityInfo userInfo) throws VCIError {
        new MachSecurityDelegate(userInfo).updateMachSecurity(msObj);
    }

    /**
     * Returns ModuleDelegate's string result for p0.
     */
    @Override
    public String updateModule(FunctionInfo p0, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().updateModule(p0);
    }

    /**
     * Returns ModuleDelegate's string result for p0.
     */
    @Override
    public String updateOperate(OperateInfo p0, UserEntityInfo userEntityInfo) throws VCIError {
        return new ModuleDelegate().updateOperate(p0);
    }

    /**
     * The caller entity is dropped; p0 and the two strings go to ModuleDelegate.
     */
    @Override
    public void updateOperation(FuncOperationInfo p0, UserEntityInfo userEntityInfo, String dataOperName, String plFuncOid) throws VCIError {
        new ModuleDelegate().updateOperation(p0, dataOperName, plFuncOid);
    }

    /**
     * Only pvoInfo reaches PvolumeDelegate.
     */
    @Override
    public boolean updatePvolume(PvolumeInfo pvoInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new PvolumeDelegate().updatePvolume(pvoInfo);
    }

    /**
     * The only argument is not forwarded, so the delegate call takes no arguments.
     */
    @Override
    public void updatePvolumeHql(UserEntityInfo userEntityInfo) throws VCIError {
        new PvolumeDelegate().updatePvolumeHql();
    }

    /**
     * Updates through a RoleDelegate that holds the caller's identity.
     */
    @Override
    public boolean updateRole(RoleInfo roleInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new RoleDelegate(userEntityInfo).updateRole(roleInfo);
    }

    /**
     * Only specialCharInfo reaches SpecialCharDelegate.
     */
    @Override
    public boolean updateSpecialChar(SpecialCharInfo specialCharInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().updateSpecialChar(specialCharInfo);
    }

    /**
     * Only the classification reaches SpecialCharDelegate.
     */
    @Override
    public boolean updateSpecialCharClsf(SpecialCharClsfInfo specialCharClsfInfo, UserEntityInfo userEntityInfo) throws VCIError {
        return new SpecialCharDelegate().updateSpecialCharClsf(specialCharClsfInfo);
    }
}
