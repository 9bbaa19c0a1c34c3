/*
 * Builds a task-box panel: a tree of task categories on the left and a detail panel on the right,
 * inside a horizontal split pane. init creates the split pane first, then the tree, then the
 * right-click menu, because the tree's listeners change the split pane and the menu hook needs the
 * tree. A selection goes through treeInitRightData, which picks the right-hand component from the
 * type of the node's obj. The root's children are three fixed leaf entries built by initLeftTree,
 * and updateTree rebuilds them only when the root is the selected node.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.template.ProcessDefinitionPanel;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 任务箱面板 （左侧树，右侧信息）
 *
 */
public class RMScrapTaskPanel extends VCIBasePanel {

    private static final long serialVersionUID = 3904757499482930815L;

    /**
     * The single tree; every selection, refresh and menu action reads its current selection.
     */
    private VCIBaseTree leftTree = null;

    private VCIBaseTreeModel treeModel = null;
    private VCIBaseTreeNode rootNode = null;
    private ProcessTaskToolBar toolBar = null;

    /**
     * Created on the first ProcessDefinitionObject selection and reused for later ones, so at most
     * one such panel exists per instance.
     */
    JComponent rightPanel = null;
    /**
     * Shown when the path is null, when the root is selected, or when the node holds an object
     * type no branch in treeInitRightData handles.
     */
    JPanel rightEmptyPanel = new JPanel();
    private JSplitPane splitPane;
    private JPopupMenu taskMenu;
    /**
     * One shared refresh item; it is put into the popup menu on each mouse release rather than
     * when the menu is created.
     */
    private JMenuItem refMenuItem = new JMenuItem("刷新",
            VCISwingUtil.createImageIcon("arrow_refresh.png"));

    /**
     * A fresh FunctionObject made here, not the one passed to the constructor, is what the
     * right-hand task panels receive.
     */
    FunctionObject funcObject = new FunctionObject();


    public RMScrapTaskPanel(FunctionObject modelObject) {
        super(modelObject);
        // Records this class name as the current module on the logged-in user's entity before any
        // UI is built.
        LogonApplication.getUserEntityObject().setModules(this.getClass()
                .getName());

        init();
    }

