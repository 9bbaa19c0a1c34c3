/*
 * Builds a two-pane Swing panel that grants function-module and operation rights to roles. The
 * left pane lists the logged-in user's roles, with a name search and a right-click refresh. The
 * right pane is a checkbox tree of modules and their operation leaves. Clicking a role loads its
 * stored rights and checks each operation whose bit is set in its module's value. The add button
 * turns the checked paths into one RoleRightObject per module id in rightMap, packing the checked
 * operations into a bitmask, and saves them for the selected role. The shared state is curRole,
 * rightMap and treeManager, and contentItem must run before initTreeNode because it creates the
 * scroll pane that the tree is put into.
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
 * 功能模块授权控制面板
 */
public class RoleRightPanel extends VCIBasePanel implements IModuleShow
{
	
    private static final long serialVersionUID = -2672216434571403222L;
	
	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework", getLocale()));    
    
    /**
     * Replaced by a new JList on every load in setRoleList, so listeners and the popup are
     * attached to each new instance in roleList(String).
     */
    JList roleList = new JList();
    
    private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework", getLocale()));
    
    private JButton addButton = new JButton();
    
    private JButton delButton = new JButton();
    
    /**
     * Stays null until contentItem creates it. initTreeNode writes the tree into its viewport, so
     * the call order in init matters.
     */
    JScrollPane scrollTree = null;

    JSplitPane jspConfigPanel;
        
    private JScrollPane leftPanel= new JScrollPane();
    
    VCIBaseTree tree;
    
    VCIBaseTreeModel treeModel;
    
    VCIBaseTreeNode rootNode;
    /**
     * Given a preferred height of 2 pixels in contentItem and placed above and below the tree
     * content as thin spacers.
     */
    private JTextField top = new JTextField();
    private JTextField bottom = new JTextField();
    RightManagementClientDelegate rightManagementClient = 
    	new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
    
    RoleRightClientDelegate moduleRightClientDelegate = 
    	new RoleRightClientDelegate(LogonApplication.getUserEntityObject());
    
    /**
     * Created at the end of initTreeNode. Its selection model holds the checked state that
     * add_actionPerform and countRightValue read and that visitAllTreeNode writes.
     */
    CheckBoxTreeManager treeManager;
    
    private String currentUserName = LogonApplication.getUserEntityObject().getUserName();
    
    /**
     * Set from the list selection both when a role is clicked and when add runs. Every
     * RoleRightObject built here takes its role id from it.
     */
    private RoleObject curRole = null;
    
    /**
     * Pending save entries keyed by function module id. It is cleared at the start of each add, so
     * one save holds only the current checked state; the delete button also clears it.
     */
    private Map<String,RoleRightObject> rightMap = new HashMap<String,RoleRightObject> ();
    
    private JPopupMenu popupMenu;
	
	private JMenuItem refMenuItem = new JMenuItem("刷新",VCISwingUtil.createImageIcon("arrow_refresh.png"));				//创建弹出菜单项
	
	private JLabel searchLbl = new JLabel("查询：");
	private JTextField searchTxt = new JTextField(20);
	private KJButton searchBtn = new KJButton("", "search.gif");
	
	/**
	 * Returned through the IModuleShow getters and changed only through the setters below. Nothing
	 * else in this class reads these fields.
	 */
	private String logonUserId = "";
    private String logonRoleId;
    private String moduleName = "";
    private String iconName ;
    private String moduleShowInfo ;
    private SpecialRoleObject specialRoleObject = new SpecialRoleObject();
    
	 /**
	  * rightRoleMap() runs before init(), so rightRoleMap is filled before the tree is built. The
	  * module name is registered on the user entity only after the UI exists.
	  */
	 public RoleRightPanel(FunctionObject  funcObj) 
	 {
			super(funcObj);
	        rightRoleMap(); 
	        init();
	        
	        LogonApplication.getUserEntityObject().setModules(getModuleName());
	    }
	
