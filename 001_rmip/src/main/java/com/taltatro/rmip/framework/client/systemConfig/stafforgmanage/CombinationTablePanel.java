/*
 * Shows the stored password combination methods in a paged table with add, edit and delete
 * buttons, fetching pages and the total count from RightManagementClientDelegate through the inner
 * data provider. The constructor fills the custom button list and creates the provider before
 * building the table, because the table setup reads both. Add and edit open a CombinationDialog.
 * Delete first checks each selected combination's reference count, then asks for confirmation,
 * removes all selected ids in one call, and reloads the table.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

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
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CombinationTablePanel extends VCIBasePanel{
	private static final long serialVersionUID = 1L;
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);
	
	
	private String userName=LogonApplication.getUserEntityObject().getUserName();
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<>();
	
	/**
	 * Created in the constructor before tablePanel, which is built on top of it.
	 */
	MyDataProvider dataProvider;
	VCIJTablePanel<CombinationObject>  tablePanel;
	
	/**
	 * Feeds the table one page at a time. The total comes from a separate fetch of every
	 * combination.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<CombinationObject>
	{
		/**
		 * On a VCIException the error is shown and null is returned in place of a page.
		 */
		@Override
		public CombinationObject[] getDatas(int pageIndex, int pageSize) {
			CombinationObject[] combinationObjs = null;
			try {
				combinationObjs = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject()).fetchCombinationsToPage(pageIndex,pageSize);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
				return null;
			}
			return combinationObjs;
		}

		/**
		 * Fills each row's two columns from the object's name and description, keyed by the labels
		 * from getSpecialColumns.
		 */
		@Override
		public VCIJTableNode<CombinationObject> getNewRowNode(
				CombinationObject dataObj) {
			VCIJTableNode<CombinationObject> node = new VCIJTableNode<>(dataObj);
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getDescription());
			return node;
		}

		public String[] getSpecialColumns() {
			return "名称, 描述".split(",");
		}

		/**
		 * Counts by fetching every combination and taking the array length. It returns 0 on a null
		 * result or after showing a fetch error.
		 */
		public int getTotal() {
			int num = 0;
			CombinationObject[] combinationObjs = null;
			try {
				combinationObjs = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject()).fetchAllCombinations();
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
				return 0;
			}
			if(combinationObjs!=null)
				num=combinationObjs.length;
			
			return num;
		}
	}
	
	/**
	 * Order matters: the three buttons must be in selfCustomButtons and the provider must exist
	 * before init(), which builds the table. checkPermission() runs last, on buttons that are
	 * already placed.
	 */
	public CombinationTablePanel(FunctionObject funcObj){
		super(funcObj);
		selfCustomButtons.add(this.addButton);
		selfCustomButtons.add(this.editButton);
		selfCustomButtons.add(this.deleteButton);
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<>(dataProvider);
		init();
		checkPermission();
	}
	
	private void init() {
		// Records this class's name as the current module on the logged-in user entity before any
		// component is built.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
		initComponents();
		initAction();
	}
	private void initComponents() {
		this.setLayout(new BorderLayout());
		add(initTablePanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Passes each button to the inherited checkRight with its right code.
	 */
	private void checkPermission(){
		checkRight("ADD",addButton);
		checkRight("EDIT",editButton);
		checkRight("DELETE",deleteButton);
	}
	
	/**
	 * All settings are applied before buildTablePanel(), and the first page is loaded right after
	 * the build. With a data column start index s, columns s, s+1 and s+2 each get width 250.
	 */
	private VCIJPanel tablePanel(){
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer,Integer> widthMaps = new LinkedHashMap<>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}
	
	
	
	private JPanel initTablePanel() {
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("密码组合方式"));
		pal.add(tablePanel(),BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}
	/**
	 * Each button delegates to its *_conform method. The listeners are attached once, from init().
	 */
	private void initAction() {
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addButton_conform();
			}
		});
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editButton_conform();
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButton_conform();
			}
		});
	}
	
	
	
	private void addButton_conform() {
		// "addCombination" selects the dialog's create mode. No object is passed.
		new CombinationDialog(this, "addCombination");
	}

	/**
	 * Proceeds only when exactly one row is selected. The message for no selection differs from
	 * the one for several.
	 */
	private void editButton_conform(){
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择密码组合方式再进行修改操作!");
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(this,LocaleDisplay.getI18nString("rmip.stafforg.operate.deptedit2", "RMIPFramework", getLocale()));
			return;
		}
		CombinationObject obj = (CombinationObject) tablePanel.getSelectedRowObjects().get(0);
		new CombinationDialog(this, obj,"editCombination");
	}
	/**
	 * The whole delete is cancelled if any selected combination is still referenced, so nothing is
	 * removed in part.
	 */
	private void deleteButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		// puids keeps the selection order, and map lets the reference check name the offending
		// combination in its message.
		String[] puids = new String[len];
		Map<String,String> map=new HashMap<String,String>();
		for(int i = 0; i < len; i ++) {
			CombinationObject combinationInfo = (CombinationObject)tablePanel.getSelectedRowObjects().get(i);
			puids[i] = ((CombinationObject)combinationInfo).getId();
			map.put(combinationInfo.getId(),combinationInfo.getName());
		}
		boolean rs = false;
		RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		
		// Stops at the first combination whose reference count is above 0, or at the first lookup
		// error.
		for(int k=0;k<puids.length;k++){
			int count = 0;
			try {
				count = del.checkCombinationIsquotedCount(puids[k]);
			} catch (VCIException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
				return ;
			}
			if(count <= 0){
			}else{
				VCIOptionPane.showMessageDialog(LogonApplication.frame,"组合方式:" + map.get(puids[k]) + "已经被引用,不能对其进行删除操作!");
				return;
			}
		}
		
		// Only a return value of 0 from the question dialog goes ahead with the delete.
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame,LocaleDisplay.getI18nString("rmip.stafforg.operate.pwdgroupdelete", "RMIPFramework", getLocale()));
		if(ok == 0) {
			try {
				rs = new RightManagementClientDelegate(LogonApplication
						.getUserEntityObject()).deleteCombination(puids);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
				return;
			}
			// A false result leaves the table as it was. Only a true result reloads it.
			if(rs) {
			} else {
				return;
			}
			tablePanel.refreshTableData();
		}
	}

}
