/*
 * Modal dialog that shows departments as a lazily loaded tree table and acts on the chosen node
 * according to a mode string. reloadTree builds the model under a root holding a named placeholder
 * and adds the top-level departments. It also registers an expansion listener that fetches a
 * node's children the first time the node opens. Confirm then records one department (mode "1"),
 * collects every selected department (mode "2"), or in any other mode saves the single chosen
 * department for the given users and refreshes their table. Since showing the dialog blocks,
 * callers read getDeptObj, getDeptList or isIsgetDatas after the constructor returns.
 */
package com.taltatro.rmip.framework.client.specialrole;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.treeTable.InterfaceTreeTableModel;
import com.taltatro.base.ui.treeTable.JTreeTable;
import com.taltatro.base.ui.treeTable.TreeTableModel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.DeptInfoTreeTableCellRender;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.PLDeptInfoDataTreeModel;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

@SuppressWarnings({ "rawtypes", "unused", "serial" })
public class DeptingTreeDialog extends BaseJDialog {
    private static final long serialVersionUID = 1L;
    // 确定按钮
    private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", getLocale()));
    // 取消按钮
    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", getLocale()));

    private UserTablePanel userPanel;

    // Users whose department is set in the default mode. Only the user-panel constructor fills it,
    // and the default branch of confirm reads it without a null check.
    private List<UserObject> userList;

    // 为true时树展开监听不加载子节点
    private boolean fromManualExpand = false;

    // 定义当前结构树相关属性
    private String[] columns = { "名称", "编号", "代号", "描述" };
    // Placeholder object on the model's root node; only its name is set here. The default branch
    // of confirm refuses it through its id test.
    DeptObject rootObj;
    // Pairs with columns by index: the name column, which holds the tree, gets the tree-table
    // interface type, and the other three get String.
    private Class[] classes = { InterfaceTreeTableModel.class, String.class, String.class, String.class };
    private PLDeptInfoDataTreeModel treeTableModel = null;
    private Object transObject = "";
    private JTreeTable treeTable = null;
    private TreeTableModel.TreeTableNode rootNode = null;
    // Outcome for modes "1" and "2". It stays null until confirm runs, and it is reset to a blank
    // DeptObject whenever confirm finds no usable selection.
    private DeptObject deptObj = null;
    // Mode selector: "1" picks a single department, "2" picks several, and any other value,
    // including this default "0", assigns a department to userList.
    private String type = "0";
    // Set to true only in mode "2", once at least one selected department has been added to
    // deptList.
    public boolean isgetDatas = false;

    @SuppressWarnings("rawtypes")
    public boolean isIsgetDatas() {
        return isgetDatas;
    }

    @SuppressWarnings("rawtypes")
    public void setIsgetDatas(boolean isgetDatas) {
        this.isgetDatas = isgetDatas;
    }

    // Filled only in mode "2", in selection-path order; confirm appends to it and never clears it.
    public List<DeptObject> deptList = new ArrayList<DeptObject>();

    public List<DeptObject> getDeptList() {
        return deptList;
    }

    // Replaces the list that mode "2" appends to, so a caller can supply its own collection before
    // confirm runs.
    public void setDeptList(List<DeptObject> deptList) {
        this.deptList = deptList;
    }

    // Default mode: assigns a department to the given users and refreshes userPanel's table. It
    // returns only after the dialog closes, because init shows it modally.
    public DeptingTreeDialog(UserTablePanel userPanel, List<UserObject> userList) {
        super(LogonApplication.frame);
        this.userList = userList;
        this.userPanel = userPanel;
        setModal(true);
        init();
    }
    
    // Leaves userList and userPanel null. With a type other than "1" or "2" the default branch of
    // confirm would read both.
    public DeptingTreeDialog(String type) {
        super(LogonApplication.frame);
        this.type = type;
        setModal(true);
        init();
    }

    /**
     * 初始化部门选择的操作界面.
     */
    private void init() {
        initControl();

    }

    // 展开的部门树
    private void initControl() {
        // The dialog's layout: the tree table sits in the centre and the buttons sit along the
        // bottom.
        setLayout(new BorderLayout());
        setTitle("选择部门");
        // 创建表格容器
        try {
            // 刷新显示树
            JScrollPane jspTable = reloadTree();
            add(jspTable, BorderLayout.CENTER);
        } catch (VCIException e1) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
            return;
        }
        // 创建按钮
        JPanel palSubmit = new JPanel();
        palSubmit.setLayout(new FlowLayout());
        palSubmit.setBorder(new EmptyBorder(7, 7, 7, 7));

        palSubmit.add(conformBut);
        palSubmit.add(cancelBut);

        conformBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                addButton_actionPerformed();
            }
        });

        cancelBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                cancelCreate();
            }
        });
        // 添加组件到窗口
        add(palSubmit, BorderLayout.SOUTH);

        // Places the top-left corner 200 pixels left of and above the screen centre. For example,
        // a 1920x1080 screen gives (760, 340).
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int x = dim.width / 2 - 200;
        int y = dim.height / 2 - 200;
        setLocation(x, y);

        setSize(550, 450);
        // Shown last, because on a modal dialog this call blocks until the dialog is disposed.
        setVisible(true);
    }

    /**
     * 初始化树模型，并刷新树节点
     * 要点1：在根节点中添加所需数据节点 要点2：节点展开时再加载其子节点信息
     * 注意：根节点由模型自动生成，根据需求添加根级数据节点
     */
    public JScrollPane reloadTree() throws VCIException {
        // 定义当前树的根节点对象
        DeptObject rootDeptObj = new DeptObject();

        // Builds a new model and tree table on each call, so any children loaded earlier are
        // discarded.
        treeTableModel = new PLDeptInfoDataTreeModel(transObject, columns, classes);
        rootNode = treeTableModel.getRootNode();
        // 定义根节点的描述信息
        rootObj = new DeptObject();
        rootObj.setName("部门");
        // The root node holds the named placeholder. Its id is never set here, which the expansion
        // listener and confirm both rely on to recognise the root.
        rootNode.setObj(rootObj);

        // 加载树结构的数据
        loadTreeTableData(rootNode, rootDeptObj);

        // 创建树形表格
        treeTable = new JTreeTable(treeTableModel);
        // 设置表格行信息
        treeTable.setRowHeight(25);
        // Allows one contiguous block of rows, yet modes "1" and default still refuse more than
        // one selected tree path on confirm.
        treeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        treeTable.getTableHeader().setReorderingAllowed(false); // 固定表头
        treeTable.getTableHeader().setResizingAllowed(true); // 使表格列宽度可变
        treeTable.setColumnSelectionAllowed(false); // 设置不可选择列
        treeTable.setShowGrid(true); // 显示表格线
        treeTable.getColumnModel().getColumn(0).setMinWidth(200); // 设置列宽
        treeTable.getTree().setCellRenderer(new DeptInfoTreeTableCellRender()); // 设置树节点渲染器
        // With auto resize off, columns keep their widths and the scroll pane scrolls sideways.
        // The minimums of 200, 100 and 250 set here and below are the floors for the first three
        // columns.
        treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        treeTable.getColumnModel().getColumn(1).setMinWidth(100);
        treeTable.getColumnModel().getColumn(2).setMinWidth(250);
        treeTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent e) {
                // While fromManualExpand is true, expanding a node loads nothing.
                if (fromManualExpand) {
                    return;
                }
                TreePath path = e.getPath();
                TreeTableModel.TreeTableNode tableNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
                // isExpand marks nodes whose children were already fetched, so each node queries
                // the delegate only on its first expansion; the empty treeCollapsed never resets
                // it.
                if (!tableNode.isExpand()) {
                    loadSelectedTreeNodeChild(tableNode);
                    tableNode.setExpand(true);
                }
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent e) {
            }
        });
        JScrollPane jspTable = new JScrollPane();
        jspTable.getViewport().add(treeTable);

        return jspTable;
    }

    /**
     * 加载用户手动点击打开树节点的节点下的子节点
     * 
     * @param parentTableNode
     */
    @SuppressWarnings("unchecked")
    private void loadSelectedTreeNodeChild(TreeTableModel.TreeTableNode parentTableNode) {
        // Only DeptObject nodes are handled. The root placeholder is known by its null id, and
        // every other node fetches its children by its own id.
        try {
            if (parentTableNode.getObj() instanceof DeptObject) {
                DeptObject parentObj = (DeptObject) parentTableNode.getObj();
                DeptObject[] childStructDatas = null;
                if (parentObj.getId() == null) {
                    // 移除所有子节点
                    parentTableNode.removeAll();
                    childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
                } else {
                    childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(parentObj.getId());
                }
                // Marking the node before the children are added keeps a repeated expansion from
                // fetching them again.
                parentTableNode.setExpand(true);
                if (childStructDatas != null) {
                    for (int i = 0; i < childStructDatas.length; i++) {
                        // Each child node is created through the model's inner node class,
                        // attached to its parent, then given its column values.
                        TreeTableModel.TreeTableNode tableNode = treeTableModel.new TreeTableNode(parentTableNode, (Object) childStructDatas[i]);
                        parentTableNode.addChild(tableNode);
                        setPropertyValue(tableNode);
                    }
                }
                // The node that was just expanded becomes the tree's selection, and that selection
                // is what confirm reads.
                treeTable.getTree().setSelectionPath(new TreePath(parentTableNode));
            }
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }

    }

    /**
     * 设置树节点属性值
     * 
     * @param tableNode
     */
    private void setPropertyValue(TreeTableModel.TreeTableNode tableNode) {
    	// Fills the number, code and description columns by column name, turning null fields into
    	// empty strings; the name column is not set here.
    	DeptObject deptObj = (DeptObject) tableNode.getObj();
        tableNode.setPropertyValueByName(columns[1], deptObj.getNum() == null ? "" : deptObj.getNum());
        tableNode.setPropertyValueByName(columns[2], deptObj.getCode() == null ? "" : deptObj.getCode());
        tableNode.setPropertyValueByName(columns[3], deptObj.getDescription() == null ? "" : deptObj.getDescription());
    }

    /**
     * 树的数据加载(只加载根节点的一级子节点信息)
     * 
     * @param rootNode
     * @param rootDeptObj
     */
    private void loadTreeTableData(TreeTableModel.TreeTableNode rootNode, DeptObject rootDeptObj) {
        // Loads only the first level under the root; rootDeptObj is not read. An empty array adds
        // nothing, and a VCIException is shown and leaves the root without children.
        DeptObject[] deptObjs = null;
        try {
            deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
            if (deptObjs.length > 0) {
                for (int i = 0; i < deptObjs.length; i++) {
                    // Root children are not marked as expanded, so each one loads its own children
                    // the first time it is opened.
                    TreeTableModel.TreeTableNode tableNode = treeTableModel.new TreeTableNode(rootNode, (Object) deptObjs[i]);
                    rootNode.addChild(tableNode);
                    setPropertyValue(tableNode);
                }
            }
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }

    }
   

    /**
     * 确定按钮的动作事件.
     */
    @SuppressWarnings("unchecked")
    private void addButton_actionPerformed() {
    	// In mode "1", no selection or several selections each leave a blank DeptObject and keep
    	// the dialog open. Exactly one selection stores that node's object, which may be the root
    	// placeholder, and falls through to dispose.
    	if("1".equals(type))
    	{
    		if (treeTable.getTree().getSelectionPaths() == null) {
            	deptObj = new DeptObject();
            	return;
            }else if(treeTable.getTree().getSelectionPaths().length > 1) {
            	deptObj = new DeptObject();
            	VCIOptionPane.showMessage(this, "系统当前只支持单个部门的查询,请重新选择!");
            	return;
            }else {
            	TreePath path = treeTable.getTree().getSelectionPaths()[0];
            	TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
            	deptObj = (DeptObject) treeNode.getObj(); 
            }
    	}else if("2".equals(type)){
    		// In mode "2", no selection leaves a blank DeptObject and keeps the dialog open.
    		// Otherwise every selected node is added; for example, three selected departments add
    		// three entries, and deptObj ends up as the third.
    		if (treeTable.getTree().getSelectionPaths() == null) {
    			deptObj = new DeptObject();
    			return;
    		}else {
    			int len = treeTable.getTree().getSelectionPaths().length;
    			for(int i = 0; i< len; i++) {
    				TreePath path = treeTable.getTree().getSelectionPaths()[i];
    				TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
    				// Every node holds a DeptObject, including the root placeholder, so the cast
    				// holds and the root can be collected too.
    				deptObj = (DeptObject) treeNode.getObj(); 
    				deptList.add(deptObj);
    				this.setIsgetDatas(true);
    			}
    		}
    		
    	}else{
    		// 获取部门树中选中的节点
            if (treeTable.getTree().getSelectionPaths() == null) {
                // Default mode: the dialog stays open until exactly one non-root department is
                // chosen.
                VCIOptionPane.showMessage(this, "请选择部门节点!");
                return;
            } else if (treeTable.getTree().getSelectionPaths().length > 1) {
                VCIOptionPane.showMessage(this, "每次只能选择一个部门节点!");
                return;
            } else {
                TreePath path = treeTable.getTree().getSelectionPaths()[0];
                TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) path.getLastPathComponent();
                DeptObject parentObj = (DeptObject) treeNode.getObj();
                String detpId = parentObj.getId();
                // An id that is empty, null or the literal text "null" is treated as the root
                // placeholder and refused.
                if ("".equals(detpId) || detpId == null || "null".equals(detpId)) {
                    VCIOptionPane.showMessage(this, "选择的是部门根节点，请重新选择！!");
                    return;
                } else {
                    // 判断当前选择的项为部门
                    String[] userIds = new String[userList.size()];
                    for (int i = 0; i < userList.size(); i++) {
                        userIds[i] = userList.get(i).getId();
                    }
                    try {
                        // On failure the error is shown and the method returns, so the table is
                        // not refreshed and the dialog stays open.
                        new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(userIds, parentObj.getId());
                    } catch (VCIException e) {
                        VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
                        return;
                    }

                    userPanel.tablePanel.refreshTableData();
                }
            }
    	}
        
        // Reached only after a single mode-"1" selection, any non-empty mode-"2" selection, or a
        // successful default-mode save.
        dispose();
    }

    /**
     * 取消按钮的动作事件.
     */
    public void cancelCreate() {
        // 关闭窗口
        dispose();
    }

    // Returns null if confirm never ran, a blank DeptObject if the last confirm found no usable
    // selection, and otherwise the chosen department (mode "1") or the last one collected (mode
    // "2").
    public DeptObject getDeptObj() {
    	return deptObj;
    }
}
