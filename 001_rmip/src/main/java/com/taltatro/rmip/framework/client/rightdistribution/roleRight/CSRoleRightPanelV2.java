/*
 * Swing panel for granting module and operation rights to a role. The left side lists the
 * logged-on user's roles and has a search box; the right side shows a checkbox tree of modules
 * whose leaves are function operations. Clicking a role loads its rights from the server and
 * checks each operation whose bit is set in its module's right value. The add button turns the
 * checked paths back into one RoleRightObject per module, merges them with the role's rights for
 * modules outside the tree, and saves the whole set. Copy keeps a role's loaded rights in memory;
 * paste only re-checks the tree, so a pasted set is stored only by the next add.
 */
package com.taltatro.rmip.framework.client.rightdistribution.roleRight;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJList;
import com.taltatro.base.ui.swing.components.VCIJOptionPane;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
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
import com.taltatro.rmip.framework.client.rightConfig.operate.ObjectListCellRenderer;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.framework.server.systemConfig.specialRole.SpecialRoleObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
 * Implements IModuleShow so a host can get the panel, its name, icon and show info through
 * getModuleComponent and the other getters.
 */
public class CSRoleRightPanelV2 extends VCIBasePanel implements IModuleShow {

	private static final long serialVersionUID = -2672216434571403222L;

