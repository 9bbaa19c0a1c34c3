/*
 * Builds a split view with a task-type tree on the left and a panel for the chosen entry on the
 * right. The tree has a fixed "root" node holding five IdName leaves. Selecting a leaf fetches
 * that type's panel through its getInstance, loads its data and swaps it in on the right, while
 * process definition nodes share one ProcessDefinitionPanel. The toolbar and ProcessTaskOperate
 * work on the tree through getCurrentSelectedObject, updateTree, removeNode, setEmptyPanel and the
 * add/refresh methods, and all of these act on the current single selection. Construction records
 * this class name as the logged-in user's module before building the UI.
 */
package com.taltatro.rmip.workflow.client.task;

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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 流程任务面板
 */
public class ProcessTaskPanel extends VCIBasePanel {

    private static final long serialVersionUID = 3904757499482930815L;
    /**
     * 流程任务树
     */
    private VCIBaseTree leftTree = null;
    /**
     * 流程任务树模型
     */
    private VCIBaseTreeModel treeModel = null;
    /**
     * 流程任务根结点
     */
    private VCIBaseTreeNode rootNode = null;
    /**
     * 流程任务工具栏
     */
    private ProcessTaskToolBar toolBar = null;
    /**
     * 用于承载具体显示内容的容器(流程定义分类或者流程定义对象).
     */
    JComponent rightPanel = null;
    /**
     * One shared blank panel. It is put on the right whenever the selection has nothing to show:
     * no selection, the root, a category, or an unknown object.
     */
    JPanel rightEmptyPanel = new JPanel();
    private JSplitPane splitPane;
    /**
     * Default instance that the constructor replaces with the one passed in. Task panels receive
     * this when a leaf is selected.
     */
    FunctionObject funcObj=new FunctionObject();
    /**
     * Instantiates a new process task panel.
     * 
     * @param funcObj
     *            the function object
     */
    public ProcessTaskPanel(FunctionObject funcObj) {
        super(funcObj);
        this.funcObj = funcObj;
        // Sets the user's module to this class name before init builds the tree and loads any
        // data.
        LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
        this.init();
    }

    /**
     * 初始化方法.
     */
    private void init() {
        JScrollPane leftScrPane = new JScrollPane();
        // The right side starts blank and is swapped by treeValueChanged as the selection changes.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrPane, rightEmptyPanel);
        splitPane.setDividerSize(10);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        // The left tree starts 200 px wide.
        splitPane.setDividerLocation(200);
        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);

