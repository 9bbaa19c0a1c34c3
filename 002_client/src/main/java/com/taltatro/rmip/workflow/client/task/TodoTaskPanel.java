/*
 * Shows the logged-in user's pending workflow tasks as a paged table and lets the user filter
 * them, open one in a dialog, or hand one on to another user. One shared instance serves every
 * task box; getInstance swaps the task type and the next load lists that box's tasks. Every load
 * goes through initData, which asks the server for one page using curPage, pagesize, taskType and
 * querySQL. The total row count comes from a separate server call, repeated each time the page
 * count or the navigation buttons are worked out. The query form builds querySQL, and the paging
 * buttons move curPage before reloading.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.logon.client.VciFrameTimerTask;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.user.FowardUserDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Class Name: TodoTaskPanel. <br>
 * <b>功能：</b>待办任务<br>
 */

public class TodoTaskPanel extends JPanel

{
	// 国际化的消息
	private String DATE_START = LocaleDisplay.getI18nString("rmip.framework.log.startDate", "RMIPFramework",
			getLocale());
	/**
	 * These localized labels are resolved once, during field initialization, with the locale the
	 * panel has at that point.
	 */
	private String TO = LocaleDisplay.getI18nString("rmip.framework.log.to", "RMIPFramework", getLocale());
	private String QUERY = LocaleDisplay.getI18nString("rmip.framework.log.query", "RMIPFramework", getLocale());

	// UI
	private JLabel dateLabelStart = new JLabel(DATE_START);
	private JLabel dateLabelTo = new JLabel(TO);
	@SuppressWarnings("rawtypes")
	private JComboBox startDateBox = new JComboBox();
	@SuppressWarnings("rawtypes")
	private JComboBox endDateBox = new JComboBox();
	private JButton queryBtn = new JButton("查询");
	private JButton clearBtn = new JButton("清空");
	private JLabel missionJLabel = new JLabel("任务名称：");
	private JTextField missionField = new JTextField();
	private JLabel applicaJLabel = new JLabel("创建人：");
	private JTextField applicaField = new JTextField();
	private JLabel applicaDepartJLabel = new JLabel("创建部门：");
	private JTextField applicaDeparField = new JTextField();
	private static final long serialVersionUID = 1L;
	// 刷新按钮
	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("", "刷新", "刷新", "arrow_refresh.png");
	/**
	 * 查看按钮
	 */
	private JButton btnNewButton = VCISwingUtil.createVCIJButton("", getI18nString("btnView"), getI18nString("btnView"),
			"edit.png");
	/**
	 * 待办任务Panel
	 */
	private JPanel todoTasksPanel;

	/**
	 * 待办任务Table
	 */
	private JTable toDoTasksTable;

	/**
	 * 待办任务表格模型
	 */
	private TodoTaskTableModel todoTaskTableModel;
	/**
	 * 开始日期
	 */
	private VCIJCalendarPanel txtStartTime = new VCIJCalendarPanel();
	/**
	 * 结束日期
	 */
	private VCIJCalendarPanel txtEndTime = new VCIJCalendarPanel();
	/**
	 * 第一页按钮
	 */
	private JButton firstPageButton = null;

	/**
	 * 前一页按钮
	 */
	private JButton prePageButton = null;
	/**
	 * 后一页按钮
	 */
	private JButton nextPageButton = null;
	/**
	 * 最后一页按钮
	 */
	private JButton lastPageButton = null;
	/**
	 * 页数输入框
	 */
	private JTextField textField = null;
	/**
	 * 指定页跳转按钮
	 */
	private JButton zhidingPageButton = null;

	/**
	 * 每页显示的行数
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
	 * 当前页码
	 */
	int curPage = 1;

	/**
	 * 页码数
	 */
	int TABLE_PAGE = 1;
	/**
	 * 查询到展示的数据
	 */
	private String[] showDataIds = new String[0];

	/**
	 * 页信息标签
	 */
	private JLabel laber_pageinfo = new JLabel(getI18nString("pageInfo"));
	/**
	 * TodoTaskPanel实体
	 */
	private static TodoTaskPanel todoTaskPanel;

	/**
	 * 查询到的数据放到这里;
	 */
	LinkedHashMap<String, Integer> dataMap = new LinkedHashMap<String, Integer>();

	/**
	 * 转发按钮
	 */
	private JButton btnForward;
	/**
	 * taskType 任务类型
	 */
	private String taskType = "";

