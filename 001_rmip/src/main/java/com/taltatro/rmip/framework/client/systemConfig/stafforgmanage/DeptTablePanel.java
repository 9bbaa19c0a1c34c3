/*
 * Shows the department hierarchy in a tree table and drives adding, editing, deleting, member
 * assignment, statistics, spreadsheet import and template export for it. reloadTree builds the
 * model under a fixed root object and loads the top-level departments; deeper levels are fetched
 * from RightManagementClientDelegate the first time a node is expanded, and each node's isExpand
 * flag stops a second fetch. Button handlers read the first selected tree path and open dialogs.
 * The dialogs report back through insertNewDeptObjToTree, updateCurrentDeptObjForTree and
 * tableRowSelect, which edit the loaded nodes in place instead of reloading the tree.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.common.process.QANProcessBar;
import com.taltatro.base.common.process.QANProcessBarFrame;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.ui.excel.ExcelFileOperation;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.treeTable.InterfaceTreeTableModel;
import com.taltatro.base.ui.treeTable.JTreeTable;
import com.taltatro.base.ui.treeTable.TreeTableModel.TreeTableNode;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class DeptTablePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only while insertNewDeptObjToTree expands a path itself, so the expansion listener skips
	 * its lazy load and does not fetch children again for a node it has just filled.
	 */
	private boolean fromManualExpand = false;
	/**
	 * These headers are also the property keys that setPropertyValue writes, so renaming one here
	 * renames both the column and its key.
	 */
	private String[] columns = { "名称", "编号", "代号", "专业", "描述" };

	/**
	 * Synthetic top node with no server record; edit, delete and member assignment compare against
	 * it by reference to refuse acting on it.
	 */
	DeptObject rootObj;
	/**
	 * The first column class marks the tree column; the other four are plain text columns matching
	 * columns[1..4].
	 */
	private Class[] colClasses = { InterfaceTreeTableModel.class, String.class, String.class, String.class, String.class };
	private PLDeptInfoDataTreeModel treeTableModel = null;
    private Object transObject = "";
	private JTreeTable treeTable = null;
	private TreeTableNode rootNode = null;
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
    private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);
    private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);
    private VCIJButton btnDisplay = VCISwingUtil.createVCIJButton("", "统计", "统计", "group.gif", null);
    private VCIJButton rightButton = VCISwingUtil.createVCIJButton("", "分配成员", "分配成员", "user.gif", null);
    private VCIJButton importButton = VCISwingUtil.createVCIJButton("import", "导入部门", "导入部门", "import.gif", null);
    private VCIJButton exportButton = VCISwingUtil.createVCIJButton("export", "导出部门模板", "导出部门模板", "export.gif", null);

	/**
	 * Permission checks run only when the function object has an id; otherwise every button keeps
	 * its default state.
	 */
	public DeptTablePanel(FunctionObject funcObj) {
		super(funcObj);
		init();
		if (funcObj.getId() != null)
		{
			checkPermission();
        }
	}

	public void init() {
		LogonApplication.getUserEntityObject().setModules("部门管理");

		initControl();
		initAction();
	}
	
	/**
	 * Each button is passed to checkRight with a right code: the member-assignment button uses
	 * FREEZE and the statistics button uses DISCARD.
	 */
	private void checkPermission(){
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("FREEZE", rightButton);
		checkRight("DISCARD", btnDisplay);
		checkRight("IMPORT", importButton);
		checkRight("EXPORT", exportButton);
	}

	/**
	 * If reloadTree throws, the error is shown and the centre stays empty, but the button bar is
	 * still added below.
	 */
	private void initControl() {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("部门管理"));
		JScrollPane jspTable = null;
		try {
			jspTable = reloadTree();
			add(jspTable, BorderLayout.CENTER);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPBom", e);
		}

		JPanel palSubmit = new JPanel();
		palSubmit.setLayout(new FlowLayout());
		palSubmit.add(addButton);
		palSubmit.add(editButton);
		palSubmit.add(deleteButton);
		palSubmit.add(rightButton);
		palSubmit.add(btnDisplay);
		palSubmit.add(importButton);
		palSubmit.add(exportButton);
		palSubmit.setBorder(BorderFactory.createLineBorder(Color.gray));
		add(palSubmit, BorderLayout.SOUTH);
	}

	/**
	 * Each call builds a new model, root node and JTreeTable and replaces the fields, so a caller
	 * must swap the returned scroll pane into the layout to show it.
	 */
	public JScrollPane reloadTree() throws VCIException {

		DeptObject rootDeptObj = new DeptObject();
	
			treeTableModel = new PLDeptInfoDataTreeModel(transObject, columns, colClasses);
			rootNode = treeTableModel.getRootNode();
			rootObj = new DeptObject();
			rootObj.setName("部门结构");
			rootNode.setObj(rootObj);
			loadTreeTableData(rootNode, rootDeptObj);

			treeTable = new JTreeTable(treeTableModel);
			treeTable.setRowHeight(25);
			treeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			treeTable.getTableHeader().setReorderingAllowed(false);
			treeTable.getTableHeader().setResizingAllowed(true);
			treeTable.setColumnSelectionAllowed(false);
			treeTable.setShowGrid(true);
            // Auto-resize is off, so these minimum widths set the real column widths and the table
            // scrolls horizontally rather than squeezing columns.
            treeTable.getColumnModel().getColumn(0).setMinWidth(200);
			treeTable.getTree().setCellRenderer(new DeptInfoTreeTableCellRender());
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			treeTable.getColumnModel().getColumn(1).setMinWidth(100);
			treeTable.getColumnModel().getColumn(2).setMinWidth(100);
			treeTable.getColumnModel().getColumn(3).setMinWidth(250);
			treeTable.getColumnModel().getColumn(4).setMinWidth(250);
			
			// Lazy loading: the first expansion of a node with isExpand false fetches its children
			// and marks it, so collapsing and expanding again does not duplicate rows.
			treeTable.getTree().addTreeExpansionListener(new TreeExpansionListener(){
				public void treeExpanded(TreeExpansionEvent e){
					if(fromManualExpand)
					{
						return;
					}
					TreePath path = e.getPath();
					TreeTableNode tableNode = (TreeTableNode) path.getLastPathComponent();
					if(!tableNode.isExpand()){
						loadSelectedTreeNodeChild(tableNode);
						tableNode.setExpand(true);
					}			
				}

				public void treeCollapsed(TreeExpansionEvent e){	
				}
			});	
			JScrollPane jspTable = new JScrollPane();
			jspTable.getViewport().add(treeTable);
			return jspTable;
	}

	private void initAction() {
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){			
				addButton_conform();
			}		
		});
		
		editButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){			
				editButton_conform();
			}		
		});
		
		deleteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){			
				deleteButton_conform();
			}		
		});
		
		rightButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){			
				rightButton_conform();
			}	
		});
		
		btnDisplay.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){			
				btnDisplay_conform();
			}	
		});
		
		importButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent arg0) {	 
        		importButton_conform();
        	}
        });
		
		exportButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent arg0) {	 
        		exportButton_conform();
        	}
        });
	}

	/**
	 * The first selected node becomes the new department's parent; the root is allowed here, so a
	 * department can be added at the top level.
	 */
	private void addButton_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {
			VCIOptionPane.showMessage(this, "请选择节点!");
			return;
		}
		TreePath path = treeTable.getTree().getSelectionPaths()[0];
		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject parentObj = (DeptObject) treeNode.getObj();	
		DeptDialog dial = new DeptDialog(this, parentObj, "addDept");
		// After the dialog finishes, the callback selects every row through tableRowSelect.
		dial.setDialogCallback(new Runnable(){
			public void run(){
				tableRowSelect();
			}
		});
	}
	
	public void tableRowSelect(){
		treeTable.selectAll();
	}

	/**
	 * The parent node's object is passed with the current one; the root is refused because it has
	 * no server record to edit.
	 */
	private void editButton_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {
			VCIOptionPane.showMessage(this, "请选择节点!");
			return;
		}

		TreePath path = treeTable.getTree().getSelectionPaths()[0];
		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
        if (currentObj == rootObj)
        {
            VCIOptionPane.showMessage(this, "此节点为部门标示,不能修改.请选择其它节点!");
            return;
        }

		TreeTableNode parentNode = (TreeTableNode) treeNode.getParent();
		DeptObject parentObj = (DeptObject) parentNode.getObj();
		new DeptDialog(this, parentObj, currentObj, "editDept");
	}

	private void deleteButton_conform() {
		if (treeTable.getTree().getSelectionPaths() == null) {
			VCIOptionPane.showMessage(this, "请选择部门节点!");
			return;
		}
		// Multiple selection is possible because the table allows a single interval, so delete,
		// assign and statistics reject more than one selected path.
		if (treeTable.getTree().getSelectionPaths().length > 1) {
			VCIOptionPane.showMessage(this, "仅支持单个部门节点的删除操作,请重新选择!");
			return;
		}
		TreePath path = treeTable.getTree().getSelectionPaths()[0];
		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
        if (currentObj == rootObj)
        {
            VCIOptionPane.showMessage(this, "此节点为部门标示,不能删除.请选择其它节点!");
            return;
		}
        // Any answer equal to 1 cancels the deletion.
        int ask = VCIOptionPane.showQuestion(this, "确定要删除所选择的部门吗?");
        if(ask==1) return;
        try
        {
			// Every department returned for the selected id is checked for users, and one
			// non-empty user list stops the whole deletion before anything is removed on the
			// server.
			DeptObject[] deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
			.fetchDepartmentInfosById(currentObj.getId());
			if(deptObjs==null) return;
			for(int i=0;i<deptObjs.length;i++){
				UserObject[] userObj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).getUserByDeptId(deptObjs[i].getId());	
				if(userObj.length>0)
				{
					VCIOptionPane.showMessage(this, "要删除的部门树中,名称为'"+deptObjs[i].getName()+"'的部门中存在人员,不能直接删除!");
					return;
				}
			}
			// Only the selected id is sent to deleteDepartment; the tree node is removed only
			// after that call returns without an exception.
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteDepartment(new String[]{currentObj.getId()});
			removeSelectedTreeNodeByDelete(treeNode);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}
	
	private void rightButton_conform() { 
		if (treeTable.getTree().getSelectionPaths() == null) {
			VCIOptionPane.showMessage(this, "请选择部门节点!");
			return;
		}
		if (treeTable.getTree().getSelectionPaths().length > 1) {
			VCIOptionPane.showMessage(this, "仅支持单个部门的分配人员操作,请重新选择!");
			return;
		}
		TreePath path = treeTable.getTree().getSelectionPaths()[0];
		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
		if (currentObj == rootObj)
        {
            VCIOptionPane.showMessage(this, "此节点为部门标示,不能分配人员操作.请选择其它节点!");
            return;
        }
		
		RightDeptDialog dialog = new RightDeptDialog(currentObj);  //给部门分配人员
		dialog.setVisible(true);
	}
	
	/**
	 * Unlike edit and delete, the root is not refused here, so its synthetic object can be passed
	 * to the statistics dialog.
	 */
	private void btnDisplay_conform() {  
		if (treeTable.getTree().getSelectionPaths() == null) {
			VCIOptionPane.showMessage(this, "请选择部门节点!");
			return;
		}
		if (treeTable.getTree().getSelectionPaths().length > 1) {
			VCIOptionPane.showMessage(this, "仅支持单个部门的统计操作,请重新选择!");
			return;
		}
		TreePath path = treeTable.getTree().getSelectionPaths()[0];
		TreeTableNode treeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject currentObj = (DeptObject) treeNode.getObj();
		
		DisplayDialog dialog=null;
		
		  dialog=new DisplayDialog(new DeptObject[]{currentObj});
		  dialog.setModal(true);
		  dialog.setVisible(true);
	}
	
	/**
	 * Reading and saving run on a separate thread that QANProcessBar starts and shows progress
	 * for, so the dialog stays responsive while the server stores the rows.
	 */
	private void importButton_conform(){
		File f = getFile();
		if(f==null) return;
		if(!f.exists())
		{
			VCIOptionPane.showMessageDialog(this, "请选择文件进行导入！");
			return;
		}
		final String filePath=f.getAbsolutePath();
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread t = new Thread(){
			@Override
			public void run(){
				// If importData throws, b keeps its initial false value, so both catch branches
				// always show the failure message.
				boolean b=false;
				frame.setContent("正在进行处理数据,请稍等......");
				try{
					b = importData(frame,filePath);
				} catch (VCIException e){
					// Every exit path cancels the progress frame before showing its message, so
					// the bar closes whether the import succeeds, fails or throws.
					frame.setProcessBarCancel(true);
					if(b)
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
					else
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
					return;
				} catch (Throwable e){
					frame.setProcessBarCancel(true);
					if(b)
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
					else
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
					// Errors other than VCIException are rethrown after the message, ending the
					// worker thread with that error.
					throw e;
				}
				frame.setProcessBarCancel(true);
				if(b)
					VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
				else
					VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入部门数据......", false);
		bar.setVisible(true);
	}
	
	/**
	 * Row 0 is the header written by the export template; data rows use column 0 as the sheet ID,
	 * 5 as the parent's sheet ID, and 1 to 4 and 6 as fields. Fewer than two rows means no data
	 * and counts as success.
	 */
	private boolean importData(QANProcessBarFrame frame ,String filePath) throws VCIException {
		ExcelFileOperation efo = new ExcelFileOperation();
		String[][] datas = efo.readExcelFileInfo(filePath);
		if(datas==null||datas.length<2) return true;
		// Maps sheet IDs to generated IDs so parent links survive even when a child row comes
		// before its parent. Example: row 1 has ID "B" and parent "A", so "A" gets a generated id,
		// say p; row 2 has ID "A" and reuses p, making it B's parent.
		Map<String,String> idMap = new HashMap<String, String>();
		String parentId = "", id = "";
		DeptObject[] deptObjs = new DeptObject[datas.length-1];
		for(int i=1;i<datas.length;i++){
			if(idMap.get(datas[i][0])!=null){
				id = idMap.get(datas[i][0]);
			}
			else{
				id = new ObjectUtility().getNewObjectID36();
				idMap.put(datas[i][0], id);
			}
			// A blank or missing parent cell gives an empty parent id, so that row is saved as a
			// top-level department.
			if(datas[i][5]==null||datas[i][5].trim().equals("")){
				parentId = "";
			}
			else{
				if(idMap.get(datas[i][5])!=null){
					parentId = idMap.get(datas[i][5]);
				}
				else{
					parentId = new ObjectUtility().getNewObjectID36();
					idMap.put(datas[i][5], parentId);
				}	
			}
			deptObjs[i-1] = constructDeptObj(datas[i],id,parentId);
		}
		frame.setContent("正在存储数据,请稍等......");
		// All rows go to the server in one batch call, and its boolean becomes the import result.
		boolean rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).batchsaveDepartment(deptObjs);
		frame.setContent("存储完成！");
		return rs;
	}
	
	/**
	 * The row must have at least seven cells because index 6 is read; a shorter row throws
	 * ArrayIndexOutOfBoundsException and ends the import.
	 */
	private DeptObject constructDeptObj(String[] data,String id,String parentId){
		 DeptObject departmentInfo = new DeptObject();
		 departmentInfo.setId(id);
    	 departmentInfo.setNum(data[1]);
    	 departmentInfo.setName(data[2]);
    	 departmentInfo.setCode(data[3]);
    	 departmentInfo.setSpecialties(data[4]);
    	 departmentInfo.setDescription(data[6]);
    	 departmentInfo.setParentId(parentId);
    	 departmentInfo.setStatus(0);
    	 // Create and update times are both set from Date.toString at build time, and both user
    	 // fields are set to the logged-in user's name.
    	 departmentInfo.setCreateTime(new Date().toString());
    	 departmentInfo.setCreateUser(LogonApplication.getUserEntityObject().getUserName());
    	 departmentInfo.setUpdateTime(new Date().toString());
    	 departmentInfo.setUpdateUser(LogonApplication.getUserEntityObject().getUserName());
    	 departmentInfo.setGrantor("");
    	 return departmentInfo;
	}
	
	/**
	 * The export writes only a header row in the same column order importData reads, which gives
	 * an empty template to fill in.
	 */
	private void exportButton_conform(){
		 String[] columns = { "ID","编号","名称","代码","专业","父ID","描述" };
		 final boolean[] ress = new boolean[1];
		 String[][] datas=new String[1][columns.length];
		 datas[0]=columns;
		 // The file is written here, before the progress bar appears; the bar's thread only sets
		 // its text and closes, and the success message depends on this earlier result.
		 ress[0] = exportExcel(datas,"部门模板");
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		QANProcessBar[] bar = new QANProcessBar[1];
		bar[0] = new QANProcessBar(new Thread(){
			@Override
			public void run(){
				try{
					frame.setContent("正在导出Excel文件,请稍等......");
				}finally{
					frame.setProcessBarCancel(true);
				}
			}
		}, frame, frame, "人员模板导出", false);
		bar[0].setVisible(true);
		if(ress[0])
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "导出成功！");
	}
	
	/**
	 * Renaming a file onto itself failing while the file exists is taken to mean another program
	 * has it open, and the user is asked to choose again through a recursive call.
	 */
	private boolean exportExcel(String[][] datas,String title){
		File f = getFile();
		if(f==null) return false;
		if(!f.renameTo(f)&&f.exists())
		{
			VCIOptionPane.showMessageDialog(this, "文件已经被使用，请重新选择！");
			boolean flag=exportExcel(datas,title);
			if(flag) return true;
		}
		ExcelFileOperation efo = new ExcelFileOperation();
		efo.writeExcelFileInfo(f.getPath(),title,datas);
		return true;
	}
	
	/**
	 * Returns null when the chooser yields no path, and callers treat null as "do nothing"; the
	 * returned file may not exist yet, as export requires.
	 */
	private File getFile(){
		File f = null;
		JFileChooser fileDialog = new JFileChooser("选择文件");
		VCISwingUtil sutil = new VCISwingUtil();
		String fileURL = sutil.getExcelFileURL(fileDialog,true, "");
        if (fileURL == null)
        {
            return null;
        }
        f = new File(fileURL);
        return f;
	}

	/**
	 * Only top-level departments are loaded here; deeper levels wait for the expansion listener.
	 * On an empty result or a server error the root simply has no children.
	 */
	private void loadTreeTableData(TreeTableNode rootNode, DeptObject rootDeptObj) {
		DeptObject[] deptObjs = null;
		try {
			deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
			if (deptObjs == null||deptObjs.length<=0) {
				return;
			}
			for (int i = 0; i < deptObjs.length; i++) {
				TreeTableNode tableNode = treeTableModel.new TreeTableNode(rootNode, deptObjs[i]);
				rootNode.addChild(tableNode);
				setPropertyValue(tableNode);
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * A node whose object has no id is handled as the root: its children are cleared and reloaded
	 * from the top-level query; any other node fetches the children of its own id.
	 */
	private void loadSelectedTreeNodeChild(TreeTableNode parentTableNode) {
		try {
			if (parentTableNode.getObj() instanceof DeptObject) {
				DeptObject parentObj = (DeptObject) parentTableNode.getObj();
				DeptObject[] childStructDatas = null;

				if (parentObj.getId() == null) {
					parentTableNode.removeAll();
					childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoRoot();
				} else {
					childStructDatas = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(parentObj.getId());
				}
				// The node is marked expanded before children are added, so the listener will not
				// fetch them a second time for this node.
				parentTableNode.setExpand(true);
				if (childStructDatas != null) {
					for (int i = 0; i < childStructDatas.length; i++) {
						TreeTableNode tableNode = treeTableModel.new TreeTableNode(parentTableNode, childStructDatas[i]);
						parentTableNode.addChild(tableNode);
						setPropertyValue(tableNode);
					}
				}
				// Selecting the expanded node keeps the following button actions aimed at it.
				treeTable.getTree().setSelectionPath(new TreePath(parentTableNode));
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * The parent is the currently selected node. If it was never expanded, its existing children
	 * are loaded first and the new id is skipped, because the server already returns the new
	 * department and it would otherwise appear twice.
	 */
	public void insertNewDeptObjToTree(DeptObject newDeptObj) {
		TreePath path = treeTable.getTree().getSelectionPath();
		TreeTableNode parentTreeNode = (TreeTableNode) path.getLastPathComponent();
		DeptObject parentObj = (DeptObject) parentTreeNode.getObj();
		// The root has no id and already holds its children, so it is never reloaded here.
		if (!parentTreeNode.isExpand() && parentObj.getId() != null) {
			try {
				DeptObject[] childObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(parentObj.getId());
				if (childObjs != null) {
					for (int i = 0; i < childObjs.length; i++) {
						if (childObjs[i].getId() != null && childObjs[i].getId().equals(newDeptObj.getId())) {
							continue;
						}
						TreeTableNode childNode = treeTableModel.new TreeTableNode(parentTreeNode, childObjs[i]);
						parentTreeNode.addChild(childNode);
						setPropertyValue(childNode);
					}
				}
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
		}
		TreeTableNode treeNode = treeTableModel.new TreeTableNode(parentTreeNode, newDeptObj);
		parentTreeNode.addChild(treeNode);
		setPropertyValue(treeNode);
		// The parent is marked non-leaf and expanded so it shows the new child and a later
		// expansion does not fetch all its children again.
		parentTreeNode.setLeaf(false);
		parentTreeNode.setExpand(true);	
		TreePath selectedPath = new TreePath(treeNode);
		// The flag stays set only around expandPath, keeping the listener from treating this
		// programmatic expansion as a first user expansion.
		fromManualExpand=true;
		treeTable.getTree().expandPath(selectedPath);
		fromManualExpand=false;
		treeTable.getTree().setSelectionPath(selectedPath);	
	}

	/**
	 * Replaces the selected node's object with the edited copy and rewrites its visible columns;
	 * updateUI repaints the tree so the new name shows.
	 */
	public void updateCurrentDeptObjForTree(DeptObject currentDeptObj) {
		TreePath path = treeTable.getTree().getSelectionPath();
		TreeTableNode tableNode = (TreeTableNode) path.getLastPathComponent();
		tableNode.setObj(currentDeptObj);
		setPropertyValue(tableNode);
		treeTable.getTree().updateUI();
	}

	/**
	 * The node is detached from its parent only on the client; clearing the selection afterwards
	 * leaves no path pointing to the removed node for later button actions.
	 */
	public void removeSelectedTreeNodeByDelete(TreeTableNode treeNode) throws VCIException {
		TreeTableNode parentTreeNode = (TreeTableNode) treeNode.getParent();
		parentTreeNode.removeChild(treeNode);
		treeTable.getTree().setSelectionPaths(null);
		treeTable.updateUI();
		treeTable.setShowGrid(true);
	}

	/**
	 * Only columns 1 to 4 are written, since the tree column draws the name from the node itself;
	 * null fields become empty strings so cells never show "null".
	 */
	private void setPropertyValue(TreeTableNode tableNode) {
		DeptObject deptObj = (DeptObject) tableNode.getObj();
		tableNode.setPropertyValueByName(columns[1], (deptObj.getNum() == null) ? "" : deptObj.getNum());
		tableNode.setPropertyValueByName(columns[2], (deptObj.getCode() == null) ? "" : deptObj.getCode());
		tableNode.setPropertyValueByName(columns[3], (deptObj.getSpecialties() == null) ? "" : deptObj.getSpecialties());
		tableNode.setPropertyValueByName(columns[4], (deptObj.getDescription() == null) ? "" : deptObj.getDescription());
	}
}
