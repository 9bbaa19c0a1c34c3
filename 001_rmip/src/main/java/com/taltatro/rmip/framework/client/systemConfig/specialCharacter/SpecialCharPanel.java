/*
 * Maintains a split view of special-character categories and their characters. The left table
 * lists categories with a checkbox column. Clicking a category row stores it in clsfObj and id,
 * then refills the right grid with that category's characters, twelve per row, each cell holding a
 * SpecialCharObject. Clicking a grid cell shows its value in a read-only field and remembers the
 * object for getSpecialCharObject. Order matters: initTable must create the left model, column
 * names and checkbox manager before loadTableData fills them. The right grid model exists only
 * after initSpecialCharacter runs.
 */
package com.taltatro.rmip.framework.client.systemConfig.specialCharacter;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.table.TableCheckboxManager;
import com.taltatro.base.ui.table.TableSorterData;
import com.taltatro.base.ui.table.VCIBaseTableNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.SystemCfgClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTableModel;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.VCIBaseTableExtend;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 功能描述：系统维护里面的特殊字符管理
 */
public class SpecialCharPanel extends VCIBasePanel{
	/**
	 * Display texts are resolved from the RMIPFramework resource group once, when the instance is
	 * created.
	 */
	private String SPECIALCHARCLSF = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialCharClsf", "RMIPFramework", getLocale());
	private String SPECIALCHAR = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialChar", "RMIPFramework", getLocale());
	private String VALUE = LocaleDisplay.getI18nString("rmip.framework.sysconfig.value", "RMIPFramework", getLocale());
    private static final long serialVersionUID = 1L;
	
	private SysConfigTableModel specialCharacterTableModel;
	private JTable specialCharacterTable;
	private KTextField nameField;
	private JTextArea descriptionArea;
	/**
	 * Created at declaration because initTableProperty clears it and initContent and setValueText
	 * fill it.
	 */
	private KTextField valueText=new KTextField();
	
	/**
	 * The character cell last picked in the grid. It is reset to null on every grid reload and on
	 * a click over an empty cell.
	 */
	private SpecialCharObject specialCharObject=null;
	
	private String[] columns;
	private Class[] topClasses;
	private VCIBaseTableExtend  tableModel = null;
	private JTable table=null;
	private TableSorterData sorter=null;
	private TableCheckboxManager tbChkManager;
	/**
	 * The id and object of the last clicked category row, set by the left table's click handler.
	 */
	String id ;
	public SpecialCharClsfObject clsfObj =null;
	   //列类型，共12列
    private Class[] classes={String.class,String.class,String.class,String.class,String.class,String.class,
            String.class,String.class,String.class,String.class,String.class,String.class};
	public SpecialCharPanel() {
		super(null);
		init();
	}
	
	/**
	 * 功能描述：初始化
	 */
	public void init(){
		this.setLayout(new BorderLayout());
		
		// The left side is built first, and it also loads the category rows from the server.
		JPanel palLeft = initSpecialCharacterClass();
		JPanel palRight =initSpecialCharacter();
		JSplitPane jsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				palLeft,
				palRight );
		jsplit.setDividerSize(10);
		jsplit.setContinuousLayout(true);
		jsplit.setOneTouchExpandable(true);
		// The left pane starts 300 pixels wide.
		jsplit.setDividerLocation(300);
		
