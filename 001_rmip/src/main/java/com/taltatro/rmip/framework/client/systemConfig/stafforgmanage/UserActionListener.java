/*
 * Handles the add, edit and delete buttons of a user-management dialog, with each listener
 * instance bound to one action string at construction and actionPerformed dispatching on it. Add
 * and edit first load the logged-in user's record into logonUserInfo. They then validate the
 * dialog fields locally and against the server (name uniqueness, password strategy), build a
 * UserObject from the fields, save or update it through RightManagementClientDelegate and link it
 * to the selected department. Delete checks every selected tree node, asks for confirmation,
 * deletes on the server and only then removes the nodes from the tree. A successful add or edit
 * closes the dialog and refreshes the user table.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.TransmitMethod;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

public class UserActionListener extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	private UserDialog dlg = null;
	private UserTablePanel userTablePanel = null;
	/**
	 * Action string chosen by the caller; only "add", "edit" and "delete" do anything, and a null
	 * value makes actionPerformed throw.
	 */
	private String type = null;
	/**
	 * Logged-in user's name, read once when the listener is built; it is recorded as creator and
	 * updater and used to look up logonUserInfo.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	/**
	 * Set by each action method before check or getUserInfo runs; getUserInfo reads its user type,
	 * so it must be loaded first.
	 */
	private UserObject logonUserInfo;
	/**
	 * The record being edited; it is read only on the edit path, in checkName and getUserInfo.
	 */
	private UserObject userObj;
	
	public UserActionListener(UserDialog dlg, UserTablePanel userTablePanel, String type, UserObject userObj) {
		this.dlg = dlg;
		this.userTablePanel = userTablePanel;
		this.userObj = userObj;
		this.type = type;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if(type.equals("add")) {
			add_actionPerformed();
		}else if(type.equals("edit")){
			edit_actionPerformed();
		}else if(type.equals("delete")){
			delete_actionPerformed();
		}
	}
	
	//检查数据
	private boolean check(){
		// Checks run in a fixed order and stop at the first failure, each showing its own
		// localized message before returning false.
		String userName = dlg.getUserNameText();
		String pwd = dlg.getPasswordText();
		String configPwd = dlg.getConformPwdText();
		String trueName = dlg.gettrueNameText();
		String specialties = dlg.getSpecialtiesText();
		String email = dlg.getEmailText();
		String desc = dlg.getDescriptionArea();
		RightControlUtil controller = new RightControlUtil();
		// Reserved account names are rejected before even the empty-name check.
		if(controller.isAdminOrDeveloperOrRoot(userName)){
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror1","RMIPFramework",this.getLocale()));
			return false;
		}
		if("".equals(userName)){
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror2","RMIPFramework",this.getLocale()));
			return false;
		}
		if("".equals(pwd)){
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.pwderror1","RMIPFramework",this.getLocale()));
			return false;
		}
		if("".equals(configPwd)){
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.conformpwderror","RMIPFramework",this.getLocale()));
			return false;
		}
		if(!configPwd.equals(pwd)){
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.pwderror2","RMIPFramework",this.getLocale()));
			return false;
		}
		// Limits count bytes in the platform default charset, not characters; under UTF-8 a true
		// name of 22 three-byte characters is 66 bytes and fails the 64 limit.
		if(userName.getBytes().length > 128){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror3","RMIPFramework",this.getLocale()));
			return false;
		}
		if(pwd.getBytes().length > 128){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.pwderror3","RMIPFramework",this.getLocale()));
			return false;
		}
		if(trueName.getBytes().length > 64){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.firstnameerror","RMIPFramework",this.getLocale()));
			return false;
		}
		if(specialties.getBytes().length > 255){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.specialtieserror","RMIPFramework",this.getLocale()));
			return false;
		}
		if(email.getBytes().length > 128){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.emailerror","RMIPFramework",this.getLocale()));
			return false;
		}
		if(desc.getBytes().length > 255){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.descerror","RMIPFramework",this.getLocale()));
			return false;
		}
		// Allows only ASCII letters, digits and underscore, with at least one character.
		String regEx = "^[A-Za-z0-9_]+$";
		if(!TransmitMethod.checkCharacter(userName, regEx)){
			VCIOptionPane.showMessageDialog(dlg, LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror4","RMIPFramework",this.getLocale()));
			return false;
		}
		if(trueName.equals("")){
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.firstnameerror1","RMIPFramework",this.getLocale()));
			return false;
		}
		if(!email.equals("")){
			regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			if(!TransmitMethod.checkCharacter(email, regEx)){
				VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.emailerror1","RMIPFramework",this.getLocale()));
				return false;
			}
		}
		System.out.println("======检查用户名");
		// Name uniqueness needs a server round trip, so it runs only after all local checks pass.
		boolean rs = checkName(userName);
		if(!rs){
			return rs;
		}
		UserEntityObject userEntityObj = LogonApplication.getUserEntityObject();
		UserObject userObject = null;
		try {
			RightManagementClientDelegate rcDelegate = new RightManagementClientDelegate(userEntityObj);
			// The password strategy is looked up by the logged-in user's id, not by the id of the
			// user being saved.
			userObject = rcDelegate.fetchUserInfoByName(userEntityObj.getUserName());
			String error = rcDelegate.checkPasswordStrategyByUserId(userObject.getId(), pwd);
			// A blank message from the server means the password is accepted; any other text is
			// shown as the reason.
			if(StringUtils.isBlank(error)){
					return true;
			}else {
				VCIOptionPane.showMessageDialog(dlg, error);
				return false;
			}
		} catch (VCIException e1) {
			// A failed strategy lookup falls through to return false, so the save is blocked.
			VCIOptionPane.showMessageDialog(dlg, "检查密码策略符合情况失败！2");
		}
		return false;
	}
	
	//检查用户名是否存在
	private boolean checkName(String name){
		UserObject[] userInfo = null;
		try {
			// Fetches every user and scans the list in order; any fetch error counts as a failed
			// check.
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
			int size = userInfo.length;
			for (int i = 0; i < size; i++) {
				if(name.equals(userInfo[i].getUserName())){
					// A matching name is a duplicate unless this is an edit and the match is the
					// record being edited, so keeping one's own name passes.
					if(!"edit".equalsIgnoreCase(type) || !userObj.getId().equals(userInfo[i].getId())){
						VCIOptionPane.showMessageDialog(dlg,"该用户名在系统中已经存在,请修改!");
						return false;
					}
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a new UserObject from the dialog fields; it carries no id on add, because the id
	 * comes back from saveUser.
	 */
	private UserObject getUserInfo(){
		UserObject userInfo = new UserObject();
		userInfo.setSecretGrade(dlg.getSecurity());
		userInfo.setUserName(dlg.getUserNameText());
		userInfo.setPwd(dlg.getPasswordText());
		userInfo.setEmail(dlg.getEmailText());
		userInfo.setTrueName(dlg.gettrueNameText());
		userInfo.setSpecialties(dlg.getSpecialtiesText());
		userInfo.setDesc(dlg.getDescriptionArea());
		// Default password-update time; on edit the stored time is kept only when the password
		// text equals the stored password, otherwise the default is written.
		userInfo.setPwdUpdateTime("1970-1-1 00:00:00");
		if("edit".equalsIgnoreCase(type)){
			userInfo.setId(userObj.getId());
			if(!dlg.getPasswordText().equals(userObj.getPwd())){
				userInfo.setPwdUpdateTime("1970-1-1 00:00:00");
			}else{
				userInfo.setPwdUpdateTime(userObj.getPwdUpdateTime());
			}
			userInfo.setGrantor(userObj.getGrantor());
		}
		// Throws if logonUserInfo was not loaded; edit later overwrites this with the edited
		// user's own type.
		userInfo.setUserType(logonUserInfo.getUserType());
		userInfo.setIsDeptLeader(dlg.getIsDeptLeader());
		// Both create and update times are set to now on edit as well, in Date.toString format.
		userInfo.setCreateTime(new Date().toString());
		userInfo.setCreateUser(userName);
		userInfo.setUpdateTime(new Date().toString());
		userInfo.setUpdateUser(userName);
		return userInfo;
	}
	
	private void add_actionPerformed(){
		try {
			// Loads the logged-in user's record that getUserInfo needs; on failure nothing is
			// validated or saved.
			logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException e1) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
			return;
		}
		System.out.println("开始检查");//先检查输入框的信息是否合格
		boolean rs = check();
		if(!rs){
			// Shown after the specific message from check, so the user sees two dialogs on a
			// failed check.
			VCIOptionPane.showMessageDialog(LogonApplication.frame,"用户信息检查不通过","用户修改",JOptionPane.ERROR_MESSAGE);
			return;
		}
		System.out.println("检查通过");

		UserObject userInfo = getUserInfo();
		// New users are saved with status 0.
		userInfo.setStatus(0);
		String id = "";
		try {
			id = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUser(userInfo);
			// The server-assigned id is stored so createLink can link the new user to a
			// department.
			userInfo.setId(id);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		
		// Department link errors are shown inside createLink, but the success message still
		// follows.
		createLink(userInfo);
		
		VCIOptionPane.showMessageDialog(LogonApplication.frame,LocaleDisplay.getI18nString("rmip.stafforg.operate.usercreateok","RMIPFramework",this.getLocale()));
		dlg.dispose();
		userTablePanel.tablePanel.refreshTableData();
	}
	
	private void createLink(UserObject userInfo){
		String userId = userInfo.getId();
		// Returns silently, without linking, when no department is selected or its id is null,
		// empty or the text "null".
		JComboBox deptBox = dlg.getDeptBox();
		String deptId = "";
		if((DeptObject)deptBox.getSelectedItem() == null){
			return;
		}else if(((DeptObject)deptBox.getSelectedItem()).getId() == null){
			return;
		}else{
			deptId = ((DeptObject)deptBox.getSelectedItem()).getId();
			if("".equals(deptId) || deptId == null || "null".equals(deptId)){
				return;
			}
		}	
		try {
			// Links the single user to the department through the array-based call.
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(new String[]{userId}, deptId);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
	}
	
	private void edit_actionPerformed(){
		try {
			logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException e1) {
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e1,"RMIPFramework",this.getLocale()));
			return;
		}
		boolean rs = check();
		if(!rs){
			// Unlike add, a failed check returns without a second summary message.
			return;
		}
		UserObject userInfo = getUserInfo();
		// Status, user type and grantor are copied from the stored record so an edit cannot change
		// them.
		userInfo.setStatus(userObj.getStatus());
		userInfo.setUserType(userObj.getUserType());
		userInfo.setGrantor(userObj.getGrantor());
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateUser(userInfo);
			// Runs only if updateUser succeeded; createLink reports its own errors.
			createLink(userInfo);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		dlg.dispose();
		userTablePanel.tablePanel.refreshTableData();
		VCIOptionPane.showMessageDialog(LogonApplication.frame,LocaleDisplay.getI18nString("rmip.stafforg.operate.updateok","RMIPFramework",this.getLocale()));
	}
	
	private void delete_actionPerformed(){
		// Works on every path selected in the dialog's tree.
		TreePath[] deleteTreePaths = dlg.getTransmitTreeObject().getTree().getSelectionPaths();
		if (deleteTreePaths == null || deleteTreePaths.length < 1){ // 没有选择要操作的行
			VCIOptionPane.showMessageDialog(dlg,LocaleDisplay.getI18nString("rmip.stafforg.operate.toselectdel","RMIPFramework",this.getLocale()));
			return;
		}
		
		int count = 0;
		try {
			logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
			count = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByType(logonUserInfo.getUserType()).length;
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,"RMIPFramework",this.getLocale()));
			return;
		}
		
		int len = deleteTreePaths.length;
		String[] puids = new String[len];
		VCIBaseTreeNode[] removeNodes = new VCIBaseTreeNode[len];
		// All selected nodes are checked before anything is deleted; one non-user node or a user
		// with id "root" aborts the whole batch.
		for (int i = 0; i < len; i++){
			VCIBaseTreeNode treeNode = (VCIBaseTreeNode) deleteTreePaths[i].getLastPathComponent();
			//只有非root的用户节点可以删除
			boolean canDelete = true;
			UserObject userInfo = null;
			if(!(treeNode.getObj() instanceof UserObject)){
				canDelete = false;
			}else{
				userInfo = (UserObject)treeNode.getObj();
				if("root".equals(userInfo.getId())){
					canDelete = false;
				}
			}
			
			if(!canDelete){
				VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.toshowdelusererror","RMIPFramework",this.getLocale()));
				return;
			}
			removeNodes[i] = treeNode;
			puids[i] = userInfo.getId();
		}
		int ok=VCIOptionPane.showQuestion(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.conformdeluser","RMIPFramework",this.getLocale()));		
		// Only a return of 0 from the question dialog proceeds; any other answer returns without
		// deleting.
		if(ok==0){	
			boolean rs = true;
			try {
				// A false result returns silently and leaves the tree unchanged.
				rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteUser(puids);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return;
			}
			if(!rs){
				return;
			}
			//操作成功之后，才重置各种UI界面的组件。防止数据库出错的情况下。
			VCIBaseTreeNode parentNode=(VCIBaseTreeNode)dlg.getTransmitTreeObject().getCurrentTreeNode().getParent();
			for(int i=0;i<len; i++){
				dlg.getTransmitTreeObject().getTreeModel().removeNodeFromParent(removeNodes[i]);
			}
			//重新选择父节点
			dlg.getTransmitTreeObject().getTree().setSelectionPath(new TreePath((parentNode.getPath())));
	        // Forces the tree to repaint after the nodes are removed and the selection moves.
	        dlg.getTransmitTreeObject().getTree().updateUI();
		}else{
			return;
		}
	}
}
