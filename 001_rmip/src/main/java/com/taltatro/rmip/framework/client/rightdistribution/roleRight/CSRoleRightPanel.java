/*
 * Builds a Swing panel for granting module and operation rights to a role: a searchable role list
 * on the left and a checkbox tree on the right. The tree holds functions that have a C/S resource,
 * with their operations as leaves. Clicking a role loads its stored rights and checks each
 * operation whose bit is set in its function's right value. The add button turns the checked paths
 * into RoleRightObject records in rightMap, merges them into allRightRoleMap and saves the whole
 * set. The merge replaces only the functions listed in the static funMap. The constructor must run
 * rightRoleMap, then init, and init must create scrollTree (in contentItem) before initTreeNode
 * fills it.
 */
package com.taltatro.rmip.framework.client.rightdistribution.roleRight;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.tree.CheckBoxTreeManager;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RoleRightClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightdistribution.object.RoleRightObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.framework.server.systemConfig.specialRole.SpecialRoleObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

/**
 * 	模块功能授权
 */

public class CSRoleRightPanel extends VCIBasePanel implements IModuleShow{
	private static final long serialVersionUID = -2672216434571403222L;
	private final JLabel roleListLab= new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework", getLocale()));	
	JList roleList = new JList();//角色列表
	private final JLabel titleLab= new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework", getLocale()));
	private final JButton addButton = new JButton();//增加按钮
	private final JButton delButton = new JButton();//清空按钮
	/**
	 * Created in contentItem; initTreeNode later replaces its viewport content with the finished
	 * tree.
	 */
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private final JScrollPane leftPanel = new JScrollPane();//左边的滚动条
	VCIBaseTree tree;
	VCIBaseTreeModel treeModel;
	VCIBaseTreeNode rootNode;
	private final JTextField top = new JTextField();
	private final JTextField bottom = new JTextField();
	
	RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	RoleRightClientDelegate moduleRightClientDelegate = new RoleRightClientDelegate(LogonApplication.getUserEntityObject());
	/**
	 * The checked paths live in this manager's selection model, not in the tree's own selection.
	 * add_actionPerform and countRightValue read them and visitAllTreeNode writes them. Each
	 * initTreeNode call builds a new manager.
	 */
	CheckBoxTreeManager treeManager;
	private final String currentUserName = LogonApplication.getUserEntityObject()
             .getUserName();
    /**
     * Set only by the role list click handler; its id goes on every record built during a grant
     * and is used for both save and reload.
     */
    private RoleObject curRole = null;
    /**
     * Working map from funcId to the record built during one grant. It is cleared at the start of
     * add_actionPerform and by the delete button, and at the end it is replaced by a copy of the
     * merged allRightRoleMap.
     */
    private Map<String,RoleRightObject> rightMap= new HashMap<String, RoleRightObject>();

	

	private JPopupMenu popupMenu;
    private final JMenuItem refMenuItem = new JMenuItem("\u5237\u65b0", VCISwingUtil.createImageIcon("arrow_refresh.png"));
    
    private final JLabel searchLbl= new JLabel("\u67e5\u8be2\uff1a");
    private final JTextField searchTxt = new JTextField(20);
    private final KJButton searchBtn = new KJButton("", "search.gif");
    
    //二次开发模块信息
	private String logonUserId= "";
    private String logonRoleId;
    private String moduleName= "";
    private String iconName;
    private String moduleShowInfo;
    private SpecialRoleObject specialRoleObject=new SpecialRoleObject();

	public SpecialRoleObject getSpecialRoleObject() {
		return specialRoleObject;
	}