		this.add(jsplit, BorderLayout.CENTER);
	}
	
	/**
	 * 功能描述：创建特殊字符分类panel
	 */
	private JPanel initSpecialCharacterClass(){
		this.setLayout(new BorderLayout());
		JPanel tablePanel  = initTablePanel();
        JPanel palSubmit = new JPanel();
        palSubmit.setLayout(new FlowLayout(FlowLayout.LEADING));

        //左侧区域总Panel
        JPanel classPanel = new JPanel();
        classPanel.setLayout(new BorderLayout());

        // The submit strip is added empty, below the category table.
        tablePanel.add(palSubmit, BorderLayout.SOUTH);
        classPanel.add(tablePanel, BorderLayout.NORTH);
        // This depends on initTablePanel having already run initTable, which sets columns,
        // tableModel and tbChkManager.
        loadTableData();
        return tablePanel;
	}
	
	/**
	 * 功能描述：创建特殊字符panel
	 */
	private JPanel initSpecialCharacter(){
		JPanel bottomPanel = new JPanel();
		
		//创建"特殊字符"显示列表：
		specialCharacterTableModel = new SysConfigTableModel(classes);
		VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);	
		// An empty row 1 is shown until initTableProperty below clears the list and loads real
		// rows.
		specialCharacterTableModel.addRow(1,specialCharacterTableNode);
		//生成table
		specialCharacterTable = new JTable(specialCharacterTableModel);
		specialCharacterTable.setRowHeight(25);
		specialCharacterTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(java.awt.event.MouseEvent e) {
				initContent();
            }
		});
		// The first fill passes an empty category id, before any category has been clicked.
		initTableProperty("");
		//指定可选择行容
		specialCharacterTable.setColumnSelectionAllowed(true);
		JScrollPane js =  new JScrollPane(specialCharacterTable);
		
		//特殊字符列表中选中的内容显示：
		JPanel centerBottomCPanel = new JPanel();
		// A null layout means the label and field are placed by the absolute bounds given below.
		centerBottomCPanel.setLayout(null);
		centerBottomCPanel.setPreferredSize(new Dimension(400,40));
		
		JLabel valueLabel = new JLabel(VALUE);
		valueLabel.setBounds(20,10,80,25);
		valueText.setBounds(50,10,200,25);
		centerBottomCPanel.add(valueLabel);
		valueText.setEditable(false);
		centerBottomCPanel.add(valueText);  
		
		//特殊字符列表下部分隔线
		JTextField line =new JTextField();
		line.setPreferredSize(new Dimension(63, 2));
		
		//特殊字符管理最外部panel
		JPanel centerPanel = new JPanel();	
		TitledBorder titleBorder = new TitledBorder(SPECIALCHAR);
		centerPanel.setBorder(titleBorder);
		centerPanel.setLayout(new BorderLayout());
		
		// 上部：显示特殊字符列表
		JPanel palTable=new JPanel(new BorderLayout());
		palTable.add(js,BorderLayout.CENTER);
		
		// 底部区域
		JPanel palInputAndBtns=new JPanel(new BorderLayout());
		palInputAndBtns.add(centerBottomCPanel, BorderLayout.CENTER);
		//底部功能按钮：
		palInputAndBtns.add(bottomPanel, BorderLayout.SOUTH);

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(palTable, BorderLayout.CENTER);
		centerPanel.add(palInputAndBtns, BorderLayout.SOUTH);
		return centerPanel;
	}
	
	/**
	 * 功能描述：表格面板
	 */
	private JPanel initTablePanel(){
		// Must run first because the scroll pane below wraps the table that initTable creates.
		initTable();
		//生成特殊字符分类列表
        JPanel palTable = new JPanel();
        
        palTable.setBorder(new javax.swing.border.TitledBorder(SPECIALCHARCLSF));
        JScrollPane jspTable = new JScrollPane();
        jspTable.setAutoscrolls(true);
        jspTable.getViewport().add(table);
        palTable.setLayout(new BorderLayout());
        palTable.add(jspTable,BorderLayout.CENTER);
        
        return palTable;
	}
	/**
	 * 功能描述：创建左侧特殊字符分类
	 */
	public void initTable(){
		  //左侧table设定，共3列"选择","名称","描述"
        columns = new String[3];
        topClasses= new Class[3];
        columns[0]="选择";
        columns[1]="名称";
        columns[2]="描述";
        topClasses[0] =Boolean.class;
        // Columns 1 and 2 (name and description) hold strings, and column 0 holds the Boolean
        // checkbox.
        for (int i=0;i<2;i++) {
            topClasses[i+1] =String.class;
        }
        tableModel = new VCIBaseTableExtend(columns, topClasses);
        sorter = new TableSorterData(tableModel);
        table = new JTable(sorter);
        table.setColumnSelectionAllowed(true);
        sorter.setTableHeader(table.getTableHeader());
        table.setRowHeight(25);
        tbChkManager = new TableCheckboxManager(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Column 0's header gets a checkbox handled by tbChkManager.
        tbChkManager.setHeaderShowCheckbox(0);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        //指定可选择行容
        table.setCellSelectionEnabled(false);
        table.addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent e) {
				// The view row is converted to a model row because the sorter can reorder the
				// display. The node's object is the category loaded in loadTableData.
				int selectedRow = table.getSelectedRow();
				VCIBaseTableNode clsfNode = tableModel.getValueAt(table.convertRowIndexToModel(selectedRow));
				clsfObj =(SpecialCharClsfObject)clsfNode.getObj();
				id = clsfObj.getId();
		        initTableProperty(id);
        	}
        });
	}
	
	/**
	 * 根据ID去获取相应分类下面的字符
	 */
	public void initTableProperty(String id){
		  try {
	    	    // Clears the old rows, the shown value and the remembered selection before
	    	    // fetching, so stale characters never remain.
	    	    specialCharacterTableModel.list.clear();
	    	    valueText.setText("");
	    	    specialCharObject = null;
	            SystemCfgClientDelegate specialCharTableClientDelegate = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject());
	            SpecialCharObject[] specialCharInfos = specialCharTableClientDelegate.fetchSpecialChar(id);
	            int length = specialCharInfos.length;
	            // This is a ceiling division. For example, 25 characters gives 25/12 = 2 with
	            // remainder 1, so 3 rows. The third row holds only character 25, in column "1".
	            int rowLength=length/12;
	            if((length%12)!=0){
	            	rowLength++;
	            }
	            for(int i=0;i<rowLength;i++){
		            VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
		            for(int column=0;column<12;column++){
		            	// Cells past the last character are left unset in the final row.
		            	if(i*12+column<length){
		            		SpecialCharObject specialCharObject = specialCharInfos[i*12+column];
		            		// Properties are named "1" to "12" by column position. For row i = 1
		            		// and column 3, this reads index 15 and stores it under "4".
		            		String name = String.valueOf(column+1);
				        specialCharacterTableNode.setPropertyValueByName(name,specialCharObject);
		            	}
		            }
		            // Rows are keyed from 1, which matches the placeholder row added at build
		            // time.
		            specialCharacterTableModel.addRow(i+1, specialCharacterTableNode);
	     		  }
	     		   specialCharacterTable.setModel(specialCharacterTableModel);
	     		   specialCharacterTableModel.fireTableDataChanged();
		 } catch (VCIError e) {
			 // The error code is turned into a string key for the localized message shown on the
			 // main frame.
			 VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(String.valueOf(e.error_code),"RMIPFramework",getLocale()));
	     }
	}
	
    /**
     * 将从数据库中搜索出的信息，组装到table中
     */
    public void loadTableData() {
    	// The old rows are cleared first. An empty result then returns early, with no rows or
    	// checkboxes added.
    	tableModel.list.clear();
        try {
           //获取特殊字符分类Objects
            SystemCfgClientDelegate  systemCfgClientDelegate = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject());
            SpecialCharClsfObject[] Objects = systemCfgClientDelegate.getSpecialCharClsfList();

            if (Objects.length == 0) {
                return;
            }
            VCIBaseTableNode node;
            for (int i = 0; i < Objects.length; i++) {            	
                node = new VCIBaseTableNode(Objects[i]);
                // columns[1] and columns[2] double as the property names the model reads for the
                // name and description cells.
                node.setPropertyValueByName(columns[1], Objects[i].getName());
                node.setPropertyValueByName(columns[2], Objects[i].getDesc());
                // Each node is appended at the current row count, so rows keep the server's order.
                tableModel.addRow(tableModel.getRowCount(), node);
            }
            // Adds one checkbox per loaded category row.
            tbChkManager.addCheckBoxs(Objects.length);
            tableModel.fireTableDataChanged();
        } catch (VCIException e) {
            e.printStackTrace();
        }

    }
    

    
    /**
     * 功能描述：当点击特殊字符时，将所点击的内容显示到下部
     */
    public void initContent(){
    	//获取所选值的行和列的索引    
    	 int rowIndex=specialCharacterTable.getSelectedRow();  
    	 int columnIndex=specialCharacterTable.getSelectedColumn(); 
    	 // Any cell value that is not a SpecialCharObject, such as an unset cell in the last row,
    	 // clears both the field and the selection.
    	 Object selectCharObj =specialCharacterTableModel.getValueAt(rowIndex,columnIndex);    	
    	 if(selectCharObj instanceof SpecialCharObject){
 			specialCharObject =(SpecialCharObject) selectCharObj;
 			valueText.setText(specialCharObject.getValue());
    	 }else{
    		 specialCharObject=null;
    		 valueText.setText("");
    	 }
    }
    
    /**
     * 返回选中的特殊字符对象
     */
    public SpecialCharObject  getSpecialCharObject(){
    	return this.specialCharObject;
    }
    
    /**
	 * 给值文本框赋值
	 */
	public void setValueText(String value){
		valueText.setText(value);
	}
	
	/**
	 * 获取描述文本框的内容
	 */
	public String getDescriptionArea(){
		return  descriptionArea.getText().trim();
	}
	
	/**
	 * 获取名称文本框的内容
	 */
	public String getNameFieldText(){
		return nameField.getText().trim();
	}
	
	/**
	 * 获取值文本框的内容
	 */
	public String getValueText(){
		// Returns the trimmed text of the read-only field, as filled by initContent or
		// setValueText.
		return  valueText.getText().trim();
	}  
}
