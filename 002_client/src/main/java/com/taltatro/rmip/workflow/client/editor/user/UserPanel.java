/*
 * Abstract participant selector. Subclasses supply the component to embed in a CustomEditPanel and
 * implement getters and setters for selected users, roles and departments, one custom name, and
 * several combined user lists. All of these use lists of strings except the custom name.
 * interFaceResult is the only field and is filled by CustomUserDialog.setResult.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 流程参与者选择组件的基类：取得、设置所选的用户、角色、部门等
 */
public abstract class UserPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** 自定义参与者对话框（CustomUserDialog）返回的选择结果 */
	protected String interFaceResult;

	public abstract JComponent getUserComponent(CustomEditPanel customEditPanel);

	public abstract List<String> getSelectedUsers();

	public abstract void setSelectedUsers(List<String> users);

	public abstract List<String> getSelectedRoles();

	public abstract void setSelectedRoles(List<String> roles);

	public abstract List<String> getSelectedDepts();

	public abstract void setSelectedDepts(List<String> depts);

	/**
	 * The custom selection is a single name, unlike the other groups, which are lists.
	 */
	public abstract String getSelectedCust();

	public abstract void setSelectedCust(String customName);

	public abstract List<String> getSelectedUserDepartment();

	public abstract void setSelectedUserDepartment(List<String> users);

	public abstract List<String> getSelectedUserRole();

	public abstract void setSelectedUserRole(List<String> users);

	public abstract List<String> getSelectedUserOrg();

	public abstract void setSelectedUserDept(List<String> users);

	public abstract List<String> getSelectedUserLine();

	public abstract void setSelectedUserLine(List<String> users);

	public abstract List<String> getSelectedDeptAddUser();

	public abstract void setSelectedDeptAndUser(List<String> users);
}