        // 初始化左侧树panel
        initLeftPanel(leftScrPane);
    }

    /**
     * 初始化左侧Panel
     * 
     * @param leftJsp
     *            左侧面板
     */
    private void initLeftPanel(JScrollPane leftJsp) {
        // 根节点
        String rootObj = "root";
        // The root node carries the plain string "root" as its object. The expansion listener,
        // getExpandTreeData and the cell renderer all test for this value to recognise the root.
        rootNode = new VCIBaseTreeNode(this.getI18nString("treeRootNodeName"), rootObj);

        // 树模型
        treeModel = new VCIBaseTreeModel(rootNode);
        // The renderer picks each node's icon from the object it carries.
        leftTree = new VCIBaseTree(treeModel, new ProcessTaskTreeCellRender());

        // 设置为单选
        leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // 树节点选中事件
        leftTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // Delegates to treeValueChanged so subclasses can override the selection handling.
                ProcessTaskPanel.this.treeValueChanged(e);
            }
        });
        // 树节点展开事件
        leftTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                TreePath treePath = event.getPath();
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
                // A node other than the root that is not flagged as expanded has its children
                // cleared and reloaded. getExpandTreeData rebuilds only under the root, so such a
                // node gets no children back.
                if (!selectNode.isExpand() && !selectNode.getObj().equals("root")) {
                    selectNode.removeAllChildren();
                    getExpandTreeData(selectNode);
                }
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });

        // The tree goes into the scroll pane's viewport so long lists scroll.
        leftJsp.getViewport().add(leftTree);

        // 初始化左侧树
        initLeftTree(this.rootNode);

    }

    /**
     * 树节点改变事件监听
     * 
     * @param e
     *            the e
     */
    protected void treeValueChanged(TreeSelectionEvent e) {
        // A null path means nothing is selected, so the right side goes blank.
        TreePath treePath = e.getPath();
        if (treePath == null) {
            // 当左侧树选中项为空时,右侧Panel显示空白
            splitPane.setRightComponent(this.rightEmptyPanel);
            return;
        }

        // 获取当前正在选中的树中对象
        VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
        Object object = selectNode.getObj();
        ProcessDefinitionObject processDefinitionObject = null;
        if (object instanceof ProcessDefinitionObject) {
            // 流程定义对象
            processDefinitionObject = (ProcessDefinitionObject) object;

            // Created on first use and then reused, so every definition node shows in the same
            // panel with its object replaced.
            if (this.rightPanel == null) {
                this.rightPanel = new ProcessDefinitionPanel();
            }
            ((ProcessDefinitionPanel) this.rightPanel).setObject(processDefinitionObject);
            splitPane.setRightComponent(rightPanel);
        }
        else if (object instanceof IdName) {
            IdName idName = (IdName) object;
            if ("todotask".equals(idName.getId())) {
                // 待办任务
                TodoTaskPanel instance = TodoTaskPanel.getInstance(this.funcObj,"");
                instance.initializeData();
                splitPane.setRightComponent(instance);
            }else if("donetask".equals(idName.getId())){
                DoneTaskPanel doneTaskPanel = DoneTaskPanel.getInstance(this.funcObj,"");
                doneTaskPanel.initData();
                splitPane.setRightComponent(doneTaskPanel);
            } else if ("tracktask".equals(idName.getId())) {
                TrackTaskPanel instance = TrackTaskPanel.getInstance(this.funcObj,"");
                instance.initializeData();
                splitPane.setRightComponent(instance);
            }else if ("processControl".equals(idName.getId())) {
                ProcessControlPanel instance = ProcessControlPanel.getInstance("");
                instance.initializeData();
                splitPane.setRightComponent(instance);
            }else if ("cctask".equals(idName.getId())) {
                CCTaskPanel instance = CCTaskPanel.getInstance();
                instance.initializeData();
                splitPane.setRightComponent(instance);
            }
        }
        else {
            // Reached for the root string and for ProcessCategoryObject nodes, neither of which
            // has its own panel here.
            splitPane.setRightComponent(this.rightEmptyPanel);
        }
        // Sets the divider back to its current position after swapping the right component, so the
        // left tree keeps its width.
        int location=splitPane.getDividerLocation();
        splitPane.setDividerLocation(location);
    }

    /**
     * 获取当前工具栏
     * 
     * @return ProcessTaskToolBar
     */
    public ProcessTaskToolBar getSpecialToolBar() {
        // Built once, on first request, with the application frame; later calls return the same
        // toolbar.
        if (this.toolBar == null) {
            this.toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
        }
        return this.toolBar;
    }
    /**
     * 获得当前树中被选中的节点.
     * 
     * @return VCIBaseTreeNode 当前树中被选中的节点
     */
    public VCIBaseTreeNode getCurrentSelectedTreeNode() {

        // Returns null when nothing is selected, as JTree does.
        return (VCIBaseTreeNode) leftTree.getLastSelectedPathComponent();
    }
    /**
     * 获得当前树中被选中的节点所代表的业务对象.
     * 
     * @return Object 当前树中被选中节点的业务对象.
     */
    public Object getCurrentSelectedObject() {

        // Needs a selected node; with no selection the node is null and this call throws
        // NullPointerException.
        return this.getCurrentSelectedTreeNode().getObj();
    }
    /**
     * updateTree
     */
    public void updateTree() {
        ((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent()).removeAllChildren();   
        // 获取选中节点的子节点
        this.getExpandTreeData((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent());
        // updateUI repaints after the child list was changed directly on the node instead of
        // through the model.
        leftTree.updateUI();
    }
    /**
     * 所选节点为根节点时，重新初始化左侧树
     * 
     * @param treeNode
     *            所选节点
     */
    private void getExpandTreeData(VCIBaseTreeNode treeNode) {
        // 所选节点下的流程分类id
        String processCategoryId = "";
        // 获取节点对象
        Object nodeObject = treeNode.getObj();
        // Only the root, whose object is the string "root", is rebuilt; for any other node nothing
        // is added.
        if ((nodeObject instanceof String) && nodeObject.toString().equals("root")) {

            // 初始化树节点
            initLeftTree(this.rootNode);
        }

    }
    /**
     * 空参，初始化左侧树
     */
    public void initLeftTree() {
        // Rebuilds the task-type leaves under the root.
        this.initLeftTree(this.rootNode);
    }
    /**
     * 在给定节点下加入任务类型节点，初始化左侧树
     */
    public void initLeftTree(VCIBaseTreeNode treeNode) {
        // 初始化树节点
        VCIBaseTreeNode node = null;
        // Children are cleared first so repeated calls do not duplicate the leaves.
        treeNode.removeAllChildren();

        List<IdName> taskTypes = getTaskTypes();
        for (IdName obj : taskTypes) {
            node = new VCIBaseTreeNode(obj.getName(), obj);
            // Marked as leaves so task types show no expand handle.
            node.setLeaf(true);
            treeNode.add(node);
        }

        // Selecting the given node fires treeValueChanged. For the root, whose object is a String,
        // that shows the blank right panel.
        leftTree.setSelectionPath(new TreePath(treeNode));
        leftTree.updateUI();
    }
    /**
     * 获取任务类型列表
     */
    private List<IdName> getTaskTypes() {
        List<IdName> taskTypes = new ArrayList<IdName>();
        // The ids are matched by treeValueChanged, refreshProcessCategory and the renderer, and
        // the names are shown as node text. List order is the order shown in the tree.
        IdName name1 = new IdName("todotask","待办任务","");
        taskTypes.add(name1);
        IdName name2 = new IdName("donetask","已办任务","");
        taskTypes.add(name2);
        IdName name3 = new IdName("tracktask","跟踪任务","");
        taskTypes.add(name3);
        taskTypes.add(new IdName("processControl","流程监控",""));
        taskTypes.add(new IdName("cctask","抄送任务",""));
        return taskTypes;
    }
    /**
     * Set右侧空白panel
     */
    public void setEmptyPanel() {
        // Blanks the right side, then sets the divider back to its current position so the left
        // width does not change.
        splitPane.setRightComponent(rightEmptyPanel);
        int location=splitPane.getDividerLocation();
        splitPane.setDividerLocation(location);
    }

    /**
     * 新增流程分类对象后，刷新树，添加新节点至树中
     * 
     * @param object
     *            流程分类对象
     */
    public void addNewObjectToTree(ProcessCategoryObject object) {
        VCIBaseTreeNode newNode = new VCIBaseTreeNode(object.getName(), object);
        // Inserted through the model as the last child of the selected node, so tree listeners are
        // notified. The new node is then selected, which triggers treeValueChanged.
        this.treeModel.insertNodeInto(newNode, this.getCurrentSelectedTreeNode(), this.getCurrentSelectedTreeNode().getChildCount());
        leftTree.setSelectionPath(new TreePath(newNode.getPath()));
        leftTree.updateUI();
    }
    /**
     * 修改流程分类后，刷新树相关内容
     * 
     * @param object
     *            流程定义分类对象
     */
    public void refreshModifyObjectToTree(ProcessCategoryObject object) {
        VCIBaseTreeNode modifyNode = this.getCurrentSelectedTreeNode();
        // The user object is the text shown for the node, and setObj stores the category that
        // selection handlers and the renderer read.
        modifyNode.setUserObject(object.getName());
        modifyNode.setObj(object);
        leftTree.setSelectionPath(new TreePath(modifyNode.getPath()));
        leftTree.updateUI();
    }

    /**
     * 删除流程分类节点
     * 
     * @param treeNode
     *            流程分类节点
     */
    public void removeNode(VCIBaseTreeNode treeNode) {
        // Detaches the node directly rather than through the model, so updateUI is needed to
        // redraw the tree.
        treeNode.removeFromParent();
        leftTree.updateUI();
    }

    /**
     * Gets the left tree.
     * 
     * @return VCIBaseTree
     */
    public VCIBaseTree getLeftTree() {
        return leftTree;
    }

    /**
     * 国际化文言
     * 
     * @param spCode
     *            the sp code
     * @return i18nString
     */
    private String getI18nString(String spCode) {
        // The key is this class name, a dot and the code, such as this class's name followed by
        // ".treeRootNodeName".
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
    }

}
