/*
 * Builds a Swing panel that lists users in a paged table, filtered by true name, user name and
 * department. The table is also scoped by the role ID given to the constructor and the logged-on
 * user's name. Construction captures the logged-on user, builds the search bar and table, and
 * loads the first page before listeners are attached. Each search or clear replaces the provider's
 * criteria object and refreshes the table. Rows are filled through several remote calls per user,
 * with department paths cached in a table shared for the panel's lifetime. Which action buttons
 * appear depends on whether the logged-on user is root and which roles they hold.
 */
package com.taltatro.rmip.framework.client.specialrole;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.SpecialRoleClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserLogonObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.framework.server.systemConfig.specialRole.SpecialRoleObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;

public class UserTablePanel extends VCIBasePanel implements IModuleShow {
	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the panel is constructed, so a logon must already exist; it drives the root
	 * check in setButtons and is sent with every user query.
	 */
	private String userName = LogonApplication.getUserEntityObject()
			.getUserName();
	/**
	 * Captured at construction and used by getDatas and getTotal, while other remote calls read
	 * the current entity from LogonApplication each time.
	 */
	private UserEntityObject userEntityObj = LogonApplication
			.getUserEntityObject();
	private TransmitTreeObject transmitTreeObject = null;
	/**
	 * Maps a department ID to its full slash-joined path. It is filled by getNewRowNode and never
	 * cleared, so each department's path is fetched at most once per panel.
	 */
	Hashtable<String, String> hashTable = new Hashtable<String, String>();

	/**
	 * Working cursor for the absolute layout in initTablePanel, which overwrites these starting
	 * values before placing anything; hspan stays 5 and sets button spacing.
	 */
	private int x = 10;
	private int y = 20;
	private int width = 50;
	private int height = 25;
	private int hspan = 5;

	private JLabel trueNameLabel = new JLabel(LocaleDisplay.getI18nString(
			"rmip.stafforg.logal.firstname", "RMIPFramework", getLocale()));
	private JTextField trueNameText = new JTextField();

