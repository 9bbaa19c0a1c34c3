/*
 * Builds the module configuration screen: a horizontal split pane with a lazily loaded tree on the
 * left and, on the right, a detail panel picked from whatever object the selected tree node
 * carries. Tree nodes hold either fixed marker strings such as "modelManagmentNode" or
 * "operateNode", or domain objects such as FunctionObject, FuncOperationObject and OperateObject.
 * Expanding a node fetches its children once through the client delegates. Selecting a node builds
 * a new right-hand panel and hands it the shared transmitTreeObject, which holds the current node,
 * tree and model. reloadFunctionTreeNode empties the business module branch so its next expansion
 * queries the server again.
 */
package com.taltatro.rmip.framework.client.rightConfig.modelConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.appConfig.AppConfigCategoryPanel;
import com.taltatro.rmip.framework.client.appConfig.AppConfigDetailPanel;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.delegate.OperateClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.FuncOperatePanel;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.ModelManagementPanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;
import com.taltatro.rmip.framework.client.rightConfig.operate.OperateMangePanel;
import com.taltatro.rmip.framework.client.scaffold.AbstractTabbedMainPanel;
import com.taltatro.rmip.framework.client.scaffold.GenericMenuBar;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.framework.client.systemConfig.SystemMonitorPanel;
import com.taltatro.rmip.framework.server.systemConfig.specialRole.SpecialRoleObject;
import com.taltatro.rmip.logon.base.BaseMenuBar;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 
 * @ClassName: ModuleConfigMainPanel
 * @description: 这是模块配置主面板的类
 *
 */
public class ModuleConfigMainPanel extends AbstractTabbedMainPanel implements IModuleShow
{
	private static final long serialVersionUID = 1L;

	/**
	 * Its right component is replaced on every selection; jTabbedPaneDetail is only the empty
	 * component shown before the first selection.
	 */
	private JSplitPane jspoperateTypeMainPanel;// 拆分窗格，可在左右两个面板之间拖动边框
	private JScrollPane jTabbedPaneDetail;// 右面板
	private JScrollPane leftPanel = new JScrollPane();// 左面板

	/**
	 * A single instance is reused for every selection: its node, tree and model are overwritten
	 * before each new right-hand panel is built, so every panel receives this same object.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();

	private VCIBaseTree tree;

	private VCIBaseTreeModel treeModel;

	/**
	 * Top-level branches are kept in fields so reloadFunctionTreeNode can reach the business
	 * module branch after construction; each node's marker string is what the expansion and
	 * selection handlers compare against.
	 */
	private VCIBaseTreeNode modelConstructionTree, systemConstructionTree, operateTypeNode;
	private String logonUserId = "";
	private String logonRoleId;
	private String moduleName = "";
	private String iconName;
	private String moduleShowInfo;
	private VCIBaseTreeNode sysConfNode;// 系统配置项
	private VCIBaseTreeNode sysConfClsfNode;// 配置项分类
	private VCIBaseTreeNode sysMonitorNode;//系统监控
	private SpecialRoleObject specialRoleObject = new SpecialRoleObject();
	
	public SpecialRoleObject getSpecialRoleObject() {
		return specialRoleObject;
	}

	public void setSpecialRoleObject(SpecialRoleObject specialRoleObject) {
		this.specialRoleObject = specialRoleObject;
	}

	/**
	 * The whole UI, including the tree, is built here, so values set later through the user, role
	 * and module setters play no part in building the tree.
	 */
	public ModuleConfigMainPanel()
	{
		init();
	}

	/**
	 * leftPanel is created with its field declaration, so it already exists when the split pane
	 * takes it as the left component; initLeftPanel fills its viewport afterwards.
	 */
	public void init()
	{
		this.jTabbedPaneDetail = new JScrollPane();
		this.jspoperateTypeMainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, jTabbedPaneDetail);
		this.jspoperateTypeMainPanel.setDividerSize(10);
		this.jspoperateTypeMainPanel.setContinuousLayout(true);
		this.jspoperateTypeMainPanel.setOneTouchExpandable(true);
		this.jspoperateTypeMainPanel.setDividerLocation(200);// 左面板宽度

		this.setLayout(new BorderLayout());
		this.add(jspoperateTypeMainPanel, BorderLayout.CENTER);

