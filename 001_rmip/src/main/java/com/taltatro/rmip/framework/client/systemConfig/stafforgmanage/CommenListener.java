/*
 * Handles the confirm-button clicks of four system-configuration dialogs: departments, roles,
 * password combination methods and password strategies. The constructor used fills only the fields
 * for one kind of dialog, and optType picks the handler in actionPerformed, so optType must match
 * that constructor. Each handler validates the dialog input, builds a domain object from the
 * dialog fields, and sends it through a new RightManagementClientDelegate to save or update. On
 * success it disposes the dialog and refreshes the owning panel or tree. On any validation or
 * server failure it shows a message and returns early, leaving the dialog open. The logged-on user
 * and user name are read from LogonApplication once, when the listener is created.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

public class CommenListener 
extends JPanel 
implements ActionListener{
    
    private static final long serialVersionUID = 1L;
    private CombinationTablePanel combinationPanel;
    private CombinationDialog combinationDialog;
    private CombinationObject combinationObj;
    private RoleDialog roleDialog;
    private RoleTablePanel rolePanel;
    private DeptDialog deptDialog;
    private DeptObject parentDeptObj;
    private DeptObject deptObj;
    private DeptTablePanel deptPanel;
    private RoleObject roleObj;
    private PasswordSrategyDialog pwdStgDialog;
    private PasswordStrategyTablePanel pwdStgPanel;
    private PasswordStrategyObject pwdStgObj;
    /**
     * Operation key compared in actionPerformed and in the builders: add/edit variants of Dept,
     * Role, PwdStg and Combination.
     */
    private String optType;
    /**
     * Both values are read from LogonApplication at construction time, so a listener must only be
     * created after logon. userName is stamped as create and update user on every object built
     * here.
     */
    private UserObject logonUser = LogonApplication.getUserObject();
    private String userName = LogonApplication.getUserEntityObject().getUserName();
    
    /**
     * Used for combination dialogs. The role, department and password-strategy fields stay null,
     * so only the combination operations may be used with this instance.
     */
    public CommenListener(CombinationDialog combinationDialog,CombinationTablePanel combinationPanel,String optType,CombinationObject combinationObj) {
        this.combinationDialog = combinationDialog;
        this.combinationPanel = combinationPanel;
        this.optType = optType;
        this.combinationObj = combinationObj;
    }

    /**
     * Used for role dialogs. roleObj is the row being edited and is only dereferenced when optType
     * is "editRole".
     */
    public CommenListener(RoleDialog roleDialog,RoleTablePanel rolePanel,String optType,RoleObject roleObj) {
        this.roleDialog = roleDialog;
        this.rolePanel = rolePanel;
        this.optType = optType;
        this.roleObj = roleObj;
    }

    /**
     * Used for department dialogs. parentDeptObj must be non-null for both add and edit, because
     * checkDept and getDepartmentInfo call getId on it. deptObj is the department being edited and
     * is read only for edit.
     */
    public CommenListener(DeptDialog deptDialog,DeptTablePanel deptPanel,String optType,DeptObject parentDeptObj,DeptObject deptObj) {
        this.deptDialog = deptDialog;
        this.deptPanel = deptPanel;
        this.optType = optType;
        this.parentDeptObj = parentDeptObj;
        this.deptObj = deptObj;
    } 
    
    /**
     * Used for password-strategy dialogs. pwdStgObj is dereferenced only when optType is
     * "editPwdStg".
     */
    public CommenListener(PasswordSrategyDialog pwdStgDialog,PasswordStrategyTablePanel pwdStgPanel,String optType,PasswordStrategyObject pwdStgObj) {
        this.pwdStgDialog = pwdStgDialog;
        this.pwdStgPanel = pwdStgPanel;
        this.optType = optType;
        this.pwdStgObj = pwdStgObj;
    }
    
    /**
     * Dispatches on an exact, case-sensitive match of optType. An unrecognised key does nothing,
     * and a null optType throws NullPointerException here.
     */
    public void actionPerformed(ActionEvent e) {
        if (optType.equals("addDept")){
            addDept_actionPerformed();
        } else if (optType.equals("addRole")){
            addRole_actionPerformed();
        } else if (optType.equals("editDept")){
            editDept_actionPerformed();
        } else if (optType.equals("editRole")){
            editRole_actionPerformed();
        } else if (optType.equals("addPwdStg")){
            addPwdStg_actionPerformed();
        } else if (optType.equals("editPwdStg")){
            editPwdStg_actionPerformed();
        } else if (optType.equals("addCombination")){
            addCombination_actionPerformed();
        } else if (optType.equals("editCombination")){
            editCombination_actionPerformed();
        }
    }
    /*
     * 添加组合方式的确定按钮
     */
    private void addCombination_actionPerformed() {
        // Validation runs first and shows its own message, so a false result only needs to stop
        // the handler.
        boolean rs = checkCombination();
        if (!rs)
            return;
        CombinationObject combObj = getCombinationInfo();
        try {
            // The server returns the new record id, which is stored on the submitted object. The
            // dialog is disposed only after the save succeeds; the early return on error keeps it
            // open for correction.
            String id = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveCombination(combObj);
            combObj.setId(id);
        } catch (VCIException e) {
            // 显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.combinationDialog.dispose();
        // The table is reloaded rather than patched, so the new row appears as the server stores
        // it.
        this.combinationPanel.tablePanel.refreshTableData();

    }
    
    /*
     * 修改组合方式的确定按钮
     */
    private void editCombination_actionPerformed() {
        boolean rs = checkCombination();
        if (!rs)
            return;
        CombinationObject combObj = getCombinationInfo();
        try {
            // Same flow as adding, but the id in combObj comes from combinationObj via
            // getCombinationInfo, so the update targets the existing record.
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateCombination(combObj);
        } catch (VCIException e) {
            // 显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.combinationDialog.dispose();
        this.combinationPanel.tablePanel.refreshTableData();
        
    }

    private void addDept_actionPerformed(){
        //检查信息的合法性，如果信息不合法则不允许继续操作
        boolean rs = checkDept();
        if (!rs)
            return;
        DeptObject departmentInfo=getDepartmentInfo();
        try{
            // The id must be set on departmentInfo before insertNewDeptObjToTree below, because
            // the tree node is built from this object rather than reloaded.
            String id = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveDepartment(departmentInfo);
            //设置departmentInfo的ID
            departmentInfo.setId(id);
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.deptDialog.dispose();
        // Inserts the new department straight into the tree, where the other handlers refresh a
        // table instead.
        this.deptPanel.insertNewDeptObjToTree(departmentInfo);
    }
    
    private void addRole_actionPerformed(){
        //检查信息的合法性，如果信息不合法则不允许继续操作
        boolean rs = checkRole();
        if (!rs)
            return;
        RoleObject roleInfo=getRoleInfo();
        try{
            // The returned id is set on roleInfo, and the table is refreshed only after a
            // successful save.
            String id =new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveRole(roleInfo);
            //设置roleInfo的ID
            roleInfo.setId(id);
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.roleDialog.dispose();
        this.rolePanel.tablePanel.refreshTableData();
    }

    private void editDept_actionPerformed(){
        //检查信息的合法性，如果信息不合法则不允许继续操作
        boolean rs = checkDept();
        if (!rs)
            return;
        DeptObject departmentInfo=getDepartmentInfo();
        try{
            // departmentInfo carries the edited department's id and grantor, copied in
            // getDepartmentInfo, so the server updates that record.
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateDepartment(departmentInfo);
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.deptDialog.dispose();
        // Replaces the currently selected tree node's data with the edited values instead of
        // rebuilding the tree.
        this.deptPanel.updateCurrentDeptObjForTree(departmentInfo);
    }

    private void editRole_actionPerformed(){
        //检查信息的合法性，如果信息不合法则不允许继续操作
        boolean rs = checkRole();
        if (!rs)
            return;
        RoleObject roleInfo=getRoleInfo();
        try{
            // roleInfo carries roleObj's id for edit, so the existing role is updated.
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateRole(roleInfo);
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.roleDialog.dispose();
        this.rolePanel.tablePanel.refreshTableData();
    }
    
    /**
     * Builds the department from the dialog text fields plus the parent's id, which may be null
     * for a top-level parent.
     */
    private DeptObject getDepartmentInfo(){
        DeptObject departmentInfo = new DeptObject();
        departmentInfo.setNum(this.deptDialog.getNumText());
        departmentInfo.setName(this.deptDialog.getNameText());
        departmentInfo.setCode(this.deptDialog.getCodeText());
        departmentInfo.setSpecialties(this.deptDialog.getSpecialtiesText());
        departmentInfo.setDescription(this.deptDialog.getDescriptionArea());
        String parentId = parentDeptObj.getId();
        departmentInfo.setParentId(parentId);
        // Status rules: add gives 0. Edit keeps 0 when the old status is 0, and maps 1 or 2 to 1;
        // for example, editing a department with status 2 submits 1. Any other old status leaves
        // the status unset.
        if(optType.equalsIgnoreCase("addDept")) {
            departmentInfo.setStatus(0);
        } else if(deptObj.getStatus() == 0) {
            departmentInfo.setStatus(0);
        } else if(deptObj.getStatus() == 1||deptObj.getStatus() == 2) {
            departmentInfo.setStatus(1);
        }
        // Create and update time and user are both set to now and the current user, for edit as
        // well as add.
        departmentInfo.setCreateTime(new Date().toString());
        departmentInfo.setCreateUser(this.userName);
        departmentInfo.setUpdateTime(new Date().toString());
        departmentInfo.setUpdateUser(this.userName);
        if ("editDept".equalsIgnoreCase(optType)){
            // For edit, id and grantor come from the original object, since the dialog has no
            // fields for them.
            departmentInfo.setId(deptObj.getId());
            departmentInfo.setGrantor(deptObj.getGrantor());
        }
        return departmentInfo;
    }
    
    /**
     * Returns true only if the name, number and specialties pass the length checks and the name
     * and number are unique among siblings under the same parent.
     */
    private boolean checkDept() {
        DeptObject[] deptObjs = null;
        String name = this.deptDialog.getNameText();
        //判断输入的名称是否为空
        if ("".equals(name)){
            VCIOptionPane.showMessageDialog(this.deptDialog,"部门名称不能为空,请填写!");//$NON-NLS-1$
            return false;
        }
        //检查输入的名称是否超过128个字节
        if (name.getBytes().length > 128){
            VCIOptionPane.showMessageDialog(this.deptDialog,"名称过长,不能大于128个字节!");//$NON-NLS-1$
            return false;
        }
        String num = this.deptDialog.getNumText();
        // The number is optional: an empty number skips both the length check and the sibling
        // duplicate check.
        if (!"".equals(num)){
            if (num.getBytes().length > 64){
                VCIOptionPane.showMessageDialog(this.roleDialog,"编号过长,不能大于64个字节!");//$NON-NLS-1$
                return false;
            }
        }
        
        String specialties = this.deptDialog.getSpecialtiesText();
        if (!"".equals(specialties)){
            if (specialties.getBytes().length > 255){
                VCIOptionPane.showMessageDialog(this.roleDialog,"编号过长,不能大于255个字节!");//$NON-NLS-1$
                return false;
            }
        }
        // A null parent id is sent as "" so siblings of top-level departments can still be
        // fetched.
        String parentId = parentDeptObj.getId() == null ? "" : parentDeptObj.getId();
        try {
            deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(parentId);
            //如果同级数组不为空,则判断其中是否已经存在相同的部门名称或者部门编号
            if (deptObjs != null) {
                int size = deptObjs.length;
                // Each sibling is checked for the same name first, then for the same non-empty
                // number. A match on the department being edited is skipped, so saving an edit
                // with an unchanged name or number passes.
                for (int i = 0; i < size; i++) {
                    if (name.equals(deptObjs[i].getName())){
                        if ("editDept".equalsIgnoreCase(optType) && deptObj.getId().equals(deptObjs[i].getId())) {
                            continue;
                        }
                        VCIOptionPane.showMessageDialog(this.roleDialog,"同级部门不能存在相同名称的部门,请修改名称!");//$NON-NLS-1$
                        return false;
                    }else if(!"".equals(num)&&num.equals(deptObjs[i].getNum())){
                        if ("editDept".equalsIgnoreCase(optType) && deptObj.getId().equals(deptObjs[i].getId())) {
                            continue;
                        }
                        VCIOptionPane.showMessageDialog(this.roleDialog,"部门编号在已经存在,请修改!");//$NON-NLS-1$
                        return false;
                    }
                }
            }
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return false;
        }
        return true;
    }

    /**
     * Role type is copied from the logged-on user's type rather than taken from the dialog.
     */
    private RoleObject getRoleInfo(){
        RoleObject roleInfo = new RoleObject();
        roleInfo.setName(roleDialog.getNameText());
        roleInfo.setDescription(roleDialog.getDescriptionArea());
        roleInfo.setType(logonUser.getUserType());
        // Only edit sets an id, taken from roleObj; for add the id comes back from saveRole.
        if ("editRole".equalsIgnoreCase(optType)){
            roleInfo.setId(this.roleObj.getId());
        }
        roleInfo.setCreateTime(new Date().toString());
        roleInfo.setCreateUser(this.userName);
        roleInfo.setUpdateTime(new Date().toString());
        roleInfo.setUpdateUser(this.userName);
        return roleInfo;
    }

    /**
     * Same checks as checkDept, but the name must be unique across all roles returned by
     * fetchRoleInfo, not only among siblings.
     */
    private boolean checkRole(){
        RoleObject[] roleObjs = null;
        String name = roleDialog.getNameText();
        //判断输入的名称是否为空
        if ("".equalsIgnoreCase(name)){
            VCIOptionPane.showMessageDialog(this.roleDialog,"角色名称不能为空,请填写!");//$NON-NLS-1$
            return false;
        }
        //检查输入的名称是否超过128个字节
        if (name.getBytes().length > 128){
            VCIOptionPane.showMessageDialog(this.roleDialog,"名称过长,不能大于128个字节!");//$NON-NLS-1$
            return false;
        }
        //检查描述信息太长
        String description = this.roleDialog.getDescriptionArea();
        // The description has no empty check, only the 255-byte limit.
        if (description.getBytes().length > 255){
            VCIOptionPane.showMessageDialog(this.roleDialog,"描述过长,不能大于255个字节!");//$NON-NLS-1$
            return false;
        }
        try {
            roleObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfo();
            int size = roleObjs.length;
            // A role with the same name is rejected unless it is the role being edited, which is
            // matched by id.
            for (int i = 0; i < size; i++){
                if (name.equals(roleObjs[i].getName())){
                    if ("editRole".equalsIgnoreCase(optType) && roleObj.getId().equals(roleObjs[i].getId())) {
                        continue;
                    }
                    VCIOptionPane.showMessageDialog(this.roleDialog,"该角色名称已经存在,请修改!");//$NON-NLS-1$
                    return false;
                }
            }
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return false;
        }
        return true;
    }
    /*
     * 获取密码组合方式的信息
     */
    private CombinationObject getCombinationInfo(){
        CombinationObject combinationInfo = new CombinationObject();
        combinationInfo.setName(this.combinationDialog.getNameText());
        combinationInfo.setDescription(this.combinationDialog.getDescriptionArea());
        if ("editCombination".equalsIgnoreCase(optType)){
            combinationInfo.setId(this.combinationObj.getId());
        }
        combinationInfo.setCreateTime(new Date().toString());
        combinationInfo.setCreateUser(this.userName);
        combinationInfo.setUpdateTime(new Date().toString());
        combinationInfo.setUpdateUser(this.userName);
        return combinationInfo;
    }
    
    /*
     * 检查密码组合方式合法性
     */
    private boolean checkCombination(){
        CombinationObject[] combinationObjs = null;
        String name = this.combinationDialog.getNameText();
        //判断输入的名称是否为空
        if ("".equalsIgnoreCase(name)){
            VCIOptionPane.showMessageDialog(this.roleDialog,"密码组合方式名称不能为空,请填写!");//$NON-NLS-1$
            return false;
        }
        //检查输入的名称是否超过128个字节
        if (name.getBytes().length > 128){
            VCIOptionPane.showMessageDialog(this.roleDialog,"名称过长,不能大于128个字节!");//$NON-NLS-1$
            return false;
        }
        //检查描述信息太长
        String description = this.combinationDialog.getDescriptionArea();
        if (description.getBytes().length > 255){
            VCIOptionPane.showMessageDialog(this.roleDialog,"描述过长,不能大于255个字节!");//$NON-NLS-1$
            return false;
        }
        try {
            combinationObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchAllCombinations();
            int size = combinationObjs.length;
            for (int i = 0; i < size; i++){
                if (name.equals(combinationObjs[i].getName())){
                    if ("editCombination".equalsIgnoreCase(optType) && combinationObj.getId().equals(combinationObjs[i].getId())) {
                        continue;
                    }
                    VCIOptionPane.showMessageDialog(this.roleDialog,"该密码组合方式名称已经存在,请修改!");//$NON-NLS-1$
                    return false;
                }
            }
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return false;
        }
        return true;
    }
    
    /**
     * Unlike the other add handlers, the save result is not stored: the id is generated on the
     * client in getPasswordStrategyObj. A null object means the minimum-length rule failed there
     * and its message was already shown.
     */
    public void addPwdStg_actionPerformed(){
        //检测密码策略输入是否合法
        if (!this.checkPwdStg()){
            return;
        }
        PasswordStrategyObject obj = getPasswordStrategyObj();
        if(obj==null){
            return;
        }
        try {
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).savePasswordStrategy(obj);
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.pwdStgDialog.dispose();
        this.pwdStgPanel.tablePanel.refreshTableData();
    }

    /**
     * Same flow as adding, but calls editPasswordStrategy. The id comes from pwdStgObj inside
     * getPasswordStrategyObj.
     */
    public void editPwdStg_actionPerformed(){
        if (!this.checkPwdStg()){
            return;
        }
        PasswordStrategyObject obj = getPasswordStrategyObj();
        if(obj==null){
            return;
        }
        try {
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).editPasswordStrategy(obj);
        } catch (VCIException e){
            //显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e); //$NON-NLS-1$//$NON-NLS-2$
            return;
        }
        this.pwdStgDialog.dispose();
        this.pwdStgPanel.tablePanel.refreshTableData();
    }

    /**
     * Checks all password-strategy inputs in a fixed order, then scans existing strategies for a
     * duplicate name and for a default conflict. The first failing check shows a message and
     * returns false.
     */
    private boolean checkPwdStg(){
        PasswordStrategyObject[] psdStgObjs = null;
        String name = this.pwdStgDialog.getName();
        String passwordLen = this.pwdStgDialog.getPasswordLen();
        String passwordMaxLen = this.pwdStgDialog.getPasswordMaxLen();
        int containsTypes = this.pwdStgDialog.getContainsTypes();
        int requiredType = this.pwdStgDialog.getRequiredType();
        String overDay = this.pwdStgDialog.getOverDay();
        String remideDay = this.pwdStgDialog.getRemideDay();
        String lockCount = this.pwdStgDialog.getLockCount();
        String lockTime = this.pwdStgDialog.getLockTime();
        int isDefault = this.pwdStgDialog.getIsDefault();
        String desc = this.pwdStgDialog.getDescriptionArea();
        // 统计所选组合方式的个数（每种方式占一个二进制位）
        int typeCount=0;
        // Counts set bits among the low four bits (1, 2, 4, 8) of containsTypes. For example,
        // containsTypes 11 (binary 1011) gives typeCount 3, so a requiredType of 4 is later
        // rejected.
        for (int i = 0; i < 4; i++) {
            int type = (int) Math.pow(2, i);
            if ((containsTypes & type) == type) {
               typeCount++;
            }
        }
        if("".equals(name)){
            VCIOptionPane.showMessageDialog(this,"名称不能为空！");
            return false;
        }
        // This limit counts characters, unlike the byte-based checks in checkDept and checkRole.
        if(name.length()>128){
            VCIOptionPane.showMessageDialog(this,"名称长度不能超过128个字节！");
            return false;
        }
        // Each numeric field is checked for empty, then digits only, then non-zero, so
        // Integer.valueOf only sees digit strings. A digit string beyond int range still passes
        // checkPattern and makes Integer.valueOf throw NumberFormatException.
        if("".equals(passwordLen)){
            VCIOptionPane.showMessageDialog(this,"密码最小长度不能为空！");
            return false;
        }
        if(!checkPattern(passwordLen)){
            VCIOptionPane.showMessageDialog(this,"密码最小长度只能输入(0-9)的数字！");
            return false;
        }
        // Integer.valueOf(...) == 0 unboxes the Integer, so this is a numeric comparison.
        if(Integer.valueOf(passwordLen)==0){
            VCIOptionPane.showMessageDialog(this,"密码最小长度不能为0！");
            return false;
        }
        
        if("".equals(passwordMaxLen)){
            VCIOptionPane.showMessageDialog(this,"密码最大长度不能为空！");
            return false;
        }
        if(!checkPattern(passwordMaxLen)){
            VCIOptionPane.showMessageDialog(this,"密码最大长度只能输入(0-9)的数字！");
            return false;
        }
        if(Integer.valueOf(passwordMaxLen)==0){
            VCIOptionPane.showMessageDialog(this,"密码最大长度不能为0！");
            return false;
        }
        
        // The minimum must not exceed the maximum: min 8 with max 6 is rejected, and 6 with 6
        // passes.
        if(Integer.valueOf(passwordLen).intValue()>Integer.valueOf(passwordMaxLen).intValue()){
            VCIOptionPane.showMessageDialog(this,"密码最小长度不能大于最大长度！");
            return false;
        }
        
        if(containsTypes==0){
            VCIOptionPane.showMessageDialog(this,"请选择密码组合方式！");
            return false;
        }
        if(requiredType==0){
            VCIOptionPane.showMessageDialog(this,"请选择密码必填种类！");
            return false;
        }
        // The required kinds cannot exceed the selected combination bits. With containsTypes 3
        // (two bits), requiredType 2 passes and 3 fails.
        if(requiredType>typeCount){
            VCIOptionPane.showMessageDialog(this,"密码必填种类不能大于所选择的密码组合方式的个数");
            return false;
        }
        if("".equals(overDay)){
            VCIOptionPane.showMessageDialog(this,"过期时间不能为空！");
            return false;
        }
        if(!checkPattern(overDay)){
            VCIOptionPane.showMessageDialog(this,"过期时间只能输入(0-9)的数字！");
            return false;
        }
        if(Integer.valueOf(overDay)==0){
            VCIOptionPane.showMessageDialog(this,"过期时间不能为0！");
            return false;
        }
        if("".equals(remideDay)){
            VCIOptionPane.showMessageDialog(this,"提醒时间不能为空！");
            return false;
        }
        if(!checkPattern(remideDay)){
            VCIOptionPane.showMessageDialog(this,"提醒时间只能输入(0-9)的数字！");
            return false;
        }
        if(Integer.valueOf(remideDay)==0){
            VCIOptionPane.showMessageDialog(this,"提醒时间不能为0！");
            return false;
        }
        // Expiry days must be at least the reminder days: 90 and 7 passes, while 7 and 14 fails.
        if( Integer.parseInt(overDay)< Integer.valueOf(remideDay)){
            VCIOptionPane.showMessageDialog(this,"过期时间不能小于提醒时间！");
            return false;
        }
        if("".equals(lockCount)){
            VCIOptionPane.showMessageDialog(this,"锁定次数不能为空！");
            return false;
        }
        if(!checkPattern(lockCount)){
            VCIOptionPane.showMessageDialog(this,"锁定次数只能输入(0-9)的数字！");
            return false;
        }
        if(Integer.valueOf(lockCount)==0){
            VCIOptionPane.showMessageDialog(this,"锁定次数不能为0！");
            return false;
        }
        if("".equals(lockTime)){
            VCIOptionPane.showMessageDialog(this,"锁定时间不能为空！");
            return false;
        }
        if(!checkPattern(lockTime)){
            VCIOptionPane.showMessageDialog(this,"锁定时间只能输入(0-9)的数字！");
            return false;
        }
        if(Integer.valueOf(lockTime)==0){
            VCIOptionPane.showMessageDialog(this,"锁定时间不能为0！");
            return false;
        }
        // Description length counts characters, and an empty description is allowed.
        if(desc.length()>255){
            VCIOptionPane.showMessageDialog(this,"描述长度不能超过255个字节！");
            return false;
        }
        try {
            psdStgObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchAllPasswordStrategy();
            // A strategy with the same name is rejected unless it is the one being edited, matched
            // by id.
            for(PasswordStrategyObject info :psdStgObjs){
                if(info.getName().equals(this.pwdStgDialog.getName())){
                    if ("editPwdStg".equalsIgnoreCase(optType) && pwdStgObj.getId().equals(info.getId())) {
                        continue;
                    }
                    VCIOptionPane.showMessageDialog(this,"策略名称已经存在，请进行修改！");
                    return false;
                }
                // When this strategy is marked default and another one already is, the user is
                // asked to confirm. A return value of 1 stops validation; any other answer
                // continues the scan. The question can appear once for each other default strategy
                // found.
                if(info.getIsDefault() == 1&&isDefault==1){
                    if ("editPwdStg".equalsIgnoreCase(optType) && pwdStgObj.getId().equals(info.getId())) {
                        continue;
                    }
                    int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "系统中已经存在了默认密码策略,确定要更改默认密码策略吗?");
                    if (ok == 1) {
                        return false;
                    }
                }
            }
        } catch (VCIException re) {
            // 显示异常
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", re); //$NON-NLS-1$//$NON-NLS-2$
            return false;
        }
        return true;
    }
    /**
     * The pattern uses "*", so an empty string also matches; callers test for "" before calling
     * this. The regex is compiled on every call.
     */
    public boolean checkPattern(String input){
        String str="^[0-9]*$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(input);
        return m.matches();
    }
    
    /**
     * Assumes checkPwdStg has passed, so every numeric field parses. Returns null after showing a
     * message when the minimum length is below requiredType; for example, minimum length 2 with
     * requiredType 3 yields null.
     */
    private PasswordStrategyObject getPasswordStrategyObj(){
        PasswordStrategyObject obj = new PasswordStrategyObject();;
        String name = this.pwdStgDialog.getName();
        String passwordLen = this.pwdStgDialog.getPasswordLen();
        String passwordMaxLen = this.pwdStgDialog.getPasswordMaxLen();
        int containsTypes = this.pwdStgDialog.getContainsTypes();
        int requiredType = this.pwdStgDialog.getRequiredType();
        String overDay = this.pwdStgDialog.getOverDay();
        String remideDay = this.pwdStgDialog.getRemideDay();
        String lockCount = this.pwdStgDialog.getLockCount();
        String lockTime = this.pwdStgDialog.getLockTime();
        int isDefault = this.pwdStgDialog.getIsDefault();
        String desc = this.pwdStgDialog.getDescriptionArea();
        if ( Integer.valueOf(passwordLen).intValue()>= requiredType){
            obj.setName(name);
            obj.setPasswordLen(Integer.valueOf(passwordLen));
            obj.setPasswordMaxLen(Integer.valueOf(passwordMaxLen));
            // The combination bit mask is stored as charTypes. Below, lockCount becomes retryTime
            // and overDay becomes overdueDay.
            obj.setCharTypes(containsTypes);
            obj.setRequiredType(requiredType);
            obj.setOverdueDay(Integer.valueOf(overDay));
            obj.setRemideDay(Integer.valueOf(remideDay));
            obj.setRetryTime(Integer.valueOf(lockCount));
            obj.setLockTime(Integer.valueOf(lockTime));
            obj.setIsDefault(isDefault);
            obj.setDesc(desc);
            // Add generates a new id through ObjectUtility.getNewObjectID36, and edit reuses
            // pwdStgObj's id. These comparisons are case-sensitive, unlike those in the other
            // builders.
            if ("addPwdStg".equals(optType)) {
                //产生新的ID
                String id = new ObjectUtility().getNewObjectID36();
                obj.setId(id);
            } else if ("editPwdStg".equals(optType)) {
                obj.setId(this.pwdStgObj.getId());
            }
            obj.setCreateTime(new Date().toString());
            obj.setCreateUser(this.userName);
            obj.setUpdateTime(new Date().toString());
            obj.setUpdateUser(this.userName);
        } else{
            VCIOptionPane.showMessageDialog(this,"密码最小长度不能小于秘密策略的值！");
            return null;
        }
        return obj;
    }
}
