/*
 * Shows a task box as a split view, with a tree on the left and a pane on the right that depends
 * on the selected node. The tree's root holds one leaf per task type. Building the tree selects
 * the root, and every selection change runs treeInitRightData, which reads the node's payload and
 * shows a task panel, a process definition panel or a blank panel. A right-click refresh item
 * redraws the right pane and rebuilds the selected node's children. addNewObjectToTree,
 * refreshModifyObjectToTree and removeNode change the tree from outside, working on the current
 * selection or on a given node.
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

public class RMAddTaskPanel extends VCIBasePanel {
    private static final long serialVersionUID = 3904757499482930815L;

    private VCIBaseTree leftTree = null;
    private VCIBaseTreeModel treeModel = null;
    private VCIBaseTreeNode rootNode = null;
    private ProcessTaskToolBar toolBar = null;
    /**
     * Created the first time a process definition node is shown, then reused and refilled for
     * later ones.
     */
    JComponent rightPanel = null;
    JPanel rightEmptyPanel = new JPanel();
    private JSplitPane splitPane ;
    private JPopupMenu taskMenu;
    private JMenuItem refMenuItem = new JMenuItem("刷新",VCISwingUtil.createImageIcon("arrow_refresh.png"));
    /**
     * Every task panel's getInstance receives this new FunctionObject, not the object passed to
     * the constructor.
     */
    FunctionObject funcObject = new FunctionObject();

    public RMAddTaskPanel(FunctionObject object) {
        super(object);
        // Records this class name on the logged-on user's entity before any UI is built.
        LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
        init();
    }
    /**
     * The split pane has to exist before initLeftPanel runs. Building the tree selects the root,
     * and the selection listener then sets the split pane's right component.
     */
    private void init(){
    	JScrollPane leftScrollPane = new JScrollPane();
    	splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane, rightEmptyPanel);
        splitPane.setDividerSize(10);
        splitPane.setContinuousLayout(true);  
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(200);
        this.setLayout(new BorderLayout());
        this.add(splitPane,BorderLayout.CENTER);
        
        refMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With the to-do leaf selected, the to-do panel reloads and updateTree adds
                // nothing. With the root selected, the task-type leaves are rebuilt.
                TreePath path = leftTree.getSelectionPath();
                treeInitRightData(path);
                updateTree();
            }
        });
        initLeftPanel(leftScrollPane);
        setComponentPopupMenu(leftTree,getWorkFlowMenu());
    }
    private void initLeftPanel(JScrollPane leftScrollPane){
    	String rootObj = "root";
        // The root's payload is the plain string "root", which is how the expansion listener and
        // getExpandTreeData tell it apart from the task-type nodes.
        rootNode = new VCIBaseTreeNode("任务箱", rootObj);
        treeModel = new VCIBaseTreeModel(rootNode);
        leftTree = new VCIBaseTree(treeModel,new ProcessTaskTreeCellRender());
        leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        leftTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                treeValueChanged(e);
            }
        });
        leftTree.addTreeExpansionListener(new TreeExpansionListener(){
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                TreePath treePath = event.getPath();
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
                // The root is skipped because initLeftTree fills it. Any other node whose isExpand
                // flag is false is emptied and passed to getExpandTreeData.
                if (!selectNode.isExpand() && !selectNode.getObj().equals("root")) {
                    selectNode.removeAllChildren();
                    getExpandTreeData(selectNode);
                }
            }
            @Override
            public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {

            }
        });
        leftScrollPane.getViewport().add(leftTree);
        // Fills the root and selects it. This fires treeValueChanged, and because the root's
        // payload is a String the right pane stays blank.
        initLeftTree(rootNode);
    }
    protected void treeValueChanged(TreeSelectionEvent e) {
        TreePath treePath = e.getPath();
        treeInitRightData(treePath);
    }
    
    /**
     * A ProcessDefinitionObject payload goes to the shared definition panel. An IdName picks a
     * task panel by its id, passes the task type to getInstance and reloads that panel's data. Any
     * other payload, such as the root string, shows the blank panel. An IdName whose id matches
     * none of the four keeps the current right component.
     */
    private void treeInitRightData(TreePath treePath){
    	if(treePath ==null){
    		splitPane.setRightComponent(rightEmptyPanel);
    		return;
    	}
        VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
        // 更新事件对应的显示
        Object o = selectNode.getObj();
        ProcessDefinitionObject proDefObj = null;
        // 获得节点对应的流程定义信息
        if (o instanceof ProcessDefinitionObject) {
            proDefObj = (ProcessDefinitionObject) o;
            if (rightPanel == null) {
                rightPanel = new ProcessDefinitionPanel();
            }
            ((ProcessDefinitionPanel)rightPanel).setObject(proDefObj);
            splitPane.setRightComponent(rightPanel);
         }else if(o instanceof IdName){
        	IdName idName = (IdName)o;
        	//待办任务
        	if("todotask".equals(idName.getId())){
        		TodoTaskPanel rightTaskPanel = TodoTaskPanel.getInstance(funcObject,idName.getTaskType());
            	rightTaskPanel.initializeData();
            	splitPane.setRightComponent(rightTaskPanel);
                
        	}else if("donetask".equals(idName.getId())){
        		DoneTaskPanel doneTaskPanel = DoneTaskPanel.getInstance(funcObject,idName.getTaskType());
        		doneTaskPanel.initData();
        		splitPane.setRightComponent(doneTaskPanel);
        	}
        	else if("tracktask".equals(idName.getId())){
        		TrackTaskPanel instance = TrackTaskPanel.getInstance(funcObject,idName.getTaskType());
        		instance.initializeData();
        		splitPane.setRightComponent(instance);
        	}
        	else if("doneprocess".equals(idName.getId())){
        		DoneProcessPanel doneProcessPanel = DoneProcessPanel.getInstance(funcObject,idName.getTaskType());
        		doneProcessPanel.initData();
        		splitPane.setRightComponent(doneProcessPanel);
        	}
        }
         else {
            splitPane.setRightComponent(rightEmptyPanel);
        }

        // 设置新的右侧面板后重新设置分割线位置
        int loc = splitPane.getDividerLocation();
        splitPane.setDividerLocation(loc);

    }


    /**
     * Built on the first request against the application frame and this panel; the same toolbar is
     * returned after that.
     */
    public ProcessTaskToolBar getSpecialToolBar() {
        if (toolBar == null) {
            toolBar = new ProcessTaskToolBar(LogonApplication.frame,this);
        }
        return toolBar;
    }


    /**
     * 获得左边树当前选中的树节点
     * 
     * @return VCIBaseTreeNode 当前选中的树节点
     */
    public VCIBaseTreeNode getCurrentSelectedTreeNode() {
        // Returns null when nothing is selected; the methods below that use the result need a
        // selection.
        return (VCIBaseTreeNode) leftTree.getLastSelectedPathComponent();
    }

    /**
     * 获得左边树当前选中树节点对应的封装对象
     *
     * @return Object 树节点对应的封装对象
     */
    public Object getCurrentSelectedObject() {
        return getCurrentSelectedTreeNode().getObj();
    }

    /**
     * 界面刷新方法，删除树已有的节点，然后重新获取树的数据
     */
    public void updateTree() {
        ((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent()).removeAllChildren();
        // Only the root gets its children back, through initLeftTree. A selected leaf stays empty.
        this.getExpandTreeData((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent());
        this.leftTree.updateUI();
    }

    /**
     * Acts only when the payload is the "root" string, and then always rebuilds rootNode. Other
     * nodes are left as they are.
     */
    private void getExpandTreeData(VCIBaseTreeNode treeNode) {
        String categoryId = "";
        java.lang.Object o = treeNode.getObj();
        if (o instanceof String && ((String) o).toString().equals("root")) {
            initLeftTree(rootNode);
        } 
    }

    public void initLeftTree() {
        initLeftTree(rootNode);
    }

    public void initLeftTree(VCIBaseTreeNode node) {

        // 添加任务类型节点
        node.removeAllChildren();
        // Each IdName becomes a leaf labelled with its name, and the IdName itself is stored as
        // the payload that treeInitRightData reads.
        List<IdName> types = getTaskTypes();
        for (IdName idName : types) {
            VCIBaseTreeNode treeNode = new VCIBaseTreeNode(idName.getName(), idName);
            treeNode.setLeaf(true);
            node.add(treeNode);
        }
        // The path contains only the given node, so it is a real tree path only when that node is
        // the root, as in each call in this class.
        leftTree.setSelectionPath(new TreePath(node));
        leftTree.updateUI();
    }
    
    /**
     * Fixed list: each entry has an id that treeInitRightData matches, a display name and the task
     * type code "7" passed to the task panels.
     */
    private List<IdName> getTaskTypes(){
    	List<IdName> list = new ArrayList<IdName>();
    	list.add(new IdName("todotask","待办任务","7"));
        list.add(new IdName("doneprocess","已完成流程","7"));
        list.add(new IdName("tracktask","跟踪任务","7"));
    	return list;
    }

    public void setEmptyPanel(){
    	splitPane.setRightComponent(rightEmptyPanel);
        
        // 设置新的右侧面板后重新设置分割线位置
        int loc = splitPane.getDividerLocation();
        splitPane.setDividerLocation(loc);
    }

	public void addNewObjectToTree(ProcessCategoryObject destObject) {
	    VCIBaseTreeNode nextNode = new VCIBaseTreeNode(destObject.getName(), destObject);
	    // Inserts through treeModel as the last child of the selected node, so a node must be
	    // selected.
	    treeModel.insertNodeInto(nextNode, getCurrentSelectedTreeNode(), getCurrentSelectedTreeNode().getChildCount());
	    // 选中新加入的节点
	    leftTree.setSelectionPath(new TreePath(nextNode.getPath()));
	    leftTree.updateUI();
	}

	public void refreshModifyObjectToTree(ProcessCategoryObject object) {
	    VCIBaseTreeNode nextNode = getCurrentSelectedTreeNode();
	    // The user object sets the label the tree shows, while setObj replaces the payload that
	    // treeInitRightData reads.
	    nextNode.setUserObject(object.getName());
	    nextNode.setObj(object);
	    // 选中刷新的节点
	    leftTree.setSelectionPath(new TreePath(nextNode.getPath()));
	    leftTree.updateUI();

	}

    public void removeNode(VCIBaseTreeNode treeNode) {
        // Changes the node structure directly rather than through treeModel, and then calls
        // updateUI to redraw the tree.
        treeNode.removeFromParent();
        leftTree.updateUI();
    }

    public VCIBaseTree getLeftTree() {
        return leftTree;
    }

    private String getI18nString(String spCode) {
        // For the code "refresh" the key is
        // "com.taltatro.rmip.workflow.client.task.RMAddTaskPanel.refresh", looked up for this
        // panel's locale.
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, getLocale());
    }

    private JPopupMenu getWorkFlowMenu() {
        if (taskMenu == null) {
            taskMenu = new JPopupMenu();
        }
        return taskMenu;
    }

    private void setComponentPopupMenu(Component c, final JPopupMenu menu) {
        c.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                // A release away from any row does nothing. Otherwise every release selects the
                // row under the pointer, popup trigger or not, which also redraws the right pane.
                TreePath path = leftTree.getPathForLocation(x, y);
                if (path == null) {
                    return ;
                }
                leftTree.setSelectionPath(path);
                Object obj = getCurrentSelectedObject();
                taskMenu.add(refMenuItem);
                // The menu opens only when this release is the platform's popup trigger and the
                // node has a payload.
                if (obj != null && e.isPopupTrigger()) {

                      menu.show(c, e.getX(), e.getY());
                }
            }
        });
    }

}
