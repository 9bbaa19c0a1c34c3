/*
 * Builds a workflow task screen: a left tree of task categories beside a right area that shows the
 * panel for the selected category. The constructor stores the function object, then init builds
 * the split pane, the tree and its listeners. initLeftTree lists the categories from getTaskTypes
 * as leaves under the root and selects the root, so the right side starts as the empty panel until
 * a category is picked. Each selection change flows through treeValueChanged into
 * treeInitRightData, which looks up the panel for the node's IdName id.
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

public class DeleteTaskPanel extends VCIBasePanel {

	private static final long serialVersionUID = 3904757499482930815L;

	private VCIBaseTree leftTree = null;

	private VCIBaseTreeModel treeModel = null;

	private VCIBaseTreeNode rootNode = null;

	private ProcessTaskToolBar toolBar = null;

	/**
	 * Created on the first selection of a ProcessDefinitionObject node and reused after that.
	 */
	JComponent rightPanel = null;

	/**
	 * Used for a null selection path and for nodes such as the root whose obj is neither a
	 * ProcessDefinitionObject nor an IdName.
	 */
	JPanel rightEmptyPanel = new JPanel();

	private JSplitPane splitPane;

	private JPopupMenu taskMenu;

	private JMenuItem refMenuItem = new javax.swing.JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));

	/**
	 * Handed to each task panel's getInstance; the constructor sets it before init so the first
	 * selection sees it.
	 */
	FunctionObject funcObject = new FunctionObject();

	/**
	 * 带参数的构造函数
	 * 
	 * @param object 需要传入的功能类
	 */
	public DeleteTaskPanel(FunctionObject object) {
		super(object);
		this.funcObject = object;
		// Registers this panel's class name as the current module on the logged-in user's entity.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
		init();
	}

	/**
	 * 界面初始化
	 * 
	 */
	private void init() {
		JScrollPane leftScrPane = new JScrollPane();
		// The left scroll pane receives the tree later, in initLeftPanel; the divider starts 200
		// pixels from the left.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrPane, rightEmptyPanel);
		splitPane.setDividerSize(10);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
		// Refresh first redraws the right panel for the current selection, then rebuilds the
		// selected node's children through updateTree.
		this.refMenuItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				TreePath selectionPath = leftTree.getSelectionPath();
				treeInitRightData(selectionPath);
				updateTree();
			}
		});
		initLeftPanel(leftScrPane);
		// Placed after initLeftPanel because leftTree does not exist before it.
		this.setComponentPopupMenu(leftTree, this.getWorkFlowMenu());
	}

	/**
	 * 左侧树界面加载处理
	 * 
	 * @param leftJsp
	 */
	private void initLeftPanel(JScrollPane leftJsp) {
		String rootObj = "root";
		// The String "root" as obj marks the root for the expansion listener and
		// getExpandTreeData.
		rootNode = new VCIBaseTreeNode(this.getI18nString("treeRootNodeName"), rootObj);
		treeModel = new VCIBaseTreeModel(rootNode);
		leftTree = new VCIBaseTree(treeModel, new ProcessTaskTreeCellRender());
		leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		leftTree.addTreeSelectionListener(new TreeSelectionListener() {

			// 选中事件
			public void valueChanged(TreeSelectionEvent e) {
				treeValueChanged(e);

			}

		});

		leftTree.addTreeExpansionListener(new TreeExpansionListener() {

			// 展开事件
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				VCIBaseTreeNode selectNode = ((VCIBaseTreeNode) treePath.getLastPathComponent());
				// The root is excluded here; its children are produced by initLeftTree instead.
				if (selectNode.isExpand() == false && (!selectNode.getObj().equals("root"))) {
					selectNode.removeAllChildren();
					getExpandTreeData(selectNode);
				}

			}

			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		leftJsp.getViewport().add(leftTree);
		// The listeners already exist at this point, so the root selection made here fires
		// treeValueChanged once at startup.
		initLeftTree(rootNode);
	}

	protected void treeValueChanged(TreeSelectionEvent e) {
		TreePath treePath = e.getPath();
		treeInitRightData(treePath);
	}

	/**
	 * Maps the selected node's obj to a right component: a ProcessDefinitionObject fills the
	 * shared ProcessDefinitionPanel, an IdName picks the category panel by id, and anything else
	 * shows the empty panel.
	 */
	private void treeInitRightData(final TreePath treePath) {

		if (treePath == null) {
			splitPane.setRightComponent(rightEmptyPanel);
			return;
		}
		VCIBaseTreeNode selectNode = ((VCIBaseTreeNode) treePath.getLastPathComponent());
		Object object = selectNode.getObj();
		ProcessDefinitionObject processDefinitionObject = null;
		if (object instanceof ProcessDefinitionObject) {
			processDefinitionObject = (ProcessDefinitionObject) object;

			if (this.rightPanel == null) {
				this.rightPanel = new ProcessDefinitionPanel();
			}
			((ProcessDefinitionPanel) this.rightPanel).setObject(processDefinitionObject);
			splitPane.setRightComponent(this.rightPanel);
		} else if (object instanceof IdName) {
			// 根据选中的树节点，放置不同的面板到右侧
			IdName idName = (IdName) object;
			// An id that matches no branch keeps whatever right component is already showing.
			if ("todotask".equals(idName.getId())) {
				// 待办任务
				TodoTaskPanel instance = TodoTaskPanel.getInstance(funcObject,idName.getTaskType());
				// Unlike the done and finished-process panels, which get initData, the to-do and
				// tracking panels are prepared with initializeData.
				instance.initializeData();
				splitPane.setRightComponent(instance);
			} else if ("donetask".equals(idName.getId())) {
				// 已办任务
				DoneTaskPanel doneTaskPanel = DoneTaskPanel.getInstance(funcObject,idName.getTaskType());
				doneTaskPanel.initData();
				splitPane.setRightComponent(doneTaskPanel);
			} else if ("tracktask".equals(idName.getId())) {
				// 跟踪任务
				TrackTaskPanel instance = TrackTaskPanel.getInstance(funcObject,idName.getTaskType());
				instance.initializeData();
				splitPane.setRightComponent(instance);
			} else if ("doneprocess".equals(idName.getId())) {
				// 已完成流程
				DoneProcessPanel doneProcessPanel = DoneProcessPanel.getInstance(funcObject,idName.getTaskType());
				doneProcessPanel.initData();
				splitPane.setRightComponent(doneProcessPanel);
			}
		} else {
			splitPane.setRightComponent(rightEmptyPanel);
		}
		// Setting the divider to its own current location keeps it in place after the swap.
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}

	/**
	 * Built once with the application frame and this panel; later calls return the same toolbar.
	 */
	public ProcessTaskToolBar getSpecialToolBar() {
		if (toolBar == null) {
			toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
		}
		return toolBar;
	}

	/**
	 * 获取当前选中树节点
	 * 
	 * @return
	 */
	public VCIBaseTreeNode getCurrentSelectedTreeNode() {
		return (VCIBaseTreeNode) leftTree.getLastSelectedPathComponent();
	}

	/**
	 * 获取当前选中树节点的Object
	 * 
	 * @return
	 */
	public Object getCurrentSelectedObject() {
		// Needs a selected node; getCurrentSelectedTreeNode returns null when nothing is selected.
		return getCurrentSelectedTreeNode().getObj();
	}

	/**
	 * 刷新树
	 */
	public void updateTree() {
		((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent()).removeAllChildren();
		// getExpandTreeData only refills the root, so after a refresh on a category leaf that node
		// has no children.
		getExpandTreeData((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent());
		leftTree.updateUI();
	}

	private void getExpandTreeData(VCIBaseTreeNode treeNode) {
		String processCategoryId = "";
		Object nodeObject = treeNode.getObj();
		// For the root the whole category list is rebuilt; every other node is left without
		// children.
		if (nodeObject instanceof String && nodeObject.toString().equals("root")) {
			initLeftTree(rootNode);// 返回root节点的数据
		}

	}

	public void initLeftTree() {
		initLeftTree(rootNode);
	}

	/**
	 * Replaces treeNode's children with one leaf per category and then selects treeNode itself;
	 * called with the root, this shows the empty panel on the right.
	 */
	public void initLeftTree(VCIBaseTreeNode treeNode) {
		treeNode.removeAllChildren();
		List<IdName> taskTypes = getTaskTypes();
		for (IdName obj : taskTypes) {
			VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
			node.setLeaf(true);
			treeNode.add(node);
		}
		// A TreePath of the single node is the full path only when treeNode is the root.
		leftTree.setSelectionPath(new TreePath(treeNode));
		leftTree.updateUI();
	}

	/**
	 * The leaves appear in list order; each entry carries the same third argument, which differs
	 * from the value used by the sibling task panel.
	 */
	private List<IdName> getTaskTypes() {
		List<IdName> taskTypes = new ArrayList<IdName>();
		taskTypes.add(new IdName("todotask", "待办任务", "3"));
		taskTypes.add(new IdName("doneprocess", "已完成流程", "3"));
		taskTypes.add(new IdName("tracktask", "跟踪任务", "3"));
		return taskTypes;
	}

	public void setEmptyPanel() {
		splitPane.setRightComponent(rightEmptyPanel);
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}

	public void addNewObjectToTree(ProcessCategoryObject object) {
		VCIBaseTreeNode newNode = new VCIBaseTreeNode(object.getName(), object);
		// The model insert notifies the tree; the new node goes after the selected node's existing
		// children, so a selection is required.
		treeModel.insertNodeInto(newNode, getCurrentSelectedTreeNode(), getCurrentSelectedTreeNode().getChildCount());
		leftTree.setSelectionPath(new TreePath(newNode.getPath()));
		leftTree.updateUI();
	}

	public void refreshModifyObjectToTree(ProcessCategoryObject object) {
		VCIBaseTreeNode modifyNode = getCurrentSelectedTreeNode();
		// The label comes from the user object, and obj holds the data treeInitRightData reads.
		modifyNode.setUserObject(object.getName());
		modifyNode.setObj(object);
		leftTree.setSelectionPath(new TreePath(modifyNode.getPath()));
		leftTree.updateUI();
	}

	public void removeNode(VCIBaseTreeNode treeNode) {
		// Detaches the node from its parent directly; updateUI then redraws the tree.
		treeNode.removeFromParent();
		leftTree.updateUI();
	}

	public VCIBaseTree getLeftTree() {
		return leftTree;
	}

	private String getI18nString(String spCode) {
		// Builds the lookup key from this class's full name, a dot and the code, e.g.
		// com.taltatro.rmip.workflow.client.task.DeleteTaskPanel.treeRootNodeName.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}

	/**
	 * @return 返回流程菜单的实例
	 */
	private JPopupMenu getWorkFlowMenu() {
		if (taskMenu == null) {
			taskMenu = new JPopupMenu();
		}
		return taskMenu;
	}

	/**
	 * A release over a node selects it before the popup test, so the right panel changes even when
	 * no menu appears; a release away from any node is ignored.
	 */
	private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				TreePath treePath = leftTree.getPathForLocation(x, y);
				if (treePath == null)
					return;
				leftTree.setSelectionPath(treePath);
				Object currentSelectedObject = getCurrentSelectedObject();

				// Re-adding refMenuItem on each release still leaves one menu entry, because a
				// component can have only one parent.
				taskMenu.add(refMenuItem);

				if (currentSelectedObject != null && e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}


}
