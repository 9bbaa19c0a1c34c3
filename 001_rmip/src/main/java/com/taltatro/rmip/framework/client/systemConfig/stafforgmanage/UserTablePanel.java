/*
 * Panel listing users page by page with filters on real name and user name, plus buttons to add,
 * edit, delete, assign roles, unlock and import. UserDataProvider feeds the table: getTotal and
 * getDatas both read the two search fields at call time, and getNewRowNode fills each row with its
 * department, roles and lock state through extra server calls. Each action collects the selected
 * rows, calls the shared delegate, and reloads the table only when the call succeeds. The second
 * constructor builds no UI and only wraps an existing table, so that user dialogs opened from
 * another panel refresh that table.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 人员管理：按姓名、用户名查询人员，新增、修改（UserDialog，含所属部门）、删除、分配角色、解锁与导入（UsersImportDialog）
 */
public class UserTablePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Login name of the current user, read once at construction. It blocks self-deletion and is
	 * passed as the userName argument of both user queries.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	/**
	 * A single client delegate shared by all actions and by the data provider.
	 */
	private RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	private JTextField trueNameText = new JTextField(12);
	private JTextField userNameText = new JTextField(12);

	/** 人员表；UserDialog、UsersImportDialog 保存后刷新它 */
	VCIJTablePanel<UserObject> tablePanel;

	public UserTablePanel(FunctionObject funcObj) {
		super(funcObj);
		// Sets the module name on the logged-in user entity object before the table is built.
		LogonApplication.getUserEntityObject().setModules("人员管理");
		// The table takes its rows from UserDataProvider, which reads the search fields on every
		// fetch.
		tablePanel = new VCIJTablePanel<UserObject>(new UserDataProvider());
		LinkedList<VCIJButton> buttons = new LinkedList<VCIJButton>();
		// Each button's availability is checked against the operation code given here. 分配角色 reuses
		// EDIT, so it follows the edit right, not a right of its own.
		buttons.add(button(i18n("rmip.stafforg.operate.add"), "create.gif", "ADD", () -> new UserDialog(this, null, "add")));
		buttons.add(button(i18n("rmip.stafforg.operate.modify"), "modify.gif", "EDIT", this::editButton_conform));
		buttons.add(button(i18n("rmip.stafforg.operate.delete"), "delete.gif", "DELETE", this::deleteButton_conform));
		buttons.add(button("分配角色", "group.gif", "EDIT", this::roleButton_conform));
		buttons.add(button("解锁", "user.gif", "FREEZE", this::deblockButton_conform));
		buttons.add(button("导入人员", "import.gif", "IMPORT", this::importButton_conform));
		tablePanel.setCustomButtons(buttons);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		// The panel is built only after its buttons and alignment are set, and is then filled
		// once.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();

		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(new JLabel(i18n("rmip.stafforg.logal.firstname")));
		searchPanel.add(trueNameText);
		searchPanel.add(new JLabel(i18n("rmip.stafforg.logal.username")));
		searchPanel.add(userNameText);
		KJButton searchButton = new KJButton("查询", "search.png");
		// Search only reloads the table. The provider reads the filters from the text fields
		// itself, so no values are passed here.
		searchButton.addActionListener(e -> tablePanel.refreshTableData());
		searchPanel.add(searchButton);
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("人员管理"));
		add(searchPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * 特殊角色成员表打开的人员对话框用：对话框保存后刷新的是该成员表（specialrole.UserDialog）
	 */
	public UserTablePanel(VCIJTablePanel<UserObject> tablePanel) {
		// No buttons, search fields or layout are set up here; only tablePanel is assigned, so any
		// refresh goes to the table that was passed in.
		super(null);
		this.tablePanel = tablePanel;
	}

	private String i18n(String key) {
		return LocaleDisplay.getI18nString(key, "RMIPFramework", getLocale());
	}

	/** 按钮：当前用户有模块的操作 operation 的权限时可用 */
	private VCIJButton button(String text, String icon, String operation, Runnable action) {
		// The ActionEvent is ignored and only the Runnable runs; the button text doubles as its
		// tooltip argument.
		VCIJButton button = VCISwingUtil.createVCIJButton("", text, text, icon, e -> action.run());
		checkRight(operation, button);
		return button;
	}

	private void editButton_conform() {
		// Editing needs exactly one selected row. Zero rows, or two and more, show the message and
		// open nothing.
		if (tablePanel.getSelectedRowIndexs().length != 1) {
			VCIOptionPane.showMessage(this, i18n("rmip.stafforg.operate.useredit2"));
			return;
		}
		// Null goes in the second argument, as on the add button, and the single selected
		// UserObject is the one edited.
		new UserDialog(this, null, tablePanel.getSelectedRowObjects().get(0), "edit");
	}

	private void deleteButton_conform() {
		// selectedIds has already shown its own message when it returns null, so this method only
		// returns.
		String[] ids = selectedIds(i18n("rmip.stafforg.operate.userdelete1"));
		if (ids == null) {
			return;
		}
		// The self-check runs before the confirmation and compares user names exactly, case
		// included. One match cancels the whole batch, so none of the selected users is deleted.
		for (UserObject user : tablePanel.getSelectedRowObjects()) {
			if (user.getUserName().equals(userName)) {
				VCIOptionPane.showMessage(this, "不可以删除自己!");
				return;
			}
		}
		// Only a return of 0 goes on to deletion; any other answer leaves every user in place.
		if (VCIOptionPane.showQuestion(this, i18n("rmip.stafforg.operate.userdelete2")) != 0) {
			return;
		}
		try {
			delegate.deleteUser(ids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			// On failure the table is not reloaded, so it still shows the rows that were selected.
			return;
		}
		tablePanel.refreshTableData();
	}

	/**
	 * 所选人员的角色改为在列表中选中的角色（列表先选中第一个人员现有的角色）
	 */
	private void roleButton_conform() {
		// Requires at least one selected user; the role ids chosen below apply to all of them.
		String[] ids = selectedIds("请选择要分配角色的人员!");
		if (ids == null) {
			return;
		}
		try {
			// The candidate list is every role the delegate returns, shown by ListLabelCellRender.
			RoleObject[] roles = delegate.fetchRoleInfo();
			JList<RoleObject> roleList = new JList<RoleObject>(roles);
			roleList.setCellRenderer(new ListLabelCellRender());
			List<String> ownIds = new ArrayList<String>();
			// Only the first selected user's roles are preselected. With users A (role r1) and B
			// (role r2) selected, r1 starts marked, and saving gives both users the final list.
			for (RoleObject role : delegate.fetchRoleInfoByUserId(ids[0])) {
				ownIds.add(role.getId());
			}
			// Index i refers both to roles and to the JList built from that array, so
			// addSelectionInterval(i, i) marks the same role.
			for (int i = 0; i < roles.length; i++) {
				if (ownIds.contains(roles[i].getId())) {
					roleList.addSelectionInterval(i, i);
				}
			}
			// Cancel or closing the dialog returns before any save, so the roles stay as they
			// were.
			if (JOptionPane.showConfirmDialog(this, new JScrollPane(roleList), "分配角色", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			List<RoleObject> selected = roleList.getSelectedValuesList();
			String[] roleIds = new String[selected.size()];
			for (int i = 0; i < roleIds.length; i++) {
				roleIds[i] = selected.get(i).getId();
			}
			// Every selected user gets the same roleIds. Deselecting everything sends an empty
			// array.
			delegate.saveRights(roleIds, ids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		tablePanel.refreshTableData();
	}

	private void deblockButton_conform() {
		String[] ids = selectedIds("请选择要进行解锁操作的人员!");
		if (ids == null) {
			return;
		}
		try {
			delegate.deblock(ids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		// The success message appears only after deblock returns without an exception; the reload
		// then shows the new lock state.
		VCIOptionPane.showMessageDialog(LogonApplication.frame, "解锁成功!");
		tablePanel.refreshTableData();
	}

	private void importButton_conform() {
		// init builds the dialog before its size and position are set. The table reload runs as
		// soon as setVisible returns.
		UsersImportDialog dialog = new UsersImportDialog(this);
		dialog.init();
		dialog.setSize(700, 500);
		dialog.setLocationRelativeTo(ClientContextVariable.getFrame());
		dialog.setVisible(true);
		tablePanel.refreshTableData();
	}

	/**
	 * 所选人员的主键；没有选择时提示 message 并返回 null
	 */
	private String[] selectedIds(String message) {
		// Ids follow the order of the selected row objects; for example, two selected rows give a
		// two-element array of their ids.
		LinkedList<UserObject> users = tablePanel.getSelectedRowObjects();
		if (users.isEmpty()) {
			VCIOptionPane.showMessage(this, message);
			return null;
		}
		String[] ids = new String[users.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = users.get(i).getId();
		}
		return ids;
	}

	/**
	 * getTotal and getDatas send the same trimmed filters and the current userName, so the count
	 * and the rows describe the same search.
	 */
	class UserDataProvider extends AbstractVCIJTableDataProvider<UserObject> {
		@Override
		public UserObject[] getDatas(int pageNo, int pageSize) {
			try {
				// deptId and roleId go out as empty strings. On error the message is shown and
				// null is returned in place of rows.
				return delegate.fetchUserInfoByCondition(trueNameText.getText().trim(), userNameText.getText().trim(), "", "", userName,
						pageNo, pageSize);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return null;
			}
		}

		@Override
		public VCIJTableNode<UserObject> getNewRowNode(UserObject user) {
			// Each row can cost up to four more server calls: department, roles, password strategy
			// and, when a retry limit is set, logon data.
			VCIJTableNode<UserObject> node = new VCIJTableNode<UserObject>(user);
			String deptName = "";
			StringBuilder roleNames = new StringBuilder();
			boolean locked = false;
			try {
				DeptObject dept = delegate.fetchDeptByUserId(user.getId());
				// A user with no department shows an empty cell rather than failing.
				deptName = dept == null ? "" : dept.getName();
				for (RoleObject role : delegate.fetchRoleInfoByUserId(user.getId())) {
					// Names are joined with a comma only between entries, so roles A and B give
					// "A,B" and no roles give "".
					roleNames.append(roleNames.length() == 0 ? "" : ",").append(role.getName());
				}
				int retryTime = delegate.fetchPasswordStrategyByUserId(user.getId()).getRetryTime();
				// A user counts as locked when the strategy's limit is above 0 and the failure
				// count has reached it. For example, retryTime 3 with 3 wrong logins shows 锁定,
				// while retryTime 0 never locks and skips the logon lookup.
				locked = retryTime > 0 && delegate.getUserLogonObj(user.getId()).getPlWrongNum() >= retryTime;
			} catch (VCIException e) {
				// The row is still built after an error, using whatever values were set before it,
				// such as an empty department name.
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			String[] columns = getSpecialColumns();
			// values must match getSpecialColumns index by index. Status 1 shows 停用 and any other
			// value shows 启用.
			Object[] values = { user.getTrueName(), user.getUserName(), user.getStatus() == 1 ? "停用" : "启用", deptName,
					roleNames.toString(), locked ? "锁定" : "未锁定", user.getEmail(), user.getDesc() };
			for (int i = 0; i < columns.length; i++) {
				node.setPropertyValue(columns[i], values[i]);
			}
			return node;
		}

		public String[] getSpecialColumns() {
			// Eight column names, in the same order as the values array in getNewRowNode.
			return "姓名,用户名,状态,所属部门,拥有角色,锁定状态,电子邮件,描述".split(",");
		}

		public int getTotal() {
			try {
				// On error the inherited total field is left as it was and that earlier value is
				// returned.
				total = delegate.getUserTotalByCondition(trueNameText.getText().trim(), userNameText.getText().trim(), "", "", userName);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			return total;
		}
	}
}