    public void init()
    {           
        JPanel palMain = new JPanel();
        JPanel contentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JPanel midPanel = new JPanel();
        palMain.setLayout(new BorderLayout());
        // roleList("") fills the left list and hooks its listeners before contentItem creates
        // scrollTree. initTreeNode has to follow contentItem because it adds the tree to
        // scrollTree.
        roleList("");
        contentItem(contentPanel);
        jButtonPanl(buttonPanel);
        initTreeNode();
        refMenuItem.addActionListener(new ActionListener() {
        	 
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				refreshRole();
				
			}
		});
        searchBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0)
			{				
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
        leftMainPanel.add(leftPanel, BorderLayout.CENTER);
        leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);
        
        jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain); 
        
        jspConfigPanel.setDividerSize(7);
        jspConfigPanel.setContinuousLayout(true);      
        jspConfigPanel.setOneTouchExpandable(true);
        // Starts the divider 220 pixels from the left, so the role list keeps that width until the
        // user drags the divider or collapses it.
        jspConfigPanel.setDividerLocation(220);
        
        this.setLayout(new BorderLayout());        
        this.add(jspConfigPanel, BorderLayout.CENTER);
    }
    
    private JPanel getSearchPanel(){
    	JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	searchPanel.add(searchLbl);
    	searchPanel.add(searchTxt);
    	searchPanel.add(searchBtn);
    	return searchPanel;
    }
    
    //初始化模块树
    public void initTreeNode()
    {
        // The root node carries the string "root" as its object. getRightValue stops its upward
        // walk at this marker, and add_actionPerform treats a checked root as the whole tree.
        rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree", "RMIPFramework", getLocale()), "root");
      //初始化节点数据
         treeModel = new VCIBaseTreeModel(rootNode);
        tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());     
        FunctionObject[] funcObjs = null;
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try
        {
            //得到用户当前的信息
            UserObject curUser = LogonApplication.getUserObject();
            //如果当前用户角色是管理员或者是开发员
            boolean bAdmin = RightControlUtil.isAdminOrDeveloperOrRoot(curUser.getUserName());
            // Admins, developers and root users get the tree under "systemManagmentNode"; all
            // other users get the one under "modelManagmentNode".
            if(bAdmin)
            	funcObjs = funcDel.getModuleListByParentId("systemManagmentNode", false);
            else
            	funcObjs = funcDel.getModuleListByParentId("modelManagmentNode", false);
            // funMap is static, so every instance shares it and each rebuild empties and refills
            // it. If two top-level modules share a name, the id of the later one is kept.
            funMap.clear();
            
            for(int k=0;k<funcObjs.length;k++){
            	funMap.put(funcObjs[k].getName(), funcObjs[k].getId());
            }
            for(int i= 0; i < funcObjs.length; i++)
            {
                VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
                // Each new node is inserted at the current child count, so siblings keep the order
                // the server returned. setChildNode then builds that node's subtree depth-first.
                treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());                
                setChildNode(node, funcObjs[i]);                
            }                                   
        }
        catch (VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
            return;
        }  
        // Reached only when loading succeeds. On a VCIException the method returns earlier, and no
        // manager is created and nothing is added to scrollTree.
        treeManager = new CheckBoxTreeManager(tree);
        
        scrollTree.getViewport().removeAll();
        scrollTree.getViewport().add(tree);
        scrollTree.repaint();
    }
    
    private void setChildNode(VCIBaseTreeNode node, FunctionObject funcObj)
    {
        FunctionClientDelegate funcDel = new FunctionClientDelegate();
        try
        {
            // The code branches on this server value. A result of 1 loads sub-modules and
            // recurses, 2 adds operation leaves, and any other value makes the module itself a
            // leaf.
            int childType = funcDel.checkChildObject(funcObj.getId());
            if(childType == 1)
            {
                FunctionObject[] funcObjs = new FunctionClientDelegate().getModuleListByParentId(funcObj.getId(), false);
                for(int i =0; i < funcObjs.length; i++)
                {
                    VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
                    treeModel.insertNodeInto(curNode, node, node.getChildCount());
                    setChildNode(curNode, funcObjs[i]);
                }
            }
            else
            {
                if(childType == 2)
                {                   
                    FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate().getFuncOperationByModuleId(funcObj.getId(), "", true);
                    for(int j = 0; j < funcOperateObjs.length; j++)
                    {
                        VCIBaseTreeNode childNode = new VCIBaseTreeNode(funcOperateObjs[j].getOperAlias(), funcOperateObjs[j]);
                        rightManagementClient.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
						treeModel.insertNodeInto(childNode, node, node.getChildCount());
						// Operation nodes are always leaves. countRightValue and isChildOperate
						// rely on a module's operations being its direct children.
						childNode.setLeaf(true);
                    }
                }
                else
                {
                    node.setLeaf(true);
                }
            }
        }
        catch (VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }
    
    /**
     * Maps a function id to the right value loaded by rightRoleMap(); isShowChildNode reads it.
     */
    Map<String, Long> rightRoleMap = new HashMap<String, Long>()	;
    /*
     * 加载类型为0和1的角色权限，按功能模块ID保存权限值
     */
    public void rightRoleMap(){
    	try{
    		RoleRightObject[] roleRightObjs = 
    				new RoleRightClientDelegate().getRoleRightListByType(new String[]{"0","1"});
            for(RoleRightObject obj: roleRightObjs){
    			String key = obj.getFuncId();
    			rightRoleMap.put(key, obj.getRightValue());
    		}
    		
    	}catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }
    
    /*
     * 判断操作节点是否显示
     */
    public boolean initRoleRightByType(VCIBaseTreeNode childNode){
    	boolean res = true;
        res = isShowChildNode(childNode, rightRoleMap);
    	return res;
    }
    /**
     * Returns true when the node's function id is missing from the map. Otherwise it returns false
     * if the operation's bit is set. Example: value 6 and number 1 give 6 >> 1 = 3, 3 & 1 = 1, so
     * it returns false. The node's object must be a FuncOperationObject or the cast fails.
     */
    private boolean isShowChildNode(VCIBaseTreeNode node,Map<String, Long> rightMap){
    	boolean res = true;
    	Object obj = node.getObj();
		String id = ((FuncOperationObject)obj).getFuncId();
		if(rightMap.containsKey(id)){
			Object rightObj = rightMap.get(id);
			//判断rightObj是否为HashSet对象
			if (rightObj instanceof HashSet<?>){
				HashSet rightObjSet = (HashSet)rightObj;
				Iterator it = rightObjSet.iterator();
				while (it.hasNext()) {
					long rightValue = (Long) it.next();
					int nodeValue = ((FuncOperationObject) obj).getNumber();
					// Shift binds tighter than &, so this reads as (rightValue >> nodeValue) & 1,
					// the single bit at position nodeValue.
					long preValue = rightValue >> nodeValue & 1;
					if (preValue == 1) {
						res = false;
					}
				}
			}else {
				long rightValue = (Long) rightObj;
				int nodeValue = ((FuncOperationObject) obj).getNumber();
				long preValue = rightValue >> nodeValue & 1;
				if (preValue == 1) {
					res = false;
				}
			}
		}
		return res;
	}

    /**
     * 主面板上的按钮面板
     * @param p 按钮的容器
     */ 
    public void jButtonPanl(JPanel p)
    {
    	addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file", "RMIPFramework", getLocale()));
        addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
        addButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                add_actionPerform();
            }
            
        });        
    	delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file", "RMIPFramework", getLocale()));
        delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        delButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
            	rightMap.clear();
            	treeManager.getSelectionModel().clearSelection();   
            }           
        });        
        p.add(addButton);
        p.add(delButton);
    }
    
    /**
     * Gives up with a message when no role is selected. Otherwise it rebuilds rightMap from every
     * checked path and saves the whole array for curRole in one call.
     */
    private void  add_actionPerform()
    {
        if(!checkItem())
            return;
        curRole = (RoleObject)roleList.getSelectedValue();
        try
        {
        	rightMap.clear();
            TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
            
            if(treePath != null)
            {
                for(int i = 0;i < treePath.length; i++)//从所有选中的节点中进行循环
                {
                    VCIBaseTreeNode node = (VCIBaseTreeNode)treePath[i].getLastPathComponent();
                    Object obj = node.getObj();
                    // Only the root node holds a String, so a checked root walks the entire tree
                    // downward.
                    if(obj instanceof String)
                    {
                        getRightValue(node, false);                       
                    }
                    else
                    if(obj instanceof FunctionObject)
                    {
                        // Ancestors are first marked with value 1, then the module and its subtree
                        // get their own values.
                        getRightValue(node, true);
                        getRightValue(node, false);
                    }
                    else
                    if(obj instanceof FuncOperationObject)
                    {
                        // A checked operation's parent is always its module node, whose object is
                        // a FunctionObject.
                        VCIBaseTreeNode parentNode  = (VCIBaseTreeNode)node.getParent();
                        String funcId = ((FunctionObject)parentNode.getObj()).getId();
                        // Marks the ancestors of the parent module, not the module itself; the
                        // module's entry is built just below.
                        getRightValue(parentNode, true);
                        // Skipped when the module is already in the map: the whole module was
                        // handled earlier in the loop, or a sibling operation already counted
                        // every checked operation of this module.
                        if(rightMap.containsKey(funcId))
                            continue;
                        RoleRightObject roleRightObj = new RoleRightObject();
                        roleRightObj.setFuncId(funcId);
                        roleRightObj.setRightType(1);
                        // Sums only the checked siblings. Example: operations numbered 0 and 2
                        // checked give 1 + 4 = 5.
                        roleRightObj.setRightValue(countRightValue(parentNode, false));
                        roleRightObj.setRoleId(curRole.getId());
                        roleRightObj.setCreateUser(currentUserName);
                        roleRightObj.setCreateTime(new Date());
                        roleRightObj.setModifyUser(currentUserName);
                        roleRightObj.setModifyTime(new Date());
                        roleRightObj.setLicensor("");
                        rightMap.put(funcId, roleRightObj);  
                    }
                }
                // Copies the map values into an array in HashMap iteration order, so entries are
                // saved in no fixed order.
                RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
                Set<String> objSet = rightMap.keySet();
                Iterator<String> it = objSet.iterator();
                
                int i = 0;
                while(it.hasNext())
                    roleRightObjs[i++] = rightMap.get(it.next());
                boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(roleRightObjs, curRole.getId(), currentUserName);
                if(res)
                {
                    VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
                }
            }else{
            	// With nothing checked, an empty array is saved for the role, and no success
            	// message is shown.
            	new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(new RoleRightObject[0], curRole.getId(), LogonApplication.getUserEntityObject().getUserName());
            }
        }
        catch (VCIException e1)
        {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
        }
        
    }
    
    /**
     * When isUp is true, it gives every ancestor up to the root the value 1. When it is false, it
     * fills the node's own subtree: modules without operations get 0, and modules with operations
     * get all their operation bits.
     */
    private void getRightValue(VCIBaseTreeNode node, boolean isUp)
    {
        
        //如果是选中了某一个节点，则其所有的父节点都应当加上可查询的权力
        if(isUp)
        {
            VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
            // Each ancestor visited overwrites any value already stored under its id with 1,
            // including an operation bitmask stored for it by an earlier path.
            while(!"root".equals(parentNode.getObj()))
            {
                String funcId = ((FunctionObject)parentNode.getObj()).getId();
                RoleRightObject obj = null;
                if(!rightMap.containsKey(funcId))
                {
                    obj = new RoleRightObject();
                    obj.setFuncId(funcId);
                    obj.setRightType(1);// 此时仅仅代表是模块权限
                    obj.setRightValue(1);
                    obj.setRoleId(curRole.getId());
                    obj.setCreateUser(currentUserName);
                    obj.setCreateTime(new Date());
                    obj.setModifyUser(currentUserName);
                    obj.setModifyTime(new Date());
                    obj.setLicensor("");
                }
                else
                {
                    obj = rightMap.get(funcId);
                    if(obj == null)
                    {
                        obj = new RoleRightObject();
                        obj.setFuncId(funcId);
                        obj.setRightType(1);// 此时仅仅代表是模块权限
                        obj.setRightValue(1);
                        obj.setRoleId(curRole.getId());
                        obj.setCreateUser(currentUserName);
                        obj.setCreateTime(new Date());
                        obj.setModifyUser(currentUserName);
                        obj.setModifyTime(new Date());
                        obj.setLicensor("");
                    }
                    else
                    {
                        obj.setRightValue(1);
                    }
                }
                rightMap.put(funcId, obj);
                parentNode = (VCIBaseTreeNode)parentNode.getParent();
            }               
        }
        else
        {
            String funcId = "";
            if(node.getObj() instanceof String)
               funcId = (String)node.getObj(); 
            else
            if(node.getObj() instanceof FunctionObject)
                funcId = ((FunctionObject)node.getObj()).getId();
            // isChildOperate checks only the first child, so a module whose first child is an
            // operation counts as an operation module.
            if(!isChildOperate(node))
            {
                // The root's id is "root" and never gets an entry; its children are still visited
                // by the loop below.
                if(!rightMap.containsKey(funcId) && !funcId.equals("root"))
                {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType(1); // 此时仅仅代表是模块权限
                    roleRightObj.setRightValue(0);
                    roleRightObj.setRoleId(curRole.getId());
                    roleRightObj.setCreateUser(currentUserName);
                    roleRightObj.setCreateTime(new Date());
                    roleRightObj.setModifyUser(currentUserName);
                    roleRightObj.setModifyTime(new Date());
                    roleRightObj.setLicensor("");
                    rightMap.put(funcId, roleRightObj); 
                }
                for(int i = 0; i < node.getChildCount(); i++)
                    getRightValue((VCIBaseTreeNode)node.getChildAt(i), false);                   
            }
            else
            {
                // Stores the bits of every operation under the module, whether checked or not.
                // Example: operations 0, 1 and 3 give 1 + 2 + 8 = 11.
                if(!rightMap.containsKey(funcId))
                {
                    RoleRightObject roleRightObj = new RoleRightObject();
                    roleRightObj.setFuncId(funcId);
                    roleRightObj.setRightType(1);// 此时仅仅代表是模块权限
                    roleRightObj.setRightValue(countRightValue(node, true));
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
    }
    /**
     * When isAll is true it sums the bits of all children; otherwise only children whose path is
     * checked count. Every child must hold a FuncOperationObject.
     */
    private long countRightValue(VCIBaseTreeNode node, boolean isAll)
    {
        long value = 0;
        for(int i =0; i < node.getChildCount(); i++)
        {            
            VCIBaseTreeNode childNode = (VCIBaseTreeNode)node.getChildAt(i);
            if(isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath())))
            {
                FuncOperationObject obj = (FuncOperationObject)childNode.getObj();
                // For numbers 0 to 62 this equals 1L << number. Since the numbers are summed, two
                // operations with the same number add their bit twice.
                value += (long) Math.pow(2, obj.getNumber());
            }
        }        
        return value;
    }
    private boolean isChildOperate(VCIBaseTreeNode node)
    {
        if(node.getChildCount() > 0)
        {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode)node.getChildAt(0);
            if(childNode.getObj() instanceof FuncOperationObject)
                return true;
        }        
        return false;
    }
   
    /**
     * Creates scrollTree, which initTreeNode later fills, and sets the 2-pixel spacer fields.
     */
    public void contentItem(JPanel contentPanel) {
        //构建模块树所在的内容面板
    	top.setPreferredSize(new Dimension(60, 2));
        scrollTree = new JScrollPane();
        bottom.setPreferredSize(new Dimension(60, 2));
         
        contentPanel.setLayout(new BorderLayout());        
        contentPanel.add(roleListLab);
        contentPanel.add(scrollTree);
    } 
   
    /**
     * Loads the filtered roles into a fresh JList and gives it a renderer, single selection, a
     * click handler and the refresh popup. Then it places the list in the left scroll pane.
     */
    public void roleList(String searchText)
    {  
    	setRoleList(searchText);
        roleList.setCellRenderer(new ListLabelCellRender()); 
        roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);                         
        roleList.getSelectedValue();       
        roleList.addMouseListener(new MouseAdapter() { //为JList添加鼠标事件
        	public void mouseClicked(MouseEvent e) {
        		RoleObject roleObj = (RoleObject)roleList
                .getSelectedValue();
        		curRole = roleObj;
                tree.clearSelection();
                treeManager.getSelectionModel().clearSelection(); 
                // Clearing both the tree and the checkbox selections first means only the clicked
                // role's stored rights end up checked.
                initRoleRight(roleObj.getId());
        	}
        });
        // The popup comes from getPopupMenu(), so the menu passed in is the same object that the
        // handler rebuilds in the popupMenu field.
        setComponentPopupMenu(roleList, getPopupMenu());
        leftPanel.getViewport().add(roleList);          
    }
    /**
     * 刷新角色列表
     */
    private void refreshRole(){
		// Reloads every role and unchecks the tree. curRole keeps its old value until the next
		// click or add.
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}
    private void searchRoleList(){
    	// Trimmed text is passed on, so a blank box reloads every role.
    	String search = searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();
		
	}
    
    private void setComponentPopupMenu(final Component parent, final JPopupMenu menu)
	{
		parent.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent event)
			{
				// Opens on release of the third (right) mouse button. The popup is emptied and
				// refMenuItem added again each time, so it never shows a duplicate item.
				int i = event.getButton();
				if (i == MouseEvent.BUTTON3)
				{
					popupMenu.removeAll();
					popupMenu.add(refMenuItem);  //显示菜单项到右键菜单中
					menu.show(parent, event.getX(), event.getY());
				}
			}
		});
	}
    
    /**
     * Only adds checks and never clears them, so callers clear the selection first. The local
     * rightMap hides the field and maps function id to stored right value.
     */
    public void initRoleRight(String roleId){
        try
        {
            RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().
            	getRoleRightList(roleId,LogonApplication.getUserEntityObject().getUserName());
            Map<String, Long> rightMap = new HashMap<String, Long>()	;
            for(RoleRightObject obj: roleRightObjs)
            {
                String key = obj.getFuncId();
                rightMap.put(key, obj.getRightValue());
            }
            visitAllTreeNode(rootNode,rightMap);
            
        }
        catch (VCIException e)
        {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
        }
    }
    
    /**
     * <p>遍历所有节点，初始化角色权限
     * @param node void
     */
    private void visitAllTreeNode(VCIBaseTreeNode node,Map<String, Long> rightMap)
    {
        // Descends only into modules whose id has a stored value, so modules without a value and
        // their whole subtrees stay unchecked.
        for(int i =0; i  < node.getChildCount(); i +=1)
        {
            VCIBaseTreeNode childNode = (VCIBaseTreeNode)node.getChildAt(i);
            Object obj = childNode.getObj();
            if(obj instanceof FunctionObject)
            {
                String id = ((FunctionObject)obj).getId();
                if(rightMap.containsKey(id))
                    visitAllTreeNode(childNode,rightMap);
            }
            else
            if(obj instanceof FuncOperationObject)
            {
                String id = ((FuncOperationObject)obj).getFuncId();
                if(rightMap.containsKey(id))
                {
                    long rightValue = rightMap.get(id);
                    int nodeValue = ((FuncOperationObject)obj).getNumber();
                    long preValue = rightValue >> nodeValue & 1;
                    // Example: a stored value of 5 and operation number 2 give 5 >> 2 = 1, 1 & 1 =
                    // 1, so that operation's path is checked.
                    if(preValue == 1)
                        treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));                                               
                }
            }
        }
    }

	/**
	 * Creates the menu on first use and returns the same instance afterward.
	 */
	public JPopupMenu getPopupMenu() {
		if(popupMenu == null)
		{
			popupMenu = new JPopupMenu();
		}
		return popupMenu;
	}
    
	
	   private void setRoleList(String searchText)
	    {  
	        try
	        {
	        	// Fetches the roles visible to the logged-in user by user name. On a VCIException
	        	// the field keeps its previous JList.
	        	RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserName(LogonApplication.getUserEntityObject().getUserName());
	            if(!"".equals(searchText)){
	        		List<RoleObject> list = new LinkedList<RoleObject>();
	        		for(RoleObject roleObj: roleObjs){
	        			// indexOf matches case-sensitively anywhere in the role name. Example:
	        			// "adm" matches "sysadmin" but not "Admin".
	        			if(roleObj.getName().indexOf(searchText)!=-1){
	        				list.add(roleObj);
	        			}
	        		}
	        		roleList = new JList(list.toArray(new RoleObject[0]));
	        	}else{
	        		roleList = new JList(roleObjs);
	        	}
	            
	        }
	        catch (VCIException e)
	        {
	            e.printStackTrace();
	            VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
	        }
	    }
	/**
	 * Looks up the message key in the given resource file for this panel's locale and shows it in
	 * an information dialog.
	 */
	private void message(String proValue, String fileName) {
		VCIOptionPane
				.showMessage(LogonApplication.frame, LocaleDisplay
						.getI18nString(proValue, fileName, getLocale()));
	}
	public boolean checkItem() {
		// Also treats a selected value equal to the string "null" as no selection, shows the
		// localized prompt and returns false.
		if (null == roleList.getSelectedValue()
				|| "null".equals(roleList.getSelectedValue())) {
			message(
				"rmip.framework.rightdistribution.moduleRight.roleListNotNull.message",
				"RMIPFramework");
			return false;
		}

		return true;
	}

	/**
	 * Shared by all instances as a map from top-level module name to id. LinkedHashMap keeps the
	 * order of insertion in initTreeNode.
	 */
	private static Map<String, String> funMap = new LinkedHashMap();
	
	@Override
	public String getUserID() {
		return  logonUserId;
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
	    // Uses the function object's name first, then a non-empty moduleName, and finally the
	    // fully qualified class name.
	    if( getFuncObj() !=null &&  getFuncObj().getName() != null ){
	        return getFuncObj().getName();
	    }
	    if( moduleName !=null &&  !(moduleName.isEmpty())){
	        return moduleName;
	    }
	    return this.getClass().getName();
		
	}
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
    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public String getModuleShowInfo() {
        return moduleShowInfo;
    }
}