    private void init() {
        JScrollPane leftScrPane = new JScrollPane();


        // Starts with the empty panel on the right; the divider sits 200 pixels from the left and
        // can be collapsed with the one-touch arrows.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                leftScrPane,
                rightEmptyPanel);
        splitPane.setDividerSize(10);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(200);
        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);

        // Refresh reloads the right side for the current selection and then rebuilds the selected
        // node's children; updateTree casts the selected node, so a node must be selected.
        refMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath treePath = leftTree.getSelectionPath();
                RMScrapTaskPanel.this.treeInitRightData(treePath);
                updateTree();
            }
        });

        // Must run after splitPane exists, because initLeftTree selects the root and the selection
        // listener then swaps the right component.
        initLeftPanel(leftScrPane);

        // Placed last because the mouse listener is attached to leftTree, which initLeftPanel
        // creates.
        setComponentPopupMenu(leftTree, getWorkFlowMenu());
    }


    /**
     * 初始化左边的树
     *
     * @param leftJsp
     */
    private void initLeftPanel(JScrollPane leftJsp) {
        // The root's obj is the plain string "root"; the expansion listener and getExpandTreeData
        // recognise the root by comparing against this value.
        String rootObj = "root";
        rootNode = new VCIBaseTreeNode("任务箱", rootObj);
        treeModel = new VCIBaseTreeModel(rootNode);
        leftTree = new VCIBaseTree(treeModel, new ProcessTaskTreeCellRender());
        // Single selection keeps getLastSelectedPathComponent equal to the one node the right side
        // shows.
        leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // 树节点选择事件
        leftTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                treeValueChanged(e);
            }
        });
        // 树节点展开事件
        leftTree.addTreeExpansionListener(new TreeExpansionListener() {

            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                //得到用户选中的节点路径
                TreePath treePath = event.getPath();
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
                        .getLastPathComponent();
                //如果已经读取过了，就不需要再读取了
                if (!selectNode.isExpand() && !selectNode.getObj().equals("root")) {
                    selectNode.removeAllChildren();
                    getExpandTreeData(selectNode);
                }
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {

            }
        });
        leftJsp.getViewport().add(leftTree);
        // Fills the root with its category leaves and selects it.
        initLeftTree(rootNode);
    }

    /**
     * 树节点选择事件 初始化右面的数据
     *
     * @param e
     */
    protected void treeValueChanged(TreeSelectionEvent e) {

        TreePath treePath = e.getPath();

        treeInitRightData(treePath);
    }

    private void treeInitRightData(TreePath treePath) {
        // No path means nothing to show, so the empty panel goes back on the right.
        if (treePath == null) {
            splitPane.setRightComponent(rightEmptyPanel);
            return;
        }
        VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
                .getLastPathComponent();
        Object object = selectNode.getObj();
        ProcessDefinitionObject processDefinitionObject = null;
        // Nodes from initLeftTree carry IdName and nodes from addNewObjectToTree carry
        // ProcessCategoryObject, so both reach the else branch; only a ProcessDefinitionObject
        // node uses the shared rightPanel.
        if (object instanceof ProcessDefinitionObject) {
            processDefinitionObject = (ProcessDefinitionObject) object;
            if (rightPanel == null) {
                rightPanel = new ProcessDefinitionPanel();
            }
            ((ProcessDefinitionPanel) rightPanel).setObject(processDefinitionObject);
            splitPane.setRightComponent(rightPanel);
        } else {
            // The id picks the panel class; each panel comes from its own getInstance with the
            // node's task type, is loaded, then placed on the right. An id that no branch matches
            // leaves the current right component in place.
            if (object instanceof IdName) {
                IdName idName = (IdName) object;
                if ("todotask".equals(idName.getId())) {
                    TodoTaskPanel todoTaskPanel = TodoTaskPanel.getInstance(funcObject, idName.getTaskType());
                    todoTaskPanel.initializeData();
                    splitPane.setRightComponent(todoTaskPanel);
                } else if ("donetask".equals(idName.getId())) {
                    DoneTaskPanel doneTaskPanel = DoneTaskPanel.getInstance(funcObject, idName.getTaskType());
                    doneTaskPanel.initData();
                    splitPane.setRightComponent(doneTaskPanel);
                } else if ("tracktask".equals(idName.getId())) {
                    TrackTaskPanel trackTaskPanel = TrackTaskPanel.getInstance(funcObject, idName.getTaskType());
                    trackTaskPanel.initializeData();
                    splitPane.setRightComponent(trackTaskPanel);
                } else if ("doneprocess".equals(idName.getId())) {
                    DoneProcessPanel doneProcessPanel = DoneProcessPanel.getInstance(funcObject, idName.getTaskType());
                    doneProcessPanel.initData();
                    splitPane.setRightComponent(doneProcessPanel);
                }
            } else {
                // Covers the root, whose obj is the string "root", and any other object type.
                splitPane.setRightComponent(rightEmptyPanel);
            }
        }
        // Re-applies the current divider position after the right component changes, so the split
        // stays where the user left it.
        int size = splitPane.getDividerLocation();
        splitPane.setDividerLocation(size);
    }

    /**
     * Built on first request with the application frame and this panel; later calls return the
     * same toolbar.
     */
    public ProcessTaskToolBar getSpecialToolBar() {
        if (toolBar == null) {
            toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
        }
        return toolBar;
    }


    /**
     * Returns null when nothing is selected; getCurrentSelectedObject and addNewObjectToTree
     * dereference the result, so both need a selection.
     */
    public VCIBaseTreeNode getCurrentSelectedTreeNode() {
        return (VCIBaseTreeNode) leftTree.getLastSelectedPathComponent();
    }

    public Object getCurrentSelectedObject() {
        return getCurrentSelectedTreeNode().getObj();
    }

    /**
     * Example: with the root selected, its children are cleared and getExpandTreeData adds the
     * three category leaves again; with a leaf selected, its empty child list is cleared and
     * nothing is added.
     */
    public void updateTree() {
        ((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent()).removeAllChildren();
        getExpandTreeData((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent());
        leftTree.updateUI();
    }

    /**
     * Only the root, recognised by its string obj "root", is repopulated; for any other node this
     * does nothing.
     */
    private void getExpandTreeData(VCIBaseTreeNode selectNode) {
        String parentId = "";
        Object object = selectNode.getObj();
        if (object instanceof String && object.toString().equals("root")) {
            initLeftTree(rootNode);
        }

    }

    public void initLeftTree() {
        initLeftTree(rootNode);
    }

    /**
     * Clears and refills the given node, then selects it; when that changes the selection, the
     * listener shows the empty panel for the root.
     */
    public void initLeftTree(VCIBaseTreeNode selectNode) {
        selectNode.removeAllChildren();

        List<IdName> taskTypes = getTaskTypes();
        for (IdName idName : taskTypes) {
            VCIBaseTreeNode treeNode = new VCIBaseTreeNode(idName.getName(), idName);
            // Marked as leaves so the category entries show no expand handle.
            treeNode.setLeaf(true);
            selectNode.add(treeNode);
        }

        leftTree.setSelectionPath(new TreePath(selectNode));
        leftTree.updateUI();
    }

    /**
     * Three fixed categories in display order; the third argument is the task type that reaches
     * each panel's getInstance, and it is the same for every entry here.
     */
    private List<IdName> getTaskTypes() {
        List<IdName> taskTypes = new ArrayList<>();
        taskTypes.add(new IdName("todotask", "待办任务", "12"));
        taskTypes.add(new IdName("doneprocess", "已完成流程", "12"));
        taskTypes.add(new IdName("tracktask", "跟踪任务", "12"));
        return taskTypes;
    }


    /**
     * Same divider re-apply as in treeInitRightData, used when callers clear the right side.
     */
    public void setEmptyPanel() {
        splitPane.setRightComponent(rightEmptyPanel);
        int size = splitPane.getDividerLocation();
        splitPane.setDividerLocation(size);
    }

    /**
     * Inserts through the model so tree listeners are notified, as the last child of the selected
     * node, then selects the new node; a selection is required.
     */
    public void addNewObjectToTree(ProcessCategoryObject objectClass) {
        VCIBaseTreeNode addObjNode = new VCIBaseTreeNode(objectClass.getName(),
                objectClass);
        treeModel.insertNodeInto(addObjNode,
                getCurrentSelectedTreeNode(),
                getCurrentSelectedTreeNode().getChildCount());

        TreePath selectPath = new TreePath(addObjNode.getPath());
        leftTree.setSelectionPath(selectPath);
        leftTree.updateUI();
    }

    /**
     * The label comes from the user object and the data from obj, so both are set; selecting the
     * path again refreshes the right side only if the selection changes.
     */
    public void refreshModifyObjectToTree(ProcessCategoryObject objectClass) {
        VCIBaseTreeNode modifyNode = getCurrentSelectedTreeNode();
        modifyNode.setUserObject(objectClass.getName());
        modifyNode.setObj(objectClass);

        TreePath selectPath = new TreePath(modifyNode.getPath());
        leftTree.setSelectionPath(selectPath);
        leftTree.updateUI();
    }

    /**
     * Detaches the node directly rather than through treeModel, so updateUI is what makes the tree
     * redraw.
     */
    public void removeNode(VCIBaseTreeNode node) {
        node.removeFromParent();
        leftTree.updateUI();
    }

    public VCIBaseTree getLeftTree() {
        return leftTree;
    }


    /**
     * Keys are namespaced by this class's fully qualified name plus "." and the key, and looked up
     * for the panel's locale.
     */
    private String getI18nString(String key) {
        String namespace = this.getClass().getName();
        String i18nKey = namespace + "." + key;
        return ClientHelper.getI18nStringForWorkflow(i18nKey, this.getLocale());
    }

    /**
     * Creates the popup menu on first call and returns the same instance afterwards.
     */
    private JPopupMenu getWorkFlowMenu() {
        if (taskMenu == null) {
            taskMenu = new JPopupMenu();
        }
        return taskMenu;
    }

    /**
     * On every mouse release over a node, that node is selected first, so refresh acts on the node
     * under the pointer; releases over empty space are ignored.
     */
    private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
        parent.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                int x = evt.getX(); //获取鼠标点击处的X坐标
                int y = evt.getY(); //获取鼠标点击处的Y坐标

                TreePath treePath = leftTree.getPathForLocation(x, y); //根据鼠标点击处的X坐标和Y坐标,返回该位置下树节点的TreePath，如果没有则返回null
                if (treePath == null) {
                    return;
                }
                leftTree.setSelectionPath(treePath);
                Object nodeObj = getCurrentSelectedObject();

                // Adding the same item again does not duplicate it, because Swing removes a
                // component from its container before adding it again.
                taskMenu.add(refMenuItem);

                // The menu opens only when this release is the platform's popup trigger and the
                // node has an obj.
                if ((nodeObj != null) && evt.isPopupTrigger()) {
                    menu.show(parent, evt.getX(), evt.getY());
                }
            }
        });
    }
}
