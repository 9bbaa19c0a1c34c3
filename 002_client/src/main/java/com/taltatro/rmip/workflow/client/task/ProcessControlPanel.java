/*
 * Swing panel that lists the logged-in user's process-control workflow tasks one server page at a
 * time, and lets the user filter, page through, view and reassign them. Construction builds the
 * widgets, loads page one and computes the counts. Every later load goes through initData, which
 * asks the workflow delegate for page curPage of pagesize rows using the current taskType and
 * querySQL. getDateTimeFilterString turns the filter fields into a query fragment kept in
 * querySQL, so paging after a query keeps the filter. Each pager action changes curPage, reloads,
 * then calls updateBtnStatus, which asks the server for the row count again to set the buttons and
 * the page label.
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

/**
 * 流程控制
 */
public class ProcessControlPanel extends JPanel {
	private static final long serialVersionUID = 844086978269740691L;
	/**
	 * 国际化标识：开始时间
	 */
	private String DATE_START = LocaleDisplay.getI18nString("rmip.framework.log.startDate", "RMIPFramework", getLocale());
	/**
	 * 国际化标识：至
	 */
	private String TO = LocaleDisplay.getI18nString("rmip.framework.log.to", "RMIPFramework", getLocale());
	/**
	 * 国际化标识：查询
	 */
	private String QUERY = LocaleDisplay.getI18nString("rmip.framework.log.query", "RMIPFramework", getLocale());

	/**
	 * 起始日期标签
	 */
	private JLabel dateLabelStart = new JLabel(DATE_START);
	/**
	 * 终止日期标签
	 */
	private JLabel dateLabelTo = new JLabel(TO);

	private VCIJComboBox startDateBox = new VCIJComboBox();

	private VCIJComboBox endDateBox = new VCIJComboBox();

	private JButton startDateButton = new PopupCalendarMethod().createDateDialogButton("date.gif", startDateBox);

	private JButton endDateButton = new PopupCalendarMethod().createDateDialogButton("date.gif", endDateBox);

	private JButton queryBtn = new JButton("查询");

	private JButton clearBtn = new JButton("清空");

	/**
	 *搜索栏
	 */

	private JLabel missionJLabel = new JLabel("任务名称：");

	private JTextField missionField = new JTextField();

	private JLabel applicaJLabel = new JLabel("创建人：");

	private JTextField applicaField = new JTextField();

	private JLabel applicaDepartJLabel = new JLabel("创建部门：");

	private JTextField applicaDeparField = new JTextField();

	/*
	 * 刷新按钮
	 */
	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("", "刷新", "刷新", "arrow_refresh.png");
	/*
	 * 任务指派和查看按钮
	 */
	private JButton btnAppoint, viewButton;

	/**
	 * 任务列表
	 */
	private JTable taskTable;

	/**
	 * 任务列表数据模型
	 */
	private DoneTaskTableModel taskTableModel;
	/**
	 * 查询日期起始
	 */
	private VCIJCalendarPanel txtStartTime = new VCIJCalendarPanel();

	/**
	 * 查询日期终止
	 */
	private VCIJCalendarPanel txtEndTime = new VCIJCalendarPanel();
	/**
	 * 第一页按钮
	 */
	private javax.swing.JButton firstPageButton = null;
	/**
	 * 上一页按钮
	 */
	private javax.swing.JButton prePageButton = null;

