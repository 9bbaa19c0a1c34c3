/*
 * Builds a two-pane task screen: a left tree of task categories and a right area whose component
 * is swapped according to the selected tree node. Selecting a node calls treeInitRightData, which
 * picks a process-definition panel or a task-list panel from the node's stored object and loads
 * its data. The root node holds the plain string "root", and its children are rebuilt from the
 * fixed list in getTaskTypes. The right-click Refresh entry reloads the right panel for the
 * current selection and then rebuilds the selected node's children. Other screens edit the tree
 * through the public methods, which all act on the current selection.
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

public class BlockTaskPanel extends VCIBasePanel {

	private static final long serialVersionUID = 3904757499482930815L;

	//左侧任务树
	private VCIBaseTree leftTree = null;
	private VCIBaseTreeModel treeModel = null;
	/**
	 * Its stored object is the string "root"; the expansion listener and getExpandTreeData both
	 * test for that value.
	 */
	private VCIBaseTreeNode rootNode = null;
	private ProcessTaskToolBar toolBar = null;

	//方案定义复杂模式面板
	JComponent rightPanel = null;
	//右侧空面板
	JPanel rightEmptyPanel = new JPanel();
	private JSplitPane splitPane;
	/**
	 * 任务树右键菜单
	 */
	private JPopupMenu taskMenu;
	/**
	 * The only entry the popup menu ever receives; it is attached on each right-button release
	 * over a node.
	 */
	private JMenuItem refMenuItem = new JMenuItem("刷新",VCISwingUtil.createImageIcon("arrow_refresh.png"));
	FunctionObject funcObject = new FunctionObject();
	/**
	 * Records this panel's class name as the module in the logged-on user's entity before building
	 * the UI.
	 */
	public BlockTaskPanel(FunctionObject object) {
		super(object);
		this.funcObject = object;
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());

		init();
	}

	/**
	 * 初始化主界面面板
	 */
	private void init(){

		//初始化左侧树形结构
		JScrollPane leftScrPane = new JScrollPane();
		//初始化右侧空白面板
		splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftScrPane, rightEmptyPanel);
		splitPane.setDividerSize(10);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// Gives the left tree an initial width of 200 pixels.
		splitPane.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
		refMenuItem.addActionListener(new ActionListener() {


			@Override
			public void actionPerformed(ActionEvent e) {
				//重新选中
				final TreePath selectionPath = leftTree.getSelectionPath();

				// Reloads the right panel first, so the data is fetched again even though the
				// selection has not changed.
				treeInitRightData(selectionPath);

				// Requires a selected node; with the root selected this rebuilds the three
				// task-type children.
				updateTree();
			}
		});
		initLeftPanel(leftScrPane);
		setComponentPopupMenu(leftTree,getWorkFlowMenu());
	}

	/**
	 * 初始化左侧树形结构面板
	 * @param leftJsp
	 */
	private void initLeftPanel(JScrollPane leftJsp){

		//初始化树的跟节点
		String rootObj = "root";//树的顶层节点
		// The root label comes from the resource key "<this class name>.treeRootNodeName".
		rootNode = new VCIBaseTreeNode(getI18nString("treeRootNodeName"), rootObj);

		treeModel = new VCIBaseTreeModel(rootNode);
		leftTree = new VCIBaseTree(treeModel,new ProcessTaskTreeCellRender());
		// Single selection means getLastSelectedPathComponent always refers to the one node the
		// other methods act on.
		leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		leftTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				treeValueChanged(e);
			}
		});

		leftTree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode)treePath.getLastPathComponent();

				// Only non-root nodes whose isExpand flag is false are cleared here;
				// getExpandTreeData then adds nothing back for them, because it acts only on the
				// "root" object.
				if(!selectNode.isExpand()&&!selectNode.getObj().equals("root")){
					selectNode.removeAllChildren();
					getExpandTreeData(selectNode);
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});


		leftJsp.getViewport().add(leftTree);

		// Also selects the root, which fires the selection listener and shows the empty right
		// panel.
		initLeftTree(rootNode);

	}

	/**
	 * 树选择事件相应事件
	 * @param e 选择事件
	 */
	protected void treeValueChanged(TreeSelectionEvent e) {
		TreePath treePath = e.getPath();
	    treeInitRightData(treePath);
	}

	private void treeInitRightData(TreePath treePath) {
		// A null path, for example when Refresh runs with nothing selected, shows the empty panel.
		if(treePath == null){
			this.splitPane.setRightComponent(this.rightEmptyPanel);
			return;
		}

		VCIBaseTreeNode selectNode = (VCIBaseTreeNode)treePath.getLastPathComponent();
		Object object = selectNode.getObj();
		ProcessDefinitionObject processDefinitionObject = null;

		if(object instanceof ProcessDefinitionObject){
			processDefinitionObject = (ProcessDefinitionObject)object;
			// Created once and reused; later selections only pass in a new definition object.
			if(rightPanel == null){
				rightPanel = new ProcessDefinitionPanel();
			}
			((ProcessDefinitionPanel)rightPanel).setObject(processDefinitionObject);

			this.splitPane.setRightComponent(rightPanel);

		}else if(object instanceof IdName){
			//根据任务类型在右侧展示对应的任务面板
			IdName idName = (IdName)object;

			// The node's id picks the panel. Each panel comes from its class's getInstance with
			// the function object and the node's task type, and reloads its data before being
			// shown. An unmatched id leaves the previous right component in place.
			if("todotask".equals(idName.getId())){
				TodoTaskPanel instance = TodoTaskPanel.getInstance(funcObject,idName.getTaskType());
				instance.initializeData();
				this.splitPane.setRightComponent(instance);
			}else if("donetask".equals(idName.getId())){
				DoneTaskPanel doneTaskPanel = DoneTaskPanel.getInstance(funcObject,idName.getTaskType());
				doneTaskPanel.initData();
				this.splitPane.setRightComponent(doneTaskPanel);
			}else if("tracktask".equals(idName.getId())){
				TrackTaskPanel instance = TrackTaskPanel.getInstance(funcObject,idName.getTaskType());
				instance.initializeData();
				this.splitPane.setRightComponent(instance);
			}else if("doneprocess".equals(idName.getId())){
				DoneProcessPanel doneProcessPanel = DoneProcessPanel.getInstance(funcObject,idName.getTaskType());
				doneProcessPanel.initData();
				this.splitPane.setRightComponent(doneProcessPanel);
			}
		}else{
			this.splitPane.setRightComponent(this.rightEmptyPanel);

		}
		// Sets the divider back to its current position after the right component is swapped, so
		// the left width does not change.
		int location = this.splitPane.getDividerLocation();
		this.splitPane.setDividerLocation(location);
	}


	public ProcessTaskToolBar getSpecialToolBar(){

		// Created on first request and parented to the main application frame.
		if(toolBar == null){
			toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
		}
		return toolBar;
	}

	/**
	 * 当前选中的树节点
	 *
	 * @return
	 */
	public VCIBaseTreeNode getCurrentSelectedTreeNode(){
		// Returns null when no node is selected.
		return (VCIBaseTreeNode)this.leftTree.getLastSelectedPathComponent();
	}

	public Object getCurrentSelectedObject(){
		// Needs a selection; otherwise the null node causes a NullPointerException.
		return getCurrentSelectedTreeNode().getObj();
	}

	public void updateTree(){
		((VCIBaseTreeNode)leftTree.getLastSelectedPathComponent()).removeAllChildren();
		// Repopulates only when the selected node holds the string "root"; any other node is
		// simply left without children.
		getExpandTreeData((VCIBaseTreeNode)leftTree.getLastSelectedPathComponent());
		this.leftTree.updateUI();
	}

	/**
	 * 取根节点树目录下的全部数据
	 * @param treeNode
	 */
	private void getExpandTreeData(VCIBaseTreeNode treeNode){
		String processCategoryId = "";
		Object nodeObject = treeNode.getObj();

		// Other objects fall through with no effect, so the variable above is never used for a
		// lookup.
		if(nodeObject instanceof String&&nodeObject.toString().equals("root")){

			initLeftTree(this.rootNode);
		}
	}

	/**
	 * 初始化树的功能
	 *
	 */
	public void initLeftTree(){
		initLeftTree(this.rootNode);
	}

	/**
	 * 初始化左侧树形结构
	 * @param treeNode
	 */
	public void initLeftTree(VCIBaseTreeNode treeNode){
		// Clears the node first, so repeated calls never duplicate the task-type entries.
		treeNode.removeAllChildren();
		List<IdName> taskTypes = getTaskTypes();
		for(IdName obj : taskTypes){
			VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
			node.setLeaf(true);
			treeNode.add(node);
		}
		
		// Selecting the node itself refreshes the right side. For the root, its string object
		// matches neither branch, so the empty panel is shown.
		this.leftTree.setSelectionPath(new TreePath(treeNode));
		this.leftTree.updateUI();
	}

	private List<IdName> getTaskTypes() {
		List<IdName> taskTypes = new ArrayList<IdName>();
		// The list order sets the tree order, and each id matches a branch in treeInitRightData.
		taskTypes.add(new IdName("todotask","待办任务","4"));
		taskTypes.add(new IdName("doneprocess","已完成流程","4"));
		taskTypes.add(new IdName("tracktask","跟踪任务","4"));
		return taskTypes;
	}

	public void setEmptyPanel(){
		this.splitPane.setRightComponent(this.rightEmptyPanel);
		// Keeps the divider where it was, as in treeInitRightData.
		int location = this.splitPane.getDividerLocation();
		this.splitPane.setDividerLocation(location);
	}
	/**
	 * 当方案数据发生变化时，需要追加保存新的树节点数据到树中
	 * @param object
	 */
	public void addNewObjectToTree(ProcessCategoryObject object){
		VCIBaseTreeNode newNode = new VCIBaseTreeNode(object.getName(), object);
		// Inserts through the model, so the tree receives a node-inserted event. The new node
		// becomes the last child of the selected node and is then selected.
		treeModel.insertNodeInto(newNode, getCurrentSelectedTreeNode(), getCurrentSelectedTreeNode().getChildCount());
		this.leftTree.setSelectionPath(new TreePath(newNode.getPath()));
		this.leftTree.updateUI();
	}

	/**
	 * 修改对象时，更新树上对对象的名称和对象值
	 * @param object
	 */
	public void refreshModifyObjectToTree(ProcessCategoryObject object){
		VCIBaseTreeNode modifyNode = getCurrentSelectedTreeNode();
		// The user object is the label the tree displays; setObj replaces the stored business
		// object.
		modifyNode.setUserObject(object.getName());
		modifyNode.setObj(object);
		this.leftTree.setSelectionPath(new TreePath(modifyNode.getPath()));
		this.leftTree.updateUI();
	}

	/**
	 * 删除数树上的节点，并刷新树
	 * @param treeNode
	 */
	public void removeNode(VCIBaseTreeNode treeNode){
		// Detaches the node directly rather than through the model, so updateUI is needed to
		// repaint.
		treeNode.removeFromParent();
		this.leftTree.updateUI();
	}

	public VCIBaseTree getLeftTree() {
		return leftTree;
	}

	/**
	 * 获取国际化字符串(通过资源号)
	 * @param spCode
	 * @return
	 */
	private String getI18nString(String spCode){
		// Workflow resource keys are qualified with this class's full name.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+spCode, this.getLocale());
	}

	private JPopupMenu getWorkFlowMenu(){
		// Created once and empty until refMenuItem is added on the first right-button release.
		if(taskMenu == null){
			taskMenu = new JPopupMenu();
		}
		return taskMenu;
	}

	private void setComponentPopupMenu(final Component parent,final JPopupMenu menu){
		parent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// Only a release over a node continues; a release on blank space shows nothing.
				TreePath treePath = leftTree.getPathForLocation(x, y);

				if(treePath == null){
					return;
				}

				//更新当前选择的节点
				leftTree.setSelectionPath(treePath);
				// The selection above has already fired the selection listener, so the right panel
				// matches the clicked node.
				Object object = getCurrentSelectedObject();
				// Adding the same item again keeps a single entry, because a Swing container
				// removes a component from its old parent before adding it.
				taskMenu.add(refMenuItem);
				if (object!= null) {
					// The menu opens only when this release is the platform's popup trigger.
					if (e.isPopupTrigger())
						menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}
}
