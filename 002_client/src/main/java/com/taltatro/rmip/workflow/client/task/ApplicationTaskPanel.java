/*
 * Shows a split pane with a tree of task categories on the left and, on the right, the panel for
 * the selected node. Selecting a node calls treeInitRightData, which picks the panel from the node
 * object's type and id; a null path or an unknown object shows the empty panel. initLeftTree
 * rebuilds the root's children from the fixed list in getTaskTypes. It then selects either the
 * root or the node matching the first "taskType" entry, and that selection loads the right side. A
 * right-click selects the node under the pointer and offers a refresh item that reloads the right
 * panel and rebuilds the selected node's children.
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
import java.util.LinkedHashMap;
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
 * 我的流程任务、流程追踪任务
 */
public class ApplicationTaskPanel extends VCIBasePanel {
	private static final long serialVersionUID = 3904757499482930815L;
	
	private VCIBaseTree leftTree = null;
	private VCIBaseTreeModel treeModel = null;
	private VCIBaseTreeNode rootNode = null;
	private ProcessTaskToolBar toolBar = null;
	
	/**
	 * Created on the first ProcessDefinitionObject selection and reused afterwards; only its data
	 * object is replaced.
	 */
	JComponent rightPanel = null;
	/**
	 * Placeholder shown when nothing is selected or the selected object has no matching panel.
	 */
	JPanel rightEmptyPanel = new JPanel();;
	private JSplitPane splitPane;
	private JPopupMenu taskMenu;
	
	FunctionObject funcObject = new FunctionObject();
	private JMenuItem refMenuItem = new JMenuItem("刷新",
			VCISwingUtil.createImageIcon("arrow_refresh.png"));
	
	/**
	 * Create a new blank panel and initialize it
	 */
	public ApplicationTaskPanel(FunctionObject object) {
		super(object);
		this.funcObject = object;
		
		// Registers this panel's class name as the current module on the logged-on user's entity
		// before any components are built.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());		
		init();
	}
	