	public void setSpecialRoleObject(SpecialRoleObject specialRoleObject) {
		this.specialRoleObject = specialRoleObject;
	}
	public String getLogonUserId() {
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId() {
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId) {
		this.logonRoleId = logonRoleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * moduleName is still "" while the constructor runs, so the module name registered at the end
	 * comes from funcObj's name or, failing that, the class name.
	 */
	public CSRoleRightPanel(FunctionObject funcObj) {
    	super(funcObj);
		rightRoleMap();
		init();
		//设置模块
		LogonApplication.getUserEntityObject().setModules(this.getModuleName());
    }
   
	/**
	 * 界面初始化
	 */
    public void init() {
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		// Runs before contentItem and initTreeNode; its click listener reads tree and treeManager
		// only when a click happens, after both exist.
		this.roleList("");
		contentItem(contentPanel);
		jButtonPanl(buttonPanel);
		initTreeNode();
		refMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshRole();
			}
		});
		searchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				searchRoleList();
			}
		});

		midPanel.setLayout(new BorderLayout());
		midPanel.add(top, BorderLayout.NORTH);
		midPanel.add(bottom, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);
		
		palMain.add(titleLab, BorderLayout.NORTH);
		palMain.add(midPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);
		
		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add(leftPanel,BorderLayout.CENTER);
		leftMainPanel.add(getSearchPanel(),BorderLayout.NORTH);
		
		// Left side holds the search bar and role list, right side the title, tree and buttons;
		// the divider starts at 220 pixels.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		jspConfigPanel.setDividerLocation(220);
		
		
		
		setLayout(new BorderLayout());
		add(jspConfigPanel, BorderLayout.CENTER);
    }
    
    private JPanel getSearchPanel(){
    	JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
    	return searchPanel;
    }
    
    /**
     * Fetches the children of parentId through the delegate, passing the false flag as given, and
     * keeps only those getFinalCSModules accepts.
     */
    private FunctionObject[] getModuleListByParentIdForCS(String parentId) throws VCIException{
    	FunctionClientDelegate funcDel = new FunctionClientDelegate();
    	FunctionObject[] funcObjs= funcDel.getModuleListByParentId(parentId,false);
		return getFinalCSModules(funcObjs);
    }
    
    /**
     * Keeps, in their original order, the functions whose getResourceC is neither null nor empty;
     * an empty input gives an empty array.
     */
    private FunctionObject[] getFinalCSModules(FunctionObject[] funcs){
    	List<FunctionObject> list= new LinkedList<FunctionObject>();
    	for(FunctionObject func:funcs){
    		String cs = func.getResourceC();
    		if(cs!=null&&!"".equals(cs)){
    			list.add(func);
    		}
    	}
    	return list.toArray(new FunctionObject[0]);
    }
    
    
    /**
     * 初始化树结点
     */
	public void initTreeNode(){		
		// The root's object is the string "root". getRightValue stops its upward walk on this
		// marker and never creates a record for it.
		rootNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree", "RMIPFramework", getLocale()),
				"root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		FunctionObject[] funcObjs= null;
		try {
			// Admin, developer and root users start from "systemManagmentNode"; three-admin users
			// keep the default "modelManagmentNode".
			String rootModel = "modelManagmentNode";
			UserObject curUser = LogonApplication.getUserObject();
			//角色是系统管理员
			if(RightControlUtil.isAdminOrDeveloperOrRoot(curUser.getUserName())) {
				rootModel="systemManagmentNode";
			} else if(RightControlUtil.isThreeAdminCurUser()) {
				//角色是三员
				rootModel = "modelManagmentNode";
			}else {
				//普通用户
				treeManager = new CheckBoxTreeManager(tree);
				// Ordinary users get a tree manager but leave here, so no module nodes are loaded
				// and the tree is never put into scrollTree.
				return ;
			}
			//获取有C/S资源的子节点
			funcObjs= getModuleListByParentIdForCS(rootModel);
			// funMap is cleared and refilled with id-to-id entries for every function loaded here
			// and in setChildNode. add_actionPerform treats these ids as the functions this tree
			// governs.
			funMap.clear();
			for (int k = 0; k < funcObjs.length; k++) {
				funMap.put(funcObjs[k].getId(), funcObjs[k].getId());
			}
			for (int i = 0; i < funcObjs.length; i++) {
					VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i].getName(),funcObjs[i]);
					//对根节点下直接子节点过滤
					if(rootModel.equals(funcObjs[i].getParentId())){
						//不管是否有权限都先显示出来
						treeModel.insertNodeInto(node,rootNode,rootNode.getChildCount());
					}
					//非根节点（模块节点）下的子节点递归过滤
					setChildNode(node,funcObjs[i]);
			} 
		} catch (VCIException e) {
			// On failure the error is shown and the method returns before a new tree manager is
			// made and before the tree reaches scrollTree.
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
			return;
		}
		//滚动条显示
		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint(); 
	} 
	/**
	 * 子节点设置(递归)
	 * @param node
	 * @param funcObj
	 */
	private void setChildNode(VCIBaseTreeNode node,FunctionObject funcObj){
		FunctionClientDelegate  funcDel = new FunctionClientDelegate();
		try {
			// Result 1 loads child functions recursively and records them in funMap. Result 2 adds
			// the module's operations as leaves. Any other value marks the node itself as a leaf.
			int childType = funcDel.checkChildObject(funcObj.getId());
			if(childType==1){
				FunctionObject[] funcObjs= getModuleListByParentIdForCS(funcObj.getId());
				for (int i = 0; i < funcObjs.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i].getName(),funcObjs[i]);
					treeModel.insertNodeInto(curNode,node,node.getChildCount());
					funMap.put(funcObjs[i].getId(),funcObjs[i].getId());

					setChildNode(curNode,funcObjs[i]);
				}
			}else if(childType==2){
				// Operation nodes carry FuncOperationObject; these are the nodes countRightValue
				// sums and visitAllTreeNode checks.
				FuncOperationObject[] funcOperateObjs= new FuncOperationClientDelegate().getFuncOperationByModuleId(funcObj.getId(),"",true);
				for (int j = 0; j < funcOperateObjs.length; j++) {
					VCIBaseTreeNode childNode = new VCIBaseTreeNode(funcOperateObjs[j].getOperAlias(),funcOperateObjs[j]);
					rightManagementClient.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
					//不管是否有权限都先显示出来
						treeModel.insertNodeInto(childNode,node,node.getChildCount());
					childNode.setLeaf(true);
				}
			}else{
				node.setLeaf(true);
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}	
	}
	
	/**
	 * Maps funcId to right value for every record of types "0" and "1", filled once by the
	 * constructor. When two records share a funcId, the later one wins.
	 */
	Map<String, Long> rightRoleMap = new HashMap<String, Long>();
	public void rightRoleMap(){
		try {
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightListByType(new String[]{"0","1"});
		for(RoleRightObject obj : roleRightObjs){
			String  key = obj.getFuncId();
			
			rightRoleMap.put(key, obj.getRightValue());
		}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * The node must hold a FuncOperationObject. The result is true unless rightRoleMap has that
	 * operation's bit set for its function.
	 */
	public boolean initRoleRightByType(VCIBaseTreeNode childNode){
		boolean res=true;
		res = isShowChildNode(childNode,rightRoleMap);
		return res;
	}
	
	
	/**
	 * Example: stored value 5 (binary 101) and operation number 2 give 5>>2 = 1, and 1&1 = 1, so
	 * the result is false. Number 1 gives 2&1 = 0, so the result stays true. A funcId absent from
	 * the map gives true. For a HashSet value, any member with the bit set makes the result false.
	 */
	private boolean isShowChildNode(VCIBaseTreeNode node,Map<String,Long> rightMap){
		boolean res = true;
			Object obj = node.getObj();
			String id = ((FuncOperationObject)obj).getFuncId();
			if(rightMap.containsKey(id)){
				Object value = rightMap.get(id);
				if(value instanceof HashSet) {
				    HashSet set =(HashSet) value;
				    for(Iterator it = set.iterator();it.hasNext();) {
			            long rightValue =(Long) ((Iterator) it).next();
				        //输入子节点授权值
						int nodeValue = ((FuncOperationObject)obj).getNumber();
						long preValue = rightValue >> nodeValue & 1L;
						if(preValue==1){
							res = false;
			            }
				      }
				    return res;
				}else {
			        long rightValue =(Long) value;
			        //输入子节点授权值
					int nodeValue = ((FuncOperationObject)obj).getNumber();
					long preValue = rightValue >> nodeValue & 1L;
					if(preValue==1){
						res = false;
		            }
				}
			}
		return res;
	}
	
	public void jButtonPanl(JPanel p) {
		addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file", "RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_actionPerform();
				
			}
		});

		delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file", "RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Only the working map and the checks are cleared; nothing is saved. Pressing add
				// afterwards, with nothing checked, takes the branch that removes every tree
				// function's record and saves.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});
		
		p.add(addButton);
		p.add(delButton);	
	}
	
	
	/**
     * 授权方法
     */
	private void add_actionPerform() {
	    // checkItem needs a selected row in roleList; curRole itself comes from the click handler.
	    if(!checkItem()) return;
	    try {
	    	rightMap.clear();
        	TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
        	if(treePath!=null){
	        	for(int i=0;i<treePath.length;i++){
	        		VCIBaseTreeNode node = (VCIBaseTreeNode)treePath[i].getLastPathComponent();
	        		Object obj = node.getObj();
	        		// The root marker records every function below the root, top-down. A function
	        		// node first marks its ancestors with value 1, then records its own subtree.
	        		// An operation marks its parent's ancestors, then records the parent with only
	        		// its checked operations.
	        		if(obj instanceof String){
	        			getRightValue(node, false);
	        		}else if(obj instanceof FunctionObject){
						getRightValue(node, true);
						getRightValue(node, false);
	        		}else if(obj instanceof FuncOperationObject){
	        			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
	        			String funcId = ((FunctionObject)parentNode.getObj()).getId();
	        			getRightValue(parentNode,true);
	        			// Only the first checked operation under a parent creates the record.
	        			// countRightValue(parentNode, false) already sums every checked sibling,
	        			// so later siblings skip this. Example: checked operations numbered 0 and
	        			// 2 give 1+4 = 5.
	        			if(!rightMap.containsKey(funcId)){
							RoleRightObject roleRightObj = new RoleRightObject();
							roleRightObj.setFuncId(funcId);
							roleRightObj.setRightType(1);//角色所有权
							roleRightObj.setRightValue(Long.valueOf(countRightValue(parentNode,false)));
							roleRightObj.setRoleId(curRole.getId());
							roleRightObj.setCreateUser(currentUserName);
							roleRightObj.setCreateTime(new Date());
							roleRightObj.setModifyUser(currentUserName);
							roleRightObj.setModifyTime(new Date());
							roleRightObj.setLicensor("");
							
							rightMap.put(funcId, roleRightObj);
	        			}
	        		}	        		
	        	}
	        	//先将页面上所有能看到的权限从allRightRoleMap中移除
	        	Set<Map.Entry<String, String>> funSet = funMap.entrySet();
	        	for (Iterator<Map.Entry<String, String>> funIt = funSet.iterator(); funIt.hasNext();) {
	        		Map.Entry<String, String> next = funIt.next();
	        		String key = next.getKey();
	        		String value = next.getValue();
	        		allRightRoleMap.remove(value);
	        		
	        	}
	        	//再将新改变的权限加进来
	        	Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
	        	for (Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator(); iterator.hasNext();) {
	        		Map.Entry<String, RoleRightObject> next = iterator.next();
	        		String key = next.getKey();
	        		RoleRightObject value = next.getValue();
	        		// New records go in only where the funcId is absent. After the removal above,
	        		// that is every tree function; a funcId outside funMap keeps the record loaded
	        		// earlier.
	        		if(!allRightRoleMap.containsKey(value.getFuncId())){
	        			allRightRoleMap.put(value.getFuncId(), value);
	        		}
	        	}
	        	// The saved array holds the role's whole merged right set, not just the changes
	        	// made in this grant.
	        	rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
	        	//循环，授权
	    		RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
	    		Set<String> objSet = rightMap.keySet();
	    		Iterator<String> it = objSet.iterator();
	    		int i = 0;
	    		while (it.hasNext())
	    		{
	    			roleRightObjs[i++] = rightMap.get(it.next());
				}
	    		boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
	    		.saveRoleRight(roleRightObjs, this.curRole.getId(), this.currentUserName);
	    		// On success the checks are cleared and reloaded from the server, so the tree
	    		// shows the stored state. A false result shows nothing.
	    		if(res){
	    			VCIOptionPane.showMessage(LogonApplication.frame,
	    					"功能模块授权成功！");
	    			//树取消选中;
	    			treeManager.getSelectionModel().clearSelection();
	    			//重新初始化权限
	    			initRoleRight(this.curRole.getId());
	    		}

        	}else{
        		// With no path selected the selection model returns null. The records of all tree
        		// functions are then dropped and the rest saved, revoking every right shown in the
        		// tree for this role, with no message or reload.
        		allRightRoleMap.keySet().removeAll(funMap.values());
        		new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
        		.saveRoleRight(allRightRoleMap.values().toArray(new RoleRightObject[0]), this.curRole.getId(), LogonApplication.getUserEntityObject().getUserName());
        	}        	 
	    } catch (VCIException e1) {
	        e1.printStackTrace();
	        VCIOptionPane.showError(LogonApplication.frame,
					"RMIPFramework", e1);
	    }
    }
	
	
	/**
     * 获取每个节点的授权信息
     *
     * @param node
     * @param isUp 向上授权
     */
	private void getRightValue(VCIBaseTreeNode node,boolean isUp){
		// Walks up from the node's parent until it reaches the node whose object is "root",
		// setting each ancestor's record to value 1 and overwriting any existing value. Every node
		// on that path must hold a FunctionObject. Example: for root > A > B, calling this on B
		// marks only A.
		if(isUp){
    		VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
    		while(!"root".equals(parentNode.getObj())){
    			String funcId = ((FunctionObject)parentNode.getObj()).getId();
    			RoleRightObject obj = null;
    			if(!rightMap.containsKey(funcId)){
    				obj= new RoleRightObject();
    				obj.setFuncId(funcId);
    				obj.setRightType(1);//角色所有权
    				obj.setRightValue(1L);
    				obj.setRoleId(curRole.getId());
    				obj.setCreateUser(currentUserName);
    				obj.setCreateTime(new Date());
    				obj.setModifyUser(currentUserName);
    				obj.setModifyTime(new Date());
    				obj.setLicensor("");
    			}else{
    				obj = rightMap.get(funcId);
    				if(obj == null){
    					obj = new RoleRightObject();
    					obj.setFuncId(funcId);
        				obj.setRightType(1);//角色所有权
        				obj.setRightValue(1L);
        				obj.setRoleId(curRole.getId());
        				obj.setCreateUser(currentUserName);
        				obj.setCreateTime(new Date());
        				obj.setModifyUser(currentUserName);
        				obj.setModifyTime(new Date());
        				obj.setLicensor("");
    				}else{
    					obj.setRightValue(1L);
    				}
    				
    			}
    			rightMap.put(funcId, obj);
    			parentNode = (VCIBaseTreeNode) parentNode.getParent();
    		}
    	}else{
    		// funcId comes from the root string or from the FunctionObject id; any other object
    		// type leaves it "".
    		String funcId = "";
    		if(node.getObj() instanceof String){
    			funcId = (String)node.getObj();
    		}else if(node.getObj() instanceof FunctionObject){
    			funcId = ((FunctionObject) node.getObj()).getId();	
    		}
    		// A node whose first child is an operation gets a record with every child's bit
    		// (isAll), added only if absent; its children are not visited. Example: operations 0,
    		// 1 and 2 give 7. Other nodes get a value 0 record (the root marker excepted), and
    		// each child is then visited.
    		if(isChildOperate(node)){
    			if(!rightMap.containsKey(funcId)) {
    				RoleRightObject roleRightObj = new RoleRightObject();
    				roleRightObj.setFuncId(funcId);
    				roleRightObj.setRightType(1);//角色所有权
    				roleRightObj.setRightValue(Long.valueOf(countRightValue(node,true)));
    				roleRightObj.setRoleId(curRole.getId());
    				roleRightObj.setCreateUser(currentUserName);
    				roleRightObj.setCreateTime(new Date());
    				roleRightObj.setModifyUser(currentUserName);
    				roleRightObj.setModifyTime(new Date());
    				roleRightObj.setLicensor("");
    				rightMap.put(funcId, roleRightObj);
    			}
    		}else{
    			if(!rightMap.containsKey(funcId)&& !funcId.equals("root")){
    				RoleRightObject roleRightObj = new RoleRightObject();
    				roleRightObj.setFuncId(funcId);
    				roleRightObj.setRightType(1);//角色所有权
    				roleRightObj.setRightValue(0L);
    				roleRightObj.setRoleId(curRole.getId());
    				roleRightObj.setCreateUser(currentUserName);
    				roleRightObj.setCreateTime(new Date());
    				roleRightObj.setModifyUser(currentUserName);
    				roleRightObj.setModifyTime(new Date());
    				roleRightObj.setLicensor("");
    				rightMap.put(funcId, roleRightObj);
    			}
    			for(int i=0;i<node.getChildCount();i++){
    				VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
    				getRightValue(childNode,false);
    			}
    		}
    	}    		
	}
	
	/**
     * 计算授权值
     *
     * @param node
     * @return
     */
    private long countRightValue(VCIBaseTreeNode node,boolean isAll){
		// Adds 2^number for each child, or only for the checked ones when isAll is false. Every
		// counted child must hold a FuncOperationObject. Example: checked numbers 1 and 3 give 2+8
		// = 10.
		long value = 0;
		for(int i=0;i<node.getChildCount();i++){
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			if(isAll||treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath()))){
				FuncOperationObject obj = (FuncOperationObject)childNode.getObj();
				value +=(long) Math.pow(2, obj.getNumber());
			}
		}
		return value;
	}
    
    /**
     * 判断是否是操作节点
     *
     * @param node
     * @return
     */
    private boolean isChildOperate(VCIBaseTreeNode node){
		// Only the first child decides, so a node with mixed children is judged by whichever child
		// comes first.
		if(node.getChildCount()>0){
    		VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(0);
    		if(childNode.getObj() instanceof FuncOperationObject){
    			return true;
    		}
    	}
		return false;
	}
    
	public void contentItem(JPanel contentPanel) {
		// top and bottom are 2-pixel-high fields that init places above and below this content.
		top.setPreferredSize(new Dimension(60,2));
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60,2));
		contentPanel.setLayout(new BorderLayout());
		// Both components are added with no constraint, so BorderLayout puts each in CENTER and
		// lays out only the later one, scrollTree.
		contentPanel.add(roleListLab);
		contentPanel.add(scrollTree);
	}

	public void roleList(String searchText) {
		// setRoleList replaces the roleList field with a new JList. The renderer, selection mode,
		// listeners and popup below then apply to that new list, which is placed in leftPanel's
		// viewport.
		setRoleList(searchText);

		roleList.setCellRenderer(new ListLabelCellRender());
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// list的选择模式
		roleList.getSelectedValue();

		roleList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Makes the clicked row the current role, clears both the tree's and the manager's
				// selection, then checks that role's stored operations.
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				curRole = roleObj;
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(roleObj.getId());				
			}
			});
		
		setComponentPopupMenu(roleList,getPopupMenu());
		leftPanel.getViewport().add(roleList);
	}
	
	private void refreshRole(){
        this.roleList("");
        // Reloads the unfiltered role list; the tree checks are cleared because no role is current
        // in the new list.
        treeManager.getSelectionModel().clearSelection();
    }
	
	private void searchRoleList(){
		String search = searchTxt.getText().trim();
		this.roleList(search);	
		treeManager.getSelectionModel().clearSelection();
	}
	
	/**
	 * On a right-button release (button 3), the popup is emptied, refilled with the refresh item
	 * and shown at the pointer. The listener edits the popupMenu field, which is the same object
	 * as menu when menu comes from getPopupMenu.
	 */
	private void setComponentPopupMenu(final Component parent ,final JPopupMenu menu) {
	        parent.addMouseListener(new MouseAdapter() {
	            public void mouseReleased(MouseEvent e) {
	                int i = e.getButton();
	                if (i == 3) {
	                	popupMenu.removeAll();
	                	popupMenu.add(refMenuItem);
	                    menu.show(parent,e.getX(), e.getY());
	                }
	            }
	        });
	}
	
	/**
	 * All records of the current role, keyed by funcId. initRoleRight replaces it on each call,
	 * and add_actionPerform merges new records into it before saving.
	 */
	Map<String,RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();
	public void initRoleRight(String roleId){
		try {
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightList(roleId, LogonApplication.getUserEntityObject().getUserName());
			// This local map shadows the rightMap field, so the working map of a grant is left
			// untouched here.
			Map<String,Long> rightMap = new HashMap<String, Long>();
			for(RoleRightObject obj : roleRightObjs){
				//先获取所有权限
				allRightRoleMap.put(obj.getFuncId(), obj);
				//获取需要添加到页面上的权限
				rightMap.put(obj.getFuncId(), obj.getRightValue());
			}
			// Only adds checks; callers clear the selection before calling so stale checks do not
			// remain.
			visitAllTreeNode(rootNode,rightMap);
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}
	
	/**
	 * 遍历树上的所有节点
	 * @param node
	 * @param rightMap
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
		//循环当前节点的子节点
		for(int i=0;i<node.getChildCount();i++){
			//获取子节点
			VCIBaseTreeNode childNode = (VCIBaseTreeNode)node.getChildAt(i);
			// The walk descends into a function only when the role has a record for it, so
			// subtrees of unrecorded functions stay unchecked. An operation is checked when its
			// bit is set; for example, value 6 checks numbers 1 and 2.
			Object obj = childNode.getObj();
			if(obj instanceof FunctionObject){
				String id = ((FunctionObject)obj).getId();
				if(rightMap.containsKey(id)){
			//包含就根据操作权限授权()
					visitAllTreeNode(childNode, rightMap);
				}
			}else if(obj instanceof FuncOperationObject){
				String id = ((FuncOperationObject)obj).getFuncId();
				if(rightMap.containsKey(id)){
			        long rightValue = rightMap.get(id);
			        //输入子节点授权值
					int nodeValue = ((FuncOperationObject)obj).getNumber();
					long preValue = rightValue >> nodeValue & 1L;
					if(preValue==1){
						treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
		            }
				}
			}
		}
	}

	public JPopupMenu getPopupMenu() {
        // Created on first request and reused, so the popup listener and callers share one menu.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        return popupMenu;
    }
	
	private void setRoleList(String searchText) {
		try {
			// Starts from the roles fetchRoleInfoByUserName returns for the logon user. A
			// non-empty search keeps names containing the text as an exact, case-sensitive
			// substring. On failure, roleList keeps its previous list.
			RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserName(LogonApplication.getUserEntityObject().getUserName());
			if(!"".equals(searchText)){
				List<RoleObject> list = new LinkedList<RoleObject>();
				for(RoleObject roleObj:roleObjs){
					if(roleObj.getName().indexOf(searchText)!=-1){
						list.add(roleObj);
					}
				}
				roleList = new JList(list.toArray(new RoleObject[0]));
			}else{
				roleList = new JList(roleObjs);
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	private void message(String proValue, String fileName) {
		VCIOptionPane.showMessage(LogonApplication.frame,
				LocaleDisplay.getI18nString(proValue, fileName, getLocale()));
	}

	public boolean checkItem() {
		// A selection counts as missing when it is null or the literal string "null".
		if (roleList.getSelectedValue() == null
				|| "null".equals(roleList.getSelectedValue())) {
			message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
			return false;
		}
		return true;
	}

	/**
	 * Static, so every instance of this panel shares one map, and each initTreeNode call clears it
	 * for all of them.
	 */
	private static Map<String , String> funMap = new LinkedHashMap<String, String>();

	@Override
	public String getUserID() {
		return logonUserId;
	}

	@Override
	public String getRoleID() {
		return logonRoleId;
	}

	@Override
	public JPanel getModuleComponent() {
		return this;
	}

	@Override
	public String getModuleName() {
		// Prefers the function object's name, then a non-empty moduleName, then the full class
		// name.
		if(this.getFuncObj()!=null&&this.getFuncObj().getName()!=null) {
			return this.getFuncObj().getName();
		} else if(moduleName!=null&&!moduleName.isEmpty()){
			return moduleName;
		}else {
			return this.getClass().getName();//默认是全路径名称
		}
	}

	@Override
	public String getIconName() {
		return iconName;
	}

	@Override
	public String getModuleShowInfo() {
		return moduleShowInfo;
	}
}