		// 初始化左面板
		initLeftPanel();
	}

	public void setModuleShowInfo(String moduleShowInfo)
	{
		this.moduleShowInfo = moduleShowInfo;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public String getLogonUserId()
	{
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId)
	{
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId()
	{
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId)
	{
		this.logonRoleId = logonRoleId;
	}

	private void initLeftPanel()
	{
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.moudelConfig.file",
				"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		
		// Adds the top-level nodes before the VCIBaseTree is constructed, so they are already in
		// the model when the tree first renders.
		initTree(rootNode, "root");
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				moduleConfigTree_valueChanged(e);
			}
		});
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath path = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path.getLastPathComponent();
				Object object = (Object) selectNode.getObj();
				FunctionClientDelegate funcDel = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
				// The expand flag makes loading happen only once per node; collapsing never resets
				// it, so expanding again shows the children already loaded until
				// reloadFunctionTreeNode clears the business branch.
				if (!selectNode.isExpand())
				{
					selectNode.setExpand(true);
					// 如选择的树节点为模块时，加载模块和模块的功能相关信息
					if (object instanceof FunctionObject || object.equals("modelManagmentNode") || object.equals("systemManagmentNode"))
					{
						String parentId = "";
						if (object instanceof FunctionObject)
						{
							parentId = ((FunctionObject) object).getId();// 子模块的parentId
							try
							{
								// The child type decides what gets loaded: 2 adds the module's
								// function operations as leaves labelled by alias, 1 adds child
								// modules, and any other value, such as 0, adds nothing.
								int childType = funcDel.checkChildObject(parentId);
								// 当展开的是功能节点时
								if (childType == 2)
								{
									FuncOperationClientDelegate funcOperationDel = new FuncOperationClientDelegate();
									FuncOperationObject[] funcOperations = funcOperationDel.getFuncOperationByModuleId(parentId, "", false);
									for (FuncOperationObject obj : funcOperations)
									{
										VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getOperAlias(), obj);
										selectNode.add(node);
										node.setLeaf(true);
									}
								}
								// 当展开的是常规的模块节点时
								else if (childType == 1)
								{
									FunctionObject[] funcObjs = funcDel.getModuleListByParentId(parentId, true);
									for (FunctionObject obj : funcObjs)
									{
										VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
										selectNode.add(node);
										// Each child module costs one more server call, and a
										// result of 0 marks it as a leaf so it shows no expand
										// handle.
										if (funcDel.checkChildObject(((FunctionObject) obj).getId()) == 0)
										{
											node.setLeaf(true);
										}
									}

								}
							}
							catch (VCIException e)
							{
								// The node has already been flagged as expanded when the delegate
								// fails, so expanding it again does not retry the load; the user
								// only gets a localized error dialog.
								e.printStackTrace();
								VCIOptionPane.showError(LogonApplication.frame,
										LocaleDisplay.getI18nString(e, "RMIPFramework",getLocale()));
							}
						}
						else
						{
							// For the two top-level module branches, the marker string itself is
							// passed to the delegate as the parent id.
							parentId = object.toString();
							try
							{
								FunctionObject[] funcObjs = funcDel.getModuleListByParentId(parentId, true);
								for (FunctionObject obj : funcObjs)
								{
									VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
									selectNode.add(node);
									if (funcDel.checkChildObject(((FunctionObject) obj).getId()) == 0)
									{
										node.setLeaf(true);
									}
								}
							}
							catch (VCIException e)
							{
								e.printStackTrace();
								VCIOptionPane.showError(LogonApplication.frame,
										LocaleDisplay.getI18nString(e, "RMIPFramework",getLocale()));
							}
						}
					}
					// 当展开的是操作类型节点时，则加载操作类型树节点
					else if (object.equals("operateNode"))
					{
						OperateClientDelegate operateClientDelegate;
						try
						{
							operateClientDelegate = new OperateClientDelegate(LogonApplication.getUserEntityObject());
							// 获取全部操作类型
							OperateObject[] operateObjs = null;
							// All operate types are fetched in a single call and added as leaves,
							// because operate types have no child nodes.
							operateObjs = operateClientDelegate.getOperateTreeList("");
							for (OperateObject obj : operateObjs)
							{
								VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
								node.setLeaf(true);
								selectNode.add(node);
							}
						}
						catch (VCIException e)
						{
							e.printStackTrace();
							VCIOptionPane.showError(LogonApplication.frame,
									LocaleDisplay.getI18nString(e, "RMIPFramework",getLocale()));
						}
					}
					// Runs even when nothing was added, so the tree redraws the expanded node with
					// whatever children it now has.
					treeModel.reload(selectNode);
				}
			}

			public void treeCollapsed(TreeExpansionEvent event)
			{
			}
		});
		leftPanel.getViewport().add(this.tree);
	}

	/**
	 * Adds five top-level children in a fixed order; the two configuration nodes are marked as
	 * leaves because expanding them loads nothing.
	 */
	private void initTree(VCIBaseTreeNode rootNode, String puid)
	{
		systemConstructionTree = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.framework.systemFunctionTree.systemFunctionModel", "RMIPFramework", getLocale()), "systemManagmentNode");
		modelConstructionTree = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.framework.systemFunctionTree.businessFunctionModel", "RMIPFramework", getLocale()), "modelManagmentNode");
		operateTypeNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.operateType.operateTypeModel.file",
				"RMIPFramework", getLocale()), "operateNode");
		sysConfNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.sysConfNode.sysConfModel", "RMIPFramework", getLocale()),"sysConfNode");
		sysConfNode.setLeaf(true);
		sysConfClsfNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.sysConfNode.sysConfClsfModel", "RMIPFramework", getLocale()),"sysConfClsfNode");
		sysConfClsfNode.setLeaf(true);
		rootNode.add(systemConstructionTree);
		rootNode.add(modelConstructionTree);
		rootNode.add(operateTypeNode);
		rootNode.add(sysConfClsfNode);
		rootNode.add(sysConfNode);
	}

	private void moduleConfigTree_valueChanged(TreeSelectionEvent e)
	{
		TreePath treePath = e.getPath();
		VCIBaseTreeNode selectNode = (VCIBaseTreeNode) (treePath.getLastPathComponent());
		// The shared object is updated before the panel is built, so the new panel's constructor
		// sees the node that was just selected.
		transmitTreeObject.setCurrentTreeNode(selectNode);
		transmitTreeObject.setTree(tree);
		transmitTreeObject.setTreeModel(treeModel);
		Object object = selectNode.getObj();
		// Stays an empty panel when no branch below matches, for example for the "root" marker,
		// which clears the right side.
		JPanel newPanel = new JPanel();
		if (object instanceof OperateObject || object.equals("operateNode"))
		{
			// operate 面板显示操作类型
			newPanel = new OperateMangePanel(object, transmitTreeObject);
		}
		else
		{
			// Both module branch markers and any FunctionObject get a ModelManagementPanel, which
			// also receives this panel.
			if (object.equals("modelManagmentNode") || object.equals("systemManagmentNode") || object instanceof FunctionObject)
			{
				// 模块配置 面板显示系统信息及访问模块图标
				newPanel = new ModelManagementPanel(object, transmitTreeObject, this);
			}
			else if (object instanceof FuncOperationObject)
			{
				newPanel = new FuncOperatePanel((FuncOperationObject) object, transmitTreeObject);
			}else if(object.equals("sysConfClsfNode")){
				newPanel = new AppConfigCategoryPanel();
			}else if(object.equals("sysConfNode")){
				newPanel = new AppConfigDetailPanel();
			}else if(object.equals("sysMonitorNode")){
				newPanel = new SystemMonitorPanel();
			}
			else
			{
				jspoperateTypeMainPanel.setRightComponent(newPanel);
			}
		}
		// The divider location is read and set back after the swap, so the new panel is laid out
		// against the current width of the left pane.
		jspoperateTypeMainPanel.setRightComponent(newPanel);
		int location = jspoperateTypeMainPanel.getDividerLocation();
		jspoperateTypeMainPanel.setDividerLocation(location);
	}
	/**
	 * The menu bar is created on the first call and the same instance is returned after that.
	 */
	BaseMenuBar specialMenuBar = null;
	@Override
	public BaseMenuBar getSpecialMenuBar()
	{
		if(specialMenuBar==null){
			specialMenuBar=new GenericMenuBar(LogonApplication.frame);
		}
		return specialMenuBar;
	}

	@Override
	public String getUserID()
	{
		return logonUserId;
	}

	@Override
	public JPanel getModuleComponent()
	{
		return this;
	}

	@Override
	public String getModuleName()
	{
		return this.moduleName;
	}

	@Override
	public String getIconName()
	{
		return this.iconName;
	}

	@Override
	public String getModuleShowInfo()
	{
		return this.moduleShowInfo;
	}

	@Override
	public String getRoleID()
	{
		return logonRoleId;
	}
	
	/**
	 * 刷新业务功能模型树节点
	 * 清除该节点下所有子节点，下次展开时重新加载
	 */
	public void reloadFunctionTreeNode()
	{
		// 移除业务功能模型节点下的所有子节点
		int count = modelConstructionTree.getChildCount();
		// Removes children from the last index down, so the indices still to be removed stay valid
		// while the child list shrinks; removeNodeFromParent also notifies the tree of each
		// removal.
		for (int i = count - 1; i >= 0; i--)
		{
			treeModel.removeNodeFromParent((VCIBaseTreeNode) modelConstructionTree.getChildAt(i));
		}
		// 业务功能模型展开控制初始化
		modelConstructionTree.setExpand(false);
		modelConstructionTree.setLeaf(false);
		treeModel.nodeChanged(modelConstructionTree);
		// Reloading the parent of the branch, which is the root, redraws the emptied branch in its
		// collapsed state.
		treeModel.reload(modelConstructionTree.getParent());
	}
}
