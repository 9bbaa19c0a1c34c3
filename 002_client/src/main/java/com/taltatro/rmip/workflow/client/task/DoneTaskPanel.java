/*
 * Lists the current user's completed tasks in pages of 150. getInstance builds a fresh panel, and
 * initData fills it: it asks the server for the total count, clamps the current page, then loads
 * that page's rows. The refresh and paging buttons only set or move curPage and call initData
 * again, which brings out-of-range pages back into range. Opening a task, by double click or the
 * view button, chooses where its task details come from by whether the execution still has a
 * deployment, then shows DoneTaskDialog.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * 已办任务列表：当前用户办理过的任务，分页显示，双击或“查看”打开已办任务查看窗口
 */
public class DoneTaskPanel extends JPanel {

	private static final long serialVersionUID = 3187563470316254001L;

	/**
	 * Holds the panel most recently built by getInstance; each call replaces it.
	 */
	private static DoneTaskPanel doneTaskPanel;

	private String taskType;
	private DoneTaskTableModel doneTaskModel = new DoneTaskTableModel();
	private JTable doneTaskTable = new JTable(doneTaskModel);
	private JButton prePageButton = new JButton(new BundleImage().createImageIcon("resultset_previous.png"));
	private JButton nextPageButton = new JButton(new BundleImage().createImageIcon("resultset_next.png"));
	private JLabel laber_pageinfo = new JLabel();
	/**
	 * curPage is 1-based, and after initData it lies between 1 and pageCount, with pageCount at
	 * least 1.
	 */
	private int pagesize = 150;
	private int curPage = 1;
	private int pageCount = 1;

	/**
	 * Each call builds a new, empty panel; nothing is reused between calls.
	 */
	public static DoneTaskPanel getInstance(FunctionObject funcObject, String taskType) {
		doneTaskPanel = new DoneTaskPanel(taskType);
		return doneTaskPanel;
	}

	private DoneTaskPanel(String taskType) {
		this.taskType = taskType;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		// Single selection matches viewFlowInfo, which opens only the selected row.
		doneTaskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		doneTaskTable.setRowHeight(25);
		doneTaskTable.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
		doneTaskTable.getColumnModel().getColumn(0).setMaxWidth(48);
		doneTaskTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					viewFlowInfo();
				}
			}
		});
		add(new JScrollPane(doneTaskTable), BorderLayout.CENTER);

		JButton btnView = new JButton("查看", VCISwingUtil.createImageIcon("search.png"));
		JButton btnRefresh = new JButton("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		btnPanel.add(btnView);
		btnPanel.add(btnRefresh);
		btnPanel.add(prePageButton);
		btnPanel.add(nextPageButton);
		btnPanel.add(laber_pageinfo);
		add(btnPanel, BorderLayout.SOUTH);

		btnView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewFlowInfo();
			}
		});
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refresh returns to the first page.
				curPage = 1;
				initData();
			}
		});
		prePageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button is enabled only when curPage > 1, and initData clamps the page as
				// well, so curPage does not stay below 1.
				curPage--;
				initData();
			}
		});
		nextPageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				curPage++;
				initData();
			}
		});
	}

	/**
	 * 加载当前页的已办任务
	 */
	public void initData() {
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		String userName = LogonApplication.getUserObject().getUserName();
		int rowCount = 0;
		try {
			// A failed count leaves rowCount at 0, which gives one page, and rows are still
			// requested for page 1.
			rowCount = delegate.queryDoneTaskCount(userName, "");
		} catch (VCIException e) {
			e.printStackTrace();
		}
		// Ceiling division with a floor of one page: 0 rows give 1 page, 150 rows give 1, and 151
		// rows give (151 + 149) / 150 = 2.
		pageCount = Math.max(1, (rowCount + pagesize - 1) / pagesize);
		// Clamps curPage into 1..pageCount, so a page beyond the end falls back to the last one;
		// for example, curPage 3 with 200 rows becomes 2.
		curPage = Math.max(1, Math.min(curPage, pageCount));
		try {
			// If loading fails, the table keeps its previous rows while the paging controls still
			// update.
			doneTaskModel.setData(delegate.getDoneTaskByUserId(userName, curPage, pagesize, taskType, ""));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		prePageButton.setEnabled(curPage > 1);
		nextPageButton.setEnabled(curPage < pageCount);
		// The pageInfo pattern receives the total rows, the page count and the current page as
		// arguments 0, 1 and 2.
		laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"), rowCount, pageCount, curPage));
	}

	/**
	 * 查看选中的已办任务：流程已结束时显示完成的流程图
	 */
	private void viewFlowInfo() {
		int selectedRow = doneTaskTable.getSelectedRow();
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(this, "请选择需要查看的已办任务!", "提示信息", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		FlowTaskInfo flowTask = doneTaskModel.getValue(selectedRow);
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			String finishFlag = "";
			ProcessTaskInfo processTaskInfo;
			String jbpmDeploymentId = delegate.getDeploymentIdByExecutionId(flowTask.executionId);
			// An empty deployment id for the execution is treated as a finished process. The
			// dialog then gets the finish flag, and the task settings are looked up by process id
			// instead of by deployment and task name.
			if ("".equals(jbpmDeploymentId)) {
				finishFlag = "完成";
				processTaskInfo = delegate.findTaskPropertyByProcessId(delegate.getDepolymentID(flowTask.executionId));
			} else {
				processTaskInfo = delegate.findById(jbpmDeploymentId, flowTask.name);
			}
			new DoneTaskDialog(flowTask, processTaskInfo, finishFlag).setVisible(true);
		} catch (VCIError e) {
			// Server errors only print a stack trace; no dialog opens.
			e.printStackTrace();
		}
	}

	private String getI18nString(String spCode) {
		// The key is the class's full name plus the code, for example
		// com.taltatro.rmip.workflow.client.task.DoneTaskPanel.pageInfo, resolved with the panel's
		// locale.
		return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + spCode, getLocale());
	}
}