	private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString(
			"rmip.stafforg.logal.username", "RMIPFramework", getLocale()));
	private JTextField userNameText = new JTextField();

	private JComboBox departmentComBox = new JComboBox();

	private KJButton searchButton = new KJButton("查询", "search.png");
	private KJButton clearButton = new KJButton("清空", "clear.gif");

	private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add",
					"RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			"create.gif", null);

	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify",
					"RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.modify", "RMIPFramework",
					getLocale()), "modify.gif", null);

	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete",
					"RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.delete", "RMIPFramework",
					getLocale()), "delete.gif", null);

	/**
	 * Shown only when setButtons finds that the user holds a special role's logon role; it opens
	 * the member assignment dialog for roleId.
	 */
	private VCIJButton rightButton = VCISwingUtil.createVCIJButton("", "分配成员",
			"分配成员", "user.gif", null);

	// 员工所属角色的对应角色ID
	private String roleId = "";

	// 登录用户的用户ID
	private String logonUserId = "";

	// 登录用户的角色ID
	private String logonRoleId;

	/**
	 * Fallback name for getModuleName when the function object has no name.
	 */
	private String moduleName = "成员管理";

	private String iconName;

	private String moduleShowInfo;

	private SpecialRoleObject specialRoleObject = new SpecialRoleObject();

	public SpecialRoleObject getSpecialRoleObject() {
		return specialRoleObject;
	}

	public void setSpecialRoleObject(SpecialRoleObject specialRoleObject) {
		this.specialRoleObject = specialRoleObject;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getLogonUserId() {
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId() {
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId) {
		this.logonRoleId = logonRoleId;
	}

	@Override
	public String getModuleName() {
		// Resolution order: the function object's name, then moduleName if non-empty, then the
		// class name as a last resort.
		if (getFuncObj() != null && getFuncObj().getName() != null) {
			return getFuncObj().getName();
		} else if (moduleName != null && !moduleName.isEmpty()) {
			return moduleName;
		} else {
			return this.getClass().getName();
		}
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	@Override
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	@Override
	public String getModuleShowInfo() {
		return moduleShowInfo;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * Buttons handed to the table panel's button bar; setButtons appends to it and never removes
	 * entries.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();

	/**
	 * Root users get add, edit and delete. rightButton is appended once for each special role
	 * whose logon role ID equals the ID of one of the logged-on user's roles.
	 */
	private void setButtons() {
		if (RightControlUtil.isRoot(userName)) {
			selfCustomButtons.add(addButton);
			selfCustomButtons.add(editButton);
			selfCustomButtons.add(deleteButton);
		}
		
		// A VCIError from the special role lookup is only printed, so any buttons already added
		// still appear.
		try {
			SpecialRoleClientObject[] specialRoleList = new SpecialRoleClientDelegate()
					.getSpecialRoleList();

			for (SpecialRoleClientObject o : specialRoleList) {
				
				boolean roleIdFlag = false;

				// Fetched again on every loop pass; an empty array here means no special role can
				// match.
				RoleObject[] userRoleObjects = getUserRoleObjects(userName);
				
				String logonRoleId = o.getLogonRoleId();

				for (RoleObject roleObj : userRoleObjects) {
					String id = roleObj.getId();

					if (logonRoleId.equals(id)) {
						roleIdFlag = true;
					}
				}

				if (roleIdFlag) {
					selfCustomButtons.add(rightButton);
				}
			}

		} catch (VCIError e) {
			e.printStackTrace();
		}

	}

	/**
	 * 构造方法
	 */
	public UserTablePanel(FunctionObject funcObj, String roleID) {
		// Field initializers, including dataProvider and tablePanel, run after super returns.
		// roleId must be set before init(), because init loads the first page and passes roleId to
		// the query.
		super(funcObj);
		roleId = roleID;
		init();
	}

	private void init() {
		// Registers the module name with the logged-on entity before any UI is built.
		LogonApplication.getUserEntityObject().setModules(getModuleName());
		// Must run before initAction: the button bar and table are built here, and the listeners
		// are then attached to those same button instances.
		initComponents();
		initAction();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		initDepartment();
		add(initTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * 权限控制
	 */
	private void checkPermission() {
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}

	/**
	 * Inner provider instance, so its queries read this panel's roleId, userName and hashTable
	 * directly.
	 */
	MyDataProvider dataProvider = new MyDataProvider();
	VCIJTablePanel<UserObject> tablePanel = new VCIJTablePanel<UserObject>(
			dataProvider);

	/**
	 * Configures and builds the shared tablePanel, then loads the first page. The buttons must be
	 * collected before setCustomButtons, since the list is handed over here.
	 */
	private VCIJPanel tablePanel() {

		setButtons();

		// Sets five columns to 250 pixels, starting at offset 5 past the data start index. If that
		// index were 1, columns 6 to 10 would be widened.
		int startIndex = dataProvider.getDataColumnStartIndex() + 5;
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		// buildTablePanel comes before refreshTableData, so the page is loaded into an already
		// built table.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	private JPanel initTablePanel() {
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("成员管理"));

		JPanel searchPal = new JPanel();
		// A null layout means every child needs explicit bounds, set by the cursor arithmetic
		// below.
		searchPal.setLayout(null);
		searchPal.setPreferredSize(new Dimension(600, 40));

		// Left to right, the bounds are label (20,7,40,23), field (60,...,120), label at 203 using
		// height as a 23 pixel gap, field at 243, search at 378 and clear at 463, each 80 wide.
		x = 20;
		y = 7;
		width = 40;
		height = 23;
		trueNameLabel.setBounds(x, y, width, height);

		x = trueNameLabel.getX() + trueNameLabel.getWidth();
		width = 120;
		trueNameText.setBounds(x, y, width, height);

		x = trueNameText.getX() + trueNameText.getWidth() + height;
		width = 40;
		nameLabel.setBounds(x, y, width, height);

		x = nameLabel.getX() + nameLabel.getWidth();
		width = 120;
		userNameText.setBounds(x, y, width, height);

		width = 80;
		// Search sits 15 pixels (three hspan) after the user name field: 243 + 120 + 15 = 378.
		x += userNameText.getWidth() + hspan * 3;
		searchButton.setBounds(x, y, width, height);

		// Clear follows search by its 80 pixel width plus one hspan, giving x = 463.
		x += searchButton.getBounds().width + hspan;
		clearButton.setBounds(x, y, width, height);

		searchPal.add(trueNameLabel);
		searchPal.add(trueNameText);
		searchPal.add(nameLabel);
		searchPal.add(userNameText);
		searchPal.add(searchButton);
		searchPal.add(clearButton);
		pal.add(searchPal, BorderLayout.NORTH);

		// Building the table panel here also triggers the first data load.
		pal.add(tablePanel(), BorderLayout.CENTER);

		pal.setVisible(true);
		return pal;
	}

	// 初始化所在部门
	private void initDepartment() {
		// Index 0 is a blank department. getDeptId maps it to an empty ID, and
		// clearButton_actionPerformed relies on it existing, since setSelectedIndex(0) on an empty
		// combo box throws IllegalArgumentException.
		departmentComBox.addItem(new DeptObject());
	}

	/**
	 * Wires table mouse events and every button to its handler; rows are read through tablePanel's
	 * selection methods.
	 */
	private void initAction() {

		tablePanel.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				mousePressed(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				Point p = e.getPoint();
				int row = tablePanel.getTable().rowAtPoint(p);
				if (row < 0) {
					return;
				}

			}
		});

		// 查询
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchButton_actionPerformed();
			}
		});

		// 清空
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed();
			}
		});
		// 新增
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addButton_conform();
			}
		});
		// 编辑
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editButton_conform();
			}
		});
		// 删除
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButton_actionPerformed();
			}
		});
		// 分配成员
		rightButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				rightButton_conform();
			}
		});

	}

	/**
	 * Opens the member selection dialog for a role object built from roleId with type 1. The table
	 * refresh runs once setVisible returns.
	 */
	private void rightButton_conform() {
		RoleObject rightRoleObj = new RoleObject();
		rightRoleObj.setId(roleId);
		rightRoleObj.setType(1);
		SelectUserDialog dialog = new SelectUserDialog(rightRoleObj);
		dialog.setVisible(true);
		tablePanel.refreshTableData();
	}

	/**
	 * Builds a fresh criteria object rather than editing the current one; its roleId stays empty,
	 * because the provider sends the panel's roleId instead.
	 */
	private void searchButton_actionPerformed() {
		searchInfoClass searchInfo = new searchInfoClass();

		searchInfo.setName(gettrueNameText().trim());
		searchInfo.setUserName(getUserNameText().trim());
		searchInfo.setDeptId(getDeptId());
		dataProvider.setSearchInfos(searchInfo);
		tablePanel.refreshTableData();
	}

	/**
	 * Resets inputs and swaps in a criteria object whose fields are all empty strings, so the next
	 * load is filtered only by roleId and userName.
	 */
	private void clearButton_actionPerformed() {
		userNameText.setText("");
		trueNameText.setText("");
		departmentComBox.setSelectedIndex(0);
		departmentComBox.setToolTipText("");
		searchInfoClass info = new searchInfoClass();
		dataProvider.setSearchInfos(info);
		tablePanel.refreshTableData();
	}

	private void addButton_conform() {
		new UserDialog(this, transmitTreeObject, "add");
	}

	/**
	 * Editing needs exactly one selected row: zero and several rows each get their own message and
	 * stop.
	 */
	private void editButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择人员再进行操作!");
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.useredit2", "RMIPFramework",
					getLocale()));
			return;
		}
		UserObject obj = (UserObject) tablePanel.getSelectedRowObjects().get(0);
		new UserDialog(this, transmitTreeObject, obj, "edit");
	}

	/**
	 * Requires at least one selected row and refuses when any selected user has the logged-on
	 * user's name. A confirmation answer of 1 aborts; otherwise the selected IDs are deleted in
	 * one call.
	 */
	private void deleteButton_actionPerformed() {
		int len = tablePanel.getSelectedRowIndexs().length;

		if (len == 0) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.userdelete1", "RMIPFramework",
					getLocale()));
			return;
		}

		List<UserObject> objList = tablePanel.getSelectedRowObjects();
		for (int i = 0; i < objList.size(); i++) {
			String name = LogonApplication.getUserEntityObject().getUserName();
			String userName = objList.get(i).getUserName();

			if (name.equals(userName)) {
				VCIOptionPane.showMessage(this, "不可以删除自己!");
				return;
			}
		}

		int ask = VCIOptionPane.showQuestion(this, LocaleDisplay
				.getI18nString("rmip.stafforg.operate.userdelete2",
						"RMIPFramework", getLocale()));
		if (ask == 1) {
			return;
		}

		// The IDs are taken in selection order, re-reading the selected row objects on each pass.
		String[] puids = new String[len];
		for (int i = 0; i < len; i++) {
			UserObject obj = (UserObject) tablePanel.getSelectedRowObjects()
					.get(i);
			puids[i] = obj.getId();
		}
		// If deleteUser returns false, the table is left as is. A VCIException shows an error and
		// also skips the refresh.
		boolean rs = true;
		try {
			rs = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).deleteUser(puids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		if (!rs) {
			return;
		} else {
			tablePanel.refreshTableData();
		}
	}

	/**
	 * Unlocks all selected users in one remote call, then confirms and reloads the table. The
	 * success message appears only if no VCIException was thrown.
	 */
	public void deblockButton_actionPerformed() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要进行解锁操作的人员!");
			return;
		}
		String[] puids = new String[len];
		for (int i = 0; i < len; i++) {
			UserObject obj = (UserObject) tablePanel.getSelectedRowObjects()
					.get(i);
			puids[i] = obj.getId();
		}
		try {
			new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).deblock(puids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIOptionPane.showMessageDialog(LogonApplication.frame, "解锁成功!");
		tablePanel.refreshTableData();
	}

	public String gettrueNameText() {
		return trueNameText.getText().trim();
	}

	public String getUserNameText() {
		return userNameText.getText().trim();
	}

	/**
	 * Returns the selected department's ID, or an empty string when nothing is selected or the ID
	 * is null, as with the blank entry.
	 */
	public String getDeptId() {
		String deptId = "";
		if (((DeptObject) departmentComBox.getSelectedItem()) != null
				&& ((DeptObject) departmentComBox.getSelectedItem()).getId() != null)
			deptId = ((DeptObject) departmentComBox.getSelectedItem()).getId();
		return deptId;

	}

	/**
	 * Search criteria carried by the provider. Every field defaults to an empty string, so unset
	 * criteria are sent as "" rather than null.
	 */
	public class searchInfoClass {
		private String name = "";

		private String userName = "";

		private String roleId = "";

		private String deptId = "";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getRoleId() {
			return roleId;
		}

		public void setRoleId(String roleId) {
			this.roleId = roleId;
		}

		public String getDeptId() {
			return deptId;
		}

		public void setDeptId(String deptId) {
			this.deptId = deptId;
		}

	}

	/**
	 * Supplies table pages and row nodes. Paging calls getDatas and getTotal with the current
	 * criteria, and getNewRowNode turns each UserObject into ten labelled cells.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<UserObject> {
		private searchInfoClass searchInfos;

		MyDataProvider() {
			super();
			searchInfos = new searchInfoClass();
		}

		public searchInfoClass getSearchInfos() {
			return searchInfos;
		}

		public void setSearchInfos(searchInfoClass searchInfos) {
			this.searchInfos = searchInfos;
		}

		/**
		 * Fetches one page with the current criteria plus the panel's roleId and userName. On
		 * VCIException it shows an error and returns null instead of an array.
		 */
		@Override
		public UserObject[] getDatas(int pageNo, int pageSize) {
			UserObject[] userObj = null;
			try {
				userObj = new RightManagementClientDelegate(userEntityObj)
						.fetchUserInfoByCondition(searchInfos.getName(),
								searchInfos.getUserName(),
								searchInfos.getDeptId(), roleId, userName,
								pageNo, pageSize);

			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return null;
			}
			return userObj;
		}

		/**
		 * Each row costs several remote calls: password strategy, logon record, department, a path
		 * lookup on a cache miss, and roles.
		 */
		@Override
		public VCIJTableNode<UserObject> getNewRowNode(UserObject dataObj) {
			VCIJTableNode<UserObject> node = new VCIJTableNode<>(dataObj);

			node.setPropertyValue(getSpecialColumns()[0],
					dataObj.getTrueName());
			node.setPropertyValue(getSpecialColumns()[1],
					dataObj.getUserName());
			// Status 1 shows as disabled and any other value as enabled.
			node.setPropertyValue(getSpecialColumns()[2],
					dataObj.getStatus() == 1 ? "停用" : "启用");

			try {
				PasswordStrategyObject userPasswordStrategyObj = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject())
						.fetchPasswordStrategyByUserId(dataObj.getId());
				// The strategy object itself is stored as the cell value; a null strategy becomes
				// an empty string.
				node.setPropertyValue(getSpecialColumns()[3], userPasswordStrategyObj == null ? ""
						: userPasswordStrategyObj);

			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}

			try {
				UserLogonObject lockObj = new RightManagementClientDelegate()
						.getUserLogonObj(dataObj.getId());
				// 判断是否存在锁定信息
				if (!StringUtils.isEmpty(lockObj.getPluserOid())) {
					// 判断用户是否解锁
					node.setPropertyValue(getSpecialColumns()[4], lockObj
							.getPlWrongNum() == 0 ? "未锁定" : "锁定");
				} else {
					node.setPropertyValue(getSpecialColumns()[4],
							"未锁定");
				}
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}

			// Department and roles share one try block, so a failed department lookup also leaves
			// roles null and the role cell empty.
			DeptObject obj = null;
			RoleObject[] roles = null;
			String deptName = "";
			try {
				obj = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject())
						.fetchDeptByUserId(dataObj.getId());

				// 部门全路径按部门ID缓存
				if (obj != null) {
					// A path is cached even when the lookup failed and returned "", so that
					// department keeps an empty path for the panel's lifetime.
					if (!hashTable.containsKey(obj.getId())) {
						deptName = this.getDeptObjectAllByDeptId(obj);
						hashTable.put(obj.getId(), deptName);
					} else {
						deptName = hashTable.get(obj.getId());
					}
				}

				roles = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject())
						.fetchRoleInfoByUserId(dataObj.getId());
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}

			node.setPropertyValue(getSpecialColumns()[5], deptName);

			// Joins role names with commas and no spaces: roles A, B and C give "A,B,C"; null or
			// empty gives "".
			String roleNames = "";
			if (roles != null && roles.length != 0) {
				for (int j = 0; j < roles.length; j++) {
					if (j < roles.length - 1) {
						roleNames = roleNames + roles[j].getName() + ",";
					} else {
						roleNames = roleNames + roles[j].getName();
					}
				}
			}
			node.setPropertyValue(getSpecialColumns()[6], roleNames);
			node.setPropertyValue(getSpecialColumns()[7],
					dataObj.getEmail());
			node.setPropertyValue(getSpecialColumns()[8],
					dataObj.getDesc());
			// Only the exact string "1" shows as yes; anything else shows as no.
			node.setPropertyValue(
					getSpecialColumns()[9],
					dataObj.getIsDeptLeader().equals("1") ? "是" : "否");

			return node;
		}

		/**
		 * The label string is split on commas only, so surrounding spaces stay in the keys. The
		 * ten entries, indexed 0 to 9, are the property keys used by getNewRowNode.
		 */
		public String[] getSpecialColumns() {
			return "姓名, 账号, 状态,密码策略,锁定状态,  所属部门, 拥有角色, 电子邮件, 描述,是否是部门领导"
					.split(",");
		}

		/**
		 * Reads the department chain from last element to first, joining names with "/" and
		 * dropping the trailing slash. An array [A, B, C] yields "C/B/A"; on VCIException it
		 * returns "".
		 */
		public String getDeptObjectAllByDeptId(DeptObject obj) {
			String fetchDepName = "";
			try {
				DeptObject[] depObjectAll = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject())
						.fetchDepartmentInfosBySonId(obj.getId());

				for (int i = depObjectAll.length - 1; i >= 0; i--) {
					fetchDepName = fetchDepName + depObjectAll[i].getName()
							+ "/";
				}
				if (fetchDepName.length() != 0) {
					fetchDepName = fetchDepName.substring(0,
							fetchDepName.length() - 1);
				}

				return fetchDepName;
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			return fetchDepName;
		}

		/**
		 * Counts users with the same criteria as getDatas so the paging matches. On VCIException
		 * the previous value of total is returned.
		 */
		public int getTotal() {
			try {
				total = new RightManagementClientDelegate(userEntityObj)
						.getUserTotalByCondition(searchInfos.getName(),
								searchInfos.getUserName(),
								searchInfos.getDeptId(), roleId, userName);

			} catch (VCIException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}

			return total;
		}

	}

	public static void main(String[] args) {
	}

	/**
	 * Fetches roles for the logged-on user's ID from LogonApplication. On VCIException the
	 * exception is printed and an empty array is returned, which setButtons treats as holding no
	 * roles.
	 */
	private RoleObject[] getUserRoleObjects(String userName) {
		RoleObject[] roles = new RoleObject[0];
		try {
			UserObject userObject = LogonApplication.getUserObject();
			String userId = userObject.getId();
			roles = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchRoleInfoByUserId(userId);
		} catch (VCIException e) {
			e.printStackTrace();
		}
		return roles;
	}

	/**
	 * Returns logonUserId, which holds "" until setLogonUserId is called; getRoleID returns null
	 * until setLogonRoleId is called.
	 */
	@Override
	public String getUserID() {
		return logonUserId;
	}

	@Override
	public String getRoleID() {
		return logonRoleId;
	}

	/**
	 * Collects buttons again, rebuilds the table panel, reloads data and returns this panel as the
	 * module's component.
	 */
	@Override
	public JPanel getModuleComponent() {
		setButtons();
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return this;
	}
}