	/**
	 * 下一页按钮
	 */
	private javax.swing.JButton nextPageButton = null;
	/**
	 * 最后一页按钮
	 */
	private javax.swing.JButton lastPageButton = null;
	/**
	 * 输入指定页数
	 * 
	 */
	private JTextField textField = null;
	/**
	 * 跳转到指定页数
	 */
	private javax.swing.JButton zhidingPageButton = null;
	/**
	 * Rows per page. The initializer runs getPageSize while this field still holds its default 0,
	 * so that method stores and returns 150; later calls find it non-zero and return it unchanged.
	 */
	int pagesize = getPageSize();
	/**
	 * 总页数
	 */
	int pageCount = 0;
	/**
	 * 总行数
	 */
	int rowCount = 0;
	/**
	 * 当前页
	 */
	int curPage = 1;
	/**
	 * 本地界面表格查询
	 */
	int TABLE_PAGE = 1;
	/**
	 * 分页label
	 */
	private JLabel laber_pageinfo = new JLabel(getI18nString("pageInfo"));
	/**
	 * 最近创建的实例
	 */
	private static ProcessControlPanel trackTaskPanel;
	/**
	 * sql
	 */
	String querySQL = "";
	/**
	 * 任务类型
	 */
	String taskType = "";
	/**
	 * 完成标示
	 */
	String finishFlag;

	/**
	 * 创建新实例
	 * 
	 * @return
	 */
	public static ProcessControlPanel getInstance(String taskType) {
		// Each call builds a fresh panel and overwrites the shared static reference. Several
		// dialogs in this class use that reference as their parent, so they attach to the most
		// recently created panel.
		trackTaskPanel = new ProcessControlPanel(taskType);
		return trackTaskPanel;
	}

	/**
	 * 构造函数
	 */
	private ProcessControlPanel(String taskType) {
		// taskType must be set before loading, since the row-count and page queries both pass it.
		// initUI must come before initializeData because loading writes into the table model and
		// the pager buttons that initUI creates.
		this.taskType = taskType;
		initUI();
		initializeData();
		checkPermission();
	}

	/**
	 * 模块唯一标识
	 */
	private String checkPermissionModuleId = "com.taltatro.rmip.workflow.client.task.ProcessControlPanel";

	/**
	 * 权限检查
	 */
	private void checkPermission() {
	}

