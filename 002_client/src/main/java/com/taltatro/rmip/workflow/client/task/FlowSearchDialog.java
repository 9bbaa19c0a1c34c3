/*
 * Shows a paged table of workflow tasks for one object id and opens a DoneTaskDialog for a
 * double-clicked row. The constructor builds the UI, loads page one and then shows the dialog. The
 * four navigation buttons change curPage and call initData, which fetches that page through
 * ProcessCustomClientDelegate and calls updateBtnStatus. updateBtnStatus runs a fresh row-count
 * query to set the button states and the page label. Both the page query and the count query use
 * the same objectId and the same five-slot condition array.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class FlowSearchDialog extends JDialog {
	private static final long serialVersionUID = -8012025583336084880L;
	private JTable doneTasksTable;// 显示已办任务
	private SearchTaskTableModel donetasksModel;
	private JPanel doneTasksPanle;
	/**
	 * Passed on to DoneTaskDialog: set to "完成" when no deployment id is found from the execution
	 * id, otherwise empty.
	 */
	String finishFlag="";
	
	private JButton firstPageButton = null;
	private JButton prePageButton = null;
	private JButton nextPageButton = null;
	private JButton lastPageButton = null;
	private KJButton closeBtn = new KJButton("关闭", "cancel.gif");
	/**
	 * When this initializer runs, pagesize still holds its default 0, so getPageSize stores and
	 * returns 40.
	 */
	int pagesize = getPageSize();
	int pageCount = 0;
	int rowCount = 0;
	int curPage = 1;
	int TABLE_PAGE = 1;
	
	private JLabel laber_pageinfo = new JLabel();
	/**
	 * Five query conditions. initData blanks them all before each fetch, and getRowCount passes
	 * the same array to the count query.
	 */
	String[] values = new String[5];
	String objectId="";

	public FlowSearchDialog(String objectId) {
		super(LogonApplication.frame);
		this.objectId=objectId;
		// initUI must run first, because initData fills the model and the pager buttons that
		// initUI creates.
		initUI();
		initData();
		this.setVisible(true);
	}
 
	private void initUI(){
		this.setTitle("流程历史查看");
		this.setSize(820, 500);
		// centerToScreen reads getSize, so it has to follow setSize to centre the 820x500 window.
		this.centerToScreen();
		pagesize = getPageSize();
		this.setLayout(new BorderLayout(0, 0));

		donetasksModel = new SearchTaskTableModel();
		doneTasksPanle = new JPanel();
		add(doneTasksPanle, BorderLayout.CENTER);
		doneTasksPanle.setLayout(new BorderLayout(0, 0));
		
		JPanel pane3 = new JPanel();
		doneTasksPanle.add(pane3, BorderLayout.SOUTH);
		initPageerButtons(pane3);
		
		JPanel panel_1 = new JPanel();
		doneTasksPanle.add(panel_1, BorderLayout.CENTER);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane_1 = new JScrollPane();
		panel_1.add(scrollPane_1, BorderLayout.CENTER);
				
		doneTasksTable = new JTable();
		doneTasksTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		doneTasksTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//设置选择模式：单行选择
		doneTasksTable.setModel(donetasksModel);
		doneTasksTable.setRowHeight(25);// 设置行高

		doneTasksTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// 双击时查看流程历史
				if (e.getClickCount() == 2) {
					viewFlowInfo();
					
				}
			}
		});

		// 设置表格头大小
		Dimension size = doneTasksTable.getTableHeader().getPreferredSize();
		size.height = 22;
		doneTasksTable.getTableHeader().setPreferredSize(size);
		scrollPane_1.setViewportView(doneTasksTable);
		// 首列内容居中
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(JLabel.CENTER);
		// The widths below index columns 0, 2 and 3, so the model must expose at least four
		// columns.
		TableColumnModel doneModel = doneTasksTable.getColumnModel();
		// 设置首选的大小
		doneModel.getColumn(0).setPreferredWidth(28);
		doneModel.getColumn(0).setMaxWidth(28);
		doneModel.getColumn(2).setPreferredWidth(150);
		doneModel.getColumn(3).setPreferredWidth(150);
		doneModel.getColumn(0).setCellRenderer(r);

	}
	/**
	 *  初始化数据
	 */
	private void initData() {
		// 初始化已办任务
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			for(int i=0;i<values.length;i++){
				values[i]="";
			}
			// curPage is 1-based; the delegate receives the page number and the page size, for
			// example page 2 with 40 rows per page.
			FlowTaskInfo[] dataObjs = del.getTaskByCondition(values,curPage,pagesize,objectId);
			donetasksModel.setData(dataObjs);
			doneTasksTable.removeAll();
			doneTasksTable.setModel(donetasksModel);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		updateBtnStatus();
	}
	
	/**
	 * 导航翻页按钮
	 * 
	 * @param pal 按钮面板
	 */
	private void initPageerButtons(JPanel pal) {
		pal.add(closeBtn);
		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		firstPageButton = new JButton("");
		pal.add(firstPageButton);
		firstPageButton.setIcon(new BundleImage().createImageIcon("resultset_first.png"));
		prePageButton = new JButton("");
		pal.add(prePageButton);
		prePageButton
				.setIcon(new BundleImage().createImageIcon("resultset_previous.png"));
		nextPageButton = new JButton("");
		pal.add(nextPageButton);
		nextPageButton.setIcon(new BundleImage().createImageIcon("resultset_next.png"));
		lastPageButton = new JButton("");
		pal.add(lastPageButton);
		lastPageButton.setIcon(new BundleImage().createImageIcon("resultset_last.png"));

		// All four buttons stay disabled until updateBtnStatus runs after the first load.
		firstPageButton.setEnabled(false);
		prePageButton.setEnabled(false);
		nextPageButton.setEnabled(false);
		lastPageButton.setEnabled(false);

		firstPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				curPage = 1;
				initData();
				updateBtnStatus();
			}
		});

		prePageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The guard keeps curPage at 1 or above; the page is reloaded even when the number
				// did not change.
				if (curPage > 1)
					curPage--;
				initData();
				updateBtnStatus();
			}
		});

		nextPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getPageCount runs its own count query; with 0 rows it returns 0, so curPage
				// stays where it is.
				if (curPage < getPageCount())
					curPage++;
				initData();
				updateBtnStatus();
			}
		});

		lastPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This button is enabled only when there is more than one page, so curPage is
				// never set to 0 here.
				curPage = getPageCount();
				initData();
				updateBtnStatus();
			}
		});

		// 页面导航信息
		pal.add(Box.createHorizontalStrut(30));
		pal.add(laber_pageinfo);
	}
	
	/**
	 * 查看流程历史方法
	 */
	private void viewFlowInfo() {
		// No row sorter is installed, so the view row index is used directly as the model index.
		int selectedRow = doneTasksTable.getSelectedRow();
		if (selectedRow == -1) {// 未选任何行
			JOptionPane.showMessageDialog(doneTasksPanle, "请选择需要查看的已办任务!",
					"提示信息", JOptionPane.INFORMATION_MESSAGE);// 弹出提示消息并return
			return;
		}

		// 获取选中任务，可转换为流程历史对象
		FlowTaskInfo flowHistoryTaskInfo = donetasksModel.getValue(selectedRow);
		if (flowHistoryTaskInfo == null) {
			return;
		}
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		
		try {
			// The branch taken depends on whether this lookup returns an empty string. If it does,
			// the id is looked up a second way and the task is shown with the "完成" flag.
			String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowHistoryTaskInfo.executionId);
			if("".equals(jbpmDeploymentId)){
				jbpmDeploymentId = processCustomClientDelegate.getDepolymentID(flowHistoryTaskInfo.executionId);
				ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findById(jbpmDeploymentId, flowHistoryTaskInfo.name);
				finishFlag="完成";
				DoneTaskDialog toDoTaskDialog = new DoneTaskDialog(flowHistoryTaskInfo, frocessTaskInfo,finishFlag);
				toDoTaskDialog.setVisible(true);
			}else{
				finishFlag="";
				ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findById(jbpmDeploymentId, flowHistoryTaskInfo.name);
			    DoneTaskDialog toDoTaskDialog = new DoneTaskDialog(flowHistoryTaskInfo, frocessTaskInfo,finishFlag);
			    toDoTaskDialog.setVisible(true);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取每页显示行数
	 * 
	 * @return int
	 */
	private int getPageSize() {
		// The page size is fixed the first time it is needed (the constant "40") and then reused.
		if (pagesize == 0) {
			String pageSize = "40";
			int pageSizeGet = Integer.parseInt(pageSize);
			pagesize =pageSizeGet;
		}
		return pagesize;
	}
	/**
	 *获取总共的行数 
	 */
	private int getRowCount(){
		// On a VCIException the method returns 1, so the pager shows a single page with all
		// navigation disabled.
		try {
			return new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).queryFlowTaskCount(values, objectId, false);
		} catch (VCIException e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * 获取页码数
	 * 
	 * @return int
	 */
	private int getPageCount() {

		int dataRowCount = getRowCount();
		int pageSize = getPageSize();
		// Ceiling division: 85 rows at 40 per page gives 2 with remainder 5, so 3 pages; 0 rows
		// gives 0 pages.
		int pageCount = dataRowCount / pageSize;
		// 获取页总数
		if ((dataRowCount % pageSize) > 0) {
			pageCount++;
		}
		return pageCount;
	}
	private void updateBtnStatus() {
		// 初始化翻页按钮状态
		int rowCount = getRowCount();
		// 每页显示信息条数
		int pageSize = getPageSize();
		// 获取页总数
		int pageCount = rowCount / pageSize;
		// 如果有余数
		if ((rowCount % pageSize) > 0) {
			pageCount++;
		}
		// This covers both an empty result (0 pages) and a single page.
		if (pageCount <= 1) {
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);

		} else if (curPage == 1) {
			// 第一页
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		} else if (curPage >= pageCount) {
			// 最后一页
			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
		} else {
			// 中间页
			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		}
		
		
		// The localized pattern receives the row count, the page count and the current page as
		// arguments {0}, {1} and {2}.
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"),rowCount,pageCount,curPage));
	}
	private void centerToScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension componentSize = getSize();
        // Each dimension is clamped to the screen so the computed location is never negative; for
        // example, 820x500 on a 1920x1080 screen lands at (550, 290).
        if (componentSize.height > screenSize.height) {
            componentSize.height = screenSize.height;
        }
        if (componentSize.width > screenSize.width) {
            componentSize.width = screenSize.width;
        }
        setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);
    }
    private String getI18nString(String spCode){
    	// The lookup key is this class's fully qualified name plus "." and the code, for example
    	// "...FlowSearchDialog.pageInfo", resolved for the dialog's locale.
    	return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, getLocale());
    }
}
