/*
 * Shows the logged-in user's CC tasks in a single-selection table, fetched page by page through
 * ProcessCustomClientDelegate, and opens the chosen task in a CCTaskDialog. One shared instance is
 * built lazily by getInstance, and its constructor lays out the view button, table and pager
 * before calling initializeData to load page one. Paging state lives in curPage and pagesize. Each
 * pager button changes curPage, calls initData to fetch that page, then calls updateBtnStatus,
 * which asks the server for the total count again to set the buttons and the page label. Opening a
 * task, or finding that its process has no deployment id, reloads the list.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.user.FowardUserDialog;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * 抄送任务面板
 */
public class CCTaskPanel extends JPanel  {

	private static final long serialVersionUID = 1L;
	private JButton btnNewButton;
	private JPanel todoTasksPanel;
	private JTable toDoTasksTable;
	private TodoTaskTableModel todoTaskTableModel;
	// 分页
	private JButton firstPageButton = null;
	private JButton prePageButton = null;
	private JButton nextPageButton = null;
	private JButton lastPageButton = null;
	/**
	 * Field initializers run in textual order before the constructor body, so pagesize is still 0
	 * here and getPageSize fills in 15.
	 */
	int pagesize= getPageSize();      //每页的记录条数
	/**
	 * Only initializeData writes pageCount and rowCount. The pager buttons and updateBtnStatus
	 * recompute the page count from the server instead of reading these fields.
	 */
	int pageCount = 0;      //实际的总页数
	int rowCount = 0; //数据总记录条数
	int curPage = 1;        //默认初如页为1
	int TABLE_PAGE = 1;
	/**
	 * Created before the constructor body runs, so initPageerButtons can add it and initializeData
	 * can set its text.
	 */
	private JLabel laber_pageinfo = new JLabel(getI18nString("pageInfo")); //页数信息
	
	//定义单例
	private static CCTaskPanel ccTaskPanel=null;
	/**
	 * Creates the panel on the first call and returns that same instance afterwards, so curPage
	 * and the table contents persist between uses.
	 */
	public static CCTaskPanel getInstance(){
		if(ccTaskPanel==null){
			ccTaskPanel=new CCTaskPanel();
		}
		return ccTaskPanel;
	}
	/**
	 * initUI must run first, because initializeData enables and disables the pager buttons and
	 * writes the label that initUI adds.
	 */
	private CCTaskPanel() {
		initUI();
		initializeData();	
	}
	private String checkPermissionModuleId="com.taltatro.rmip.workflow.client.task.ProcessTaskPanel";
	private void checkPermission(){
	}
	private void initUI() {
		setLayout(new BorderLayout(0, 0));
		
		/*****************待办任务*******************/
		todoTaskTableModel = new TodoTaskTableModel();
		
		todoTasksPanel = new JPanel();
		add(todoTasksPanel,BorderLayout.CENTER);
		todoTasksPanel.setLayout(new BorderLayout(0, 0));	
		
		JPanel panel_2 = new JPanel();
		todoTasksPanel.add(panel_2,BorderLayout.NORTH);
		panel_2.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
		
		btnNewButton = new JButton(getI18nString("btnView"));
		btnNewButton.setBorder(UIManager.getBorder("Button.border"));
		panel_2.add(btnNewButton);
		
		// 分页
		JPanel pane3 = new JPanel();
		todoTasksPanel.add(pane3,BorderLayout.SOUTH);
		initPageerButtons(pane3);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBackground(Color.WHITE);
		todoTasksPanel.add(panel_3,BorderLayout.CENTER);
		panel_3.setLayout(new BorderLayout(0, 0));
		
		toDoTasksTable = new JTable();
		toDoTasksTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		toDoTasksTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toDoTasksTable.setModel(todoTaskTableModel);
		toDoTasksTable.setRowHeight(25);
		// A double click opens the row just as the view button does; the first click of the pair
		// has already selected it.
		toDoTasksTable.addMouseListener(new MouseAdapter() { 
	         public void mouseClicked(java.awt.event.MouseEvent e) {
	             if (e.getClickCount() == 2){
	            	 viewFlowInfo(); 
	             }
	         }
	     });
		
		JScrollPane scrollPane = new JScrollPane(toDoTasksTable);
		scrollPane.setAutoscrolls(true);
		panel_3.add(scrollPane);
		TableColumnModel todoModel = toDoTasksTable.getColumnModel();
		todoModel.getColumn(0).setPreferredWidth(28);
		todoModel.getColumn(0).setMaxWidth(28);
		todoModel.getColumn(2).setPreferredWidth(150);
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(SwingConstants.CENTER);
		todoModel.getColumn(0).setCellRenderer(r);

		// Only the header height is replaced; the width keeps the header's own preferred value.
		Dimension size = toDoTasksTable.getTableHeader().getPreferredSize();
		size.height = 22;
		toDoTasksTable.getTableHeader().setPreferredSize(size);
		addListener();
	}

