/*
 * A Swing panel that shows the logged-in user's roles in a paged table and offers buttons to add,
 * edit, delete, assign members, run statistics and import roles. The inner data provider fetches
 * each page and the total count for the user name captured at construction, and the table panel
 * draws its rows through it. The button handlers read the table's current selection and either
 * open a dialog or call the right-management delegate directly. The constructor must fill the
 * button list and create the provider and table panel before init() builds the layout, and
 * permission checks run last. The remaining getters expose module details through IModuleShow.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.framework.server.systemConfig.specialRole.SpecialRoleObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RoleTablePanel extends VCIBasePanel implements IModuleShow {
	private static final long serialVersionUID = 1L;
	/**
	 * The same localized string is passed in both text slots, so the label and the second text
	 * come from one resource key; getLocale() is evaluated during field initialization.
	 */
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add",
					"RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add",
					"RMIPFramework", getLocale()), "create.gif", null);

	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify",
					"RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify",
					"RMIPFramework", getLocale()), "modify.gif", null);

	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete",
					"RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete",
					"RMIPFramework", getLocale()), "delete.gif", null);
	
	private VCIJButton btnDisplay = VCISwingUtil.createVCIJButton("",
			"统计", 
			"统计", "group.gif", null);

	private VCIJButton rightButton = VCISwingUtil.createVCIJButton("", "分配成员", 
			"分配成员", "user.gif", null);
	
	private VCIJButton btnImport = VCISwingUtil.createVCIJButton("", "导入角色",
			"导入角色", "usertask.gif", null);

	/**
	 * Built once with the logon user entity and used by the edit and delete handlers; other calls
	 * in this class create fresh delegates.
	 */
	private RightManagementClientDelegate rightDel = new RightManagementClientDelegate(
			LogonApplication.getUserEntityObject());
	/**
	 * Captured once at construction; every page and total fetch filters roles by this name, so
	 * changing the logged-in user later has no effect on this panel.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	
	// //---------------same with IModuleShow
	private String logonUserId = "";
	private String logonRoleId;
	private String moduleName = "";// 模型标识
	private String iconName;
	private String moduleShowInfo;

	private SpecialRoleObject specialRoleObject = new SpecialRoleObject();

	public SpecialRoleObject getSpecialRoleObject() {
		return specialRoleObject;
	}

	public void setSpecialRoleObject(SpecialRoleObject specialRoleObject) {
		this.specialRoleObject = specialRoleObject;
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

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * The insertion order here is the order handed to the table panel as its custom buttons.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	VCIJTablePanel<RoleObject> tablePanel;

	/**
	 * Buttons must be listed and the table panel created before init(), because tablePanel()
	 * passes selfCustomButtons to it and builds it immediately.
	 */
	public RoleTablePanel(FunctionObject funcObj) {
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		UserObject user = LogonApplication.getUserObject();
		// The member-assignment button is listed only for admin, developer or root users, or when
		// the security-admin check passes; otherwise it still gets a listener and a permission
		// check but is never placed.
		if(RightControlUtil.isAdminOrDeveloperOrRoot(user.getUserName())||RightControlUtil.isThreeAdmin(RightControlUtil.ThreeAdminEnum.SECADMIN)){
			selfCustomButtons.add(rightButton);
		}
		selfCustomButtons.add(btnDisplay);
		selfCustomButtons.add(btnImport);
		
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<RoleObject>(dataProvider);
		
		init();
		checkPermission();
	}

	private void init() {
		// Registers this panel's module name on the logon user entity before any component or
		// permission check runs; see getModuleName for the fallback order.
		LogonApplication.getUserEntityObject().setModules(getModuleName());
		initComponents();
		initAction();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		add(initTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * Each operation code is checked against its button through the inherited checkRight; note the
	 * member button is tied to "FREEZE" and the statistics button to "DISCARD".
	 */
	private void checkPermission() {
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("FREEZE", rightButton);
		checkRight("DISCARD", btnDisplay);
	}

	/**
	 * Supplies rows to the table panel: getDatas for one page, getTotal for the pager, and
	 * getNewRowNode to map a RoleObject into table cells.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<RoleObject> {

		@Override
		public RoleObject[] getDatas(int pageNo, int pageSize) {
			// Stays null if the fetch throws, after the error dialog has been shown.
			RoleObject[] roleObjs = null;
			try {
				roleObjs = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject()).fetchRoleInfoByUserName(
						pageNo, pageSize, userName);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame,
						"RMIPFramework", e);
			}

			return roleObjs;
		}

		@Override
		public VCIJTableNode<RoleObject> getNewRowNode(RoleObject dataObj) {
			VCIJTableNode<RoleObject> node = new VCIJTableNode<RoleObject>(
					dataObj);
			// Index 0 of the split is the name column and index 1 the description; splitting "名称,
			// 描述" on "," keeps the space before the second label, so the keys are "名称" and " 描述".
			node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getDescription());
			return node;
		}

		public String[] getSpecialColumns() {
			return "名称, 描述".split(",");
		}

		/**
		 * Overrides the pager total with the role count for userName.
		 */
		public int getTotal() {
			try {
				// Writes the inherited total field; on failure that field keeps its previous value
				// and is returned unchanged.
				total = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject()).getRoleTotalByUserName(userName);
			} catch (VCIException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame,
						"RMIPFramework", e);
			}
			return total;
		}
	}

	/**
	 * Configures the table panel and loads its first data; settings must be applied before
	 * buildTablePanel().
	 */
	private VCIJPanel tablePanel() {
		// Widths are keyed by absolute column index starting at the provider's first data column;
		// for a start index of 1 this maps columns 1, 2 and 3 to 250 each.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);// 名称
		widthMaps.put(startIndex++, 250);// 描述
		widthMaps.put(startIndex++, 250);
		tablePanel.setColumnWidthMaps(widthMaps);		
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);

		tablePanel.setShowPaging(true);
		
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(true);
		tablePanel.buildTablePanel();
		// Fetches the first page through MyDataProvider.getDatas and getTotal so the table is
		// filled when the panel first appears.
		tablePanel.refreshTableData();
		return tablePanel;
	}

	/**
	 * Wraps the table in a titled border panel that init places in the center of this panel.
	 */
	private JPanel initTablePanel() {
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("角色管理"));
		pal.add(tablePanel(), BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}

	private void initAction() {
		// 增加Listener
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addButton_conform();// 增加确认方法
			}
		});

		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editButton_conform();// 编辑确认方法
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButton_conform();// 删除确认方法
			}
		});

		rightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				rightButton_conform();// 分配成员确认方法
			}
		});

		btnDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				btnDisplay_conform();// 统计方法
			}
		});
		
		btnImport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The table is refreshed as soon as ImportData returns, so imported roles appear
				// once the dialog's setVisible call comes back.
				ImportData();
				tablePanel.refreshTableData();
			}
		});

	}

	private void ImportData() {
		RolesImportDialog eid = new RolesImportDialog(this);
		eid.init();
		eid.setSize(700, 500);
		eid.setLocationRelativeTo(ClientContextVariable.getFrame());
		eid.setVisible(true);
		
	}

	private void addButton_conform() {
		// The dialog receives this panel and the mode string "addRole"; no refresh is triggered
		// here.
		new RoleDialog(this, "addRole");
	}

	private void editButton_conform() {
		// Editing needs exactly one selected row; zero or several rows only show a message.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this,"请选择角色再进行修改操作!");
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(this,LocaleDisplay.getI18nString(
									"rmip.stafforg.operate.deptedit2",
									"RMIPFramework", getLocale()));
			return;
		} else {
			RoleObject obj = tablePanel.getSelectedRowObjects().get(0);
			try {
				UserObject fetchUserInfoByName = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
				// A user whose type is not 0 may not edit a role of type 1; if the user lookup
				// throws, the trace is printed and the dialog still opens.
				if (fetchUserInfoByName.getUserType()!=0) {
					if (obj.getType()==1) {
						VCIOptionPane.showMessage(this,
								"当前用户不可以修改三员角色");
						return;
					}
				}
			} catch (VCIException e) {
				e.printStackTrace();
			}
			new RoleDialog(this, obj, "editRole");
		}
	}

	private void deleteButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this,"请选择要删除的对象!");
			return;
		}
		// puids holds the selected ids in selection order, and map keeps id to name so the
		// reference message can name the role.
		String[] puids = new String[len];
		Map<String,String> map = new HashMap<String,String>();
		for (int i = 0; i < len; i++) {
			RoleObject roleInfo = tablePanel.getSelectedRowObjects().get(i);
			try {
				// The user is fetched again for every selected row; one type-1 role under a
				// non-zero user type cancels the whole delete.
				UserObject fetchUserInfoByName = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
				if (fetchUserInfoByName.getUserType()!=0) {
					if (roleInfo.getType()==1) {
						VCIOptionPane.showMessage(this,
								"当前用户不可以删除三员角色");
						return;
					}
				}
			} catch (VCIException e) {
				e.printStackTrace();
			}
			puids[i] = roleInfo.getId();
			map.put(roleInfo.getId(), roleInfo.getName());
		}
		// 当选择删除对象中有被引用的，则不能删除此对象
		RightManagementClientDelegate del = new RightManagementClientDelegate(
				LogonApplication.getUserEntityObject());

		// -----------循环被删除对象数组------------------//
		for (int k = 0; k < puids.length; k++) {
			// Each id is checked for references before any deletion; the first referenced role, or
			// any lookup failure, stops the operation with nothing deleted.
			int count = 0;
			try {
				count = del.checkRoleIsquotedCount(puids[k]);// 判断对象是否有关联
				if (count > 0) {
					VCIOptionPane.showMessageDialog(LogonApplication.frame,"角色:"+map.get(puids[k])+"已经被引用,不能对其进行删除操作!");
					return;
				}
			} catch (VCIException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame,
						"RMIPFramework", e);
				return;
			}
		}

		int ok = VCIOptionPane.showQuestion(LogonApplication.frame,
				LocaleDisplay
						.getI18nString("rmip.stafforg.operate.conformdelrole",
								"RMIPFramework", getLocale()));

		// Only a question result of 0 proceeds; any other answer leaves the roles untouched.
		if (ok == 0) {
			boolean rs = true;
			try {
				rs = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject()).deleteRole(puids);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame,
						"RMIPFramework", e);
				return;
			}
			// A false result returns without refreshing, so the table keeps showing the rows.
			if (!rs) {
				return;
			} else {
				tablePanel.refreshTableData();
			}
		}
	}

	private void rightButton_conform() {
		// Member assignment works on exactly one selected role, passed to RightRoleDialog.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this,"请选择角色进行成员分配!");
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(this,"一次只能对一个角色进行分配人员操作!");
			return;
		} else {
			RoleObject rightRoleObj = tablePanel.getSelectedRowObjects()
					.get(0);
			RightRoleDialog dialog = new RightRoleDialog(rightRoleObj);
			dialog.setVisible(true);
		}
	}

	// 统计功能
	private void btnDisplay_conform() {
		// Statistics also need exactly one selection, so roleObjs always ends up with a single
		// element when the dialog opens.
		int len = tablePanel.getSelectedRowIndexs().length;
		DisplayDialog dialog = null;
		if (len == 0) {
			VCIOptionPane.showMessage(this,"请选择角色!");
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(this,"最多只能选择一个角色进行统计!");
			return;
		} else {
			RoleObject[] roleObjs = new RoleObject[len];
			for (int i = 0; i < len; i++) {
				roleObjs[i] = tablePanel.getSelectedRowObjects().get(i);
			}
			dialog = new DisplayDialog(roleObjs);
			// Modal, so this handler blocks until the statistics dialog closes.
			dialog.setModal(true);
			dialog.setVisible(true);
		}
	}

	public String getUserID() {

		return logonUserId;
	}

	public String getRoleID() {

		return logonRoleId;
	}

	public JPanel getModuleComponent() {

		return this;
	}

	/**
	 * Resolution order: the function object's name if both it and the name are non-null, then a
	 * non-empty moduleName, then this class's fully qualified name.
	 */
	public String getModuleName() {
		if (this.getFuncObj() != null && this.getFuncObj().getName() != null) {
			return this.getFuncObj().getName();
		}
		
		if (moduleName != null && !moduleName.isEmpty()) {
			return moduleName;
		}
		
		return this.getClass().getName();
	}

	public String getIconName() {

		return iconName;
	}

	public String getModuleShowInfo() {

		return moduleShowInfo;
	}
}
