/*
 * A modal Swing dialog for picking users, roles or departments: a tree on the left, a list of
 * chosen entries on the right, and three radio buttons that choose which of the three kinds both
 * panes show. Each radio button clears the tree root, adds one category node whose business object
 * has id "root", and swaps the matching right-hand list into view. Expanding a node loads its
 * children lazily through RightManagementClientDelegate. Entries move right with ">>" or a
 * double-click on the tree, and leave with "<<" or a double-click on the list. OK copies the three
 * list models into result lists that callers read through the getters.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Callers can preload earlier choices with the setters, show the dialog, and then read the three
 * result lists when the dialog result is OK.
 */
public class UserSelectionDialog extends VCIJDialog {
	private static final long serialVersionUID = 1L;

	private UserObject userInfo;
	/**
	 * The login name is read once, when the dialog is built; the init methods use it to fetch the
	 * user record again each time a category is rebuilt.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	private VCIBaseTree rightManagementTree; // 用户树状图的左侧组织结构树图

	/**
	 * Holds the tree node that was last selected, expanded or double-clicked, so the non-batch add
	 * path and the expansion loader share one notion of the current node.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject(); // 用户树
	private VCIBaseTreeModel treeModel; // 用户树
	private JList list;
	private DefaultListModel listModel;
	private JList userList;
	private JList roleList;
	private JList deptList;
	private DefaultListModel userListModel;
	private DefaultListModel roleListModel;
	private DefaultListModel deptListModel;
	// 存储返回的选择结果
	private List<UserObject> userObjectlist = new ArrayList<UserObject>();
	private List<RoleObject> roleObjectlist = new ArrayList<RoleObject>();
	private List<DeptObject> deptObjectlist = new ArrayList<DeptObject>();
	private KJButton okBtn = new KJButton(getI18nString("btnOk"), "ok.gif");
	private KJButton cancelBtn = new KJButton(getI18nString("btnCancel"), "cancel.gif");
	private JRadioButton userButton = new JRadioButton("成员");
	private JRadioButton roleButton = new JRadioButton("角色");
	private JRadioButton departButton = new JRadioButton("部门");
	JScrollPane scrollPane_1 = new JScrollPane();
	/**
	 * Holds "user", "role" or "depart" and decides which right-hand list removeUserFromUserList
	 * acts on; it starts as "user" to match the radio button selected by default.
	 */
	private String radioChoseFlag = "user";