	private final JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList",
            "RMIPFramework", this.getLocale()));

    /**
     * setRoleList replaces this field with a new JList on every search or refresh, so
     * roleList(String) has to reattach the renderer, selection mode, mouse listener and popup each
     * time.
     */
    JList roleList = new JList();

    private final JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name",
            "RMIPFramework", this.getLocale()));

    private final JButton addButton = new JButton();

    private final JButton delButton = new JButton();

    /**
     * Copy button. It stores the current role's loaded rights in roleRightObjsMap for a later
     * paste.
     */
    private final VCIJButton btnSaveToTemp = VCISwingUtil.createVCIJButton("saveToTemp","复制","复制","copy.gif",new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            saveToTemp();
        }
    });

    /**
     * Paste button. It re-checks the tree from a copied rights map without saving anything.
     */
    private final VCIJButton btnApplyFromTemp = VCISwingUtil.createVCIJButton("saveToTemp","粘贴","粘贴","paste.gif",new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            applyFromTemp();
        }
    });

    /**
     * Stays null until contentItem runs; initTreeNode writes the finished tree into its viewport.
     */
    JScrollPane scrollTree = null;

    // SplitPlanel
    JSplitPane jspConfigPanel;

    private final JScrollPane leftPanel = new JScrollPane();

    VCIBaseTree tree;

    VCIBaseTreeModel treeModel;

    VCIBaseTreeNode rootNode;

    private final JTextField top = new JTextField();

    private final JTextField bottom = new JTextField();

    /**
     * Built from the logged-on user entity while fields initialise; setRoleList uses it to fetch
     * the roles shown on the left.
     */
    RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(
            LogonApplication.getUserEntityObject());

    RoleRightClientDelegate moduleRightClientDelegate = new RoleRightClientDelegate(LogonApplication.getUserEntityObject());

    /**
     * Adds checkboxes to the tree. The checked paths live in its selection model, not in the
     * tree's own selection, and saving, loading and pasting all read or write that model.
     */
    CheckBoxTreeManager treeManager;

    /**
     * Captured once at construction and written as create and modify user on every RoleRightObject
     * built during a save.
     */
    private final String currentUserName = LogonApplication.getUserEntityObject().getUserName();

    /**
     * Set only by a click in the role list; saving, copy and paste all act on this role.
     */
    private RoleObject curRole = null;

    /**
     * funcId to RoleRightObject, built during a save. It is cleared when a save starts and by the
     * delete button; after a successful merge it holds the role's full set.
     */
    private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();

    private JPopupMenu popupMenu;

    /**
     * setComponentPopupMenu adds this item back each time the menu opens, because it empties the
     * menu first.
     */
    private final JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));

    private final JLabel searchLbl = new JLabel("查询：");

    private final JTextField searchTxt = new JTextField(20);

    private final KJButton searchBtn = new KJButton("", "search.gif");

    /**
     * Returned by getUserID; stays "" unless setLogonUserId is called.
     */
    private String logonUserId = "";

    private String logonRoleId;

    private String moduleName = "";

    // iconName
    private String iconName;

    // moduleShowInfo
    private String moduleShowInfo;

    // 特殊角色对象SpecialRoleObject
    private SpecialRoleObject specialRoleObject = new SpecialRoleObject();

    /**
     * @return the specialRoleObject
     */
    public SpecialRoleObject getSpecialRoleObject() {
        return specialRoleObject;
    }

    /**
     * @param specialRoleObject
     *            the specialRoleObject to set
     */
    public void setSpecialRoleObject(SpecialRoleObject specialRoleObject) {
        this.specialRoleObject = specialRoleObject;
    }

    /**
     * @return the logonUserId
     */
    public String getLogonUserId() {
        return logonUserId;
    }

    /**
     * @param logonUserId
     *            the logonUserId to set
     */
    public void setLogonUserId(String logonUserId) {
        this.logonUserId = logonUserId;
    }

    /**
     * @return the logonRoleId
     */
    public String getLogonRoleId() {
        return logonRoleId;
    }

    /**
     * @param logonRoleId
     *            the logonRoleId to set
     */
    public void setLogonRoleId(String logonRoleId) {
        this.logonRoleId = logonRoleId;
    }

    /**
     * @param moduleName
     *            the moduleName to set
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * @param iconName
     *            the iconName to set
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * @param moduleShowInfo
     *            the moduleShowInfo to set
     */
    public void setModuleShowInfo(String moduleShowInfo) {
        this.moduleShowInfo = moduleShowInfo;
    }

    /**
     * Field initialisers run after super(funcObj). rightRoleMap() then fills the by-type rights
     * before init builds the UI, and finally the module name is registered on the user entity.
     */
    public CSRoleRightPanelV2(FunctionObject funcObj) {
        super(funcObj);
        rightRoleMap();
        this.init();
        LogonApplication.getUserEntityObject().setModules(this.getModuleName());
    }

    /**
     * Builds the UI; the order matters. roleList fills the left pane. contentItem must run before
     * initTreeNode, because initTreeNode writes into scrollTree. initTreeNode creates treeManager,
     * which the refresh, search, delete and role-click handlers all use.
     */
    public void init() {
        JPanel palMain = new JPanel();
        JPanel conentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JPanel midPanel = new JPanel();

        palMain.setLayout(new BorderLayout());
        roleList("");
        contentItem(conentPanel);
        jButtonPanl(buttonPanel);
        initTreeNode();

        refMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                refreshRole();
            }

        });
        searchBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                searchRoleList();
            }

        });

        midPanel.setLayout(new BorderLayout());
        midPanel.add(top, BorderLayout.NORTH);
        midPanel.add(bottom, BorderLayout.SOUTH);
        midPanel.add(conentPanel, BorderLayout.CENTER);

        palMain.add(titleLab, BorderLayout.NORTH);
        palMain.add(midPanel, BorderLayout.CENTER);
        palMain.add(buttonPanel, BorderLayout.SOUTH);

        JPanel leftMainPanel = new JPanel(new BorderLayout());
        leftMainPanel.add(leftPanel, BorderLayout.CENTER);
        leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);


        // The left role pane starts 220 pixels wide; the one-touch arrows let the user collapse
        // either side.
        jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
        jspConfigPanel.setDividerSize(7);
        jspConfigPanel.setContinuousLayout(true);
        jspConfigPanel.setOneTouchExpandable(true);
        jspConfigPanel.setDividerLocation(220);

        setLayout(new BorderLayout());
        add(jspConfigPanel, BorderLayout.CENTER);
    }

    /**
     * Lays out label, text field and button on one row. The text field gets all extra width
     * (weightx 1.0) and the button closes the row.
     */
    private JPanel getSearchPanel() {
        JPanel searchPanel = new JPanel();
        searchPanel.add(searchLbl);
        searchPanel.add(searchTxt);
        searchPanel.add(searchBtn);
        GridBagLayout layout = new GridBagLayout();
        searchPanel.setLayout(layout);

        // setConstraints stores a copy of the constraints, so reusing and changing the same object
        // for the next component is fine. Registering them explicitly also covers components added
        // before the layout was switched.
        GridBagConstraints s = new GridBagConstraints();
        s.fill = GridBagConstraints.HORIZONTAL;
        s.gridwidth = 1;
        s.weightx = 0.0;
        s.weighty = 0.0;
        layout.setConstraints(searchLbl, s);

        s.gridwidth = 1;
        s.weightx = 1.0;
        s.weighty = 0.0;
        layout.setConstraints(searchTxt, s);

        s.gridwidth = GridBagConstraints.REMAINDER;
        s.weightx = 0.0;
        s.weighty = 0.0;
        layout.setConstraints(searchBtn, s);

        return searchPanel;
    }

    /**
     * 获取模块列表
     *
     * @param parentId
     *            节点ID
     * @return 对象列表
     * @throws VCIException
     */
    private FunctionObject[] getModuleListByParentIdForCS(String parentId) throws VCIException {
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        FunctionObject[] funcObjs = funcDel.getModuleListByParentId(parentId, false);
        return funcObjs;
    }

    /**
     * 将模块数组复制为新的数组
     *
     * @param funcs
     *            FunctionObject[]
     * @return FunctionObject[]
     */
    private FunctionObject[] getFinalCSModules(FunctionObject[] funcs) {
        List<FunctionObject> list = new LinkedList<FunctionObject>();
        for (FunctionObject func : funcs) {
            list.add(func);
        }
        return list.toArray(new FunctionObject[0]);

    }

    /**
     * 初始化树节点
     */
    public void initTreeNode() {
        // Builds the module tree from the server. The root node carries the string "root", which
        // getRightValue relies on to stop its upward walk and to skip the root as a right.
        rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree",
                "RMIPFramework", this.getLocale()), "root");
        treeModel = new VCIBaseTreeModel(rootNode);
        tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());

        FunctionObject[] funcObjs = null;
        try {
            // Admin, developer or root users see the tree under "systemManagmentNode"; three-admin
            // users see it under "modelManagmentNode". Any other user gets an empty tree that is
            // never placed in the scroll pane.
            String rootModel = "modelManagmentNode";
            UserObject curUser = LogonApplication.getUserObject();
            if (RightControlUtil
                    .isAdminOrDeveloperOrRoot(curUser.getUserName())) {
                rootModel = "systemManagmentNode";
            } else if (RightControlUtil.isThreeAdminCurUser()) {
                rootModel = "modelManagmentNode";
            } else {
                // treeManager is still created here, so the handlers that clear its selection have
                // an object to call.
                treeManager = new CheckBoxTreeManager(tree);
                return;
            }
            funcObjs = getModuleListByParentIdForCS(rootModel);

            // funMap is static, so every instance of this panel shares it. It is cleared and
            // refilled with the id of every returned module as both key and value. A save later
            // treats these ids as "modules on the tree" and replaces their stored rights.
            funMap.clear();
            for (int k = 0; k < funcObjs.length; k++) { // 记录模块名称与ID
                funMap.put(funcObjs[k].getId(), funcObjs[k].getId());
            }

            for (int i = 0; i < funcObjs.length; i++) { // 得到模块列表，增加到树中
                VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
                // Only modules whose parent is the chosen root attach directly under the root
                // node. setChildNode still runs for each returned module, so a subtree is built
                // for a module even when its node is not attached here.
                if (rootModel.equals(funcObjs[i].getParentId())) {
                    treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
                }
                setChildNode(node, funcObjs[i]);
            }
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
            return;
        }
        // Runs only after a successful build; on failure the method returns earlier and the scroll
        // pane stays empty.
        treeManager = new CheckBoxTreeManager(tree);
        scrollTree.getViewport().removeAll();
        scrollTree.getViewport().add(tree);
        scrollTree.repaint();
    }

    /**
     * 添加子节点
     *
     * @param node
     *            树节点
     * @param funcObj
     *            节点对象
     */
    private void setChildNode(VCIBaseTreeNode node, FunctionObject funcObj) {
        // Expands one module from what checkChildObject reports: 1 adds child modules and recurses
        // into each, 2 adds the module's operations as leaves, and any other value makes the
        // module itself a leaf. Each level costs at least one server call.
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try {
            int childType = funcDel.checkChildObject(funcObj.getId());
            if (childType == 1) {
                FunctionObject[] funcObjs = getModuleListByParentIdForCS(funcObj.getId());
                for (int i = 0; i < funcObjs.length; i++) {
                    VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
                    treeModel.insertNodeInto(curNode, node, node.getChildCount());
                    // Nested module ids also go into funMap, so a save replaces the stored rights
                    // of the whole subtree, not just the top level.
                    funMap.put(funcObjs[i].getId(), funcObjs[i].getId());
                    setChildNode(curNode, funcObjs[i]);
                }
            } else if (childType == 2) { // 有子节点功能操作对象
                FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate().getFuncOperationByModuleId(funcObj
                        .getId(), "", true);
                for (int j = 0; j < funcOperateObjs.length; j++) {
                    // Operation nodes are labelled with the alias and carry the
                    // FuncOperationObject. Its number is the bit position that countRightValue
                    // sets and visitAllTreeNode tests.
                    VCIBaseTreeNode childNode = new VCIBaseTreeNode(funcOperateObjs[j].getOperAlias(), funcOperateObjs[j]);
                    rightManagementClient.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
                    treeModel.insertNodeInto(childNode, node, node.getChildCount());
                    childNode.setLeaf(true);
                }
            } else {
                node.setLeaf(true);
            }
        } catch (VCIException e) {
            // A failure shows an error but keeps the nodes already inserted, so the tree can be
            // partly built.
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 按类型查询的角色权限，功能ID:权限值
     **/
    Map<String, Long> rightRoleMap = new HashMap<String, Long>();

    public void rightRoleMap() {
        // Loads the rights of types "0" and "1" into rightRoleMap as funcId to right value. When
        // two objects share a funcId, the later one wins. If the call throws, the map is left as
        // it was and an error dialog shows.
        try {
            RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightListByType(new String[] { "0", "1" });
            for (RoleRightObject obj : roleRightObjs) {
                String key = obj.getFuncId();
                rightRoleMap.put(key, obj.getRightValue());
            }
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 根据按类型查询的角色权限判断节点是否显示
     *
     * @param childNode
     * @return
     */
    public boolean initRoleRightByType(VCIBaseTreeNode childNode) {
        boolean res = true;
        res = isShowChildNode(childNode, rightRoleMap);
        return res;
    }

    /**
     * 判断孩子节点是否显示
     *
     * @param rightMap
     * @param node
     * @return
     */
    private boolean isShowChildNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
        // Returns false (hide) when the operation's bit is set in the right value stored for its
        // module. It returns true when the module has no entry. The node must carry a
        // FuncOperationObject, or the cast fails.
        boolean res = true;

        Object obj = node.getObj();
        String id = ((FuncOperationObject) obj).getFuncId();
        if (rightMap.containsKey(id)) {
            Object a = rightMap.get(id);
            // For a set of values, any element that has the operation's bit set hides the node;
            // the elements are read as Integer.
            if (a instanceof HashSet) {
                HashSet set = (HashSet) a;
                Iterator it = set.iterator();
                // 循环的方式，判断操作功能显示不
                while (it.hasNext()) {
                    long rightValue = (Integer) it.next();
                    int nodeValue = ((FuncOperationObject) obj).getNumber();
                    // 获得右移的值
                    long preValue = rightValue >> nodeValue & 1;
                    if (preValue == 1) {
                        res = false;
                    }
                }
                return res;
            }

            // Reading through Number accepts the Long values the map is declared to hold.
            long rightValue = ((Number) a).longValue();
            int nodeValue = ((FuncOperationObject) obj).getNumber();
            // 获得右移的值
            long preValue = rightValue >> nodeValue & 1;
            if (preValue == 1) {
                res = false;
            }

        }

        return res;
    }

    /**
     * 按钮Panel
     *
     * @param p
     */
    public void jButtonPanl(JPanel p) {
        // Wires the add, delete, copy and paste buttons into the given panel.
        addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file",
                "RMIPFramework", this.getLocale()));
        addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add_actionPerform();
            }
        });
        delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file",
                "RMIPFramework", this.getLocale()));
        delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        delButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Delete only drops the pending rights and unchecks the tree; nothing goes to the
                // server. Rights are removed only when add is pressed next with nothing checked.
                rightMap.clear();
                treeManager.getSelectionModel().clearSelection();
            }
        });
        p.add(addButton);
        p.add(delButton);
        p.add(btnSaveToTemp);
        p.add(btnApplyFromTemp);
    }

    /**
     * 动作事件
     */
    private void add_actionPerform() {
        // Saves the checked tree for curRole. checkItem first insists on a selected role in the
        // list. Each checked path becomes rights in rightMap. The tree modules are then replaced
        // in the role's loaded rights, and the whole merged set is sent to the server in one call.
        if (!checkItem()) {
            return;
        }
        try {
            // Starts each save empty, so entries left from an earlier save or paste cannot leak
            // into this one.
            rightMap.clear();
            // Null when nothing is checked; that case goes to the else branch, which revokes every
            // tree module.
            TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
            if (treePath != null) {
                for (int i = 0; i < treePath.length; i++) {
                    VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
                    Object obj = node.getObj();
                    if (obj instanceof String) { // 根结点
                        getRightValue(node, false);
                    } else if (obj instanceof FunctionObject) { // 模块结点
                        // A checked module gives each of its ancestors value 1, then records
                        // itself and everything below it.
                        getRightValue(node, true);
                        getRightValue(node, false);
                    } else if (obj instanceof FuncOperationObject) { // 操作结点
                        // A checked operation's parent is its module. The module's ancestors get
                        // value 1, and the module gets the sum of its checked operations only if
                        // it is not yet in rightMap. Because countRightValue counts all checked
                        // siblings, the first operation visited records them all, for example
                        // numbers 0 and 3 give 1 + 8 = 9, and later siblings skip.
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
                        String funcId = ((FunctionObject) parentNode.getObj()).getId();
                        getRightValue(parentNode, true);
                        if (!rightMap.containsKey(funcId)) {
                            RoleRightObject roleRightObj = new RoleRightObject();
                            roleRightObj.setFuncId(funcId);
                            roleRightObj.setRightType(1); // 子系统权限
                            roleRightObj.setRightValue(countRightValue(parentNode, false));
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
                // 先清除allRightRoleMap中树上各模块的权限
                Set<Map.Entry<String, String>> funSet = funMap.entrySet();
                Iterator<Map.Entry<String, String>> funIt = funSet.iterator();

                while (funIt.hasNext()) {
                    Map.Entry<String, String> next = funIt.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    // Removing every tree module from the role's loaded rights means modules left
                    // unchecked lose their right, while modules outside the tree keep theirs.
                    allRightRoleMap.remove(value);
                }

                Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
                Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RoleRightObject> next = iterator.next();
                    String key = next.getKey();
                    RoleRightObject value = next.getValue();
                    // After the removal no tree module is left, so every newly built entry is
                    // added; the check matters only for ids that are not in funMap.
                    if (!allRightRoleMap.containsKey(value.getFuncId())) {
                        allRightRoleMap.put(value.getFuncId(), value);
                    }
                }
                // rightMap now holds a copy of the full merged set, not just the checked part.
                rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);

                // 再把map集合变成数组
                RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
                Set<String> objSet = rightMap.keySet();
                Iterator<String> it = objSet.iterator();
                int i = 0;
                while (it.hasNext()) {
                    roleRightObjs[i++] = rightMap.get(it.next());
                }
                // The server receives the complete set for the role. On success the checks are
                // cleared and the rights are reloaded, so the tree shows exactly what was stored.
                boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(roleRightObjs,
                        curRole.getId(), currentUserName);
                if (res) {
                    VCIOptionPane.showMessage(LogonApplication.frame,"功能模块授权成功！");
                    treeManager.getSelectionModel().clearSelection();
                    this.initRoleRight(curRole.getId());

                }
            } else {
                // 仅清除树上各模块的权限，保留其他模块的权限
                for (String funcId : funMap.values()) {
                    allRightRoleMap.remove(funcId);
                }
                // With nothing checked, only the rights for modules outside the tree are sent,
                // which revokes every right on the tree.
                boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(
                        allRightRoleMap.values().toArray(new RoleRightObject[0]),
                        curRole.getId(), LogonApplication.getUserEntityObject().getUserName());
                if (res) {
                    VCIOptionPane.showMessage(LogonApplication.frame,"功能模块授权成功！");
                    this.initRoleRight(curRole.getId());
                }
            }
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,"RMIPFramework",e);
        }
    }

    /**
     * 取权限的值
     *
     * @param node
     * @param isUp
     */
    private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
        // Has two modes. With isUp it walks from the node's parent up to the root and gives each
        // ancestor module value 1, overwriting any value already in rightMap; the node itself is
        // not recorded here. Without isUp it records the node and scans downward. Every node
        // between the start and the root must carry a FunctionObject, or the cast fails.
        if (isUp) { // 往父结点找

            VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
            // The walk ends at the node whose object is the string "root", which is the tree root
            // built in initTreeNode.
            while (!"root".equals(parentNode.getObj())) {
                RoleRightObject obj = null;
                String funcId = ((FunctionObject) parentNode.getObj()).getId();
                obj = null;
                if (!rightMap.containsKey(funcId)) {
                    obj = new RoleRightObject();
                    obj.setFuncId(funcId);
                    obj.setRightType(1); // 模块权限
                    obj.setRightValue(1); // 该模块的操作权限和为1
                    obj.setRoleId(curRole.getId());
                    obj.setCreateUser(currentUserName);
                    obj.setCreateTime(new Date());
                    obj.setModifyUser(currentUserName);
                    obj.setModifyTime(new Date());
                    obj.setLicensor("");
                    rightMap.put(funcId, obj);
                } else {
                    obj = rightMap.get(funcId);
                    if (obj == null) {
                        obj = new RoleRightObject();
                        obj.setFuncId(funcId);
                        obj.setRightType(1); // 模块权限
                        obj.setRightValue(1); // 该模块的操作权限和为1
                        obj.setRoleId(curRole.getId());
                        obj.setCreateUser(currentUserName);
                        obj.setCreateTime(new Date());
                        obj.setModifyUser(currentUserName);
                        obj.setModifyTime(new Date());
                        obj.setLicensor("");
                    } else {
                        obj.setRightValue(1); // 该模块的操作权限和为1
                    }
                }
                parentNode = (VCIBaseTreeNode) parentNode.getParent();
            }
        } else { // 往孩子扫描
            // Only the root (String) and module nodes yield an id; any other object leaves funcId
            // as "".
            String funcId = "";
            if (node.getObj() instanceof String) {
                funcId = (String) node.getObj();
            } else if (node.getObj() instanceof FunctionObject) {
                funcId = ((FunctionObject) node.getObj()).getId();
            }
            // A module without operation children is recorded with value 0 and then each child is
            // scanned; the "root" id is skipped. A module with no children at all is also recorded
            // with 0.
            if (!isChildOperate(node)) {
                // 先处理自身的权限
                if (!rightMap.containsKey(funcId) && !funcId.equals("root")) {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType(1); // 子系统权限
                    roleRightObj.setRightValue(0);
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
            } else {
                // A module whose children are operations gets every operation bit, so checking a
                // module grants all its operations. For example, numbers 0, 1 and 3 give 1 + 2 + 8
                // = 11. An entry already in rightMap is kept.
                if (!rightMap.containsKey(funcId)) {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType(1); // 子系统权限
                    roleRightObj.setRightValue(countRightValue(node, true));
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
    }

    /**
     * 计算权限的值
     *
     * @param node
     * @param isAll
     * @return
     */
    private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
        // Sums 2 to the power of each child operation's number. With isAll every child counts;
        // otherwise only the checked ones do. For example, checked numbers 0 and 2 give 1 + 4 = 5.
        // Every child must carry a FuncOperationObject.
        long value = 0;
        for (int i = 0; i < node.getChildCount(); i++) {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
            if (isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath()))) {
                FuncOperationObject obj = (FuncOperationObject) childNode.getObj();
                value += (long) Math.pow(2, obj.getNumber());
            }
        }
        return value;
    }

    /**
     * 判断是否有子节点功能操作对象
     *
     * @return
     */
    private boolean isChildOperate(VCIBaseTreeNode node) {
        // Only the first child is inspected, so a module counts as an operation holder when its
        // first child is an operation.
        if (node.getChildCount() > 0) {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(0);
            if (childNode.getObj() instanceof FuncOperationObject) {
                return true;
            }
        }
        return false;
    }

    /**
     * 角色列表Panel
     */
    public void contentItem(JPanel conentPanel) {
        // top and bottom are 2 pixels tall and act as thin spacers around the tree area.
        // scrollTree is created here and later receives the tree in initTreeNode.
        top.setPreferredSize(new Dimension(60, 2));
        scrollTree = new JScrollPane();
        bottom.setPreferredSize(new Dimension(60, 2));
        conentPanel.setLayout(new BorderLayout());
        conentPanel.add(roleListLab);
        conentPanel.add(scrollTree);
    }

    /**
     * 构造角色列表
     */
    public void roleList(String searchText) {
        // Rebuilds the role list through setRoleList, then configures the new JList. A click sets
        // curRole, clears both the tree selection and the checkbox selection, and loads that
        // role's rights onto the tree.
        setRoleList(searchText);

        roleList.setCellRenderer(new ListLabelCellRender());
        roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        roleList.getSelectedValue();
        roleList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
                curRole = roleObj;
                tree.clearSelection();
                treeManager.getSelectionModel().clearSelection();
                initRoleRight(roleObj.getId());
            }

        });
        setComponentPopupMenu(roleList, getPopupMenu());
        // A viewport holds a single view, so the new list takes the place of the old one.
        leftPanel.getViewport().add(roleList);
    }

    /**
     * Reloads all roles and unchecks the tree; curRole keeps its previous value until the next
     * click.
     */
    private void refreshRole() {
        roleList("");
        treeManager.getSelectionModel().clearSelection();
    }

    /**
     * Filters by the trimmed search text; empty text lists every role.
     */
    private void searchRoleList() {
        String search = searchTxt.getText().trim();
        roleList(search);
        treeManager.getSelectionModel().clearSelection();
    }

    /**
     * Opens the menu on release of the right button, after emptying it and adding the refresh item
     * back.
     */
    private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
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
     * 当前角色的所有权限对象
     */
    Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();

    // roleId，不同的角色
    Map<String, Map<String, Long>> roleRightMap = new HashMap<String, Map<String, Long>>();

    /**
     * 加载角色的权限，并在树上选中对应的操作
     *
     * @param roleId
     */
    public void initRoleRight(String roleId) {
        // Loads the role's rights from the server. allRightRoleMap (funcId to RoleRightObject)
        // becomes the base that the next save merges into. roleRightMap gets a fresh
        // funcId-to-value map for this role, which copy reads. The tree checkboxes are not cleared
        // here, so callers clear them first.
        try {
            allRightRoleMap = new HashMap<String, RoleRightObject>();
            RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightList(roleId,
                    LogonApplication.getUserEntityObject().getUserName());
            // 权限对象map
            Map<String, Long> rightMap = new HashMap<String, Long>();
            for (RoleRightObject obj : roleRightObjs) { // 功能ID:权限值
                allRightRoleMap.put(obj.getFuncId() ,obj);
                rightMap.put(obj.getFuncId(), obj.getRightValue());
            }

            if (roleRightMap.containsKey(roleId)) {
                roleRightMap.remove(roleId);
            }
            roleRightMap.put(roleId, rightMap);

            // Checks the operations whose bits are set in the role's rights.
            visitAllTreeNode(rootNode, rightMap);
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 遍历树的各个节点
     *
     * @param node
     *            孩子节点
     * @param rightMap
     *            树的选择模型 根据不同角色 来显示不同的权限
     */
    private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
        // Recurses only into modules that have an entry in rightMap, and checks each operation
        // whose bit is set. For example, right value 6 (binary 110) checks number 1, since 6 >> 1
        // = 3 and 3 & 1 = 1, and leaves number 0 unchecked.
        for (int i = 0; i < node.getChildCount(); i++) {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
            Object obj = childNode.getObj();
            if (obj instanceof FunctionObject) { // 模块结点
                String id = ((FunctionObject) obj).getId();
                if (rightMap.containsKey(id)) {
                    visitAllTreeNode(childNode, rightMap);
                }

            } else if (obj instanceof FuncOperationObject) { // 功能操作对象
                String id = ((FuncOperationObject) obj).getFuncId();
                if (rightMap.containsKey(id)) {
                    long rightValue = rightMap.get(id);
                    int nodeValue = ((FuncOperationObject) obj).getNumber();
                    // 获得右移的值
                    long preValue = rightValue >> nodeValue & 1;
                    if (preValue == 1) {
                        treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
                    }
                }
            }
        }
    }

    /**
     * Created once on first call and reused, so the listener in setComponentPopupMenu and this
     * getter share one menu.
     */
    public JPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }

        return popupMenu;

    }

    /**
     * 初始化角色列表
     */
    private void setRoleList(String searchText) {
        // Fetches the roles of the logged-on user. A non-empty search keeps roles whose name
        // contains the text (case-sensitive) in server order. If the fetch fails, roleList keeps
        // the previous list.
        try {
            RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserName(LogonApplication.getUserEntityObject()
                    .getUserName());
            if (!"".equals(searchText)) {
                List<RoleObject> list = new LinkedList<RoleObject>();
                for (RoleObject roleObj : roleObjs) {
                    if (roleObj.getName().indexOf(searchText) != -1) {
                        list.add(roleObj);
                    }
                }

                roleList = new JList(list.toArray(new RoleObject[0]));
            } else {
                roleList = new JList(roleObjs);
                roleList.setCellRenderer(new ObjectListCellRenderer());
            }
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e,"RMIPFramework", this.getLocale()));
        }
    }

    /**
     * 显示文字
     *
     * @param proValue
     *            property的key
     * @param fileName
     *            properties对应的文件名称
     */
    private void message(String proValue, String fileName) {
        // Shows the localized string for the given key from the given bundle.
        VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay.getI18nString(proValue, fileName, this.getLocale()));
    }

    /**
     * 检查
     *
     * @return
     */
    public boolean checkItem() {
        // Passes only when the role list has a selected value; otherwise it shows the "role list
        // not null" message and returns false.
        if (!(roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue()))) {
        } else {
            message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
            return false;
        }
        return true;
    }

    /**
     * 模块名称与模块ID
     */
    private static Map<String, String> funMap = new LinkedHashMap<String, String>();

    /**
     * 获取当前使用模块登录用户的ID号, 在不同的用户之间进行区分
     *
     * @return 当前使用模块登录用户的ID
     */
    @Override
    public String getUserID() {
        return logonUserId;
    }

    /**
     * 获得当前使用正个模块的角色ID, 在不同的角色之间进行区分
     *
     * @return 当前角色ID
     */
    @Override
    public String getRoleID() {
        return logonRoleId;
    }

    /**
     * 获得当前使用的模块组件
     *
     * @return 当前使用的模块界面
     */
    @Override
    public JPanel getModuleComponent() {
        return this;
    }

    @Override
    public String getModuleName() {
        // Falls back from the function object's name to moduleName, and then to the fully
        // qualified runtime class name.
        if (getFuncObj() != null) {
            if (getFuncObj().getName() != null) {
                return getFuncObj().getName();
            }
        }
        if (moduleName != null && !moduleName.isEmpty()) {
            return moduleName;
        }
        return super.getClass().getName();
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public String getModuleShowInfo() {
        return moduleShowInfo;
    }

    /**
     * Copied rights, keyed by source role. Insertion order is kept, so the paste dialog lists
     * roles in the order they were copied.
     */
    private final LinkedHashMap<RoleObject, Map<String, Long>> roleRightObjsMap = new LinkedHashMap<RoleObject, Map<String, Long>>();

    /**
     * 保存到临时map
     */
    private void saveToTemp() {
        // Stores the rights loaded for curRole by its last initRoleRight. A new map is built on
        // each load, so reloading the role later does not change the stored copy.
        if(!isSelectedRole()){
            return;
        }

        String ruleId = curRole.getId();
        Map<String, Long> rightMap = roleRightMap.get(ruleId);
        this.roleRightObjsMap.put(curRole,rightMap);

        VCIJOptionPane.showMessage(this,"复制 成功！");
    }

    /**
     * 将临时map 赋值到当前角色
     */
    private void applyFromTemp() {
        // Applies copied rights to the tree only. With one copy it is used directly; with several,
        // the user picks the source role from a dialog. Nothing is saved until add is pressed.
        if(!isSelectedRole()){
            return;
        }

        if(roleRightObjsMap.size()==0){
            VCIJOptionPane.showMessage(this,"请先复制权限！");
            return;
        }
        int index = 0;
        int size = roleRightObjsMap.size();
        Map<String, Long> rightMap = new HashMap<String, Long>();
        Object []roles = new Object[size];
        // Collects the copied roles for the dialog. rightMap ends up as the last role's map, which
        // is the one used when only one copy exists.
        Iterator<RoleObject> its = roleRightObjsMap.keySet().iterator();
        while(its.hasNext()){
           RoleObject roleObj = its.next();
            roles[index++] = roleObj;
            rightMap = roleRightObjsMap.get(roleObj);
        }
        if(size == 1){
            tree.clearSelection();
            treeManager.getSelectionModel().clearSelection();
            visitAllTreeNode(rootNode, rightMap);
            VCIJOptionPane.showMessage(this,"粘贴 成功！\n（点击‘授权’后才生效）");
        }else {
            // The dialog lists each copied role, with the first one preselected.
            Object[] messages = new Object[2];
            messages[0] = new VCIJLabel("<html><p>请选择角色：</p><p>（将该角色权限应用到当前选择的角色）</p><p>&nbsp;</p></html>");
            VCIJPanel pal = new VCIJPanel(new BorderLayout());
            VCIJList list = new VCIJList(roles);
            list.setSelectedIndex(0);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            pal.add(new VCIJScrollPane(list),BorderLayout.CENTER);
            pal.setPreferredSize(new Dimension(200,100));
            messages[1] = pal;

            Object[] options = {"确定", "取消"};
            int res = VCIJOptionPane.showOptionDialog(LogonApplication.frame, messages,"粘贴权限",-1, 1,null, options, options[0]);
            // Index 0 is the "确定" option; any other result leaves the tree unchanged.
            if (res == 0) {
                RoleObject roleObj = (RoleObject) list.getSelectedValue();
                rightMap = roleRightObjsMap.get(roleObj);
                tree.clearSelection();
                treeManager.getSelectionModel().clearSelection();
                // The checkboxes are cleared and refilled from the chosen role's rights.
                visitAllTreeNode(rootNode, rightMap);
                VCIJOptionPane.showMessage(this,"粘贴 成功！\n（点击‘授权’后才生效）");
            }
        }

    }

    /**
     * curRole is set only by clicking a role, so this blocks copy and paste until a role has been
     * clicked.
     */
    private boolean isSelectedRole(){
        if(curRole == null){
            VCIJOptionPane.showMessage(this,"请先选择角色！");
            return false;
        }
        return true;
    }
}
