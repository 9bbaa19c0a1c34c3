/*
 * Builds a split pane with a tree of task categories on the left and a right-hand panel chosen by
 * the selected node. The root node's object is the string "root", and initLeftTree fills it with
 * one leaf node per entry returned by getTaskTypes. Selection events go through treeValueChanged
 * to treeInitRightData, which picks the right component by the node object's type and id. Task
 * panels come from their getInstance factories, which receive the FunctionObject given to the
 * constructor. A right-click popup's refresh item reloads the right panel and then rebuilds the
 * selected node's children.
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

public class StoreTaskPanel extends VCIBasePanel {

	private static final long serialVersionUID = 3904757499482930815L;

	private VCIBaseTree leftTree = null; //左侧树
	private VCIBaseTreeModel treeModel = null;//左侧树结构
	private VCIBaseTreeNode rootNode = null; //左侧树根节点
	private ProcessTaskToolBar toolBar = null;
	/**
	 * Built on the first selection of a ProcessDefinitionObject node and reused after that, with
	 * only its object replaced.
	 */
	JComponent rightPanel = null;
	/**
	 * Shown for a null selection path, for the root's String object and from setEmptyPanel.
	 */
	JPanel rightEmptyPanel = new JPanel();
	private JSplitPane splitPane;
	private JPopupMenu taskMenu; //待办任务，跟踪任务，已完成流程任务菜单
	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil
			.createImageIcon("arrow_refresh.png")); // 树节点刷新
	
	/**
	 * Replaced in the constructor by the FunctionObject passed in, which every task panel factory
	 * call then receives.
	 */
	FunctionObject funcObject = new FunctionObject();
	
	/**
	 * 
	 * @descption 初始化
	 * @param object
	 */
	public StoreTaskPanel(FunctionObject object) {
		super(object);
		// Assigned before init, so selection events fired while the tree is built already pass the
		// caller's FunctionObject to the factories.
		this.funcObject = object;
		//注册模型
		LogonApplication.getUserEntityObject().setModules(getClass().getName());
		init();
	}

	//初始化界面
	private void init() {
		JScrollPane leftScrPane = new JScrollPane();
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrPane, rightEmptyPanel);
		splitPane.setDividerSize(10);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// The left tree starts 200 pixels wide. Later swaps of the right component re-apply the
		// current position.
		splitPane.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);

		// leftTree is read at click time, after initLeftPanel has assigned it. The right side is
		// reloaded before the selected node's children are rebuilt.
		refMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TreePath path = leftTree.getSelectionPath();
				treeInitRightData(path);
				updateTree();
			}
		});
		// Has to come before setComponentPopupMenu, because leftTree is null until initLeftPanel
		// runs.
		initLeftPanel(leftScrPane);
		//右键菜单设置
		setComponentPopupMenu(leftTree, this.getWorkFlowMenu());
	}

	//投影左侧树根节点
	private void initLeftPanel(JScrollPane leftJsp) {
		// The string "root" identifies the root node for the expansion listener and for
		// getExpandTreeData.
		String rootObj = "root";
		rootNode = new VCIBaseTreeNode(this.getI18nString("treeRootNodeName"), rootObj);
		treeModel = new VCIBaseTreeModel(rootNode);
		leftTree = new VCIBaseTree(treeModel, new ProcessTaskTreeCellRender());
		// With single selection, getLastSelectedPathComponent refers to the one node that the
		// refresh and edit methods change.
		leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		leftTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				treeValueChanged(e);
			}
		});
		leftTree.addTreeExpansionListener(new TreeExpansionListener() {

			public void treeExpanded(TreeExpansionEvent event) {
				TreePath tp = (TreePath) event.getPath();
				VCIBaseTreeNode clickTreeNode = (VCIBaseTreeNode) tp.getLastPathComponent();
				// The root is left alone because initLeftTree supplies its children. Any other
				// node is emptied, and getExpandTreeData refills it only for a String "root"
				// object.
				if (clickTreeNode.isExpand() == false && !clickTreeNode.getObj().equals("root")) {
					clickTreeNode.removeAllChildren();
					getExpandTreeData(clickTreeNode);
				}
			}

			public void treeCollapsed(TreeExpansionEvent event) {

			}
		});
		leftJsp.getViewport().add(leftTree);
		initLeftTree(rootNode);

	}

	//树节点选择变化时刷新右侧界面
	protected void treeValueChanged(
			javax.swing.event.TreeSelectionEvent treeSelectionEvent) {
		TreePath treePath = treeSelectionEvent.getPath();
		treeInitRightData(treePath);
	}

	//树结构刷新右边的项目
	private void treeInitRightData(TreePath treePath) {
		// A null path shows the empty panel and returns before the divider is re-applied.
		if (null == treePath) {
			splitPane.setRightComponent(rightEmptyPanel);
			return;
		}

		VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
				.getLastPathComponent();
		Object object = selectNode.getObj();
		ProcessDefinitionObject processDefinitionObject = null;
		if (object instanceof ProcessDefinitionObject) {
			processDefinitionObject = (ProcessDefinitionObject) object;
			// Created once and kept in rightPanel. The cast holds because only this branch assigns
			// that field.
			if(rightPanel == null){
				rightPanel = new ProcessDefinitionPanel();
			}
			((ProcessDefinitionPanel)rightPanel).setObject(processDefinitionObject);
			splitPane.setRightComponent(rightPanel);
		}else if(object instanceof IdName){
			IdName idName = (IdName)object;
			if("todotask".equals(idName.getId())){
                TodoTaskPanel todoTaskPanel = TodoTaskPanel.getInstance(funcObject,idName.getTaskType());
                todoTaskPanel.initializeData();
                splitPane.setRightComponent(todoTaskPanel);
            }else if("donetask".equals(idName.getId())){
                DoneTaskPanel donetaskPanel = DoneTaskPanel.getInstance(funcObject,idName.getTaskType());
                donetaskPanel.initData();
                splitPane.setRightComponent(donetaskPanel);
            }else if("tracktask".equals(idName.getId())){
                TrackTaskPanel trackTaskPanel = TrackTaskPanel.getInstance(funcObject,idName.getTaskType());
                trackTaskPanel.initializeData();
                splitPane.setRightComponent(trackTaskPanel);
            }else if("doneprocess".equals(idName.getId())){
                DoneProcessPanel processDonePanel = DoneProcessPanel.getInstance(funcObject,idName.getTaskType());
                processDonePanel.initData();
                splitPane.setRightComponent(processDonePanel);
            }
		}else{
			splitPane.setRightComponent(rightEmptyPanel);
		}
		// Setting the divider to its own current position keeps the tree width the user left after
		// the right component changes.
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}

	public ProcessTaskToolBar getSpecialToolBar() {
		// The toolbar is made on the first call and returned unchanged afterwards.
		if (toolBar == null) {
			toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
		}
		return toolBar;
	}

	public VCIBaseTreeNode getCurrentSelectedTreeNode() {
		// Returns null with no selection. getCurrentSelectedObject and the edit methods
		// dereference it, so they need a selected node.
		return (VCIBaseTreeNode) leftTree.getLastSelectedPathComponent();
	}

	public Object getCurrentSelectedObject() {
		return getCurrentSelectedTreeNode().getObj();
	}
	/**
	@descption 刷新节点下面的数据
	 */
	public void updateTree() {
		((VCIBaseTreeNode) this.leftTree.getLastSelectedPathComponent())
				.removeAllChildren();
		// With the root selected, getExpandTreeData sees "root" and rebuilds the three task nodes.
		// With a task leaf selected, the IdName object adds nothing back.
		getExpandTreeData((VCIBaseTreeNode) this.leftTree
				.getLastSelectedPathComponent());
		leftTree.updateUI();
	}

	/*	 
	* 监听器监听到树中的展开事件后，调用此方法，进行节点的展开
	*/
	private void getExpandTreeData(VCIBaseTreeNode treeNode) {
		String processCategoryId = "";
		/*	
		* 如果当前事件是操作的跟节点
		*/
		Object nodeObject = treeNode.getObj();

		// Only a String equal to "root" leads to a rebuild. Every other object returns with no
		// children added.
		if (nodeObject instanceof String) {
			if (nodeObject.toString().equals("root")) {
				initLeftTree(rootNode);
			}
			return;
		}
	}


	/*	 
	* 初始化代理树数据
	*/
	public void initLeftTree() {
		initLeftTree(rootNode);
	}

	/*	 
	* 载入代理树根节点数据
	*/
	public void initLeftTree(VCIBaseTreeNode treeNode) {
		// Removing the old children first means calling this twice still leaves exactly three task
		// nodes.
		treeNode.removeAllChildren();
		List<IdName> taskTypes = getTaskTypes();
		
		for (IdName obj : taskTypes) {
			VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
			// Leaf nodes have no expand handle, so task types cannot be opened in the tree.
			node.setLeaf(true);
			treeNode.add(node);
		}
		// Selecting the root notifies the selection listener, which shows the empty panel for the
		// root's String object.
		leftTree.setSelectionPath(new TreePath(treeNode));
		leftTree.updateUI();
	}

    private List<IdName> getTaskTypes(){
        List<IdName> taskTypes = new ArrayList<>();
        // The entries become the root's children in this order. All three pass the same third
        // argument, "1".
        taskTypes.add(new IdName("todotask", "待办任务", "1"));
        taskTypes.add(new IdName("doneprocess", "已完成流程", "1"));
        taskTypes.add(new IdName("tracktask", "跟踪任务", "1"));
        return taskTypes;
    }
	
	/**
	 * 初化右边界面为空面板
	 */
	public void setEmptyPanel() {
		splitPane.setRightComponent(rightEmptyPanel);
		// Keeps the divider where it was after the empty panel is put back.
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}

	public void addNewObjectToTree(ProcessCategoryObject processCategoryObject) {
		VCIBaseTreeNode newTreeNode = new VCIBaseTreeNode(processCategoryObject
				.getName(), processCategoryObject);
		// The new node goes at index getChildCount(), which appends it. For example, under a node
		// with 2 children it becomes index 2. The currently selected node is the parent.
		treeModel.insertNodeInto(newTreeNode, this
				.getCurrentSelectedTreeNode(),
				this.getCurrentSelectedTreeNode().getChildCount());
		leftTree.setSelectionPath(new TreePath(newTreeNode.getPath()));
		leftTree.updateUI();
	}

	//刷新修改对象树
	public void refreshModifyObjectToTree(
			ProcessCategoryObject processCategoryObject) {
		VCIBaseTreeNode treeNode = this.getCurrentSelectedTreeNode();
		// setUserObject changes the text shown in the tree, and setObj changes the object used for
		// right-panel dispatch.
		treeNode.setUserObject(processCategoryObject.getName());
		treeNode.setObj(processCategoryObject);
		leftTree.setSelectionPath(new TreePath(treeNode.getPath()));
		leftTree.updateUI();
	}

	/*	 
	* 从代理树中删除指定对象节点
	*/
	public void removeNode(VCIBaseTreeNode treeNode) {
		// The node is detached without going through treeModel, and the tree is then repainted
		// with updateUI.
		treeNode.removeFromParent();
		leftTree.updateUI();
	}
	
	public VCIBaseTree getLeftTree() {
		return leftTree;
	}
	
	private String getI18nString(String spCode) {
		// Builds the key from the full class name, a dot and the code. For example,
		// "treeRootNodeName" becomes
		// "com.taltatro.rmip.workflow.client.task.StoreTaskPanel.treeRootNodeName".
		return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "."
				+ spCode, getLocale());
	}
	
	//获取右键菜单
	private JPopupMenu getWorkFlowMenu() {
		// One popup is created lazily and shared by every later call.
		if (taskMenu == null) {
			taskMenu = new JPopupMenu();
		}
		return taskMenu;
	}

	private void setComponentPopupMenu(final Component parent,
			final JPopupMenu menu) {
		// Any mouse button release is handled, and the click position is turned into a tree path.
		parent.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// 根据鼠标右键点击的位置x,y算出选择的树节点
				TreePath path = leftTree.getPathForLocation(x, y);
				// Releasing over empty space changes nothing and shows no menu.
				if (path == null) {
					return;
				}
				// Changing the selection here also runs treeInitRightData, so the right panel
				// updates before the popup opens.
				leftTree.setSelectionPath(path);

				// 声明要实施操作的树节点和业务对象
				Object object = getCurrentSelectedObject();
				// Called on each release. Because Swing removes a component from its old parent
				// when it is added, the refresh item appears only once.
				taskMenu.add(refMenuItem);
				if (object != null) {
					// 右键触发时展示菜单
					if (e.isPopupTrigger()) {
						menu.show(parent, e.getX(), e.getY());
					}
				}
			}
		});
	}
	
}