	private void addListener() {
		
		btnNewButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				viewFlowInfo();		
			}
		});
		
	}
	
	public void initData() {
		try {
		
				FlowTaskInfo[] dataObjs;
				// Fetches only the rows of curPage, pagesize at a time, for the logged-in user's
				// name. On a VCIError the trace is printed, the table keeps its previous rows, and
				// the panel is still refreshed.
				dataObjs = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getCCTaskByUserId(LogonApplication.getUserObject().getUserName(),curPage, pagesize);
				todoTaskTableModel.setData(dataObjs);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		this.updateUI();
	}
	/**
	 * 查看任务详情
	 */
	private void viewFlowInfo() {
		int selectedRow = toDoTasksTable.getSelectedRow();
		// With single selection mode at most one row is chosen; -1 means none, so a prompt is
		// shown instead.
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(todoTasksPanel, getI18nString("message"), getI18nString("title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		FlowTaskInfo flowTask =todoTaskTableModel.getValue(selectedRow);
		if (flowTask == null) { return; }
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
			// An empty deployment id is treated as a process that no longer exists or has
			// finished. The current page is reloaded without going back to page one.
			if ("".equals(jbpmDeploymentId)) {
				JOptionPane.showMessageDialog(todoTasksPanel, "该流程不存在或已经执行完成！", getI18nString("title"),
						JOptionPane.INFORMATION_MESSAGE);

				initData();
				return;
			}
			// The task's definition is looked up by deployment id and task name and handed to the
			// dialog together with the row.
			ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findById(jbpmDeploymentId, flowTask.name);
			CCTaskDialog todoTaskDialog = new CCTaskDialog(flowTask, frocessTaskInfo);
			todoTaskDialog.setVisible(true);
			// After the dialog is shown, initializeData resets to page one and re-counts, so the
			// list and pager reflect any change made there.
			initializeData();	
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 转发功能
	 */
	private void foward() {
		// Uses the same selection and deployment checks as viewFlowInfo, but hands the row's
		// executionId to FowardUserDialog.
		int selectedRow = toDoTasksTable.getSelectedRow();
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(todoTasksPanel, "请选择要转发的任务！", getI18nString("title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		FlowTaskInfo flowTask =todoTaskTableModel.getValue(selectedRow);
		if (flowTask == null) { return; }
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
			if ("".equals(jbpmDeploymentId)) {
				JOptionPane.showMessageDialog(todoTasksPanel, "该流程不存在或已经执行完成！", getI18nString("title"),
						JOptionPane.INFORMATION_MESSAGE);

				initData();
				return;
			}
			new FowardUserDialog(flowTask.executionId);
			initializeData();
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初期化
	 */
	public void initializeData(){
		 // Unlike the pager buttons, this always returns to page one and refreshes the rowCount
		 // and pageCount fields. It costs two count queries, since getPageCount calls getRowCount
		 // again, and updateBtnStatus makes a third.
		 curPage = 1;        //默认初如页为1
		 rowCount = getRowCount(); //数据总记录条数
		 pageCount = getPageCount();     //实际的总页数
		 initData();
		 updateBtnStatus();		
		 // Overwrites the label that updateBtnStatus just set, this time using the field values.
		 laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"), new Object[]{rowCount,this.pageCount,this.curPage}));
	}
	 /**
     * 初始化分页工具条
     * @param pal
     */
	private void initPageerButtons(JPanel pal){
		firstPageButton = new JButton("");
		pal.add(firstPageButton);
		firstPageButton.setIcon(new BundleImage().createImageIcon("resultset_first.png"));
		
		prePageButton = new JButton("");
		pal.add(prePageButton);
		prePageButton.setIcon(new BundleImage().createImageIcon("resultset_previous.png"));

		nextPageButton = new JButton("");
		pal.add(nextPageButton);
		nextPageButton.setIcon(new BundleImage().createImageIcon("resultset_next.png"));

		lastPageButton = new JButton("");
		pal.add(lastPageButton);
		lastPageButton.setIcon(new BundleImage().createImageIcon("resultset_last.png"));
		
		/** 首页 。。*/
		firstPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				curPage = 1;
				initData();
				updateBtnStatus();
			}
		});

		/** 上一页 。*/
		prePageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//当前页不是第一页时后退一页
				if (curPage > 1) {
					curPage--;
				}
				initData();
				updateBtnStatus();
			}
		});

		/** 下一页 。*/
		nextPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//当前页不是尾页时前进一页
				if (curPage < getPageCount()) {
					curPage++;
				}
				initData();
				updateBtnStatus();
			}
		});
		
		/** 末页 。*/
		lastPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getPageCount returns 0 when there are no rows. updateBtnStatus disables this
				// button whenever the count is one or less.
				curPage = getPageCount();
				initData();
				updateBtnStatus();
			}
		});
		
		pal.add(Box.createHorizontalStrut(30));
		pal.add(laber_pageinfo);

	}
	
	private int getPageSize(){
		// Sets pagesize to 15 on the first call; it is 0 only while the field initializer is
		// running.
		if(pagesize == 0){
			String pageSize="15";
			int pageSizeGet = Integer.parseInt(pageSize);
			pagesize = pageSizeGet ;
		} 
		return pagesize;
	}
	
	/**
	 * 获取总数
	 * @return
	 */
	private int getRowCount(){
		try {
			return new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).queryCCTaskCount(LogonApplication.getUserObject().getUserName());
		} catch (VCIException e) {
			e.printStackTrace();
			// A failed count yields 1, which makes one page, so updateBtnStatus disables every
			// pager button.
			return 1;
		}
	}
	
	/**
	 * 计算总页数
	 * 
	 * @return
	 */
	private int getPageCount() {
		int dataRowCount = getRowCount();
		int pageSize=getPageSize();
		// Rounds up. For example, 31 rows at 15 per page give 31 / 15 = 2 with remainder 1, so 3
		// pages, while 0 rows give 0 pages.
		int pageCount = dataRowCount / pageSize;
		if (dataRowCount % pageSize > 0) {
			pageCount++;
		}
		return pageCount;
	}
	
	/**
	 * 分页工具按纽状态控制
	 */
	private void updateBtnStatus() {

		// 获取总页数
		int rowCount = getRowCount();
		int pageSize= getPageSize();
		int pageCount = rowCount / pageSize;
		if (rowCount % pageSize > 0) {
			pageCount++;
		}
		// The order matters: a single page disables everything even when curPage is 1. With 31
		// rows and curPage 3, pageCount is 3, so only first and previous stay enabled.
		if (pageCount <= 1) {
			// 只有一页记录
			// 禁用第一页,上一页,末一页,下一页
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
		} else if (curPage == 1) {
			// 第一页，禁用第一页,上一页
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		} else if (curPage >= pageCount) {
			// 最后页 禁用 末一页，下一页
			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
		} else {
			// 首尾页的中间
			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		}
		// 设置页数信息
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"), new Object[]{rowCount,pageCount, curPage}));
	}
	private String getI18nString(String spCode){
		
		// The key is the runtime class name, a dot and the code, resolved for this panel's locale;
		// for example, btnView becomes com.taltatro.rmip.workflow.client.task.CCTaskPanel.btnView.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+spCode, this.getLocale());
	}

}
