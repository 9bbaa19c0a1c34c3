/*
 * Shows the process categories under "root" in a paged table with add, modify and delete buttons,
 * and opens a dialog or calls ProcessCustomClientDelegate for each button. The constructor must
 * create the buttons, the data provider and tablePanel before init(), because init builds the
 * layout around that same tablePanel, wires the listeners and then checks rights. Rows come from
 * MyDataProvider, which the table panel asks for data. The add and modify actions always refresh
 * the table when they finish; the delete action refreshes it only on some paths.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * 
 * <p>
 * Title: 流程分类定义
 * </p>
 * 
 */
public class ProcessCustomTypePanel extends VCIBasePanel 
{       

	private static final long serialVersionUID = 1L;

	//按钮 增加 修改 删除
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", "增加", "增加", "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", "修改", "修改", "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", "删除", "删除", "delete.gif", null);
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	/** 定制的按钮 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	/** 表格的数据提供者。 */
	MyDataProvider dataProvider;
	VCIJTablePanel<ProcessCategoryObject> tablePanel ;
	
	public ProcessCustomTypePanel(FunctionObject funcObj)
	{
		super(funcObj);
		
	     
	    // The three buttons are handed to the table panel in this order through setCustomButtons.
	    selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		
		//设置数据提供者
	    dataProvider=new MyDataProvider();

	    // Must be built before init(), since tablePanel() configures and fills this instance
	    // rather than making a new one.
	    tablePanel = new VCIJTablePanel<ProcessCategoryObject>(dataProvider);
	     init();
		
		
	}
	
