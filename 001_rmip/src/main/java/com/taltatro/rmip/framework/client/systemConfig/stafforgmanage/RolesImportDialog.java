/*
 * Builds the modal role import dialog: a file-select button on top, a one-column table of chosen
 * files in the centre and a submit button at the bottom. Both buttons share one
 * RolesExcelImportDialogActionListener, which adds picked files to lists and on submit reads the
 * table's selected rows. The table gets its rows from lists through MyDataProvider, so a new file
 * appears only after lists changes and the table is refreshed. init must run after construction to
 * build the layout; until then tablePanel is null.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.mw.client.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/***角色导入Dialog类
 * <p>功能:角色导入Dialog类</p>
 *
 */
public class RolesImportDialog extends VCIJDialog {
	
	/**
	 * 序列化操作
	 */
	private static final long serialVersionUID = 6400165410571370254L;
	
	
	/**
	 * Supplies the file table from the dialog's lists field; each row wraps a File and shows its
	 * name in the single 文件 column.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<File>{
		  
		  public int getTotal()
		  {
			return this.total;
		  }
	      
		  String[] strs = null;
		  
	      /**
	       * strs is set only here, and getNewRowNode loops over it to fill each row's one column
	       * with the file name.
	       */
	      public String[] getSpecialColumns()
	      {

			  strs = new String[1];
			  strs[0] = "文件";
	    	
	        return strs;
	      }
	      
	      @Override
	      public VCIJTableNode<File> getNewRowNode(File file) 
	      {
	        VCIJTableNode<File> node = 
	               new VCIJTableNode<File>(file);
	       
	        for (String propertyName : strs) {
	        	node.setPropertyValue(propertyName, file.getName());
			}
	            
	          return node;
	      }

	      @Override
	      public File[] getDatas(int offset, int limit)
	      {
	      	// offset and limit are ignored and every listed file is returned; getCenterPanel turns
	      	// paging off.
	      	return lists.toArray(new File[0]);
	      }
    }
	
    /**
     * 向导中包含一个监测器，一旦有按钮压下就调用actionPerformed方法来处理相应的动作
     */
    private RolesExcelImportDialogActionListener actionListener =
                        new RolesExcelImportDialogActionListener(this);
    
    /**
     * 导入按钮
     */
    private VCIJButton btnSave   = VCISwingUtil.createVCIJButton("save",
                                "提交",
                                "save",
                                "accept.png",
                                actionListener);
    
    /**
     * The listener compares its action command with this button's to route a click to file
     * selection.
     */
    private VCIJButton btnSelect   = VCISwingUtil.createVCIJButton("select",
                                                               "选择导入文件",
                                                               "选择导入文件",
                                                               "search.png",
                                                               actionListener);
    
    //选择的所有文件
    private ArrayList<File> lists = new ArrayList<File>();
    
    /**
     * 选中的数据
     */
    private Object[] selectedDatas = null;

    /**
     * 当前操作的Action所属的执行对象
     */
    private RoleTablePanel actionExecute = null;

   
    //当前所有的部门信息
    private  HashMap<String, String> allDept=new HashMap<>();

    /** 构造函数
     * @param roleTablePanel RoleTablePanel对象
     */
    public RolesImportDialog(RoleTablePanel roleTablePanel) {
        // Modal and owned by the client's main frame, so the caller's window waits until the
        // dialog closes.
        super(ClientContextVariable.getFrame(), true);
        this.actionExecute = roleTablePanel;
    }
    
    /** 
     * 初始化调用，设定相关的变量，并且初始化界面
     */
    public void init()
    {
        this.setTitle("角色导入");
        this.setLayout(new BorderLayout());
        this.add(getNorthPanel(),BorderLayout.NORTH);
        this.add(new VCIJScrollPane(getCenterPanel()),
                 BorderLayout.CENTER);
        this.add(getSouthButtonPanel(),BorderLayout.SOUTH);
        
    }
  
    /***构造北边面板
     * @return VCIJPanel 构造好的北边面板
     */
    private VCIJPanel getNorthPanel() {
        VCIJPanel pal=new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSelect, BorderLayout.CENTER);
		return pal;
	}
    
    /**
     * Created in getCenterPanel during init; the listener reads its selected rows and refreshes it
     * after adding a file.
     */
    VCIJTablePanel<File> tablePanel = null;
    /** 
     * 获得正中间的主面板
     */
    private VCIJTablePanel<File> getCenterPanel()
    {
      MyDataProvider dataProvider = new MyDataProvider();
      
      tablePanel = new VCIJTablePanel<File>(dataProvider);
      tablePanel.setColumnDefaultWidth(500);
      tablePanel.setShowPaging(false);
      tablePanel.setShowExport(false);
      tablePanel.buildTablePanel();
      return tablePanel;
    }

    
    /***构造南边的按钮区域
     * @return 南边按钮区域
     */
    private VCIJPanel getSouthButtonPanel() {
      VCIJPanel pal=new VCIJPanel();
      pal.setLayout(new FlowLayout());
      pal.add(this.btnSave);
      this.btnSave.setEnabled(true);
      return pal;
    }


	/**
	 * 获取选中文件
	 * @return LinkedList<File> 得到选中的文件
	 */
	public LinkedList<File> getSelectedFiles(){
		// Only rows the user has selected are imported, not every listed file; an empty result
		// makes the listener show a no-file message.
		LinkedList<File> selectedFiles = tablePanel.getSelectedRowObjects();
		return selectedFiles;
	}
	

	public VCIJButton getBtnSave() {
		return btnSave;
	}

	public RoleTablePanel getActionExecute() {
		return actionExecute;
	}

	public void setActionExecute(RoleTablePanel actionExecute) {
		this.actionExecute = actionExecute;
	}

	public Object[] getSelectedDatas() {
		return selectedDatas;
	}
	

	public  VCIJButton getBtnSelect() {
		return btnSelect;
	}

	public void setSelectedDatas(Object[] selectedDatas) {
		this.selectedDatas = selectedDatas;
	}
	
	/**
	 * Returns the live list, so files the listener adds here show up in the table after refresh.
	 */
	public ArrayList<File> getLists() {
		return lists;
	}

	public void setLists(ArrayList<File> lists) {
		this.lists = lists;
	}

	/**
	 * Starts as an empty map unless setAllDept supplies one.
	 */
	public HashMap<String, String> getAllDept() {
		return allDept;
	}

	public void setAllDept(HashMap<String, String> allDept) {
		this.allDept = allDept;
	}
}