	/**
	 * 查询条件
	 */
	private String querySQL = "";

	/**
	 * Holds an empty FunctionObject; getInstance takes one as a parameter but does not store it
	 * here.
	 */
	FunctionObject funcObject = new FunctionObject();

	/**
	 * 单例
	 * 
	 * @return 返回实体
	 */
	public static TodoTaskPanel getInstance(FunctionObject funcObject, String taskType) {
		// The first call builds the panel and loads its first page for the given task type. Later
		// calls reuse that panel and only replace taskType, so rows from the previous box stay in
		// the table until a load such as initializeData runs.
		if (todoTaskPanel == null) {
			todoTaskPanel = new TodoTaskPanel(taskType);
		}
		todoTaskPanel.taskType = taskType; // 各任务箱共用一个面板，列出打开它的任务箱的任务
		return todoTaskPanel;

	}

	/**
	 * initUI has to run before initializeData, because loading the data updates the paging buttons
	 * and the page label that initUI creates.
	 */
	private TodoTaskPanel(String taskType) {
		this.taskType = taskType;
		this.initUI();
		this.initializeData();
	}

	private String checkPermissionModuleId = "com.taltatro.rmip.workflow.client.task.TodoTaskPanel";

	private void checkPermission() {

	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel palNorthBtn = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// This replaces the button created by the field initializer. addListener runs at the end
		// of initUI, so its view listener is attached to this new button.
		btnNewButton = new JButton(getI18nString("btnView"));
		btnNewButton.setIcon(VCISwingUtil.createImageIcon("edit.png"));
		btnForward = new JButton("转发");
		palNorthBtn.add(btnNewButton);
		palNorthBtn.add(btnRefresh);
		// The reload is queued with invokeLater, so it runs after the current click event has
		// finished on the event thread.
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						initializeData();
					}
				});
			}
		});
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		searchPanel.add(missionJLabel);
		missionField.setPreferredSize(new Dimension(100, 25));
		searchPanel.add(missionField);
		searchPanel.add(applicaJLabel);
		applicaField.setPreferredSize(new Dimension(100, 25));
		searchPanel.add(applicaField);
		searchPanel.add(applicaDepartJLabel);
		applicaDeparField.setPreferredSize(new Dimension(100, 25));
		searchPanel.add(applicaDeparField);
		JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		dataPanel.add(dateLabelStart);
		dataPanel.add(txtStartTime);
		dataPanel.add(dateLabelTo);
		dataPanel.add(txtEndTime);
		queryBtn.setIcon(VCISwingUtil.createImageIcon("search.png"));
		clearBtn.setIcon(VCISwingUtil.createImageIcon("clear.gif"));

		dataPanel.add(queryBtn);
		queryBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						queryBtn_ActionPerformed();
					}
				});
			}
		});
		dataPanel.add(clearBtn);
		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						clearBtn_ActionPerformed();
					}
				});
			}
		});

		topPanel.add(searchPanel, BorderLayout.NORTH);
		topPanel.add(dataPanel, BorderLayout.CENTER);

		add(topPanel, BorderLayout.NORTH);

		// The model must be set on the table before the column model is read below, because the
		// table takes its columns from the model; columns 0, 2 and 4 must exist there.
		todoTaskTableModel = new TodoTaskTableModel();
		toDoTasksTable = new JTable();
		toDoTasksTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		toDoTasksTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toDoTasksTable.setModel(this.todoTaskTableModel);
		toDoTasksTable.setRowHeight(25);
		toDoTasksTable.setShowGrid(true);

		toDoTasksTable.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);

		// 双击表格可以查看流程相互信息
		toDoTasksTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					viewFlowInfo();
				}
			}
		});

		// 设置列宽
		TableColumnModel todoModel = toDoTasksTable.getColumnModel();
		DefaultTableCellRenderer firstColumnRender = new DefaultTableCellRenderer();
		firstColumnRender.setHorizontalAlignment(SwingConstants.CENTER);
		// The first, narrow column is capped at 48 pixels and its text is centred.
		todoModel.getColumn(0).setCellRenderer(firstColumnRender);
		todoModel.getColumn(0).setPreferredWidth(48);
		todoModel.getColumn(0).setMaxWidth(48);
		todoModel.getColumn(2).setPreferredWidth(150);
		todoModel.getColumn(4).setWidth(150);

		JScrollPane jspTable = new JScrollPane();
		jspTable.getViewport().add(toDoTasksTable);
		add(jspTable, BorderLayout.CENTER);
		JPanel palPageBtns = new JPanel();
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(palNorthBtn, BorderLayout.NORTH);
		southPanel.add(palPageBtns, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		// The pager buttons go into the centre of the south panel, below the view and refresh
		// buttons.
		initPageerButtons(palPageBtns);

		this.addListener();
	}

	/**
	 * 为组件添加监听器
	 */
	private void addListener() {
		// 给按钮添加监听器，使用户点击按钮有响应事件
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				viewFlowInfo();
			}
		});

		btnForward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				foward();
			}
		});

	}

	// 初始化待办任务列表
	public void initData() {
		try {
			// Fetches only the page given by curPage and pagesize, filtered by taskType and by the
			// clause currently held in querySQL.
			FlowTaskInfo[] dataObjs = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
					.getTodoTaskByUserId(LogonApplication.getUserObject().getUserName(), curPage, pagesize, taskType,
							querySQL);
			// The model is replaced only when the call succeeds. If VCIError is thrown, the table
			// keeps its previous rows.
			todoTaskTableModel.setData(dataObjs);
			int index = 0;
			// Each row is keyed by the part of its execution id after the last '.', and the value
			// is the row's position on this page. For example, "abc.42" becomes "42" mapped to 0.
			// An id with no dot, or with a dot only at position 0, is kept whole.
			for (FlowTaskInfo info : dataObjs) {
				String id = info.executionId;
				if (info.executionId.lastIndexOf(".") > 0) {
					id = info.executionId.substring(info.executionId.lastIndexOf(".") + 1);
				}
				dataMap.put(id, index++);
			}
			setDataMap(dataMap);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		this.updateUI();

	}

	/**
	 * 如果能查到数据则高亮显示
	 */
	public void setTableToSelect() {

		// Recolouring happens only when dataMap holds at least one entry.
		if (dataMap.size() > 0) {

			// 获取所有高亮的rowIndex，用来判断
			Integer[] rowIndexArray = getAllRow(dataMap);

			// 获取所有的列，各列都重新上色
			int cols = toDoTasksTable.getColumnModel().getColumnCount();
			for (int i = 0; i < cols; i++) {
				// 设置渲染器，这个渲染器的作用就是用于对表格上的内容进行上画笔
				toDoTasksTable.getColumnModel().getColumn(i).setCellRenderer(new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) { // 获取列每一格的组件
						// 获取
						Component compt = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
								row, column);
						// 循环要高亮的行数组
						for (Integer rowIndexValue : rowIndexArray) {
							// 如果查询出来的数据在表格内，则上色
							if (rowIndexValue == row) {
								// A highlighted row is drawn red and bold, or white when it is
								// selected; break stops the scan once the row has matched.
								if (isSelected != true) {
									compt.setForeground(Color.RED);
								} else {// 选中时
									compt.setForeground(Color.WHITE);
								}
								compt.setFont(new Font("宋体", Font.BOLD, 12));
								break;
							}
							// 其它项恢复原来颜色
							else {
								// A row that does not match the current index is reset to black,
								// or white when selected, and the scan moves on to the next index.
								// If no index matches, the last reset is the one that stays; if
								// the index array is empty, the colour is not touched.
								if (isSelected != true) {
									compt.setForeground(Color.BLACK);
								} else {
									compt.setForeground(Color.WHITE);
								}
								continue;
							}
						}
						return compt;
					}
				});
			}
			updateUI();
		}
	}

	/**
	 * 获取显示数据Id在表格（待办任务Table）中的行的行号
	 * 
	 * @param map
	 * @return
	 */
	private Integer[] getAllRow(LinkedHashMap<String, Integer> map) {
		// Looks up each id from showDataIds in the given map to get its row number on the current
		// page.
		String[] dataId = getShowDataIds();
		Integer[] rowIndex = new Integer[dataId.length];
		int index = 0;
		for (String id : dataId) {
			rowIndex[index++] = map.get(id);
		}

		// Sorts the row indices in ascending order with a bubble sort. flag ends the outer loop
		// early once a full pass makes no swap. For example, [3,1,2] becomes [1,2,3] after the
		// first pass, and the second pass sees no swap and stops.
		int flag = 1;
		for (int i = 0; i < (rowIndex.length - 1) && flag == 1; i++) {
			flag = 0;
			for (int j = 0; j < (rowIndex.length - i - 1); j++) {

				int temp = rowIndex[j];

				if (rowIndex[j + 1] < rowIndex[j]) {
					rowIndex[j] = rowIndex[j + 1];
					rowIndex[j + 1] = temp;
					flag = 1;
				}
			}
		}
		return rowIndex;
	}

	/**
	 * 查看流程图信息
	 */
	@SuppressWarnings("static-access")
	private void viewFlowInfo() {
		int selectedRow = toDoTasksTable.getSelectedRow();
		// With no row selected, the user gets a prompt and nothing is fetched.
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(todoTasksPanel, getI18nString("message"), getI18nString("title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// 获取选中的行的任务信息
		FlowTaskInfo flowTask = todoTaskTableModel.getValue(selectedRow);
		if (flowTask == null) {
			return;
		}
		// 获取流程部署ID
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
			// An empty deployment id is taken to mean the process is gone or already finished. The
			// current page is reloaded so the stale row goes away.
			if ("".equals(jbpmDeploymentId)) {
				JOptionPane.showMessageDialog(todoTasksPanel, "该流程不存在或已经执行完成！", getI18nString("title"),
						JOptionPane.INFORMATION_MESSAGE);
				initData();
				return;
			}
			// 根据流程部署ID和任务名称获取流程任务
			ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findById(jbpmDeploymentId, flowTask.name);
			TodoTaskDialog todoTaskDialog = new TodoTaskDialog(flowTask, frocessTaskInfo, this);
			todoTaskDialog.setVisible(true);

			String currentUser = LocaleDisplay.getI18nString("rmip.framework.current.user", "RMIPFramework",
					getLocale());
			// After the dialog returns, the task count display is refreshed, and the table is
			// reloaded starting from page one.
			new VciFrameTimerTask(currentUser).displayTaskCount();
			// 刷新
			this.initializeData();
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转发，选择用户，并转给他
	 */
	@SuppressWarnings({ "unused", "static-access" })
	private void foward() {
		int selectedRow = toDoTasksTable.getSelectedRow();
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(todoTasksPanel, "请选择要转发的任务！", getI18nString("title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// 获取选中的行的任务信息
		FlowTaskInfo flowTask = todoTaskTableModel.getValue(selectedRow);
		if (flowTask == null) {
			return;
		}
		// 获取流程部署ID
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			// Forwarding goes through the same check as viewing: if the execution no longer
			// resolves to a deployment id, the current page is reloaded and no dialog is opened.
			String jbpmDeploymentId = processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
			if ("".equals(jbpmDeploymentId)) {
				JOptionPane.showMessageDialog(todoTasksPanel, "该流程不存在或已经执行完成！", getI18nString("title"),
						JOptionPane.INFORMATION_MESSAGE);
				initData();
				return;
			}
			// The forward dialog receives the full execution id, not the suffix used as a key in
			// dataMap.
			FowardUserDialog fowardUser = new FowardUserDialog(flowTask.executionId);

			// 刷新
			this.initializeData();
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 待办任务初始化工作
	 * 并刷新共计多少页
	 * */

	public void initializeData() {
		// Always starts again from page one. rowCount and pageCount are stored in fields here, and
		// each of them requests the row count from the server.
		curPage = 1;
		// 当前页为首页
		// 总页数 getPageCount() 按钮
		rowCount = this.getRowCount();
		pageCount = this.getPageCount();
		initData();
		updateBtnStatus();

		// The label shows total rows, total pages and the current page, filled into the localized
		// pattern in that order.
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"), rowCount, pageCount, curPage));
	}

	/**
	 * 初始化翻页时的按钮
	 */
	private void initPageerButtons(JPanel pal) {
		// Builds the pager row in this order: first, previous, page number field, jump, next,
		// last, then the page information label.
		this.firstPageButton = new JButton("");
		pal.add(firstPageButton);
		this.firstPageButton.setIcon(new BundleImage().createImageIcon("resultset_first.png"));
		this.prePageButton = new JButton("");
		pal.add(prePageButton);
		this.prePageButton.setIcon(new BundleImage().createImageIcon("resultset_previous.png"));

		this.textField = new JTextField(3);
		pal.add(textField);

		this.zhidingPageButton = new JButton();
		pal.add(zhidingPageButton);
		this.zhidingPageButton.setIcon(new BundleImage().createImageIcon("arrow_rotate_clockwise.png"));

		this.nextPageButton = new JButton("");
		pal.add(nextPageButton);
		this.nextPageButton.setIcon(new BundleImage().createImageIcon("resultset_next.png"));

		this.lastPageButton = new JButton("");
		pal.add(lastPageButton);
		this.lastPageButton.setIcon(new BundleImage().createImageIcon("resultset_last.png"));

		this.firstPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				curPage = 1;
				initData();
				updateBtnStatus();
			}
		});

		this.prePageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Previous never goes below page 1, but the page is reloaded even when it is
				// already on page 1.
				if (curPage > 1) {
					curPage--;
				}
				initData();
				updateBtnStatus();

			}
		});

		this.nextPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Next checks against a freshly fetched page count, so it never goes past the last
				// page the server reports.
				if (curPage < getPageCount())
					curPage++;
				initData();
				updateBtnStatus();
			}
		});

		this.lastPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Last jumps straight to the page count fetched at click time. With zero rows this
				// is 0.
				curPage = getPageCount();
				initData();
				updateBtnStatus();
			}
		});
		this.zhidingPageButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// 转移页数
				int i = getTextField();
				// getTextField returns 0 for every rejected input, and also when the user types 0,
				// so in those cases the page stays as it is.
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
	 * 每页显示多少条记录
	 * 
	 * @return
	 */
	private int getPageSize() {
		// The field initializer for pagesize calls this while pagesize still has its default 0.
		// That call stores 150, and later calls just return the stored value.
		if (this.pagesize == 0) {
			// 获取每页显示条数的值
			String pageSize = "150";
			int pageSizeGet = Integer.parseInt(pageSize);
			pagesize = pageSizeGet;
		}
		return this.pagesize;
	}

	/**
	 * 获取数据的总行数
	 * 
	 * @return
	 */
	private int getRowCount() {
		try {
			// Counts the user's tasks of the current taskType on the server. Only the user name
			// and task type are sent.
			return new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
					.queryTodoTaskCount(LogonApplication.getUserObject().getUserName(), taskType);
		} catch (VCIException e) {
			e.printStackTrace();
		}
		// If the count request fails, 1 is returned, which yields one page and all paging buttons
		// disabled.
		return 1;
	}

	/**
	 * 获取总页数
	 * 
	 * @return 总页数
	 */
	private int getPageCount() {
		// 数据总行数
		int dataRowCount = this.getRowCount();

		// 每页数据量
		int pageSize = this.getPageSize();
		// Rounds the page count up. For example, 301 rows with 150 per page gives 2 full pages
		// plus a remainder of 1, so 3 pages; 300 rows gives exactly 2.
		int pageCount = dataRowCount / pageSize;

		if ((dataRowCount % pageSize) > 0)
			pageCount = pageCount + 1;

		return pageCount;
	}

	/**
	 * 更新按钮状态
	 */
	private void updateBtnStatus() {
		// 数据总行数
		int rowCount = this.getRowCount();

		// 每页数据量
		int pageSize = this.getPageSize();
		// Works out the page count again here, in a local variable, instead of reading the
		// pageCount field. The field is not changed by this method.
		int pageCount = rowCount / pageSize;

		if ((rowCount % pageSize) > 0)
			pageCount = pageCount + 1;
		// A single page or none disables all four buttons. On page one only next and last are
		// enabled. On the last page, or beyond it, only first and previous are enabled. For
		// example, with 3 pages and curPage 3, next and last are disabled.
		if (pageCount <= 1) {
			this.firstPageButton.setEnabled(false);
			this.prePageButton.setEnabled(false);
			this.lastPageButton.setEnabled(false);
			this.nextPageButton.setEnabled(false);
		} else if (this.curPage == 1) {
			this.firstPageButton.setEnabled(false);
			this.prePageButton.setEnabled(false);
			this.lastPageButton.setEnabled(true);
			this.nextPageButton.setEnabled(true);
		} else if (this.curPage >= pageCount) {
			this.firstPageButton.setEnabled(true);
			this.prePageButton.setEnabled(true);
			this.lastPageButton.setEnabled(false);
			this.nextPageButton.setEnabled(false);
		} else {
			this.firstPageButton.setEnabled(true);
			this.prePageButton.setEnabled(true);
			this.lastPageButton.setEnabled(true);
			this.nextPageButton.setEnabled(true);
		}
		this.laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"), rowCount, pageCount, curPage));

	}

	private void queryBtn_ActionPerformed() {
		// The filter is rebuilt from the form before curPage is reset and the first filtered page
		// is loaded.
		getDateTimeFilterString();
		curPage = 1;
		initData();// 查询方法
		updateBtnStatus(); // 查询结束更新按钮状态
	}

	private void clearBtn_ActionPerformed() {
		// Clearing resets the form and querySQL but does not reload, so the table keeps its rows
		// until the next query, refresh or page move.
		txtStartTime.setDateString();
		txtEndTime.setDateString();
		missionField.setText("");
		applicaField.setText("");
		applicaDeparField.setText("");
		querySQL = "";
	}

	/**
	 * 构造搜索条件
	 * 
	 * @return
	 */
	public String getDateTimeFilterString() {
		String filterString = "";
		String startTime = txtStartTime.getDateString();
		String endTime = txtEndTime.getDateString();
		String mission = missionField.getText();
		String application = applicaField.getText();
		String applicaDepar = applicaDeparField.getText();
		// An empty start date defaults to a far-past bound. Otherwise the first ten characters are
		// kept and midnight is appended, so the whole start day is included.
		if (startTime == null || "".equals(startTime.trim())) {
			startTime = "1900-01-01 00:00:00";
		} else {
			startTime = startTime.substring(0, 10) + " 00:00:00";
		}
		// An empty end date defaults to a far-future bound. Otherwise the first ten characters are
		// kept and the last second of the day is appended, so the whole end day is included.
		if (endTime == null || "".equals(endTime.trim())) {
			endTime = "9900-12-30 23:59:59";
		} else {
			endTime = endTime.substring(0, 10) + " 23:59:59";
		}
		// The date range is written as a SQL fragment starting with " AND", meant to be appended
		// to a condition built elsewhere.
		filterString = " AND (createTime >= TO_DATE('" + startTime + "','yyyy-MM-dd HH24:mi:ss')" + " AND "
				+ "createTime <= TO_DATE('" + endTime + "','yyyy-MM-dd HH24:mi:ss')";
		filterString = filterString + ")";
		// 单引号转义，防止输入内容破坏SQL语句
		if (!"".equals(mission))
			filterString = filterString + " AND PLDESC = '" + mission.replace("'", "''") + "'";
		// The creator name is matched as a substring, while the task name has to match PLDESC
		// exactly.
		if (!"".equals(application))
			filterString = filterString + " AND plcreator like '%" + application.replace("'", "''") + "%'";
		// The department text is added after a '#' marker rather than as a SQL condition.
		if (!"".equals(applicaDepar))
			filterString = filterString + "#" + applicaDepar;

		querySQL = filterString;
		return querySQL;
	}

	/**
	 * 获取查询到的ID列表
	 * 
	 * @return
	 */
	public String[] getShowDataIds() {
		return showDataIds;
	}

	/**
	 * 设置查询ID列表
	 * 
	 * @param showDataIds
	 */
	public void setShowDataIds(String[] showDataIds) {
		this.showDataIds = showDataIds;
	}

	/**
	 * 获取dataMap
	 * 
	 * @return
	 */
	public LinkedHashMap<String, Integer> getDataMap() {
		return dataMap;
	}

	/**
	 * 设置dataMap
	 * 
	 * @param dataMap
	 */
	public void setDataMap(LinkedHashMap<String, Integer> dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * 封装workflow的国际化方法
	 * 
	 * @param spCode
	 * @return
	 */
	private String getI18nString(String spCode) {
		// The lookup key is the full class name, a dot and the given code, read from the workflow
		// resources.
		return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + spCode, getLocale());
	}

	/**
	 * 获取输入的页数
	 * 
	 * @return
	 */
	private int getTextField() {
		int i = 0;
		// The page count is fetched before the field is checked, so every jump attempt costs a
		// count request.
		int count = this.getPageCount();
		if ("".equals(textField.getText())) {
			VCIOptionPane.showMessage(this, "请输入要跳转的页数");
			return i;
		}
		String field = textField.getText();
		// Only digits and underscores pass this pattern. Signs, spaces and decimal points are
		// rejected with a message.
		if (!field.matches("^[0-9_]+$")) {
			VCIOptionPane.showMessage(this, "请输入数字");// 校验是否为数字，不含小数。
			return i;
		}
		// Page numbers above the current total are rejected and 0 is returned. A value within
		// range is returned as given.
		if (Integer.parseInt(field) > count) {
			VCIOptionPane.showMessage(this, "输入的页数大于总页数");
			return i;
		} else {
			i = Integer.parseInt(field);
		}
		return i;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	/**
	 * Replaces the filter clause directly, bypassing the form. The next initData sends it exactly
	 * as given.
	 */
	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}
}