	private void init(){
		JScrollPane leftScrPane = new JScrollPane();
		// The right side starts as the empty panel; treeInitRightData swaps in a task panel once a
		// node is selected.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftScrPane,rightEmptyPanel);
		splitPane.setDividerSize(10);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(200);	
		this.setLayout(new BorderLayout());
		this.add(splitPane,BorderLayout.CENTER);
		
		//刷新菜单
		refMenuItem.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {				
				// Reloads the right side for whatever is selected, then rebuilds that node's
				// children through updateTree.
				TreePath selectionPath1 = leftTree.getSelectionPath();
				treeInitRightData(selectionPath1);
				updateTree();
			}
		});
		
		//左侧功能选择树
		initLeftPanel(leftScrPane);
		// The menu is empty here; the refresh item is added to it in the mouse-release handler
		// before it is shown.
		setComponentPopupMenu(leftTree,getWorkFlowMenu());
	}
	
	// 左侧功能选择树
	private void initLeftPanel(JScrollPane leftJsp) {
		String rootObj = "root";
		this.rootNode = new VCIBaseTreeNode(getI18nString("treeRootNodeName"),
				rootObj);
		this.treeModel = new VCIBaseTreeModel(this.rootNode);
		leftTree = new VCIBaseTree(this.treeModel, new ProcessTaskTreeCellRender());
		// Single selection keeps getLastSelectedPathComponent consistent with the path used to
		// load the right panel.
		leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		leftTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				treeValueChanged(e);
			}
		});
		leftTree.addTreeExpansionListener(new TreeExpansionListener(){

			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				// 获取当前选择的节点
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				// Non-root nodes not marked expanded lose their children; getExpandTreeData adds
				// children back only for the root object, so such nodes are left empty.
				if(!selectNode.isExpand() && !selectNode.getObj().equals("root")){
					selectNode.removeAllChildren();
					getExpandTreeData(selectNode);
				}
			}
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		leftJsp.getViewport().add(this.leftTree);
		initLeftTree(this.rootNode);		
	}
	
	protected void treeValueChanged(TreeSelectionEvent e) {
		TreePath treePath = e.getPath();
		treeInitRightData(treePath);
	}
	
	/**
	 * 根据选中树内容加载对应的右侧数据信息
	 * 
	 * @param treePath
	 * */
	private void treeInitRightData(TreePath treePath) {
		// A null path occurs when the selection is cleared, or when refresh runs with nothing
		// selected.
		if (treePath == null) {
			splitPane.setRightComponent(rightEmptyPanel);
			return;
		}
		// 获取当前选择的节点
		VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
		Object object = selectNode.getObj();
		ProcessDefinitionObject processDefinitionObject = null;
		// Every process definition is shown in the one shared ProcessDefinitionPanel, which gets
		// the new object through setObject before being displayed.
		if (object instanceof ProcessDefinitionObject) {
			processDefinitionObject = (ProcessDefinitionObject) object;
			if (rightPanel == null) {
				rightPanel = new ProcessDefinitionPanel();
			}
			// 需要更新rightPanel的数据对象
			((ProcessDefinitionPanel) rightPanel)
					.setObject(processDefinitionObject);
			splitPane.setRightComponent(rightPanel);
		}else if (object instanceof IdName) {
			IdName idName = (IdName)object;
			// Branches on the IdName id; an id matching none of the four strings leaves the
			// current right component unchanged.
			if ("todotask".equals(idName.getId())) {
				TodoTaskPanel instance = null;
				// When funcObject carries to-do data, the panel is restricted to the ids in the
				// "taskId" map entry; otherwise the same instance lookup is made without that
				// restriction.
				if(funcObject.isShowTodoData()){
					instance = TodoTaskPanel.getInstance(funcObject, idName.getTaskType());
					LinkedHashMap<String, String[]> map = funcObject.getMap();
					instance.setShowDataIds(map.get("taskId"));
				}
				else{
					instance = TodoTaskPanel.getInstance(funcObject, idName.getTaskType());
				}
				// Both initialisation calls run before the panel is placed in the split pane.
				instance.initData();
				instance.initializeData();
				splitPane.setRightComponent(instance);
				// Row selection is applied only after the panel is displayed, and only in the
				// to-do-data case.
				if(funcObj.isShowTodoData()){
					instance.setTableToSelect();
				}
			}else if("donetask".equals(idName.getId())){ 
				DoneTaskPanel doneTaskPanel = DoneTaskPanel.getInstance(funcObject, idName.getTaskType());
				doneTaskPanel.initData();
				splitPane.setRightComponent(doneTaskPanel);
			}else if("tracktask".equals(idName.getId())){
				TrackTaskPanel instance = TrackTaskPanel.getInstance(funcObject, idName.getTaskType());
				instance.initializeData();
				splitPane.setRightComponent(instance);
			}else if ("doneprocess".equals(idName.getId())) {
				DoneProcessPanel doneProcessPanel = DoneProcessPanel.getInstance(funcObject, idName.getTaskType());
				doneProcessPanel.initData();
				splitPane.setRightComponent(doneProcessPanel);
			}
		}else{
            splitPane.setRightComponent(rightEmptyPanel);
		}
		
		
		// Reapplies the current divider position after the right component is replaced, so the
		// left tree keeps its width.
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}
	
	public ProcessTaskToolBar getSpecialToolBar() {
		// Created lazily on the first call and then reused; it is bound to the main frame and this
		// panel.
		if(this.toolBar == null){
			this.toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
		}
		return this.toolBar;
	}
	
	public VCIBaseTreeNode getCurrentSelectedTreeNode(){
		// Returns null when no node is selected.
		return (VCIBaseTreeNode) this.leftTree.getLastSelectedPathComponent();
	}
	
	public Object getCurrentSelectedObject(){
		// Precondition: a node must be selected, because the node's object is read without a null
		// check.
		return this.getCurrentSelectedTreeNode().getObj();
	}
	
	/**
	 * Clears and repopulates the selected node's children; only the root gets new children,
	 * through getExpandTreeData.
	 */
	public void updateTree() {
		((VCIBaseTreeNode)this.leftTree.getLastSelectedPathComponent()).removeAllChildren();
		getExpandTreeData((VCIBaseTreeNode)this.leftTree.getLastSelectedPathComponent());
		this.leftTree.updateUI();
	}
	
	private void getExpandTreeData(VCIBaseTreeNode treeNode) {
		String processCategoryId = "";
		Object nodeObject = treeNode.getObj();
		// Only the root carries the plain string "root", so only it triggers a full reload of the
		// category list.
		if (nodeObject instanceof String && nodeObject.toString().equals("root")) {
			initLeftTree(this.rootNode);
		}
	}
	
	public void initLeftTree(){
		this.initLeftTree(this.rootNode);
	}
	
	public void initLeftTree(VCIBaseTreeNode treeNode){
		VCIBaseTreeNode selectNode = treeNode;
		String selectTreeNodeName = "";
		// In to-do-data mode the first element of the "taskType" map entry names the node to
		// preselect; for example "待办任务" selects the first category.
		if(funcObj.isShowTodoData()){
			selectTreeNodeName = ((String[]) funcObj.getMap().get("taskType"))[0];
		}
		treeNode.removeAllChildren();

		List<IdName> taskTypes = getTaskTypes();
		// The flag makes the first node with a matching name win if names repeat.
		boolean flag = true;
		for(IdName obj : taskTypes){
			VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
			
			if((flag) && obj.getName().equals(selectTreeNodeName)){
				selectNode = node;
				flag = false;
			}
			// Categories are leaves, so the tree shows no expand handles for them.
			node.setLeaf(true);
			treeNode.add(node);
		}
		// Selects the matched node, or the root when nothing matched, which fires the selection
		// listener and loads the right panel.
		leftTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(selectNode)));
		this.leftTree.updateUI();
	}
	
	/**
	 * Fixed list of the three categories, in display order; the ids must match the strings tested
	 * in treeInitRightData.
	 */
	private List<IdName> getTaskTypes(){
		List<IdName> taskTypes = new ArrayList<IdName>();
		taskTypes.add(new IdName("todotask", "待办任务","0"));
		taskTypes.add(new IdName("doneprocess", "已完成流程","0"));
		taskTypes.add(new IdName("tracktask", "跟踪任务","0"));
		return taskTypes;
	}
	
	public void setEmptyPanel() {
		splitPane.setRightComponent(this.rightEmptyPanel);
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}
	
	/**
	 * Appends the new node as the last child of the selected node and selects it; a node must
	 * already be selected.
	 */
	public void addNewObjectToTree(ProcessCategoryObject object){
		// 添加节点,并选中增加的节点
		VCIBaseTreeNode newNode = new VCIBaseTreeNode(object.getName(), object);
		this.treeModel.insertNodeInto(newNode, 
				this.getCurrentSelectedTreeNode(), 
				this.getCurrentSelectedTreeNode().getChildCount());
		this.leftTree.setSelectionPath(new TreePath(newNode.getPath()));
		this.leftTree.updateUI();
	}
	
	public void refreshModifyObjectToTree(ProcessCategoryObject object){
		VCIBaseTreeNode modifyNode = this.getCurrentSelectedTreeNode();
		// Changes both the displayed label and the attached object, then reselects the node so the
		// right side reloads.
		modifyNode.setUserObject(object.getName());
		((VCIBaseTreeNode)modifyNode).setObj(object);
		this.leftTree.setSelectionPath(new TreePath(modifyNode.getPath()));
		this.leftTree.updateUI();
	}
	
	public void removeNode(VCIBaseTreeNode treeNode){
		treeNode.removeFromParent();
		this.leftTree.updateUI();
	}

	public VCIBaseTree getLeftTree() {
		return leftTree;
	}
	
	private String getI18nString(String spCode){
		// The resource key is the class's full name plus the code, resolved for this panel's
		// locale.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+spCode, this.getLocale());
	}
	
	// 左侧树的右键菜单
	private JPopupMenu getWorkFlowMenu() {
		if (this.taskMenu == null) {
			this.taskMenu = new JPopupMenu();
		}
		return this.taskMenu;
	}
	
	private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// Clicks that land on no node are ignored; otherwise the node under the pointer
				// becomes the selection before the menu opens, so refresh acts on it.
				TreePath treePath = leftTree.getPathForLocation(x, y);
				if (treePath == null) {
					return;
				} else {
					leftTree.setSelectionPath(treePath);
				}
				Object currentSelectedObject = getCurrentSelectedObject();
				taskMenu.add(refMenuItem);
				if (currentSelectedObject != null) {
					// The menu is shown only when the release event counts as the platform's popup
					// trigger.
					if (e.isPopupTrigger()) {
						menu.show(parent, e.getX(), e.getY());
					}
				}
			}
		});
	}
}