	/**
	 * 初始化。
	 */
	private void init()
	{
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
		initComponents();
		initAction();
		checkPermission();

	}
	
	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.add(initTablePanel(),BorderLayout.CENTER);

	}

	/**
	 * 检出权限
	 */
	private void checkPermission()
    {
		// 特殊权限判断
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		
		
    }
	
	
	/**
	 * Widths are keyed by absolute column index, counting up from the provider's first data
	 * column. For example, a start index of 1 gives columns 1, 2 and 3 a width of 250 each.
	 */
	private VCIJPanel tablePanel() {	 
		
	    int  startIndex = dataProvider.getDataColumnStartIndex();
        
	    //设置字段需要显示的宽度
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
	
        //设置表格列表的显示宽度信息	
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		// With paging on, the table asks the provider for one page at a time. buildTablePanel lays
		// out the table before refreshTableData loads its first rows.
		tablePanel.setShowPaging(true);	
		tablePanel.setShowExport(false);
		
		//设置table 展示样式
		tablePanel.buildTablePanel();
		
		//设置  动态加载数据 
		tablePanel.refreshTableData();
	
		return tablePanel;
	}
	
	/**
	 * Wraps the configured table in a titled panel that fills the centre of this panel.
	 */
	public JPanel initTablePanel(){
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("流程分类定义"));
		pal.add(tablePanel(), BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
			
		}
	private void initAction() 
	    {
			addButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					addButton_conform();
				}
			});

			editButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					editButton_conform();
				}
			});

			deleteButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					deleteButton_conform();
				}
			});
	    }
	
	/**
	 * The table is refreshed as soon as the dialog call returns, whether or not anything was
	 * created.
	 */
	private void addButton_conform()
	{
		showCreateDialog();
		tablePanel.refreshTableData();
	}
	private void showCreateDialog() 
  	{
  		
  		showProcessCategoryDialog("create", null);
  	}

	/**
	 * optType is "create" with a null object, or "modify" with the selected row. A VCIException
	 * thrown while building the dialog is shown on the main frame instead of opening it.
	 */
	private void showProcessCategoryDialog(String optType, ProcessCategoryObject obj) 
	{    
		try{
			ProcessCategoryTypeDialog dialog =  new ProcessCategoryTypeDialog("",optType,obj,funcObj);
		    dialog.setVisible(true);
		}catch(VCIException exp){
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
		}
	    
	}
	
    private void editButton_conform()
    {
		// Exactly one selected row is required. With none, or with two or more, a message is shown
		// and nothing is opened.
		int len = tablePanel.getSelectedRowIndexs().length;
		if(len==0){
			VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
			return;
		}else if(len>1){
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2", "RMIPFramework", getLocale()));
			return;
		}
		
	
	ProcessCategoryObject obj = tablePanel.getSelectedRowObjects().get(0);
    showProcessCategoryDialog("modify", obj);	
	
	tablePanel.refreshTableData();
    }
    
    /**
     * Each selected row's id is gathered, and a yes answer (return value 0) is required before
     * deleting. The ids are handled one at a time: an id whose category still has process
     * definitions stops the whole loop without a refresh. For example, selecting an empty category
     * A and then B, which has templates, deletes A, warns on B and leaves A visible until the next
     * refresh.
     */
    private void deleteButton_conform()
    {
		int len = tablePanel.getSelectedRowIndexs().length;
		if(len==0){
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		String[] puids = new String[len];
		Map<String, String> map = new HashMap<String, String>();
		for(int i=0;i<len;i++){
			ProcessCategoryObject roleInfo =tablePanel.getSelectedRowObjects().get(i);

			puids[i] = roleInfo.getId();
			map.put(roleInfo.getId(), roleInfo.getName());
		}
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame,"确定要删除吗？");
		if(ok==0){
			boolean rs = true;
			
			try
			{
				for (String id : puids)
				{
					ProcessCustomClientDelegate delegate=new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
					ProcessDefinitionObject[]  processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
					.getProcessDefinitions(id);
					if (processDefinitions.length>0)
					{
						VCIOptionPane.showMessage(LogonApplication.frame, "分类下有模板，请先删除模版！");
						return ;
					}					  
					// rs keeps only the last delete result, so an earlier false is overwritten by
					// a later true.
					rs = delegate.deleteProcessCategory(id);
				}
			}catch(VCIException e){
				VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e);
				e.printStackTrace();
			}
			// If a VCIException is caught, rs keeps its last value, so the table may still refresh
			// after the error dialog.
			if (rs == false)
			{
				return;
			}
			tablePanel.refreshTableData();
			
		}
    }
	
  /**
   * Supplies the category rows and the total row count that the paged table uses.
   */
  class MyDataProvider extends AbstractVCIJTableDataProvider<ProcessCategoryObject> {

		@Override
		
		public ProcessCategoryObject[] getDatas(int pageSize, int pageIndex) {
			ProcessCategoryObject[] processCategories=null;
		    ProcessCategoryObject[] processCategoriesCount=null;
			// 进行数据加载，需要根据分页信息计算当前需要加载的数据，带入到查询条件部分
			try {
			    ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		        // The full list is fetched only to count it for total; the next call fetches the
		        // requested page.
		        processCategoriesCount = delSrv.getProcessCategories("root");
            
			    processCategories= delSrv.getProcessCategoriesByPage("root",pageIndex, pageSize);
			   
			    this.total= processCategoriesCount.length;
            } catch (VCIException e) {
            	// On failure null is returned and total keeps its previous value.
            	e.printStackTrace();
            }

			return processCategories;
		}

		@Override
		public VCIJTableNode<ProcessCategoryObject> getNewRowNode(ProcessCategoryObject dataObj) {
			// Name and description are stored under the column keys from getSpecialColumns,
			// matched by position.
			VCIJTableNode<ProcessCategoryObject> node=new VCIJTableNode<ProcessCategoryObject>(dataObj);	
			
			//对于分页数据进行属性转换
			node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getDesc());
			
			return node;
		}

		//列的顺序需与getNewRowNode中设置属性值的顺序一致
		public String[] getSpecialColumns()
		{			
			// Splitting on the comma alone keeps the leading space, so the second key is " 描述";
			// both reads of this method get the same keys, so they still match.
			String columns="分类名称, 描述";
			return columns.split(",");
		}

		/**
		 * Returns the count set by the last successful getDatas call.
		 */
		public int getTotal() {
			return total;
		}
	}

private String getI18nString(String spCode) {
		
	// The lookup key is this class's full name plus "." plus spCode, resolved for the JVM default
	// locale.
	return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+spCode , Locale.getDefault());
	}
}
