/*
 * Shows the special characters of one class as a 12-column grid and keeps track of the cell the
 * user picks. The constructor runs init, which fills the class combo box through
 * SystemCfgClientDelegate, builds the table and value row, loads the grid for the selected class
 * and then attaches the listeners; the permission check on the three buttons comes last. Changing
 * the class reloads the grid through classCombox_conform and initTableProperty, which also drops
 * the current pick. Clicking a cell sets specialCharObject and the value field through
 * initContent. The add, modify and delete buttons hand this panel and an operation word to
 * SpecialCharacterActionListener, and the public getters expose the pick, the class and the value
 * text.
 */
package com.taltatro.rmip.framework.client.systemConfig.specialCharacter;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJComboBox;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.table.VCIBaseTableNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.SystemCfgClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTableModel;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class SpecialCharacterPanel extends VCIBasePanel
{
	//特殊字符
	private String SPECIALCHAR = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialChar","RMIPFramework",getLocale());
	//特殊字符值
	private String VALUE = LocaleDisplay.getI18nString("rmip.framework.sysconfig.value","RMIPFramework",getLocale());

    private VCIJButton addButton = VCISwingUtil.createVCIJButton("",LocaleDisplay.getI18nString("rmip.stafforg.operate.add","RMIPFramework",getLocale()),LocaleDisplay.getI18nString("rmip.stafforg.operate.add","RMIPFramework",getLocale()),
			"create.gif",null);
    private VCIJButton editButton = VCISwingUtil.createVCIJButton("",LocaleDisplay.getI18nString("rmip.stafforg.operate.modify","RMIPFramework",getLocale()),LocaleDisplay.getI18nString("rmip.stafforg.operate.modify","RMIPFramework",getLocale()),
			"modify.gif",null);
    private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",LocaleDisplay.getI18nString("rmip.stafforg.operate.delete","RMIPFramework",getLocale()),LocaleDisplay.getI18nString("rmip.stafforg.operate.delete","RMIPFramework",getLocale()),
			"delete.gif",null);
    
    private VCIJLabel classLabel = new VCIJLabel("分类：");
    private VCIJComboBox classComBox = new VCIJComboBox();
	
	private static final long serialVersionUID = 1L;
	private SysConfigTableModel specialCharacterTableModel;
	private JTable specialCharacterTable;
	private KTextField nameField;
	private JTextArea descriptionArea;
	private KTextField valueText = new KTextField();
	private TransmitTreeObject transmitTreeObject;
	private SpecialCharObject specialCharObject = null;
	public SpecialCharClsfObject clsfObj = null;
	/**
	 * One String column type per grid column; its twelve entries match the twelve cells that
	 * initTableProperty fills per row.
	 */
	private Class classes[] =
        { String.class, String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class, String.class};



	public SpecialCharacterPanel(FunctionObject funcObj)
	{
	    super(funcObj);
		// init runs before checkPermission, so the three buttons already exist, are laid out and
		// have their listeners when their rights are checked.
		init();
		//检查权限
		checkPermission();
	}
	
	/**
	 * 初始化页面内容
	 */
	@SuppressWarnings("deprecation")
	public void init()
	{
		setLayout(new BorderLayout());
		JPanel rightPanel = initTablePanel();
		this.add(rightPanel,BorderLayout.CENTER);  
		// Listeners are attached only after initTablePanel has filled the combo box and done the
		// first load, so adding items there triggers no extra reload.
		initAction();
	}

	/**
	 * 检查权限
	 * 
	 */
	private void checkPermission()
	{
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}
	
	/**
	 * 构建特殊字符表格、值显示区和操作按钮
	 * @return 包含表格和按钮的面板
	 */
	private JPanel initSpecialCharacter()
	{
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(addButton);
		bottomPanel.add(editButton);
		bottomPanel.add(deleteButton);
		// The model is built once here; each later load in initTableProperty empties and refills
		// this same instance.
		specialCharacterTableModel = new SysConfigTableModel(classes);
		// This empty node is only a placeholder row; the first initTableProperty call clears it
		// before adding real rows.
		VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
		
		//首先在table里加入一条数据
		specialCharacterTableModel.addRow(1, specialCharacterTableNode);
		specialCharacterTable = new JTable(specialCharacterTableModel);
		specialCharacterTable.setRowHeight(25);
		// A click on any cell goes through initContent, which reads the selected row and column to
		// find the picked character.
		specialCharacterTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				initContent();
			}
		});
		
		// This first load uses an empty class id; classCombox_conform reloads for the real combo
		// box selection once initTablePanel regains control.
		initTableProperty("");
		// With column selection on, a single cell rather than a whole row is what initContent
		// reads as the pick.
		specialCharacterTable.setColumnSelectionAllowed(true);
		JScrollPane js = new JScrollPane(specialCharacterTable);
		
		JPanel centerBottomCPanel = new JPanel();
		// With a null layout, the value label and field sit at fixed bounds, so a preferred size
		// is set below to make BorderLayout reserve space for them.
		centerBottomCPanel.setLayout(null);
		JLabel valueLabel = new JLabel(VALUE);
		valueLabel.setBounds(20, 10, 80, 25);
		valueText.setBounds(50, 10, 200, 25);
		centerBottomCPanel.add(valueLabel);
		centerBottomCPanel.add(valueText);
		centerBottomCPanel.setPreferredSize(new Dimension(400, 70));
		JPanel palTable = new JPanel(new BorderLayout());
		palTable.add(js, BorderLayout.CENTER);
		palTable.add(centerBottomCPanel, BorderLayout.SOUTH);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(palTable, BorderLayout.CENTER);
		centerPanel.add(bottomPanel, BorderLayout.SOUTH);
		return centerPanel;
	}

	/**
	 * Order matters here: initCharacterClassCombox must fill the combo box before
	 * classCombox_conform reads its selection, and initSpecialCharacter must create the model and
	 * table before any load uses them.
	 */
	private JPanel initTablePanel()
	{
		JPanel palTable = new JPanel();
		palTable.setBorder(new TitledBorder(SPECIALCHAR));
		palTable.setLayout(new BorderLayout());		
		
		//初始化分类下拉框
		initCharacterClassCombox();
		
		JPanel searchPal = new JPanel();        
        searchPal.setLayout(null);
        searchPal.setPreferredSize(new Dimension(300, 40));
        classLabel.setBounds(20, 10, 80, 25);
        classComBox.setBounds(60, 10, 200, 25);
        searchPal.add(classLabel);
        searchPal.add(classComBox);

		palTable.add(searchPal, BorderLayout.NORTH);
		
		palTable.add(initSpecialCharacter(), BorderLayout.CENTER);
		
		classCombox_conform();
		
		return palTable;
	}
	
	/**
	 * 加载特殊字符分类并填充分类下拉框
	 */
	public void initCharacterClassCombox()
	{
	    try
        {
		    // The list is fetched before any item is added, so a VCIException leaves the combo box
		    // empty and only shows the error.
		    SpecialCharClsfObject[] Objects = 
            	(SpecialCharClsfObject[])(new SystemCfgClientDelegate(LogonApplication.getUserEntityObject())).
            	getSpecialCharClsfList();		    
		    int size = Objects.length;
		    for (int i = 0; i < size; i++)
		    {
		    	classComBox.addItem(Objects[i]);
		    }		    
        }
        catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
	}
	
	
    /**
	 * 给 specialCharacterTable 增加行
	 * 并填充值
	 * 
	 */
	public void initTableProperty(String id)
	{		
		try
        {
		    //更换列表后，先把原有数据清空
		    specialCharacterTableModel.list.clear();
		    
		    //清空值部分
		    valueText.setText("");
		    // Dropping the pick means getSpecialCharObject returns null until a cell of the
		    // reloaded grid is clicked.
		    specialCharObject = null;
		    
            SpecialCharObject[] specialCharInfos = 
            	(SpecialCharObject[])(new SystemCfgClientDelegate(LogonApplication.getUserEntityObject())).
        		fetchSpecialChar(id);
            int length = specialCharInfos.length;
            // The row count is the ceiling of length / 12: for 30 characters, 30 / 12 = 2 with
            // remainder 6, so 3 rows, the last holding items 24 to 29 in columns 1 to 6.
            int rowLength = (length / 12);
            if (length % 12 != 0)
            {
                rowLength++;
            }
            for (int i = 0; i < rowLength; i++)
            {
                VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);

                for (int column = 0; column < 12; column++)
                {
                    if ((i * 12 + column) < length)
                    {
                        SpecialCharObject specialCharObject = specialCharInfos[(i * 12 + column)];
                        // Each cell is keyed by its 1-based column number as a string, "1" through
                        // "12", and holds the whole SpecialCharObject, not only its value.
                        String name =String.valueOf(column + 1);
                        specialCharacterTableNode.setPropertyValueByName(name, specialCharObject);
                    }
                }
                specialCharacterTableModel.addRow(i + 1, specialCharacterTableNode);
            }
            specialCharacterTable.setModel(specialCharacterTableModel);
            specialCharacterTableModel.fireTableDataChanged();
        }
        catch (VCIError e)
        {
            // The error code is turned into a string and used as the locale key of the message;
            // the grid stays cleared.
            VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(String.valueOf(e.error_code),"RMIPFramework",getLocale()));
        }
	}
    
    /**
	 * 显示选中的内容
	 * 
	 * 
	 */
	public void initContent()
	{
		int rowIndex = specialCharacterTable.getSelectedRow();
		int columnIndex = specialCharacterTable.getSelectedColumn();
		Object selectCharObj = specialCharacterTableModel.getValueAt(rowIndex, columnIndex);
		// Unfilled trailing cells of the last row hold no SpecialCharObject, so clicking them
		// resets the pick and the value field.
		if (selectCharObj instanceof SpecialCharObject)
		{
			specialCharObject = (SpecialCharObject) selectCharObj;
			//初始化选中的值
			valueText.setText(specialCharObject.getValue());
		}
		else
		{
			specialCharObject = null;
			valueText.setText("");
		}
	}
	
	/**
	 * 初始化事件监听
	 * 
	 * 
	 */
	public void initAction()
	{
	    classComBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                classCombox_conform();
            }              
	    });
	    
		// Each listener receives this panel and the operation word it performs.
		addButton.addActionListener(new SpecialCharacterActionListener(this, "add"));
		editButton.addActionListener(new SpecialCharacterActionListener(this, "modify"));
		deleteButton.addActionListener(new SpecialCharacterActionListener(this, "delete"));
	}
	
	private void classCombox_conform()
	{
	    String id = "";
	    // With nothing selected, as when the class list is empty or failed to load, the id stays
	    // empty and clsfObj keeps its earlier value.
	    Object select = classComBox.getSelectedItem();
	    if(select !=null)
	    {
	        SpecialCharClsfObject obj =
	            (SpecialCharClsfObject)classComBox.getSelectedItem();
	        clsfObj = obj;
	        id = obj.getId();
	    }
	    
	    initTableProperty(id);
	}

	/**
	 * 将start之后的选中行号各减一
	 * @param start
	 * @param selRows 
	 */
	private void decreaseSelRows(int start, Integer selRows[])
	{
		for (int i = start + 1; i < selRows.length; i++)
		{
			selRows[i] = selRows[i] - 1;
		}
	}
	
	/**
	 * 返回specialCharObject对象
	 * 
	 * @return 
	 */
	public SpecialCharObject getSpecialCharObject()
	{
		// Null when no cell holding a character has been clicked since the last load.
		return specialCharObject;
	}
	
	/**
	 * 返回当前选中的分类对象
	 * 
	 * @return 
	 */
	public SpecialCharClsfObject getSpecialCharClsfObject()
	{
	    // Class last read from the combo box by classCombox_conform; null until one has been
	    // selected.
	    return clsfObj;
	}
	
	/**
	 * 返回transmitTreeObject对象
	 * 
	 * @return 
	 */
	public TransmitTreeObject getTransmitTreeObject()
	{
		return transmitTreeObject;
	}
	
	public void setValueText(String value)
	{
		valueText.setText(value);
	}
	
	public VCIJComboBox getClassComBox()
	{
	    return classComBox;
	}
	
	public String getDescriptionArea()
	{
		return descriptionArea.getText().trim();
	}
	
	public String getNameFieldText()
	{
		return nameField.getText().trim();
	}
	
	public String getValueText()
	{
		// Trimmed, so an entry of only spaces comes back as an empty string.
		return valueText.getText().trim();
	}
	
}
