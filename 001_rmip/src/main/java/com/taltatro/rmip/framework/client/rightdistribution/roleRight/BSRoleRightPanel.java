/*
 * Swing panel for granting a role access to function modules and their operations. The left side
 * lists the logged-in user's roles, optionally filtered by a name search. Clicking a role loads
 * its stored rights and checks the matching nodes of a check-box tree of modules, sub-modules and
 * operations, which is built from the server at construction. Pressing the assign button turns the
 * checked nodes into per-function right records, each holding a bit mask of allowed operation
 * numbers. It merges these with the role's records for functions outside the tree and saves the
 * whole set for the clicked role.
 */
package com.taltatro.rmip.framework.client.rightdistribution.roleRight;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.tree.CheckBoxTreeManager;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RoleRightClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.server.systemConfig.specialRole.SpecialRoleObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Also serves as a showable module: the IModuleShow getters return the values given to the
 * setters, and getModuleComponent returns the panel itself.
 */
public class BSRoleRightPanel extends VCIBasePanel implements IModuleShow{

	private static final long serialVersionUID = -2672216434571403222L;

	private JLabel roleListLab = new JLabel(LocaleDisplay
			.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList",
					"RMIPFramework", getLocale()));

	/**
	 * Replaced by a new JList each time setRoleList succeeds, so roleList(String) attaches the
	 * listeners and popup again to every new instance.
	 */
	JList roleList = new JList();

	private JLabel titleLab = new JLabel(LocaleDisplay
			.getI18nString("rmip.framework.rightdistribution.moduleRight.name",
					"RMIPFramework", getLocale()));

	private JButton addButton = new JButton();

	private JButton delButton = new JButton();

	/**
	 * Created in contentItem; initTreeNode needs it to be non-null when it installs the tree.
	 */
	JScrollPane scrollTree = null;

	JSplitPane jspConfigPanel;

	private JScrollPane leftPanel = new JScrollPane();

	VCIBaseTree tree;

	VCIBaseTreeModel treeModel;

	VCIBaseTreeNode rootNode;

	private JTextField top = new JTextField();

	private JTextField bottom = new JTextField();

	RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	RoleRightClientDelegate moduleRightClientDelegate = new RoleRightClientDelegate(LogonApplication.getUserEntityObject());

	/**
	 * Its selection model is read when saving and written when a role's rights are loaded; it
	 * stays null if initTreeNode fails to load modules.
	 */
	CheckBoxTreeManager treeManager;

	private String currentUserName = LogonApplication.getUserEntityObject()
			.getUserName();

	/**
	 * Role last clicked in the list; every saved record takes its id, so a save needs an earlier
	 * click.
	 */
	private RoleObject curRole = null;

	/**
	 * Records assembled for one save, keyed by function id; cleared at the start of each save and
	 * then replaced by the merged map that was sent.
	 */
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();
	
	private JPopupMenu popupMenu;

	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil
			.createImageIcon("arrow_refresh.png"));
	
	private JLabel searchLbl = new JLabel("查询：");
	private JTextField searchTxt = new JTextField(7);
	private KJButton searchBtn = new KJButton("", "search.gif");
	
	private String logonUserId="";
	private String logonRoleId;
	private String moduleName="";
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
	 * Loads the type 0/1 right masks before the UI is built, then records this class name as a
	 * module on the logged-in user's entity.
	 */
	public BSRoleRightPanel(FunctionObject funcObj) {
		super(funcObj);
		rightRoleMap();
		init();
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
	}

	/**
	 * Order matters: contentItem creates scrollTree, which initTreeNode fills, and the role list
	 * click handler uses tree and treeManager, which exist only after initTreeNode.
	 */
	public void init() {

		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();

		palMain.setLayout(new BorderLayout());

		roleList("");

		contentItem(contentPanel);
		jButtonPanl(buttonPanel);

		initTreeNode();
		
		refMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshRole();
			}
		});
		
		searchBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				searchRoleList();
			}
		});

		midPanel.setLayout(new BorderLayout());
		midPanel.add(top, BorderLayout.NORTH);
		midPanel.add(bottom, BorderLayout.SOUTH);	
		midPanel.add(contentPanel, BorderLayout.CENTER);

		palMain.add(titleLab, BorderLayout.NORTH);
		palMain.add(midPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);
		
		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add(leftPanel, BorderLayout.CENTER);
		leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);

		// Left side holds the search bar above the role list, right side the title, tree and
		// buttons; the divider starts 200 pixels from the left.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(10);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		jspConfigPanel.setDividerLocation(200);

		this.setLayout(new BorderLayout());

		this.add(jspConfigPanel, BorderLayout.CENTER);
	}
	private JPanel getSearchPanel(){
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}
	/**
	 * Builds the module tree afresh. Every module returned for the fixed parent id goes into
	 * funMap, only those whose parent is that id hang under the root, and setChildNode fills each
	 * one's subtree. On a server error it shows the message and returns before treeManager is
	 * created and before the tree enters scrollTree.
	 */
	public void initTreeNode() {
		rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.moduleTree",
				"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());

		FunctionObject[] funcObjs = null;
		FunctionClientDelegate funcDel = new FunctionClientDelegate();

		try {
			funcObjs = funcDel.getModuleListByParentIdForBS("modelManagmentNode",
					false);
			// funMap is static, so clearing it here also resets it for every other instance of
			// this panel.
			funMap.clear();
			for (int k = 0; k < funcObjs.length; k++) {
				funMap.put(funcObjs[k].getId(), funcObjs[k].getName());
			}
			
			for (int i = 0; i < funcObjs.length; i++) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i]
						.getName(), funcObjs[i]);
				if ("modelManagmentNode".equals(funcObjs[i].getParentId())) {
					treeModel.insertNodeInto(node, rootNode, rootNode
							.getChildCount());
				}

				// Called for every returned module, including ones not attached under the root, so
				// their children are still fetched and recorded in funMap.
				setChildNode(node, funcObjs[i]);
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay
					.getI18nString(e, "RMIPFramework", getLocale()));
			return;
		}

		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
	}

	/**
	 * Expands one module node by asking the server what kind of children it has. A result of 1
	 * means sub-modules, which are added, recorded in funMap and expanded recursively. A result of
	 * 2 means operations, which become leaves. Any other value makes the node itself a leaf.
	 * Errors are shown and the node keeps what was built so far.
	 */
	private void setChildNode(VCIBaseTreeNode node, FunctionObject funcObj) {
		FunctionClientDelegate funcDel = new FunctionClientDelegate();

		try {
			int childType = funcDel.checkChildObject(funcObj.getId());
			if (childType == 1) {
				FunctionObject[] funcObjs = new FunctionClientDelegate()
						.getModuleListByParentIdForBS(funcObj.getId(), false);
				for (int i = 0; i < funcObjs.length; i++) {

					VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i]
							.getName(), funcObjs[i]);
					treeModel.insertNodeInto(curNode, node, node
							.getChildCount());
					funMap.put(funcObjs[i].getId(), funcObjs[i].getName());
					setChildNode(curNode, funcObjs[i]);
				}
			} else if (childType == 2) {
				FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate()
						.getFuncOperationByModuleId(funcObj.getId(), "", true);
				for (int j = 0; j < funcOperateObjs.length; j++) {
					VCIBaseTreeNode childNode = new VCIBaseTreeNode(
							funcOperateObjs[j].getOperAlias(),
							funcOperateObjs[j]);
					rightManagementClient.fetchUserInfoByName(
							LogonApplication.getUserEntityObject().getUserName());
					treeModel.insertNodeInto(childNode, node,
							node.getChildCount());
					childNode.setLeaf(true);
				}
			} else {
				node.setLeaf(true);
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay
					.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * Function id to right mask for right types 0 and 1, filled once in the constructor and read
	 * by initRoleRightByType.
	 */
	Map<String, Long> rightRoleMap = new HashMap<String, Long>();

	/**
	 * Stored records of the role last clicked, keyed by function id; reset by initRoleRight and
	 * merged with the new choices on save.
	 */
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();

	/**
	 * Loads records of right types "0" and "1"; a later record with the same function id replaces
	 * the earlier value.
	 */
	public void rightRoleMap() {
		try {
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightListByType(new String[] { "0", "1" });
			for (RoleRightObject obj : roleRightObjs) {
				String key = obj.getFuncId();
				rightRoleMap.put(key, obj.getRightValue());
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay
					.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * Returns true when the operation node should be shown, that is when its bit is not set in the
	 * type 0/1 mask; the node's object must be a FuncOperationObject or the cast fails.
	 */
	public boolean initRoleRightByType(VCIBaseTreeNode childNode) {

		boolean res = true;

		res = isShowChildNode(childNode, rightRoleMap);

		return res;
	}

	/**
	 * Looks up the mask by the operation's function id, and a missing id gives true. For example,
	 * number 3 with mask 10 (binary 1010) gives (10 >> 3) & 1 = 1, so the result is false; with
	 * number 2 the bit is 0 and the result stays true. Numbers outside 0 to 63 are skipped, as a
	 * long has only 64 bits.
	 */
	private boolean isShowChildNode(VCIBaseTreeNode node,
			Map<String, Long> rightMap) {
		boolean res = true;
		Object obj = node.getObj();
		String id = ((FuncOperationObject) obj).getFuncId();
		if (rightMap.containsKey(id)) {
			Object rightObj = rightMap.get(id);
			if (rightObj instanceof HashSet) {
				HashSet set = (HashSet) rightObj;
				Iterator it = set.iterator();
				while (it.hasNext()) {
					long rightValue = (Integer) it.next();
					int nodeValue = ((FuncOperationObject) obj).getNumber();

					if (nodeValue >= 0 && nodeValue <= 63) {
						long preValue = (rightValue >> nodeValue) & 1;
						if (preValue == 1) {
							res = false;
						}
					}
				}

				return res;
			}

			long rightValue = (Long) rightObj;
			int nodeValue = ((FuncOperationObject) obj).getNumber();

			if (nodeValue >= 0 && nodeValue <= 63) {
				long preValue = (rightValue >> nodeValue) & 1;
				if (preValue == 1) {
					res = false;
				}
			}

		}
		return res;
	}

	/**
	 * Fills the given panel with the assign button, which saves, and the remove button.
	 */
	public void jButtonPanl(JPanel p) {

		/**
		 * 赋值
		 */
		addButton
				.setText(LocaleDisplay
						.getI18nString(
								"rmip.framework.rightdistribution.moduleRight.addButton.file",
								"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_actionPerform();
			}
		});

		/**
		 * 移除
		 */
		delButton
				.setText(LocaleDisplay
						.getI18nString(
								"rmip.framework.rightdistribution.moduleRight.delButton.file",
								"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Remove only clears the pending records and every check mark; nothing reaches the
				// server until assign is pressed.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});

		p.add(addButton);
		p.add(delButton);
	}

	/**
	 * Saves the tree's checked state for curRole after checkItem confirms a role is selected. Each
	 * checked path adds records to rightMap, the tree's functions are then stripped from
	 * allRightRoleMap, the new records are merged in and the full set is sent. On success it
	 * clears the check marks and reloads the role so the tree shows what was stored.
	 */
	private void add_actionPerform() {

		if (!checkItem()) {
			return;
		}

		try {
			rightMap.clear();
			TreePath[] treePath = treeManager.getSelectionModel()
					.getSelectionPaths();
			boolean res = false;
			// With nothing checked rightMap is still empty, so every function in the tree is
			// dropped and only records for functions outside the tree are saved again, which
			// removes the role's rights to all modules shown.
			if (treePath == null) {

				Set<Entry<String, String>> funSet = funMap.entrySet();
				Iterator<Entry<String, String>> funIt=funSet.iterator();
				while (funIt.hasNext()) {
					Entry<String, String> next = funIt.next();
					String key = next.getKey();
					String value = next.getValue();
					allRightRoleMap.remove(key);
				}
				Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
				Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, RoleRightObject> next = iterator.next();
					String key = next.getKey();
					RoleRightObject value = next.getValue();
					allRightRoleMap.put(value.getFuncId(), value);
				}
				rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
				RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap
						.size()];
				Set<String> objSet = rightMap.keySet();
				Iterator<String> it = objSet.iterator();
				int i = 0;
				while (it.hasNext()) {
					roleRightObjs[i++] = rightMap.get(it.next());
				}

				res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
						.saveRoleRight(roleRightObjs, curRole.getId(),LogonApplication.getUserEntityObject().getUserName());
			} else {
				for (int i = 0; i < treePath.length; i++) {
					VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i]
							.getLastPathComponent();
					// 有用户的功能
					Object obj = node.getObj();
					// The root node was checked: the whole tree is granted.
					if (obj instanceof String) {
						getRightValue(node, false);
					} else if (obj instanceof FunctionObject) {
						getRightValue(node, true);

						getRightValue(node, false);
					} else if (obj instanceof FuncOperationObject) {
						VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node
								.getParent();
						String funcId = ((FunctionObject) parentNode.getObj())
								.getId();
						getRightValue(parentNode, true);

						if (!rightMap.containsKey(funcId)) {
							RoleRightObject roleRightObj = new RoleRightObject();
							roleRightObj.setFuncId(funcId);
							roleRightObj.setRightType(2);
							roleRightObj.setRightValue(countRightValue(
									parentNode, false));
							roleRightObj.setRoleId(curRole.getId());
							roleRightObj.setCreateUser(currentUserName);
							roleRightObj.setCreateTime(new Date());
							roleRightObj.setModifyUser(currentUserName);
							roleRightObj.setModifyTime(new Date());
							roleRightObj.setLicensor("");
							rightMap.put(funcId, roleRightObj);
						}
					}

				}

				// Records for functions in the tree are replaced by the new ones, while records
				// for other functions keep their stored values, so the saved array covers all of
				// the role's rights.
				Set<Entry<String, String>> funSet = funMap.entrySet();
				Iterator<Entry<String, String>> funIt = funSet.iterator();
				while (funIt.hasNext()) {
					Entry<String, String> next = funIt.next();
					String key = next.getKey();
					String value = next.getValue();
					allRightRoleMap.remove(key);
				}
				Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap
						.entrySet();
				Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, RoleRightObject> next = iterator.next();
					String key = next.getKey();
					RoleRightObject value = next.getValue();
					allRightRoleMap.put(value.getFuncId(), value);
				}
				rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
				RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap
						.size()];
				Set<String> objSet = rightMap.keySet();
				Iterator<String> it = objSet.iterator();
				int i = 0;
				while (it.hasNext()) {
					roleRightObjs[i++] = rightMap.get(it.next());
				}

				res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
						.saveRoleRight(roleRightObjs, curRole.getId(),
								currentUserName);
			}
			// When saveRoleRight returns false, no message is shown and the check marks stay as
			// they are.
			if (res) {
				VCIOptionPane.showMessage(LogonApplication.frame,
						"功能模块授权成功！");
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(curRole.getId());
			}

		} catch (VCIException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
		}
	}

	/**
	 * With isUp, writes records for the node's ancestors only. Without it, writes a record for the
	 * node and, unless its children are operations, for its whole subtree.
	 */
	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {

		if (isUp) {
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			// Climbs until the root, whose object is the string "root"; each ancestor module gets
			// value 1 and overwrites any record already present for it.
			while (!"root".equals(parentNode.getObj())) {
				String funcId = ((FunctionObject) parentNode.getObj()).getId();
				RoleRightObject obj = new RoleRightObject();
				obj.setFuncId(funcId);
				obj.setRightType(2);
				obj.setRightValue(1L);
				obj.setRoleId(curRole.getId());
				obj.setCreateUser(currentUserName);
				obj.setCreateTime(new Date());
				obj.setModifyUser(currentUserName);
				obj.setModifyTime(new Date());
				obj.setLicensor("");
				rightMap.put(funcId, obj);
				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
			return;
		}

		String funcId = "";
		if (node.getObj() instanceof String) {
			funcId = (String) node.getObj();
		} else if (node.getObj() instanceof FunctionObject) {
			funcId = ((FunctionObject) node.getObj()).getId();
		}

		// A function whose children are operations gets every operation bit; numbers 0, 1 and 3
		// give 1 + 2 + 8 = 11.
		if (isChildOperate(node)) {
			if (!rightMap.containsKey(funcId)) {
				RoleRightObject roleRightObj = new RoleRightObject();
				roleRightObj.setFuncId(funcId);
				roleRightObj.setRightType(2);
				roleRightObj.setRightValue(countRightValue(node, true));
				roleRightObj.setRoleId(curRole.getId());
				roleRightObj.setCreateUser(currentUserName);
				roleRightObj.setCreateTime(new Date());
				roleRightObj.setModifyUser(currentUserName);
				roleRightObj.setModifyTime(new Date());
				roleRightObj.setLicensor("");
				rightMap.put(funcId, roleRightObj);
			}
		} else {

			// Other nodes get value 0, the root itself being skipped, and their children are
			// visited; containsKey keeps records made earlier in the same save.
			if (!rightMap.containsKey(funcId)&& !funcId.equals("root")) {
				RoleRightObject roleRightObj = new RoleRightObject();
				roleRightObj.setFuncId(funcId);
				roleRightObj.setRightType(2);
				roleRightObj.setRightValue(0L);
				roleRightObj.setRoleId(curRole.getId());
				roleRightObj.setCreateUser(currentUserName);
				roleRightObj.setCreateTime(new Date());
				roleRightObj.setModifyUser(currentUserName);
				roleRightObj.setModifyTime(new Date());
				roleRightObj.setLicensor("");
				rightMap.put(funcId, roleRightObj);
			}

			for (int i = 0; i < node.getChildCount(); i++) {
				getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
			}
		}

	}

	/**
	 * 计算权限值
	 */
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		// Every child must carry a FuncOperationObject. Adds 2 to the power of each counted
		// child's number: all children when isAll, otherwise only children whose path is checked.
		// For example, checked numbers 2 and 5 give 4 + 32 = 36.
		long value = 0L;

		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);

			if (isAll) {
				FuncOperationObject obj = (FuncOperationObject) childNode
						.getObj();
				value += (long) Math.pow(2, obj.getNumber());
			} else {

				if (treeManager.getSelectionModel().isPathSelected(
						new TreePath(childNode.getPath()))) {
					FuncOperationObject obj = (FuncOperationObject) childNode
							.getObj();
					value += (long) Math.pow(2, obj.getNumber());
				}
			}
		}

		return value;
	}

	/**
	 * Judges by the first child only.
	 */
	private boolean isChildOperate(VCIBaseTreeNode node) {

		if (node.getChildCount() > 0) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(0);
			if (childNode.getObj() instanceof FuncOperationObject) {
				return true;
			}
		}
		return false;
	}

	/**
	 * top and bottom are 2-pixel-high fields framing the tree. Both components added here go to
	 * the BorderLayout center, where the one added last, scrollTree, is laid out.
	 */
	public void contentItem(JPanel contentPanel) {
		top.setPreferredSize(new Dimension(60, 2));
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(roleListLab);
		contentPanel.add(scrollTree);
	}

	/**
	 * Rebuilds the role list with the search filter, then gives the new list single selection, the
	 * click handler and the popup menu, and shows it in the left scroll pane in place of the
	 * previous view.
	 */
	public void roleList(String searchText) {
		
		setRoleList(searchText);
		
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		roleList.getSelectedValue();
		roleList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// A click makes the selection the current role, clears all check marks and loads
				// that role's rights into the tree.
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				curRole = roleObj;
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(roleObj.getId());
			}
		});
		
		setComponentPopupMenu(roleList,getPopupMenu());

		leftPanel.getViewport().add(roleList);
	}
	
	/**
	 * Reloads the full list and clears the check marks; curRole keeps the role clicked before.
	 */
	private void refreshRole(){
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}
	
	/**
	 * Filters by the trimmed search text; an empty text lists every role.
	 */
	private void searchRoleList(){
		String search = searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();
	}

	/**
	 * 设置组件的快捷菜单及显示
	 * 
	 * @param parent
	 * @param menu
	 */
	private void setComponentPopupMenu(final Component parent,
			final JPopupMenu menu) {
		// On right-button release the shared popup is refilled with the refresh item and shown at
		// the mouse. It uses the field popupMenu, so getPopupMenu must have created it, which
		// roleList does when it passes the menu in.
		parent.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int i = e.getButton();
				if (i == MouseEvent.BUTTON3) {
					popupMenu.removeAll();
					popupMenu.add(refMenuItem);
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Replaces allRightRoleMap with the role's stored records and checks the matching tree nodes.
	 * It adds check marks only, so callers clear the old ones first.
	 */
	public void initRoleRight(String roleId) {
		try {

			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightList(roleId, LogonApplication.getUserEntityObject()
							.getUserName());
			// This local map shadows the field rightMap and holds only function id to mask for
			// visitAllTreeNode.
			Map<String, Long> rightMap = new HashMap<String, Long>();
			for (RoleRightObject obj : roleRightObjs) {
				allRightRoleMap.put(obj.getFuncId(), obj);
				rightMap.put(obj.getFuncId(), obj.getRightValue());
			}

			visitAllTreeNode(rootNode, rightMap);

		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay
					.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * 遍历所有树节点
	 * 
	 * @param node
	 * @param rightMap
	 *            用户权限对象
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node,
								  Map<String,Long> rightMap) {

		// A module with a record is descended into, and one with no children is checked directly;
		// modules without a record are not descended into. An operation is checked when its bit is
		// set in its function's mask; mask 5 (binary 101) checks numbers 0 and 2.
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);

			Object obj = childNode.getObj();
			// 有用户的功能
			if (obj instanceof FunctionObject) {
				// 根据id进行查找
				String id = ((FunctionObject) obj).getId();
				if(rightMap.containsKey(id)) {
					if (childNode.getChildCount() > 0) {
						// 递归把子树选中
						visitAllTreeNode(childNode, rightMap);
					} else {
						// 具体功能的时候判定是否存在
						treeManager.getSelectionModel().addSelectionPath(
									new TreePath(childNode.getPath()));
						// 递归把子树选中
						visitAllTreeNode(childNode, rightMap);
					}
				}
			} else if (obj instanceof FuncOperationObject) {

				String id = ((FuncOperationObject) obj).getFuncId();
				if(rightMap.containsKey(id)) {
					long rightValue = rightMap.get(id);
					int nodeValue = ((FuncOperationObject) obj).getNumber();

					if (nodeValue >= 0 && nodeValue <= 63) {
						long preValue = (rightValue >> nodeValue) & 1;
						if (preValue == 1) {
							treeManager.getSelectionModel().addSelectionPath(
									new TreePath(childNode.getPath()));
						}
					}
				}
			}
		}

	}
	
	/**
	 * Creates the popup menu on first use and hands back the same instance afterwards.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
		}

		return this.popupMenu;
	}

	/**
	 * Fetches the logged-in user's roles; a non-empty search keeps only roles whose name contains
	 * the text, matched case-sensitively. On a server error the previous list stays in place.
	 */
	private void setRoleList(String searchText) {
		try {
			RoleObject[] roleObjs = rightManagementClient
					.fetchRoleInfoByUserName(LogonApplication
							.getUserEntityObject().getUserName());
			if(!"".equals(searchText)){
				List<RoleObject> list = new LinkedList<RoleObject>();
				for (RoleObject roleObj : roleObjs) {
					if(roleObj.getName().indexOf(searchText) != -1){
						list.add(roleObj);
					}
				}
				roleList = new JList<RoleObject>(list.toArray(new RoleObject[0]));
				return;
			}
			roleList = new JList(roleObjs);
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay
					.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	private void message(String proValue, String fileName) {
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay
				.getI18nString(proValue, fileName, getLocale()));
	}

	/**
	 * Returns false and shows a localized message when no role is selected in the list.
	 */
	public boolean checkItem() {
		if (roleList.getSelectedValue() == null
				||  "null".equals(roleList.getSelectedValue())) {
			message(
					"rmip.framework.rightdistribution.moduleRight.roleListNotNull.message",
					"RMIPFramework");
			return false;
		}

		return true;
	}
	
	/**
	 * Static, in insertion order: function id to name for every module put into the tree; on save
	 * its keys mark which stored records belong to the modules shown.
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>();
	
	@Override
	public String getUserID() {
		return logonUserId;
	}

	@Override
	public String getRoleID() {
		return logonRoleId;
	}

	@Override
	public JPanel getModuleComponent() {
		return this;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public String getIconName() {
		return iconName;
	}

	@Override
	public String getModuleShowInfo() {
		return moduleShowInfo;
	}
}
