/*
 * Read-only summary dialog listing people as owner, real name and user name rows. One constructor
 * works from selected departments and the other from selected roles. Each fills the shared table
 * model through addUsers and then calls init with a count line built from the model's row count.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 统计：所选部门（含各级下级部门；选中根节点时为全部部门）或所选角色的人员，及部门数与人数
 */
public class DisplayDialog extends BaseJDialog {
	private static final long serialVersionUID = 1L;
	private RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	/**
	 * Cells are not editable, so the table is display-only.
	 */
	private DefaultTableModel model = new DefaultTableModel(new String[] { "部门/角色", "姓名", "用户名" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JLabel summaryLabel = new JLabel();

	public DisplayDialog(DeptObject[] deptObjs) {
		super(LogonApplication.frame, "部门统计", false);
		int deptCount = 0;
		try {
			for (DeptObject selected : deptObjs) {
				// A selected node without an id fetches every department; otherwise the
				// departments returned for that id are used.
				DeptObject[] depts = selected.getId() == null ? delegate.fetchDepartmentInfo() : delegate.fetchDepartmentInfosById(selected.getId());
				if (depts == null) {
					continue;
				}
				// Counted per selection, so two selections returning 3 and 2 departments with 10
				// users in total produce "部门 5 个，人员 10 人".
				deptCount += depts.length;
				for (DeptObject dept : depts) {
					addUsers(dept.getName(), delegate.getUserByDeptId(dept.getId()));
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		init("部门 " + deptCount + " 个，人员 " + model.getRowCount() + " 人");
	}

	public DisplayDialog(RoleObject[] roleObjs) {
		super(LogonApplication.frame, "角色统计", false);
		try {
			for (RoleObject role : roleObjs) {
				addUsers(role.getName(), delegate.fetchUsersByRoleId(role.getId()));
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		init("人员 " + model.getRowCount() + " 人");
	}

	private void addUsers(String owner, UserObject[] users) {
		// Expects a non-null array; each user becomes one row.
		for (UserObject user : users) {
			model.addRow(new Object[] { owner, user.getTrueName(), user.getUserName() });
		}
	}

	private void init(String summary) {
		summaryLabel.setText(summary);
		setLayout(new BorderLayout());
		add(summaryLabel, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		// Lays out the dialog but does not call setVisible.
		initDialogSize(500, 400);
	}
}
