/*
 * Builds the system-configuration tab: a horizontal split pane with a configuration tree on the
 * left and an empty scroll pane on the right. The constructor calls init(), which lays out the
 * split pane and then initLeftPanel(), which builds the root node, its fixed children (initTree),
 * the tree and its listeners. Children of the special-character and volume nodes are added lazily:
 * the expansion listener checks each node's loaded flag, calls the matching loader once and then
 * sets the flag. Other code reaches the tree and its model through getTransmitTreeObject() or
 * reads the selection through getCurremtSelectedTreeNode().
 */
package com.taltatro.rmip.framework.client.systemConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.PvolumeClientDelegate;
import com.taltatro.rmip.framework.client.scaffold.TabbedMainPanelAdapter;
import com.taltatro.rmip.framework.client.systemConfig.object.AttributeObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.rmip.framework.client.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SysConfigPanel extends TabbedMainPanelAdapter
{
	/**
	 * Field initializers run before the constructor body, so these localized labels are ready when
	 * init() reaches initTree(); they use the component's locale at construction time.
	 */
	private String						SYSCONFIGMODULE	= LocaleDisplay.getI18nString("rmip.framework.systemConfigModule", "RMIPFramework", this.getLocale());																														;// 系统配置管理
	private String						SPECIALCHAR		= LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialChar", "RMIPFramework", this.getLocale());																																// 特殊符号类别配置
	private String						ATTRMANAGEMENT	= LocaleDisplay.getI18nString("rmip.framework.sysconfig.attrManagement", "RMIPFramework", this.getLocale());																															// 属性相关配置
	private String						CHARACTERSET	= LocaleDisplay.getI18nString("rmip.code.sysconfig.characterSet", "RMIPCode", this.getLocale());																																		// 字典字符集配置
	private String						NOCHARACTERSET	= LocaleDisplay.getI18nString("rmip.code.sysconfig.nocharacterSet", "RMIPCode", this.getLocale());																																	// 字典非字符集配置
	private String						COVERCHARACTER	= LocaleDisplay.getI18nString("rmip.code.sysconfig.coverCharacter", "RMIPCode", this.getLocale());																																	// 字段合成符配置
	private String						SEPCHARACTER	= LocaleDisplay.getI18nString("rmip.code.sysconfig.sepCharacter", "RMIPCode", this.getLocale());																																		// 分隔符配置
	private String						UNIT			= LocaleDisplay.getI18nString("rmip.framework.sysconfig.unit", "RMIPFramework", this.getLocale());// 计量单位配置
	private String						DATEFORMAT		= LocaleDisplay.getI18nString("rmip.code.sysconfig.dateformat", "RMIPCode", this.getLocale());																																		// 日期格式配置
	private String						VOLUMN			= LocaleDisplay.getI18nString("rmip.code.sysconfig.volumn", "RMIPRm", this.getLocale());																																			// 卷配置
																
	private static final long			serialVersionUID= -527263842809747743L;
	/**
	 * The one model shared by the tree and by initPvolume; later inserts must go through this
	 * instance so that the displayed tree receives the change events.
	 */
	private VCIBaseTreeModel			treeModel		= null;
	private VCIBaseTree					sysConfigTree	= null;
	JSplitPane							jspConfigPanel;
	JScrollPane							jTabbedPaneDetail;
	private JScrollPane					leftPanel		= new JScrollPane();
	/**
	 * Filled with the model and tree at the end of initLeftPanel; the getter returns this same
	 * instance.
	 */
	private TransmitTreeObject			transmitTreeObject	= new TransmitTreeObject();			//配置树传递信息
	JPanel								rightPanel		= null;
	
	
	public SysConfigPanel()
	{
		init();
	}

	public void init()
	{
		// Right side of the split; nothing in this class puts content into it.
		jTabbedPaneDetail = new JScrollPane();
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftPanel, jTabbedPaneDetail);
		jspConfigPanel.setDividerSize(10);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		// The tree starts 200 pixels wide, and one-touch arrows can collapse either side.
		jspConfigPanel.setDividerLocation(200);

		this.setLayout(new BorderLayout());
		this.add(jspConfigPanel, BorderLayout.CENTER);
		// Runs after the split pane exists because leftPanel is already placed in it;
		// initLeftPanel only fills that scroll pane's viewport.
		initLeftPanel();
	}

	/**
	 * Children are added with plain add() calls before any tree exists, so no model events are
	 * needed; nodes loaded after display go through treeModel.insertNodeInto instead.
	 */
	private void initLeftPanel()
	{
		//树中根节点
		final VCIBaseTreeNode rootNode = new VCIBaseTreeNode(
				SYSCONFIGMODULE, "root");
		//定义树模型
		treeModel = new VCIBaseTreeModel(rootNode);
		//初始化树节点
		this.initTree(rootNode, "root");
		
		//根据数据模型定义树
		sysConfigTree = new VCIBaseTree(treeModel, new SysConfigTreeCellRenderer());
		//树节点选择事件
		sysConfigTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
			}

		});
		//树节点展开监听事件
		sysConfigTree.addTreeExpansionListener(new TreeExpansionListener()
		{
			@Override
			public void treeCollapsed(TreeExpansionEvent tse)
			{
			}

			/**
			 * 树节点展开时展开下一级节点
			 */
			@Override
			public void treeExpanded(TreeExpansionEvent tse)
			{
				TreePath path = tse.getPath();
				VCIBaseTreeNode treeNode = (VCIBaseTreeNode) path
						.getLastPathComponent();
				// getPath() runs from the root to this node, so its length is depth plus one: the
				// root gives 1 and its direct children give 2.
				TreeNode treeNodes[] = treeNode.getPath();
				// 判断是否为已加载过的树，如果没加载，则进行加载
				if (!treeNode.isExpand())
				{
					// 查询特殊字符类别的信息，根据父ID查询
					if (treeNode.getObj() instanceof SpecialCharClsfObject)
					{
						// Only a root-level node (length 1) is skipped, and the return comes
						// before setExpand, so such a node stays marked unloaded.
						if (treeNodes.length < 2)
						{
							return;
						}
						// The boolean result is ignored here.
						initSpecialCharacter(treeNode, // 加载一级特殊字符类别的子树
								((SpecialCharClsfObject) treeNode.getObj())
										.getId());
					}
					// pvolumn
					if (treeNode.getObj() instanceof PvolumeObject)
					{
						if (treeNodes.length < 1)
						{
							return;
						}
						PvolumeObject obj = (PvolumeObject)treeNode.getObj();
						// Only the volume node built in initTree has the id "root". Volumes loaded
						// from the server load nothing on expansion unless their own id is also
						// "root".
						if("root".equals(obj.getId())){
							initPvolume(treeNode, // 加载卷根节点下的子树
									((PvolumeObject) treeNode.getObj()).getId());
						}
					}
					// Set whatever the loaders returned, so collapsing and re-expanding never adds
					// duplicate children, and a failed volume load is not attempted again.
					treeNode.setExpand(true);
				}
			}
		});
		
		// Set only after the tree is constructed so that holders of transmitTreeObject see the
		// real tree.
		transmitTreeObject.setTreeModel(treeModel);
		transmitTreeObject.setTree(sysConfigTree);
		// Places the tree inside the left scroll pane so that it scrolls.
		leftPanel.getViewport().add(sysConfigTree);
	}

	/**
	 * 添加树节点
	 * 
	 * @param rootNode
	 * @param puid
	 */
	private void initTree(VCIBaseTreeNode rootNode, String puid)
	{
		//分隔符节点
		VCIBaseTreeNode sepCharacter = new VCIBaseTreeNode(SEPCHARACTER,
				"separator");
		// Nine children are added in a fixed order. The strings "separator", "charset",
		// "nocharset", "dateFormat", "unit" and "fillerChar" are the tags
		// SysConfigTreeCellRenderer matches to choose icons.
		rootNode.add(sepCharacter);

		//字典字符集节点
		VCIBaseTreeNode characterSet = new VCIBaseTreeNode(CHARACTERSET,
				"charset");
		rootNode.add(characterSet);
		//字典非字符集节点
		VCIBaseTreeNode nocharacterSet = new VCIBaseTreeNode(NOCHARACTERSET,
				"nocharset");
		rootNode.add(nocharacterSet);
		//时间格式节点
		VCIBaseTreeNode dateForm = new VCIBaseTreeNode(DATEFORMAT,
				"dateFormat");
		rootNode.add(dateForm);
		
		VCIBaseTreeNode unit = new VCIBaseTreeNode(UNIT,
				"unit");
		rootNode.add(unit);
		
		//字段和拼字符节点
		VCIBaseTreeNode coverCharacter = new VCIBaseTreeNode(COVERCHARACTER,
				"fillerChar");
		rootNode.add(coverCharacter);
		//特殊字符类别，根节点ID为"root"
		SpecialCharClsfObject specialCharClsfInfo = new SpecialCharClsfObject();
		// The "root" id marks the top special-character node. The expansion listener checks only
		// the node type before calling initSpecialCharacter.
		specialCharClsfInfo.setId("root");
		VCIBaseTreeNode specialCharacter = new VCIBaseTreeNode(
				SPECIALCHAR, specialCharClsfInfo);
		rootNode.add(specialCharacter);

		//属性配置节点
		AttributeObject attributeObject = new AttributeObject();
		// No branch of the expansion listener handles AttributeObject, so this node never gets
		// children.
		VCIBaseTreeNode attribute = new VCIBaseTreeNode(ATTRMANAGEMENT,
				attributeObject);
		rootNode.add(attribute);
		
		PvolumeObject pvolume = new PvolumeObject();
		// This "root" id is what the expansion listener tests before calling initPvolume.
		pvolume.setId("root");
		VCIBaseTreeNode pvolumeNode = new VCIBaseTreeNode(VOLUMN,
				pvolume);
		rootNode.add(pvolumeNode);
	}

	/**
	 * 加载特殊字符类别的子树，当前不加载任何节点
	 * 
	 * @param specialCharacter
	 * @param parentId
	 *            父ID
	 * @return 是否成功
	 */
	private boolean initSpecialCharacter(VCIBaseTreeNode specialCharacter,
			String parentId)
	{
		final boolean rs = true;
		return rs;
	}

	/**
	 * 加载卷节点的子树
	 * 
	 * @param pvolumnObj
	 * @param parentId
	 *            父ID
	 * @return 是否成功
	 */
	private boolean initPvolume(VCIBaseTreeNode pvolumnObj,
			String parentId)
	{
		// Stays true unless the server call throws VCIException.
		boolean rs = true;
		//查询所有卷
		try
		{
			//子节点集合
			PvolumeObject[] pvolumnObject = new PvolumeClientDelegate(
					LogonApplication.getUserEntityObject())
					.getAllPvolumes();
			//子节点数量
			final int len = pvolumnObject.length;
			// Each volume is appended at index getChildCount(), so server order is kept. For
			// example, three volumes go to indices 0, 1 and 2. An empty array adds nothing.
			for (int i = 0; i < len; i++)
			{
				VCIBaseTreeNode node = new VCIBaseTreeNode(
						pvolumnObject[i].getName(),
						pvolumnObject[i]);
				treeModel.insertNodeInto(node, pvolumnObj,
						pvolumnObj.getChildCount());
			}
		}
		catch (VCIException re)
		{
			// The exception comes before the loop starts, so no partial children are left behind;
			// the error is shown over the logon frame.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", re);
			rs = false;
		}
		return rs;
	}

	public VCIBaseTreeNode getCurremtSelectedTreeNode()
	{
		return (VCIBaseTreeNode)sysConfigTree.getLastSelectedPathComponent();
	}
	
	/**
	 * 获取配置树传递信息
	 * 
	 * @return transmitTreeObject
	 */
	public TransmitTreeObject getTransmitTreeObject()
	{
		// Returns the same instance every time; its tree and model are set during construction.
		return transmitTreeObject;
	}
}
