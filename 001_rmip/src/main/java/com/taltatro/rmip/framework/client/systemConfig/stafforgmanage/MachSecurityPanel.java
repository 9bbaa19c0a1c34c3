/*
 * Swing panel that lists machine security records in a paged table and filters them by IP address,
 * machine name and a security grade taken from an enum. The field initializers and constructor run
 * first, and then init loads the grade enum into the combo and two lookup maps, builds the query
 * and table panels, wires the buttons and passes each button to checkRight. A search puts a fresh
 * SearchCondition into the data provider and refreshes the table. The provider then calls the
 * framework service for the rows of one page and for the total, using that condition. Add and edit
 * open a MachSecurityDialog, and delete sends the selected ids to the service after the user
 * confirms.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.UserEntityClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.ui.EnumClient;

public class MachSecurityPanel extends VCIBasePanel{

	private static final long serialVersionUID = 4519009449023058267L;
	/**
	 * Name of the enum whose children supply each grade's display name and its integer value.
	 */
	private static final String ENUM_SECURITYGRADE="Enumsecretgrade";
	
	/**
	 * 机器密级分页数据提供者
	 *
	 */
	class MSDataProvider extends AbstractVCIJTableDataProvider<MachSecurityInfo>{

		/**
		 * Read by getDatas and getTotal and replaced on every search. It starts with an empty
		 * name, an empty IP and grade 0.
		 */
		private SearchCondition condition;
		
		MSDataProvider(){
			condition=new SearchCondition();
		}
		
		public SearchCondition getSearchInfos(){
			return condition;
		}
		
		public void setSearchInfos(SearchCondition condition){
			this.condition=condition;
		}
		/**
		 * Fetches one page with the current condition's fields. On VCIError it shows an error
		 * dialog and returns null.
		 */
		@Override
		public MachSecurityInfo[] getDatas(int pageNo, int pageSize) {
			MachSecurityInfo[] infos=null;
			try {
				infos=ClientSession.getFrameworkService().
						fetchMachSecurityConditionByPage(condition.getName(), 
								condition.getIpAddress(), condition.getSecurity(), 
								pageNo, pageSize);
				return infos;
			} catch (VCIError e) {
				VCIOptionPane.showError(LogonApplication.frame, e);
			}
			return null;
		}

		@Override
		public VCIJTableNode<MachSecurityInfo> getNewRowNode(MachSecurityInfo obj) {
			VCIJTableNode<MachSecurityInfo> node=new VCIJTableNode<MachSecurityInfo>(obj);
			// Columns are filled by position in getSpecialColumns: 0 is the IP, 1 the name, 2 the
			// grade label and 3 the description. A grade value with no entry in mapSecurityEnum
			// shows as an empty string.
			node.setPropertyValue(this.getSpecialColumns()[0], obj.ipAddress);
			node.setPropertyValue(this.getSpecialColumns()[1], obj.name);
			if (mapSecurityEnum.containsKey(obj.secretGrade)) {
				node.setPropertyValue(this.getSpecialColumns()[2], mapSecurityEnum.get(obj.secretGrade));
			}
			else {
				node.setPropertyValue(this.getSpecialColumns()[2],"");
			}
			node.setPropertyValue(this.getSpecialColumns()[3], obj.desc);
			return node;
		}

		public String[] getSpecialColumns() {
			// Splits on the comma alone, so every name after the first keeps its leading space.
			// getNewRowNode uses the same array, so its keys still match.
			return "IP地址, 机器名称, 密级, 描述".split(",");
		}

		/**
		 * Stores the count in the inherited total field. On VCIError it shows an error and returns
		 * whatever total held before.
		 */
		public int getTotal() {
			try {
				total=ClientSession.getFrameworkService().
						getMachSecurityTolalByCondition(condition.getName(), 
								condition.getIpAddress(), condition.getSecurity());
			} catch (VCIError e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, e);
			}
			return total;
		}
		

	}
	
	
	/**
	 * Two-way lookup between grade value and grade name, filled by initSecurityMap. The first map
	 * turns stored values into table labels, and the second turns the combo's selected name back
	 * into a search value.
	 */
	private Map<Integer ,String> mapSecurityEnum=new HashMap<Integer,String>();
	private Map<String ,Integer> mapSecurityValue=new HashMap<String,Integer>();
	
	private JLabel nameLabel= new JLabel("机器名");
	private JTextField nameText=new JTextField();
	private JLabel ipLabel= new JLabel("IP地址");
	private JTextField ipText=new JTextField();
	private JLabel securityLabel= new JLabel("密级");
	private JComboBox securityCombo=new JComboBox();
	private KJButton searchButton = new KJButton("查询", "search.png");

	private VCIJButton addButton= VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add","RMIPFramework",this.getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add","RMIPFramework",this.getLocale()),
			"create.gif",
			null); 
	private VCIJButton editButton= VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify","RMIPFramework",this.getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify","RMIPFramework",this.getLocale()),
			"modify.gif",
			null); 
	private VCIJButton deleteButton= VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete","RMIPFramework",this.getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete","RMIPFramework",this.getLocale()),
			"delete.gif",
			null); 
	private VCIJButton importButton= VCISwingUtil.createVCIJButton("",
			"导入",
			"导入",
			"usertask.gif",
			null); 
	
	/**
	 * 构造函数
	 */
	public MachSecurityPanel(FunctionObject funcObj){
		super(funcObj);
		// The buttons are added before init because createTablePanel hands this list to the table.
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		selfCustomButtons.add(importButton);
		init();
	}
	
	public void refreshTableData(){
		this.tablePanel.refreshTableData();
	}
	
	/**
	 * The grade maps are filled before initComponents because createTablePanel already refreshes
	 * the table, and the grade column reads mapSecurityEnum.
	 */
	private void init() {
		LogonApplication.getUserEntityObject().setModules(getModuleName());
		initSecurityMap();
		initComponents();
		initAction();
		checkPermission();
	}
	
	private void initSecurityMap(){
    	try {
    		// The blank first entry is not in mapSecurityValue, so getSecurity turns it into 0.
    		securityCombo.addItem("");
    		EnumItem data=EnumClient.getService().getEmItemByName(ENUM_SECURITYGRADE);
    		
    		for (EnumChild child :data.children) {
    			securityCombo.addItem(child.name);
    			// A child value that is not numeric throws NumberFormatException, which the
    			// VCIError catch below does not handle.
    			Integer value=Integer.valueOf(child.value);
				mapSecurityEnum.put(value,child.name);
				mapSecurityValue.put(child.name, value);
    		}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		
	}
	
	private String getModuleName(){
		return "机器密级管理";
	}

	private void initComponents(){
		this.setLayout(new BorderLayout());
		this.add(initTablePanel(), BorderLayout.CENTER);
	}

	private void initAction(){
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_conform();
			}
		});
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_conform();
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_conform();
			}
		});
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportData();
				tablePanel.refreshTableData();
			}
		});
	}
	
	/**
	 * A new condition replaces all three filters at once. The refresh then reloads the page
	 * through getDatas, which reads the new condition.
	 */
	private void searchButton_actionPerformed(){
		SearchCondition condition=new SearchCondition();
		condition.setName(this.nameText.getText().trim());
		condition.setIpAddress(this.ipText.getText().trim());
		condition.setSecurity(getSecurity());
		this.dataProvider.setSearchInfos(condition);
		this.tablePanel.refreshTableData();
	}
	
	/**
	 * Returns the selected grade's value, or 0 when the selection is null, blank or unknown. For
	 * example, choosing the blank entry gives 0, which matches SearchCondition's default.
	 */
	private int getSecurity(){
		Object obj=this.securityCombo.getSelectedItem();
		if(obj==null) return 0;
		String selItem=obj.toString();
		if (mapSecurityValue.containsKey(selItem)) {
			return mapSecurityValue.get(selItem);
		}
		return 0;
	}
	
	private void addButton_conform(){
		MachSecurityInfo obj=new MachSecurityInfo();
		new MachSecurityDialog(this,obj,MachSecurityDialog.OptionType.Add);
	}
	
	private void editButton_conform(){
		// Editing needs exactly one selected row. Zero rows and more than one row each get their
		// own message.
		int len = this.tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this,"请选择需要编辑对象再进行修改操作!");
			return;
		} else if(len >1){
			VCIOptionPane.showMessage(this,LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2",
					"RMIPFramework",this.getLocale()));
			return;
		}else{
			MachSecurityInfo obj=(MachSecurityInfo) this.tablePanel.getSelectedRowObjects().get(0);
			// The row's own MachSecurityInfo object is given to the dialog, not a copy made here.
			new MachSecurityDialog(this,obj,MachSecurityDialog.OptionType.Edit);
		}
	}
	
	private void deleteButton_conform(){
		int len = this.tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this,"请选择要删除的对象!");
			return;
		}
		// Collects the id of each selected row into ids, in selection order.
		String[] ids = new String[len];
		Map<String,String> map=new HashMap<String,String>();
		for (int i = 0; i < len; i++) {
			MachSecurityInfo obj=(MachSecurityInfo) this.tablePanel.getSelectedRowObjects().get(i);
			ids[i] = obj.id;
			map.put(obj.id, obj.name);
		}
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame,
				LocaleDisplay.getI18nString(
				"rmip.stafforg.operate.conformdelrole", "RMIPFramework",
				this.getLocale()));
		// Only answer 0 from the question dialog deletes; any other answer does nothing.
		if (ok == 0) {
			boolean rs=true;
			try {
				// The logged-on user's entity is converted and sent with the ids.
				UserEntityInfo userInfo = UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
				rs = ClientSession.getFrameworkService().deletMachSecurity(ids,userInfo);
			} catch (VCIError e) {
				VCIOptionPane.showError(LogonApplication.frame, e);
				return;
			}
			
			// The table is refreshed only when the service returns true. A VCIError has already
			// returned after showing the error.
			if (!rs) return;
			this.tablePanel.refreshTableData();
		}
	}
	
	private void ImportData(){
		new MachSecurityImportDialog();
	}
	
	private void checkPermission(){
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("IMPORT", importButton);
	}
	
	
	
	private JPanel initTablePanel(){
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		TitledBorder border = new TitledBorder("机器密级管理");
		pal.setBorder(border);
		pal.add(createQueryPanel(), BorderLayout.NORTH);
		pal.add(createTablePanel(), BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}
	
	/**
	 * 查询条件类
	 *
	 */
	public class SearchCondition{
		
		private String name=""; 
		private String ipAddress="";
		/**
		 * 0 is also what getSecurity returns when no grade is chosen.
		 */
		private int  security=0;
		
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name=name;
		}
		public String getIpAddress(){
			return ipAddress;
		}
		public void setIpAddress(String ipAddress){
			this.ipAddress=ipAddress;
		}
		/**
		 * The int field is autoboxed, so this never returns null.
		 */
		public Integer getSecurity(){
			return security;
		}
		public void setSecurity(int security){
			this.security=security;
		}
	}
	
	
	/**
	 * Field initializers run in declaration order before the constructor body, so tablePanel is
	 * built around this provider before init uses either of them.
	 */
	MSDataProvider dataProvider=new MSDataProvider();  
	VCIJTablePanel<MachSecurityInfo> tablePanel=new VCIJTablePanel<MachSecurityInfo>(dataProvider);
	
	private JPanel createQueryPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(600, 40));
		
		// The panel has a null layout, so the positions are absolute. The IP label sits at x=20
		// and its field at 70, 150 wide. x then resets to 240 for the name label and 290 for its
		// field, then to 470 for the grade label. The combo sits at 520, 120 wide, and x+=140 puts
		// the search button at 660.
		int x=20, y=7, width=50,height=23;
		ipLabel.setBounds(x, y, 50, height); x+=width;
		ipText.setBounds(x, y, 150, height);  x=240;	
		
		nameLabel.setBounds(x, y, 50, height); x+=width;
		nameText.setBounds(x, y, 150, height);  x=470;
		
		securityLabel.setBounds(x, y, 50, height); x+=width;
		securityCombo.setBounds(x, y, 120, height);  x+=140;
		searchButton.setBounds(x, y, width, height);
		// The search listener is attached here rather than in initAction, once for each call to
		// createQueryPanel.
		searchButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				searchButton_actionPerformed();
			}
		});
		
		panel.add(ipLabel);
		panel.add(ipText);
		
		
		panel.add(nameLabel);
		panel.add(nameText);
		
		panel.add(securityLabel);
		panel.add(securityCombo);
		panel.add(searchButton);

		return panel;
	}

	private VCIJPanel createTablePanel(){
		// Widths are keyed by the absolute column index, offset by the provider's first data
		// column. The four widths follow getSpecialColumns' order: IP 150, name 250, grade 100 and
		// description 400.
		final int startIndex=this.dataProvider.getDataColumnStartIndex();
		int idx=0;
		LinkedHashMap<Integer ,Integer> widthMaps=new LinkedHashMap<Integer,Integer>();
		widthMaps.put(startIndex+idx++, 150);
		widthMaps.put(startIndex+idx++, 250);
		widthMaps.put(startIndex+idx++, 100);
		widthMaps.put(startIndex+idx++, 400);
		
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(true);
		tablePanel.buildTablePanel();
		
		// Loads the first page with the default condition, which has empty name and IP and grade
		// 0.
		tablePanel.refreshTableData();
		return tablePanel;
	}
	
	private List<VCIJButton> selfCustomButtons=new ArrayList<VCIJButton>();
}