	/**
	 * 界面显示
	 */
	private void initUI() {
		setLayout(new BorderLayout());

		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel palNorthBtn = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// 任务指派
		btnAppoint = new JButton("任务指派");
		btnAppoint.setIcon(VCISwingUtil.createImageIcon("cancel.png"));
		viewButton = new JButton("查看");
		viewButton.setIcon(VCISwingUtil.createImageIcon("search.png"));
		palNorthBtn.add(btnAppoint);
		palNorthBtn.add(viewButton);
		palNorthBtn.add(btnRefresh);
		// Refresh restarts from page one and recomputes row and page counts, deferred to a later
		// turn of the event queue through invokeLater.
		btnRefresh.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						initializeData();
					}
				});
			}
		});
		/**
		 * 搜索栏
		 */
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		searchPanel.add(missionJLabel); // 任务名称
		missionField.setPreferredSize(new Dimension(100, 25));
		searchPanel.add(missionField);
		searchPanel.add(applicaJLabel); // 创建人名称
		applicaField.setPreferredSize(new Dimension(100, 25));
		searchPanel.add(applicaField);
		searchPanel.add(applicaDepartJLabel); //创建部门名称
		applicaDeparField.setPreferredSize(new Dimension(100, 25));
		searchPanel.add(applicaDeparField);
		/**
		 * 日期栏
		 */
		JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		dataPanel.add(dateLabelStart);
		dataPanel.add(txtStartTime);
		dataPanel.add(dateLabelTo);
		dataPanel.add(txtEndTime);
		queryBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						queryBtn_ActionPerformed();
					}
				});
			}
		});
		clearBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						clearBtn_ActionPerformed();
					}
				});
			}
		});
		queryBtn.setIcon(VCISwingUtil.createImageIcon("search.png"));
		clearBtn.setIcon(VCISwingUtil.createImageIcon("clear.gif"));
		dataPanel.add(queryBtn);
		dataPanel.add(clearBtn);
		// 布局
		topPanel.add(searchPanel, BorderLayout.NORTH);
		topPanel.add(dataPanel, BorderLayout.CENTER);
		add(topPanel, BorderLayout.NORTH);

		taskTableModel = new DoneTaskTableModel();
		taskTable = new JTable();
		taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		taskTable.setModel(taskTableModel);
		taskTable.setRowHeight(25);
		taskTable.setShowGrid(true);
		taskTable.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
		// A double-click does the same as the view button; the first click of the pair has already
		// selected the row, so viewFlowInfo finds it selected.
		taskTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// 双击事件发生时调用指定对象的查看方法
				if (e.getClickCount() == 2) {
					viewFlowInfo();
				}
			}
		});
		// Columns 0 to 2 are sized here, so the model must expose at least three columns or
		// getColumn throws; column 0 is the centered sequence number, capped at 48 pixels.
		TableColumnModel todoModel = taskTable.getColumnModel();
		// === 序号列 ===
		DefaultTableCellRenderer firstColumnRender = new DefaultTableCellRenderer();
		firstColumnRender.setHorizontalAlignment(JLabel.CENTER);
		todoModel.getColumn(0).setCellRenderer(firstColumnRender);
		todoModel.getColumn(0).setPreferredWidth(48);
		todoModel.getColumn(0).setMaxWidth(48);
		todoModel.getColumn(1).setPreferredWidth(150);
		/**
		 * table列宽
		 */
		todoModel.getColumn(2).setPreferredWidth(150);

		JScrollPane jspTable = new JScrollPane();
		jspTable.getViewport().add(taskTable);

		add(jspTable, BorderLayout.CENTER);

		JPanel palPageBtns = new JPanel();

		// The south area stacks the action buttons above the pager row.
		JPanel southPanel = new JPanel(new BorderLayout());// 控制分页按钮
		southPanel.add(palNorthBtn, BorderLayout.NORTH);
		southPanel.add(palPageBtns, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		// Pager buttons must exist before the constructor loads data, because updateBtnStatus
		// enables and disables them.
		initPageerButtons(palPageBtns);

		addListener();// 添加监听器
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		//任务指派的按钮监听
		btnAppoint.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Assignment needs a selected row; -1 means none, and only a notice is shown.
				int selectedRow = taskTable.getSelectedRow();

				FlowTaskInfo flowTask;
				if (selectedRow == -1) {
					JOptionPane.showMessageDialog(ProcessControlPanel.this, getI18nString("message"), getI18nString("title"), JOptionPane.INFORMATION_MESSAGE);
				} else {
					flowTask = taskTableModel.getValue(selectedRow);
					if (flowTask == null) {
						JOptionPane.showMessageDialog(ProcessControlPanel.this, "请选择数据！", getI18nString("title"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
					try {
						// An empty deployment id for the row's execution means the process is gone
						// or finished: the user is told, the current page is reloaded and
						// assignment stops. If the lookup throws, the error is only printed and
						// the flow goes on to the confirmation.
						String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
						if ("".equals(jbpmDeploymentId)) {
							JOptionPane.showMessageDialog(trackTaskPanel, "该流程不存在或已经执行完成！", getI18nString("title"), JOptionPane.INFORMATION_MESSAGE);
							// 刷新
							initData();
							return;
						}
					} catch (VCIError e) {
						e.printStackTrace();
					}

					// Only a yes answer creates the assignment dialog for the task's name and
					// execution id; the current page is then reloaded.
					int showConfirmDialog = JOptionPane.showConfirmDialog(LogonApplication.frame, "确定要指派任务?", "提示对话框", JOptionPane.YES_NO_OPTION);
					if (showConfirmDialog == JOptionPane.YES_OPTION) { // 选择了是
						AppointTaskDialog appointTaskDialog = new AppointTaskDialog(flowTask.name, flowTask.executionId);
						initData();

					}

				}
			}

		});

		//查看按钮的监听
		viewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				viewFlowInfo();
			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initializeData() {
		// Resets to the first page and refreshes the rowCount and pageCount fields from the server
		// before loading rows. The page label gets, in order, the row count, the page count and
		// the current page.
		curPage = 1;
		rowCount = getRowCount();
		pageCount = getPageCount();
		initData();
		updateBtnStatus();
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"),
				new Object[] { new Integer(rowCount), new Integer(pageCount), new Integer(curPage) }));

	}

	/**
	 * 查看流程信息在流程监控页面
	 */
	private void viewFlowInfo() {
		int selectedRow = taskTable.getSelectedRow();

		FlowTaskInfo flowTask;
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(trackTaskPanel, getI18nString("message"), getI18nString("title"), JOptionPane.INFORMATION_MESSAGE);

		} else {

			flowTask = taskTableModel.getValue(selectedRow);

			// A selected row with no task object is ignored silently, unlike the assignment
			// action, which shows a notice.
			if (flowTask == null) {
				return;
			} else {
				ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
				try {
					// The deployment id decides which detail dialog is shown. An empty id means
					// the execution has ended: a second lookup resolves the id, its task
					// properties are read, and the dialog opens with finishFlag set to the
					// completed marker. Otherwise the running process's properties are shown with
					// a null flag. finishFlag is a field, so it keeps the last value shown.
					String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
					if ("".equals(jbpmDeploymentId)) {
						jbpmDeploymentId = processCustomClientDelegate.getDepolymentID(flowTask.executionId);
						ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findTaskPropertyByProcessId(jbpmDeploymentId);
						finishFlag = "完成";
						DoneProcessDialog doneProcessDialog = new DoneProcessDialog(flowTask, frocessTaskInfo, finishFlag);
						doneProcessDialog.setVisible(true);
					} else {
						finishFlag = null;
						ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findTaskPropertyByProcessId(jbpmDeploymentId);
						DoneProcessDialog doneProcessDialog = new DoneProcessDialog(flowTask, frocessTaskInfo, finishFlag);
						doneProcessDialog.setVisible(true);
					}

				} catch (VCIError e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void initData() {
		try {
			// Fetches only page curPage, with pagesize rows, for the logged-in user, narrowed by
			// taskType and the querySQL filter. On a VCIError the stack trace is printed and the
			// model keeps its previous rows.
			FlowTaskInfo[] dataObjs = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getProcessControlByUserId(LogonApplication.getUserObject().getUserName(), curPage, pagesize,taskType, querySQL);
			taskTableModel.setData(dataObjs);
			taskTable.removeAll();
			taskTable.setModel(taskTableModel);
		} catch (VCIError e) {

			e.printStackTrace();
		}
		updateUI();
	}

	/**
	 * 构造分页按钮
	 * 
	 * @param pal
	 */
	private void initPageerButtons(javax.swing.JPanel pal) {
		firstPageButton = new javax.swing.JButton("");
		pal.add(firstPageButton);
		firstPageButton.setIcon(new BundleImage().createImageIcon("resultset_first.png"));
		prePageButton = new javax.swing.JButton("");
		pal.add(prePageButton);
		prePageButton.setIcon(new BundleImage().createImageIcon("resultset_previous.png"));

		textField = new JTextField(3);
		pal.add(textField);
		zhidingPageButton = new javax.swing.JButton();
		pal.add(zhidingPageButton);
		zhidingPageButton.setIcon(new BundleImage().createImageIcon("arrow_rotate_clockwise.png"));

		nextPageButton = new javax.swing.JButton("");
		pal.add(nextPageButton);
		nextPageButton.setIcon(new BundleImage().createImageIcon("resultset_next.png"));
		lastPageButton = new javax.swing.JButton("");
		pal.add(lastPageButton);
		lastPageButton.setIcon(new BundleImage().createImageIcon("resultset_last.png"));
		// No pager action touches querySQL, so an active filter stays applied while moving between
		// pages.
		firstPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				curPage = 1;

				initData();
				updateBtnStatus();
			}
		});

		prePageButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Previous never goes below page 1; on page 1 it just reloads the same page.
				if (curPage > 1) {
					curPage = curPage - 1;
				}

				initData();
				updateBtnStatus();
			}
		});

		nextPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Next asks the server for the page count on each click, and stays put when
				// already on the last page.
				if (curPage < getPageCount()) {
					curPage = curPage + 1;
				}

				initData();
				updateBtnStatus();
			}
		});

		lastPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Last jumps to the computed page count; for example, 301 rows at 150 per page
				// gives page 3.
				curPage = getPageCount();

				initData();
				updateBtnStatus();
			}
		});
		zhidingPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// getTextField returns 0 after showing a message for empty, non-numeric or
				// too-large input, so 0 means stay put; an entry of 0 itself is ignored the same
				// way.
				int i = getTextField();
				if (i != 0) {
					curPage = i;
					initData();
					updateBtnStatus();
				}
			}
		});
		pal.add(Box.createHorizontalStrut(30));
		pal.add(laber_pageinfo);
	}

	/**
	 * 获取分页数量
	 * 
	 * @return int
	 */
	private int getPageSize() {
		int pageSizeGet;
		// Sets the page size to 150 on the first read, while it is still zero.
		if (pagesize == 0) {
			String pageSize = "150";

			pageSizeGet = Integer.parseInt(pageSize);
			pagesize = pageSizeGet;
		}
		return pagesize;
	}

	/**
	 * 获取总条数
	 * 
	 * @return int
	 */
	private int getRowCount() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			// The count is requested with the user name and taskType. On a VCIException it falls
			// back to 1, which yields a single page.
			return processCustomClientDelegate.queryProcessControlCount(LogonApplication.getUserObject().getUserName(),taskType);
		} catch (VCIException e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * 获取总页数
	 * 
	 * @return int
	 */
	private int getPageCount() {
		int dataRowCount = getRowCount();
		int pageSize = getPageSize();
		// Ceiling division: 301 rows at 150 per page gives 2 with remainder 1, so 3 pages; exactly
		// 300 rows gives 2; 0 rows gives 0.
		int pageCount = dataRowCount / pageSize;
		if (dataRowCount % pageSize > 0) {
			pageCount++;
		}

		return pageCount;
	}

	/**
	 * 当总页数小于1页时，将翻页按钮禁用，当总页数大于1页时，并且当前页为第一页时，只有下一页与最后一页按钮可用
	 * 当总页数大于1页时，并且当前页为最后时，只有上一也与第一页按钮可用。
	 * 当总页数大于1页时，当前页非以上二种情况下，所有按钮可用<br>
	 */
	private void updateBtnStatus() {
		// Recomputes the count with the same ceiling division as getPageCount. These locals shadow
		// the rowCount and pageCount fields, which stay untouched here.
		int rowCount = getRowCount();
		int pageSize = getPageSize();
		int pageCount = rowCount / pageSize;
		if (rowCount % pageSize > 0) {
			pageCount++;
		}

		// One page or fewer, including zero, disables all four buttons. On page 1 only the forward
		// buttons work; at or past the last page only the backward buttons work; otherwise all
		// four are enabled. The jump field and its button are not changed here.
		if (pageCount <= 1) {
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
		} else if (curPage == 1) {
			firstPageButton.setEnabled(false);
			prePageButton.setEnabled(false);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		} else if (curPage >= pageCount) {

			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
		} else {

			firstPageButton.setEnabled(true);
			prePageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
		}

		// The label uses the freshly computed local counts, not the fields.
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"),
				new Object[] { new Integer(rowCount), new Integer(pageCount), new Integer(curPage) }));
	}

	/**
	 * 查询按钮事件
	 */
	private void queryBtn_ActionPerformed() {
		// 获取查询条件
		querySQL = getDateTimeFilterString();
		// A new filter restarts at page 1, so the reload shows the first page of the filtered
		// result.
		curPage = 1;
		initData();
		updateBtnStatus();
	}

	/**
	 * 清除按钮事件
	 */
	private void clearBtn_ActionPerformed() {
		// Resets both date pickers, the filter string and the three text fields, but reloads
		// nothing. The table keeps its rows until the next query, refresh or page move, and page
		// moves then run unfiltered.
		txtStartTime.setDateString();
		txtEndTime.setDateString();
		// 筛选条件置空
		querySQL = "";
		missionField.setText("");
		applicaField.setText("");
		applicaDeparField.setText("");

	}

	/**
	 * 获得日期查询部分条件
	 * 
	 * @return String
	 */
	public String getDateTimeFilterString() {
		String filterString = "";
		// 起始时间
		String startTime = txtStartTime.getDateString();

		// 终止时间
		String endTime = txtEndTime.getDateString();

		String mission = missionField.getText();

		String application = applicaField.getText();

		String applicaDepar = applicaDeparField.getText();

		// 对无条件的时间进行补全
		if (startTime != null && !"".equals(startTime.trim())) {
			// A chosen date keeps its first ten characters, the date part, and starts at midnight;
			// the end date gets the last second of its day, so both boundary days are included. A
			// non-empty string shorter than ten characters would make substring throw. An empty
			// picker falls back to a fixed far-past or far-future bound, so the range clause is
			// present in every filter.
			startTime = startTime.substring(0, 10) + " 00:00:00";
		} else {
			startTime = "1900-01-01 00:00:00";
		}

		if (endTime != null && !"".equals(endTime.trim())) {
			endTime = endTime.substring(0, 10) + " 23:59:59";
		} else {
			endTime = "9900-12-30 23:59:59";
		}

		// 时间段查询
		filterString = " AND (CREATE_ >= TO_DATE('" + startTime + "','yyyy-MM-dd HH24:mi:ss')" + " AND " + "CREATE_ <= TO_DATE('" + endTime + "','yyyy-MM-dd HH24:mi:ss')";

		// The range clause compares CREATE_ with TO_DATE values in a 24-hour pattern; its closing
		// parenthesis is appended separately.
		filterString += ")";

		// 输入值中的单引号需转义
		if (!"".equals(mission)) {
			// The task name must match exactly, while the creator matches anywhere in the value
			// through the surrounding % wildcards. Each single quote is doubled, so the value
			// stays inside its SQL string literal.
			filterString += " AND PLDESC = '" + mission.replace("'", "''") + "'";
		}

		if (!"".equals(application)) {
			filterString += " AND PLCREATOR like '%" + application.replace("'", "''") + "%'";
		}
		// 创建部门以#分隔附加在条件之后
		if (!"".equals(applicaDepar)) {
			// The department is not turned into a clause; it is appended as given, after a #
			// separator.
			filterString += "#" + applicaDepar;
		}

		// 这里直接赋值
		querySQL = filterString;

		// The fragment is stored in querySQL here as well, so calling this method by itself
		// changes what later page loads use.
		return querySQL;
	}

	private String getI18nString(String spCode) {
		// The key is the fully qualified class name, a dot and the given code, resolved for the
		// panel's locale.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());

	}

	/**
	 * 输入跳转页数
	 */
	private int getTextField() {
		int i = 0;
		int count = getPageCount();
		if ("".equals(textField.getText())) {
			VCIOptionPane.showMessage(this, "请输入要跳转的页数");
			return i;

		}
		String field = textField.getText(); // 获取输入页数
		// Only digits pass, so a minus sign or spaces are rejected and negative pages cannot be
		// entered.
		if (!(field.matches("^[0-9]+$"))) { // 输入的不是数字
			VCIOptionPane.showMessage(this, "请输入数字");

			return i;

		}
		// The entry is checked against a fresh page count from the server; with 3 pages, 4 is
		// rejected and 3 is accepted.
		if (Integer.parseInt(field) > count) { // 输入页数大于总页数
			VCIOptionPane.showMessage(this, "输入的页数大于总页数");

			return i;

		}
		i = Integer.parseInt(field);
		return i;

	}

}
