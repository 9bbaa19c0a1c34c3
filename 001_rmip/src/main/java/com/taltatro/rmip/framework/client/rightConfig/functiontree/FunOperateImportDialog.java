/*
 * Modal dialog that lets the user collect Excel files into a one-column table and submit the
 * selected ones for import into the module configuration panel. The listener holds this dialog and
 * reads its buttons, file list, table selection and actionExecute. It also adds chosen files to
 * lists directly and then asks the table to refresh. init must be called after construction to
 * build the panels; until then tablePanel is null.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.framework.client.rightConfig.modelConfig.ModuleConfigMainPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class FunOperateImportDialog extends VCIJDialog
{
	private static final long serialVersionUID = 6400165410571370254L;
    //监听器实例
	private FunOperateExcelImportDialogActionListener actionListener = new FunOperateExcelImportDialogActionListener(this);
	private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save", "accept.png",
			actionListener);
	private VCIJButton btnExport = VCISwingUtil.createVCIJButton("export", "导出Excel模板", "导出Excel模板",
			"search.png", actionListener);
	private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件", "选择导入文件", "search.png",
			actionListener);
	/**
	 * Backing list for the table; the listener adds to it, and getDatas returns all of it.
	 */
	private ArrayList<File> lists = new ArrayList<File>();
	private Object[] selectedDatas = null;
	private ModuleConfigMainPanel actionExecute=null;
	/**
	 * Read by the listener's import; it is only filled through setAllDept.
	 */
	private HashMap<String, String> allDept = new HashMap<String, String>();
	public FunOperateImportDialog(ModuleConfigMainPanel modelManagementPanel)
	{
		// Modal, owned by the client main frame.
		super(ClientContextVariable.getFrame(), true);
		this.actionExecute =modelManagementPanel;
	}

	public void init()
	{
		this.setTitle("功能模块管理导入");
		this.setLayout(new BorderLayout());
		this.add(getNorthPanel(), BorderLayout.NORTH);
		this.add(new VCIJScrollPane(getCenterPanel()), BorderLayout.CENTER);
		this.add(getSouthButtonPanel(), BorderLayout.SOUTH);
	}

	private VCIJPanel getNorthPanel()
	{
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		pal.add(btnSelect, BorderLayout.CENTER);
		return pal;
	}

	/**
	 * Set by getCenterPanel during init; getSelectedFiles needs it.
	 */
	VCIJTablePanel<File> tablePanel = null;

	private VCIJTablePanel<File> getCenterPanel()
	{
		MyDataProvider dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<File>(dataProvider);
		// 设置默认的列宽
		tablePanel.setColumnDefaultWidth(500);
		// 分页
		tablePanel.setShowPaging(false);
		// 导出按钮
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		return tablePanel;
	}

	/**
	 * 下方按钮
	 * 
	 * @return
	 */
	private VCIJPanel getSouthButtonPanel()
	{
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		pal.add(this.btnSave);
		btnSave.setEnabled(true);
		return pal;
	}
	
	/**
	 * 获取选定文件
	 * 
	 * @return
	 */
	public LinkedList<File> getSelectedFiles()
	{
		LinkedList<File> selectedFiles = tablePanel.getSelectedRowObjects();
		return selectedFiles;
	}

	public VCIJButton getBtnSave()
	{
		return btnSave;
	}

	public VCIJButton getBtnExport()
	{
		return btnExport;
	}

	class MyDataProvider extends AbstractVCIJTableDataProvider<File>
	{

		public int getTotal()
		{
			return total;
		}

		String[] strs = null;
		//显示列
		public String[] getSpecialColumns()
		{
			strs=new String[1];
			strs[0]="文件";			
			return strs;
		}

		@Override
		public VCIJTableNode<File> getNewRowNode(File file)
		{
			VCIJTableNode<File> node = new VCIJTableNode<File>(file);
			for (String f : strs)
				node.setPropertyValue(f, file.getName());
			return node;
		}

		@Override
		public File[] getDatas(int paramInt1, int paramInt2)
		{
			 return lists.toArray(new File[0]);
		}
	}

	public ModuleConfigMainPanel getActionExecute()
	{
		return actionExecute;
	}

	public void setActionExecute(ModuleConfigMainPanel actionExecute)
	{
		this.actionExecute = actionExecute;
	}

	public Object[] getSelectedDatas()
	{
		return selectedDatas;
	}

	public VCIJButton getBtnSelect()
	{
		return btnSelect;
	}

	public void setSelectedDatas(Object[] selectedDatas)
	{
		this.selectedDatas = selectedDatas;
	}

	public ArrayList<File> getLists()
	{
		return lists;
	}

	public void setLists(ArrayList<File> lists)
	{
		this.lists = lists;
	}

	public HashMap<String, String> getAllDept()
	{
		return allDept;
	}

	public void setAllDept(HashMap<String, String> allDept)
	{
		this.allDept = allDept;
	}

}