	public UserSelectionDialog() {
		super(LogonApplication.frame, true);
		JPanel panel = new JPanel();
		JPanel topPanel = new JPanel();
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(userButton);
		bgroup.add(roleButton);
		bgroup.add(departButton);
		userButton.setSelected(true);
		topPanel.add(userButton);
		topPanel.add(roleButton);
		topPanel.add(departButton);
		// 成员，角色，部门单选框
		this.getContentPane().add(topPanel, BorderLayout.NORTH);
		this.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		JPanel panel_3 = new JPanel();
		panel.add(panel_3, BorderLayout.SOUTH);

		panel_3.add(okBtn);
		okBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// The sizes come from each JList's current model, which the setters also install,
				// so they count what is actually shown in each list.
				int userSize = userList.getModel().getSize();
				int roleSize = roleList.getModel().getSize();
				int deptSize = deptList.getModel().getSize();
				// With all three lists empty the dialog stays open and shows a message, so an OK
				// result always carries at least one chosen entry.
				if (userSize == 0 && roleSize == 0 && deptSize == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择信息！");
					return;
				}
				// Each result list is cleared and refilled from its model, and the instanceof
				// check drops anything of another type; selections in all three lists are
				// returned, not only the visible one.
				userObjectlist.clear();
				for (int i = 0; i < userSize; i++) {
					Object object = userListModel.get(i);
					if (object instanceof UserObject) {
						userObjectlist.add((UserObject) object);
					}
				}
				roleObjectlist.clear();
				for (int i = 0; i < roleSize; i++) {
					Object object = roleListModel.get(i);
					if (object instanceof RoleObject) {
						roleObjectlist.add((RoleObject) object);
					}
				}
				deptObjectlist.clear();
				for (int i = 0; i < deptSize; i++) {
					Object object = deptListModel.get(i);
					if (object instanceof DeptObject) {
						deptObjectlist.add((DeptObject) object);
					}
				}
				// The result is set before dispose() so that a caller blocked on this modal dialog
				// sees OK once control returns.
				setDialogResult(DialogResult.OK);
				dispose();
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Cancel never touches the three result lists, so after CANCEL they still hold the
				// preloaded values or the empty lists made at construction.
				userListModel = null;
				roleListModel = null;
				deptListModel = null;
				setDialogResult(DialogResult.CANCEL);
				dispose();
			}
		});
		panel_3.add(cancelBtn);

		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.CENTER);
		GridBagLayout gbl_panel_1 = new GridBagLayout();

		panel_1.setLayout(gbl_panel_1);
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.weighty = 1.0;
		gbc_panel_2.weightx = 1.0;
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_1.add(panel_2, gbc_panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		// One size object is shared by the tree pane and the list pane, so both columns ask for
		// the same 300 by 400 preferred size.
		Dimension listDim = new Dimension(300, 400);
		JScrollPane scrollPane = new JScrollPane();
		panel_2.add(scrollPane);
		scrollPane.setPreferredSize(listDim);
		// 用户树根节点
		final VCIBaseTreeNode rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.staffOrg", "RMIPFramework", this.getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);

		// Builds the user category first because userButton starts selected; the role and
		// department categories are built only when their radio buttons are pressed.
		initUserTree(rootNode, "root");

		userButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Dropping the old category node also discards its loaded children and its expand
				// flag, so the new category is fetched again on its first expansion; reload()
				// tells the tree that the structure changed.
				rootNode.removeAllChildren();
				initUserTree(rootNode, "root");
				treeModel.reload();
				radioChoseFlag = "user";
				scrollPane_1.setViewportView(userList);
			}
		});
		roleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rootNode.removeAllChildren();
				initTree(rootNode, "root");
				treeModel.reload();
				radioChoseFlag = "role";
				scrollPane_1.setViewportView(roleList);
			}
		});
		departButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rootNode.removeAllChildren();
				initDepartTree(rootNode, "root");
				treeModel.reload();
				radioChoseFlag = "depart";
				scrollPane_1.setViewportView(deptList);
			}
		});
		rightManagementTree = new VCIBaseTree(treeModel, new RightManagementTreeCellRenderer());

		scrollPane.setViewportView(rightManagementTree);

		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.weightx = 1.0;
		gbc_panel_5.weighty = 1.0;
		gbc_panel_5.insets = new Insets(0, 0, 0, 5);
		// NONE keeps the ">>" and "<<" buttons at their natural size in the middle column, while
		// the tree and the list (BOTH) stretch to fill their cells.
		gbc_panel_5.fill = GridBagConstraints.NONE;
		gbc_panel_5.gridx = 1;
		gbc_panel_5.gridy = 0;
		panel_1.add(panel_5, gbc_panel_5);
		panel_5.setLayout(new BorderLayout(0, 0));

		JButton rightChose = new JButton(">>");
		panel_5.add(rightChose, BorderLayout.NORTH);

		JButton liftRight = new JButton("<<");
		panel_5.add(liftRight);
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.weightx = 1.0;
		gbc_panel_4.weighty = 1.0;
		gbc_panel_4.insets = new Insets(0, 0, 0, 5);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 2;
		gbc_panel_4.gridy = 0;
		panel_1.add(panel_4, gbc_panel_4);
		panel_4.setLayout(new BorderLayout(0, 0));
		panel_4.add(scrollPane_1);

		listModel = new DefaultListModel();
		list = new JList(listModel);
		list.setBackground(Color.WHITE);

		userListModel = new DefaultListModel();
		roleListModel = new DefaultListModel();
		deptListModel = new DefaultListModel();
		userList = new JList(userListModel);
		roleList = new JList(roleListModel);
		deptList = new JList(deptListModel);
		// The user list goes into the view first to match the default radio choice; the radio
		// handlers later swap in the role or department list.
		scrollPane_1.setViewportView(userList);
		scrollPane_1.setPreferredSize(listDim);
		rightChose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addToUserListFromTreeNode(true);
			}

		});
		// 左移右侧的列表数据
		liftRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserSelectionDialog.this.removeUserFromUserList(true);
			}
		});
		// 删除列表中列双击鼠标删除选的数据
		userList.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;

				removeUserFromUserList(false);
			}
		});
		roleList.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;

				removeUserFromUserList(false);
			}
		});
		deptList.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;

				removeUserFromUserList(false);
			}
		});
		init();
		pack();
	}

	// 删除右侧列表框对应的数据
	@SuppressWarnings("static-access")
	private void removeUserFromUserList(boolean batch) {
		// Only the list for the current radio choice is changed; entries in the hidden lists stay
		// where they are until their category is shown again.
		if (radioChoseFlag.equals("user")) {
			Object[] selectedIndices = userList.getSelectedValues();
			// A double-click passes false, which narrows the removal to the single selected value;
			// "<<" passes true and removes every selected value.
			if (!(batch)) {
				selectedIndices = (new Object[] { userList.getSelectedValue() });
			}
			for (int i = 0; i < selectedIndices.length; i++) {
				userListModel.removeElement(selectedIndices[i]);
			}
		}
		if (radioChoseFlag.equals("role")) {
			Object[] selectedIndices = roleList.getSelectedValues();
			if (!(batch)) {
				selectedIndices = (new Object[] { roleList.getSelectedValue() });
			}
			for (int i = 0; i < selectedIndices.length; i++) {
				roleListModel.removeElement(selectedIndices[i]);
			}
		}
		if (radioChoseFlag.equals("depart")) {
			Object[] selectedIndices = deptList.getSelectedValues();
			if (!(batch)) {
				selectedIndices = (new Object[] { deptList.getSelectedValue() });
			}
			for (int i = 0; i < selectedIndices.length; i++) {
				deptListModel.removeElement(selectedIndices[i]);
			}
			return;
		}
	}

	// 增加左侧树数据到右侧列表框
	private void addToUserListFromTreeNode(boolean batch) {
		// Collects the nodes to add, then sorts each one into the list that matches its business
		// object's type, so one batch can hold nodes of only the shown kind because the tree holds
		// only that category.
		LinkedList<VCIBaseTreeNode> nodeList = new LinkedList<VCIBaseTreeNode>();
		TreePath[] paths = rightManagementTree.getSelectionPaths();
		// With batch set but nothing selected, paths is null and the code falls back to the
		// current node tracked by transmitTreeObject.
		if (batch && paths != null) {
			for (TreePath path : paths) {
				nodeList.add((VCIBaseTreeNode) path.getLastPathComponent());
			}
		} else {
			nodeList.add(transmitTreeObject.getCurrentTreeNode());
		}
		for (VCIBaseTreeNode selectNode : nodeList) {
			if (selectNode == null)
				continue;
			// 获取当前树节点所代表的业务对象
			Object object = selectNode.getObj();
			if (object instanceof UserObject) {
				UserObject user = (UserObject) object;
				// Category nodes carry an object with id "root", so selecting the "users" node
				// itself and pressing ">>" adds nothing.
				if ("root".equals(user.getId())) {// 用户树的根节点
					continue;
				}
				// Duplicates are found by id, not by object identity, so an entry loaded again
				// after a category rebuild is still seen as already added.
				if (checkUserIdAdded(user)) {
					continue;
				} else {
					userListModel.addElement(object);
				}
			}

			if (object instanceof RoleObject) {
				RoleObject role = (RoleObject) object;
				if ("root".equals(role.getId())) {
					continue;
				}
				if (checkRoleIdAdded(role)) {
					continue;
				} else {
					roleListModel.addElement(object);
				}
			}

			if (object instanceof DeptObject) {
				DeptObject dept = (DeptObject) object;
				if ("root".equals(dept.getId())) {
					continue;
				}
				if (checkDeptIdAdded(dept)) {
					continue;
				} else {
					deptListModel.addElement(object);
				}
			}

		}
	}

	// 判断user的ID是否已经存在
	private boolean checkUserIdAdded(UserObject obj) {
		// Scans the model in order and returns true on the first id match; an empty model returns
		// false. The role and department checks below follow the same pattern for their own
		// models.
		boolean res = false;
		int size = userListModel.getSize();
		for (int i = 0; i < size; i++) {
			if (userListModel.get(i) instanceof UserObject) {
				res = ((UserObject) obj).getId().equals((((UserObject) userListModel.get(i)).getId())) ? true : false;
				if (res) {
					return res;
				}
			}
		}
		return res;
	}

	// 判角色ID是否已经存在
	private boolean checkRoleIdAdded(RoleObject obj) {
		boolean res = false;
		int size = roleListModel.getSize();
		for (int i = 0; i < size; i++) {
			if (roleListModel.get(i) instanceof RoleObject) {
				res = ((RoleObject) obj).getId().equals((((RoleObject) roleListModel.get(i)).getId())) ? true : false;
				if (res) {
					return res;
				}
			}
		}
		return res;
	}

	// 判部门ID是否已经存在
	private boolean checkDeptIdAdded(DeptObject obj) {
		boolean res = false;
		int size = deptListModel.getSize();
		for (int i = 0; i < size; i++) {
			if (deptListModel.get(i) instanceof DeptObject) {
				res = ((DeptObject) obj).getId().equals((((DeptObject) deptListModel.get(i)).getId())) ? true : false;
				if (res) {
					return res;
				}
			}
		}
		return res;
	}

	private void init() {
		// 树的双击事件，将树节点数据添加到右侧列表框
		rightManagementTree.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;

				// The path under the pointer is used rather than the selection, so a double-click
				// on empty space finds no path and does nothing.
				TreePath path = rightManagementTree.getPathForLocation(e.getX(), e.getY());

				if (path == null)
					return;

				if (path != null && !(path.getLastPathComponent() instanceof VCIBaseTreeNode)) {
					return;
				}
				// 当前点击的树节点
				VCIBaseTreeNode clickedNode = (VCIBaseTreeNode) path.getLastPathComponent();

				// The display root is level 0 and the category node is level 1, so only entries at
				// level 2 or deeper, such as a user under "users", can be added by a double-click.
				if (clickedNode.getLevel() < 2)
					return; // 不能加根节点
				transmitTreeObject.setCurrentTreeNode(clickedNode);
				addToUserListFromTreeNode(false);

			}
		});
		// 树的节点选择改变事件
		rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// The event's path becomes the current node, which the ">>" fallback and the
				// expansion loader then use.
				TreePath treePath = e.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);

			}
		});

		// 树展开时加载子节点
		rightManagementTree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);

				Object object = selectNode.getObj();
				UserEntityObject curUser = LogonApplication.getUserEntityObject();
				RightManagementClientDelegate rightDelegate = new RightManagementClientDelegate(curUser);
				// The display root holds a string, so expanding it loads nothing here; its single
				// category child was added directly by the init methods.
				if (!(object instanceof UserObject || object instanceof RoleObject || object instanceof DeptObject)) {
					return;
				}
				// The flag is set before loading so that the expandPath call at the end, or any
				// later expansion, returns here without loading again. Because it stays set, a
				// failed fetch is not retried until a radio button rebuilds the category.
				if (selectNode.isExpand()) {// 避免多次展开加载
					return;
				} else {
					selectNode.setExpand(true);
				}
				// Any children present before the first load are removed, so the fetched children
				// are the only ones under the node.
				transmitTreeObject.getCurrentTreeNode().removeAllChildren();
				if (object instanceof UserObject) {// 点击用户树根节点
					UserObject user = (UserObject) object;
					// Users and roles are loaded only under their category node; their children
					// are leaves, so the tree goes at most two levels below the display root for
					// these kinds.
					if (user.getId().equals("root")) {

						try {
							UserObject userObj = rightDelegate.fetchUserInfoByName(curUser.getUserName());
							// The listed users are those whose user type equals the logged-in
							// user's type, found by first fetching the full record for the login
							// name.
							UserObject[] userInfos = rightDelegate.fetchUserInfoByType(userObj.getUserType());
							// Two synthetic entries with fixed ids "currentUser" and
							// "curDeptLeader" are put ahead of the fetched users; they are stored
							// with those ids like any real user.
							UserObject currentUser = new UserObject();
							currentUser.setId("currentUser");
							currentUser.setUserName("#CURRENTUSER#");
							currentUser.setTrueName("当前登录用户");
							VCIBaseTreeNode node = new VCIBaseTreeNode(currentUser.toString(), currentUser);
							node.setLeaf(true);
							treeModel.insertNodeInto(node, selectNode, selectNode.getChildCount());
							UserObject curDeptLeader = new UserObject();
							curDeptLeader.setId("curDeptLeader");
							curDeptLeader.setUserName("#CURDEPTLEADER#");
							curDeptLeader.setTrueName("当前用户部门领导");
							node = new VCIBaseTreeNode(curDeptLeader.toString(), curDeptLeader);
							node.setLeaf(true);
							treeModel.insertNodeInto(node, selectNode, selectNode.getChildCount());
							for (UserObject userObject : userInfos) {
								node = new VCIBaseTreeNode(userObject.toString(), userObject);
								node.setLeaf(true);
								treeModel.insertNodeInto(node, selectNode, selectNode.getChildCount());
							}

						} catch (VCIException e) {
							e.printStackTrace();
							return;
						}
					}
				} else if (object instanceof RoleObject) {
					RoleObject role = (RoleObject) object;
					if (role.getId().equals("root")) {
						try {
							RoleObject[] roleInfos = rightDelegate.fetchRoleInfo();
							for (RoleObject roleObject : roleInfos) {
								VCIBaseTreeNode node = new VCIBaseTreeNode(roleObject.getName(), roleObject);
								node.setLeaf(true);
								treeModel.insertNodeInto(node, selectNode, selectNode.getChildCount());
							}
						} catch (VCIException e) {
							e.printStackTrace();
							return;
						}
					}
				} else if (object instanceof DeptObject) {
					try {
						DeptObject[] DeptInfos = null;
						// Departments nest: the category node asks for top-level departments, and
						// any other department asks for its children by its own id.
						if (((DeptObject) object).getId().equals("root")) {

							DeptInfos = rightDelegate.fetchDepartmentInfoRoot();
						} else {
							DeptInfos = rightDelegate.fetchDepartmentInfoByParentId(((DeptObject) object).getId());
						}
						// A null answer leaves the node empty but still marked as expanded.
						if (DeptInfos == null) {
							return;
						}
						int len = DeptInfos.length;
						for (int i = 0; i < len; i++) {
							// Department nodes are not marked as leaves, unlike users and roles,
							// so each one can be expanded and load its sub-departments through
							// this same listener.
							treeModel.insertNodeInto(new VCIBaseTreeNode(DeptInfos[i].getName(), DeptInfos[i]), selectNode, selectNode.getChildCount());
						}
					} catch (VCIException e) {
						e.printStackTrace();
						return;
					}

				}

				// Expands the node again after its children are inserted so they show at once; the
				// flag set above stops this from loading a second time.
				TreePath path = new TreePath(selectNode.getPath());
				rightManagementTree.expandPath(path);

			}

			public void treeCollapsed(TreeExpansionEvent event) {

			}
		});

		// The tree and model are handed to transmitTreeObject after all listeners are attached, so
		// it can work with the same tree the dialog shows.
		transmitTreeObject.setTreeModel(treeModel);
		transmitTreeObject.setTree(rightManagementTree);

	}

	// 初始化用户树
	private void initUserTree(VCIBaseTreeNode rootNode, String puid) {
		// If the fetch fails, the method returns before adding the category node, so the tree
		// shows only the display root. The role and department init methods below behave the same
		// way.
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException e) {
			e.printStackTrace();
			return;
		}
		// 用户树其他节点
		UserObject userObject = new UserObject();
		// The id "root" marks this as a category node: the expansion listener loads children under
		// it, and the add path refuses to add it.
		userObject.setId("root");
		VCIBaseTreeNode userNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.staff", "RMIPFramework", this.getLocale()), userObject);
		rootNode.add(userNode);
	}

	// 初始化角色树
	private void initTree(VCIBaseTreeNode rootNode, String puid) {
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException e) {
			e.printStackTrace();
			return;
		}
		RoleObject roleObject = new RoleObject();
		roleObject.setId("root");
		VCIBaseTreeNode roleNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.role", "RMIPFramework", this.getLocale()), roleObject);
		rootNode.add(roleNode);
	}

	// 部门树的初始化
	private void initDepartTree(VCIBaseTreeNode rootNode, String puid) {
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException e) {
			e.printStackTrace();
			return;
		}
		DeptObject rootDepartment = new DeptObject();
		rootDepartment.setId("root");
		VCIBaseTreeNode departmentNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.department", "RMIPFramework", this.getLocale()), rootDepartment);
		rootNode.add(departmentNode);
	}

	/**
	 * 通过特定的key获取对应i18n国际化资源字符串。
	 */
	private String getI18nString(String spCode) {
		// The key is the full class name plus the code; for "btnOk" it is this class's qualified
		// name followed by ".btnOk".
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}

	public List<UserObject> getUserObjectlist() {
		return userObjectlist;
	}

	public List<RoleObject> getRoleObjectlist() {
		return roleObjectlist;
	}

	public List<DeptObject> getDeptObjectlist() {
		return deptObjectlist;
	}

	public void setUserObjectlist(List<UserObject> userObjectlist) {
		// The caller's list itself is stored, not a copy, so a later OK clears it and refills it
		// in place with the chosen users.
		this.userObjectlist = userObjectlist;
		this.userListModel.removeAllElements();
		for (UserObject obj : userObjectlist) {
			this.userListModel.addElement(obj);
		}
		// The model is installed again so the list shows it, since cancel may have left this field
		// null; the role and department setters below do the same for their lists.
		this.userList.setModel(userListModel);
	}

	public void setRoleObjectlist(List<RoleObject> roleObjectlist) {
		this.roleObjectlist = roleObjectlist;
		this.roleListModel.removeAllElements();
		for (RoleObject obj : roleObjectlist) {
			this.roleListModel.addElement(obj);
		}
		this.roleList.setModel(roleListModel);
	}

	public void setDeptObjectlist(List<DeptObject> deptObjectlist) {
		this.deptObjectlist = deptObjectlist;
		this.deptListModel.removeAllElements();
		for (DeptObject obj : deptObjectlist) {
			this.deptListModel.addElement(obj);
		}
		this.deptList.setModel(deptListModel);
	}

}
