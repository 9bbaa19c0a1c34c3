/*
 * Shows the signed-in user's done workflow tasks of one task type in a paged table, with filters
 * and a dialog for a chosen row. Construction builds the widgets, loads page one and sets the
 * pager buttons. Every load asks the server for one page using the user name, curPage, pagesize,
 * taskType and the shared querySQL filter. The query button rebuilds querySQL from the filter
 * fields before reloading. Button states and the page label come from a fresh count query on each
 * update.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.date.PopupCalendarMethod;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.base.ui.swing.components.VCIJComboBox;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class DoneProcessPanel extends JPanel {

	private static final long serialVersionUID = -8012025583336084880L;
	
	private String DATE_START = LocaleDisplay.getI18nString("rmip.framework.log.startDate", "RMIPFramework",getLocale());
	private String TO = LocaleDisplay.getI18nString("rmip.framework.log.to", "RMIPFramework",getLocale());
	private String QUERY =	LocaleDisplay.getI18nString("rmip.framework.log.query", "RMIPFramework",getLocale());       
	private JLabel dateLabelStart = new JLabel(DATE_START);
	private JLabel dateLabelTo = new JLabel(TO);
	private VCIJComboBox startDateBox = new VCIJComboBox();
	private VCIJComboBox endDateBox = new VCIJComboBox();
	private JButton startDateButton = new PopupCalendarMethod().createDateDialogButton("date.gif", startDateBox);
	private JButton endDateButton = new PopupCalendarMethod().createDateDialogButton("date.gif", endDateBox);
	private JButton queryBtn = new JButton("查询");
	private JButton clearBtn = new JButton("清空");

	private JLabel missionJLabel =  new JLabel("任务名称：");
	private JTextField missionField = new JTextField();
	private JLabel applicaJLabel= new JLabel("创建人：");
	private JTextField applicaField= new JTextField();
	private JLabel applicaDepartJLabel= new JLabel("创建部门：");
	private JTextField applicaDeparField= new JTextField();
	private JTable doneProcessTable;
	private DoneProcessTableModel doneProcessModel;
	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("", "刷新", "刷新", "arrow_refresh.png");
	private JButton btnView;
	
	/**
	 * Set by getInstance on every call, so it holds only the most recently built panel.
	 */
	private static DoneProcessPanel doneProcessPanel;
	/**
	 * Set by viewFlowInfo before each dialog opens and passed to that dialog.
	 */
	String finishFlag = "";
	/**
	 * Filter text sent with every page request; rebuilt by getDateTimeFilterString and emptied by
	 * the clear button.
	 */
	String querySQL="";
	private VCIJCalendarPanel txtStartTime = new VCIJCalendarPanel();
	private VCIJCalendarPanel txtEndTime = new VCIJCalendarPanel();
	
	private JButton firstPageButton = null ;
	private JButton prePageButton = null ;
	private JButton nextPageButton = null ;
	private JButton lastPageButton = null ;
	private JTextField textField = null;
	private JButton zhidingPageButton = null ;
	
	
	/**
	 * Field initializers run in order, so pagesize is still 0 here and getPageSize sets it to 150.
	 */
	int  pagesize = getPageSize();
	int  pageCount = 0;
	int  rowCount = 0;
	int  curPage = 1;	
	int  TABLE_PAGE=1 ;
	private JLabel laber_pageinfo = new JLabel(getI18nString("pageInfo"));
	String taskType = "";
	
	FunctionObject funcObject = new FunctionObject();
	
	/**
	 * initUI must run first, because initializeData fills the table model and updates the pager
	 * buttons that initUI creates.
	 */
	private DoneProcessPanel(String taskTypes) {
		taskType = taskTypes;
		initUI();
		initializeData();
		checkPermission();
	}
	
	
	private String checkPermissionModuleId = DoneProcessPanel.class.getName();
	private void checkPermission(){
	}
    
	private void initUI() {
		this.setLayout(new BorderLayout());
		
		JPanel topPanel = new JPanel(new BorderLayout());
		
		// In FlowLayout, alignment 1 is CENTER and 0 is LEFT.
		JPanel palNorthBtn = new JPanel(new FlowLayout(1, 5, 5));
		btnView = new JButton("查看");
		btnView.setIcon(VCISwingUtil.createImageIcon("search.png")); 
		palNorthBtn.add(btnView);
		palNorthBtn.add(btnRefresh);
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The reload is queued to run after the current click event finishes.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						initializeData();
					}
				});
			}
		});
		
		btnView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				viewFlowInfo();
			}
		});
		
	    JPanel searchPanel = new JPanel(new FlowLayout(0,5, 5));	    
	    searchPanel.add(missionJLabel);
	    missionField.setPreferredSize(new Dimension(100, 25));
	    searchPanel.add(missionField);
	    searchPanel.add(applicaJLabel);	    
	    applicaField.setPreferredSize(new Dimension(100, 25));
	    searchPanel.add(applicaField);
	    searchPanel.add(applicaDepartJLabel);	    
	    applicaDeparField.setPreferredSize(new Dimension(100, 25));
	    searchPanel.add(applicaDeparField);
	    
		JPanel dataPanel = new JPanel(new FlowLayout(0, 5, 5));
	    dataPanel.add(dateLabelStart);
		dataPanel.add(txtStartTime);
		dataPanel.add(dateLabelTo);
		dataPanel.add(txtEndTime);
		queryBtn.setIcon(VCISwingUtil.createImageIcon("search.png"));
		clearBtn.setIcon(VCISwingUtil.createImageIcon("clear.gif"));
		dataPanel.add(queryBtn);
		dataPanel.add(clearBtn);
		queryBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						queryBtn_ActionPerformed();
					}
				});
			}
		});
		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						clearBtn_ActionPerformed();
					}
				});
			}
		});
		
		topPanel.add(searchPanel,BorderLayout.NORTH);
		topPanel.add(dataPanel, BorderLayout.CENTER);		
		add(topPanel,BorderLayout.NORTH);
		
		doneProcessModel =new DoneProcessTableModel();
		doneProcessTable = new JTable();
		doneProcessTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		doneProcessTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		doneProcessTable.setModel(doneProcessModel);
		doneProcessTable.setRowHeight(25);
		doneProcessTable.setShowGrid(true);
		doneProcessTable.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
		doneProcessTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					viewFlowInfo();
				}
			}
		});
				
		// Column 0 holds the 1-based row number from the model, so it is centred and capped at 48
		// pixels.
		DefaultTableCellRenderer firstColumnRender = new DefaultTableCellRenderer();
		firstColumnRender.setHorizontalAlignment(JLabel.CENTER);
		TableColumnModel doneModel = doneProcessTable.getColumnModel();
		doneModel.getColumn(0).setCellRenderer(firstColumnRender);		
		doneModel.getColumn(0).setPreferredWidth(48);
		doneModel.getColumn(0).setMaxWidth(48);	
		doneModel.getColumn(2).setPreferredWidth(150);
		doneModel.getColumn(3).setPreferredWidth(150);
		
		JScrollPane jspTable = new JScrollPane();
		jspTable.getViewport().add(doneProcessTable);
		add(jspTable, BorderLayout.CENTER);
		JPanel palPageBtns = new JPanel();
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(palNorthBtn, BorderLayout.NORTH);
		southPanel.add(palPageBtns, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		// The pager buttons exist only after this call, and updateBtnStatus needs them.
		initPageerButtons(palPageBtns);
	
	}
	
	/**
	 * Returns to page one, loads it, and refreshes the buttons and the label; each step queries
	 * the row count again.
	 */
	public void initializeData() {
		curPage = 1;
		rowCount = getRowCount();
		pageCount = getPageCount();
		initData();
		updateBtnStatus();
		// The label pattern gets rowCount, pageCount and curPage as arguments 0, 1 and 2.
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"),rowCount , pageCount,curPage));

	 }
	private void initPageerButtons(JPanel pal) {
		firstPageButton = new JButton("");
		pal.add(firstPageButton);
		firstPageButton.setIcon(new BundleImage().createImageIcon("resultset_first.png"));
		prePageButton = new JButton("");
		pal.add(prePageButton);
		prePageButton.setIcon(new BundleImage().createImageIcon("resultset_previous.png"));

		textField=new JTextField(3);
		pal.add(textField);
		zhidingPageButton= new JButton();
		pal.add(zhidingPageButton);
		zhidingPageButton.setIcon(new BundleImage().createImageIcon("arrow_rotate_clockwise.png"));		
		
		nextPageButton = new JButton("");
		pal.add(nextPageButton);
		nextPageButton.setIcon(new BundleImage().createImageIcon("resultset_next.png"));
		lastPageButton = new JButton("");
		pal.add(lastPageButton);		
		lastPageButton.setIcon(new BundleImage().createImageIcon("resultset_last.png"));
		
		firstPageButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {					
				curPage = 1;			
				initData();
				updateBtnStatus();
			}
		});
		
		prePageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {					
					// The guard keeps curPage from dropping below 1, but the page is reloaded
					// either way.
					if(curPage > 1)
						curPage --;
					initData();
					updateBtnStatus();
				}
			});
		
		nextPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {					
					// Each click asks the server for the count again; on the last page the current
					// page is just reloaded.
					if( curPage < getPageCount())
						curPage ++;
					initData();
					updateBtnStatus();
				}
			});
		
		lastPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {					
					// With no rows getPageCount returns 0, but updateBtnStatus has already
					// disabled this button in that case.
					curPage = getPageCount();
					initData();
					updateBtnStatus();
				}
			});
		zhidingPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getTextField returns 0 for any rejected input, so 0 means stay on the current
				// page.
				int i = getTextField();
				if (i != 0) {
					curPage =i;
					initData();
					updateBtnStatus();
				}
			}
		});		
		
		pal.add(Box.createHorizontalStrut(30));
		pal.add(laber_pageinfo);
	}
	
	/**
	 * 查看已完成的流程信息
	 */
	private void viewFlowInfo(){
		int selectedRow = doneProcessTable.getSelectedRow();
		// getSelectedRow returns -1 when no row is selected.
		if(selectedRow == -1){
			JOptionPane.showMessageDialog(this, "请选择需要查看的已完成流程!", "提示信息", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		FlowTaskInfo flowHistoryTaskInfo = doneProcessModel.getValue(selectedRow);
		if (flowHistoryTaskInfo == null) return;
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			// An empty id from the execution lookup leads to a second lookup and the finished
			// flag; any other id is used directly with an empty flag.
			String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowHistoryTaskInfo.executionId);
			if(("").equals(jbpmDeploymentId)){
				jbpmDeploymentId = processCustomClientDelegate.getDepolymentID(flowHistoryTaskInfo.executionId);
				ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findTaskPropertyByProcessId(jbpmDeploymentId);
				finishFlag = "完成";
				DoneProcessDialog doneProcessDialog = new DoneProcessDialog(flowHistoryTaskInfo,frocessTaskInfo,finishFlag);
				doneProcessDialog.setVisible(true);
			}else{
				finishFlag = "";
				ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findTaskPropertyByProcessId(jbpmDeploymentId);
				DoneProcessDialog	doneProcessDialog = new DoneProcessDialog(flowHistoryTaskInfo,frocessTaskInfo,finishFlag);
				doneProcessDialog.setVisible(true);

			}
		} catch (VCIError e) {
			// On a server error only the stack trace is printed and no dialog opens.
			e.printStackTrace();
		}
	}
	
	public void initData(){
		try {
			// Both curPage and pagesize go to the server, so the server slices the page and the
			// model holds only that page.
			FlowTaskInfo[] dataObjs = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getDoneProcessByUserId(LogonApplication.getUserObject().getUserName(),curPage,pagesize,taskType,querySQL);
			doneProcessModel.setData(dataObjs);
			doneProcessTable.removeAll();
			doneProcessTable.setModel(doneProcessModel);
		} catch (VCIError e) {
			// On failure the model keeps the previous page, but the panel is still repainted.
			e.printStackTrace();
		}
		updateUI();
	}
	
	public static DoneProcessPanel getInstance(FunctionObject funcObject, String taskType){
		doneProcessPanel = new DoneProcessPanel(taskType);
		return  doneProcessPanel ;
	}
	
	/**
	 * The size is set once, on the first call, and stays 150 after that.
	 */
	private int getPageSize() {
		if(pagesize == 0){
			String  pageSize = "150";
			int pageSizeGet = Integer.parseInt(pageSize);
			pagesize = pageSizeGet; 
		}
		return pagesize ;
	}
	private int getRowCount() {
		try {
			// Only the user name and taskType are sent, so querySQL does not affect the count or
			// the page totals.
			return new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).queryDoneProcessCount(LogonApplication.getUserObject().getUserName(),taskType);
		} catch (VCIException e) {
			e.printStackTrace();
		}
		// If the count query throws, 1 is returned, which gives one page.
		return 1;
	}
	private int getPageCount() {
		int pageCount ;
		int dataRowCount = getRowCount();
		int pageSize = getPageSize();
		// Rounds up: 301 rows at 150 per page gives 2 with remainder 1, so 3 pages; 0 rows gives 0
		// pages.
		pageCount = dataRowCount / pageSize;
		if (dataRowCount % pageSize > 0)
			pageCount++;
		return pageCount;
	} 
	private void updateBtnStatus(){
		// Recomputes the page count locally instead of reading the rowCount and pageCount fields,
		// so it reflects the server count at this moment.
		int rowCount = getRowCount();
		int pageSize = getPageSize();
		int pageCount = rowCount / pageSize;
		if (rowCount % pageSize > 0)
			pageCount++;
        // Zero or one page disables all four pager buttons.
        if (pageCount <= 1){
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled (false);
			nextPageButton.setEnabled (false);
        }
        else if (curPage == 1){//首页
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled (true);
			nextPageButton.setEnabled (true);
		}        
        else if(curPage >= pageCount){//尾页
			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled (false);
			nextPageButton.setEnabled (false);
        }
		else {
			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton .setEnabled (true);
			nextPageButton .setEnabled (true);
		}
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"),rowCount , pageCount,curPage));
	}
	private void queryBtn_ActionPerformed() {			
		// The return value is not used here, because the method also stores the filter in
		// querySQL.
		getDateTimeFilterString();
		curPage = 1;
		initData();
		updateBtnStatus();
	}
	private void clearBtn_ActionPerformed() {
		// Only the fields and querySQL are reset; the table shows the old results until the next
		// query or refresh.
		txtStartTime.setDateString();
		txtEndTime.setDateString();
		querySQL="";
		missionField.setText("");
		applicaField.setText("");
		applicaDeparField.setText("");
	}
	
	/**
	 * Builds the filter text and stores it in querySQL. A date range is always included, and the
	 * task-name, creator and department parts are added only when those fields are not empty.
	 */
	public String getDateTimeFilterString() {
		String filterString = "";
		String startTime = txtStartTime.getDateString();
		String endTime = txtEndTime.getDateString();
		String mission=missionField.getText();
		String application=applicaField.getText();
		String applicaDepar=applicaDeparField.getText();
		if (startTime != null && !"".equals(startTime.trim())) {
			// Keeps the first ten characters, the date part matching the yyyy-MM-dd pattern below,
			// and sets the start to midnight. A shorter non-blank string makes substring throw.
			startTime = startTime.substring(0, 10) + " 00:00:00";
		} else {
			// An empty start field becomes a fixed far-past bound, so the range never limits the
			// results on that side.
			startTime = "1900-01-01 00:00:00";
		}
		if (endTime != null && !"".equals(endTime.trim())) {
			// Setting the end to 23:59:59 makes the whole end day part of the range.
			endTime = endTime.substring(0, 10) + " 23:59:59";
		} else {
			endTime = "9900-12-30 23:59:59";
		}
		
		// The text begins with " AND (", so it only reads as SQL when it follows an earlier
		// condition.
		filterString = " AND (CREATE_ >= TO_DATE('" + startTime + "','yyyy-MM-dd HH24:mi:ss')"
					+ " AND " + "CREATE_ <= TO_DATE('" + endTime + "','yyyy-MM-dd HH24:mi:ss')";	
		filterString = filterString+ ")";
		// single quotes are doubled so user input stays inside the SQL literal
		if(!("").equals(mission)){
        	filterString = filterString+ " AND PLDESC = '" + mission.replace("'", "''") + "'";
		}
		if(!("").equals(application)){
			// The creator name is matched as a substring with LIKE, so a partial name finds
			// matches.
			filterString = filterString+ " AND createUser like '%" + application.replace("'", "''") + "%'";
		}
		if(!("").equals(applicaDepar)){
			// The department is not added as a SQL condition. It is appended raw after a '#'
			// separator, with no quote doubling.
			filterString = filterString+ "#" + applicaDepar;
		}
		querySQL=filterString;
		return querySQL;
	}
	private String getI18nString(String spCode) {
		// The lookup key is this class's full name plus "." plus the code.
		return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + spCode,
				getLocale());
	}
	private int getTextField() {
		int i =0;
		int count = getPageCount();
		// Shows a message and returns 0 if the field is empty, not all digits, or larger than the
		// page count.
		if("".equals(textField.getText())){
			 VCIOptionPane.showMessage(this, "请输入要跳转的页数");
			 return i ;
		}
		String field = textField.getText();
		// The regex accepts "0", which then passes the range check and returns 0, so the jump is
		// silently skipped.
		if(!field.matches("^[0-9]+$")){
			 VCIOptionPane.showMessage(this, "请输入数字");
			 return i ;
		}
		// A digit string beyond the int range makes parseInt throw NumberFormatException instead
		// of showing a message.
		if (Integer.parseInt(field)>count){
			 VCIOptionPane.showMessage(this, "输入的页数大于总页数");
			 return i ;
		}
		 i =Integer.parseInt(field);
		 return i ;
	}
}
