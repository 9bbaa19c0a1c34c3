/*
 * Shows a modal dialog for a workflow task, with one tab of approval history rows and one tab with
 * a process diagram. The constructor stores the task and the finish flag, builds the tabs in
 * initUI, then queues initData on the event queue. initData loads history records by the task's
 * executionId through ProcessCustomClientDelegate and hands them to the table model. The finish
 * flag picks which diagram panel is shown.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJTabbedPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DoneProcessDialog extends JDialog {
	private static final long serialVersionUID = 4239328464693862083L;
	private JTable table;
	private HistoryTableModel historyTableModel;
	private FlowTaskInfo flowHistoryTaskInfo;
	/**
	 * Only the exact value "完成" selects the finished-process diagram; any other value, null
	 * included, selects the execution diagram.
	 */
	String finishFlag = "";// 判断流程是否结束标志
	private ProcessTaskInfo frocessTaskInfo;

	/**
	 * 构造函数.
	 * 
	 * @param flowHistoryTaskInfo
	 *            FlowTaskInfo
	 */
	public DoneProcessDialog(FlowTaskInfo flowHistoryTaskInfo,
			ProcessTaskInfo frocessTaskInfo, String finishFlag) {
		// Modal, with the login frame as owner; this title is replaced by the one set in initUI.
		super(LogonApplication.frame, "已完成流程", true);
		this.flowHistoryTaskInfo = flowHistoryTaskInfo;
		this.finishFlag = finishFlag;
		this.frocessTaskInfo = frocessTaskInfo;

		// initUI must run after the fields above are assigned, because it reads finishFlag and
		// flowHistoryTaskInfo; it also creates the historyTableModel that initData fills.
		initUI();
		// Loading is deferred to the event dispatch thread, so the history fetch happens after the
		// constructor returns; any exception is only printed and the table stays empty.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					initData();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

	}

	/**
	 * 初始化历史表格数据
	 */
	private void initData() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
				LogonApplication.getUserEntityObject());
		try {
			// executionId is passed as the process instance id for the query; on VCIError the
			// model is left without data.
			FlowApproveHistoryInfo[] flowApproveHistoryInfos = processCustomClientDelegate
					.getHistoryActivityByProInsId(flowHistoryTaskInfo.executionId);
			historyTableModel.setData(flowApproveHistoryInfos);
		} catch (VCIError e) {

			e.printStackTrace();
		}
	}

	/**
	 * 初始化UI.
	 */
	private void initUI() {
		setTitle("流程已办查看");
		// The size is set before centering because centerToScreen reads getSize.
		Dimension size = new Dimension(780, 600);
		setSize(size);
		centerToScreen();

		getContentPane().setLayout(new BorderLayout());

		JPanel allPart = new JPanel();

		getContentPane().add(allPart, BorderLayout.CENTER);
		allPart.setLayout(new BorderLayout());

		VCIJTabbedPane vciTabbedPane = new VCIJTabbedPane(1);
		allPart.add(vciTabbedPane, BorderLayout.CENTER);

		JPanel allPanel = new JPanel();
		vciTabbedPane.addTab("审核过程", null, allPanel, null);
		allPanel.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		allPanel.add(scrollPane, BorderLayout.CENTER);

		historyTableModel = new HistoryTableModel();
		table = new JTable(historyTableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(true);
		scrollPane.setViewportView(table);
		table.setRowHeight(25);

		// The table ends up with this second model, and the field points to it, so initData fills
		// the model the table shows.
		historyTableModel = new HistoryTableModel();
		table.setModel(historyTableModel);
		table.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
		// Columns 0 to 5 must exist in the model, otherwise getColumnModel().getColumn throws.
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(3).setPreferredWidth(150);
		table.getColumnModel().getColumn(4).setPreferredWidth(150);
		table.getColumnModel().getColumn(5).setPreferredWidth(250);
		if ("完成".equals(finishFlag)) {

			// 流程图查看
			ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
					LogonApplication.getUserEntityObject());
			try {
				// If this lookup throws VCIError, the diagram tab is not added and the dialog
				// shows only the history tab.
				processCustomClientDelegate
						.getDepolymentID(flowHistoryTaskInfo.executionId);
				ViewFinishImagePanel viewLifePanle = new ViewFinishImagePanel(
						flowHistoryTaskInfo.executionId, "");
				vciTabbedPane.addTab("查看流程图", null, viewLifePanle, null);
			} catch (VCIError e) {

				e.printStackTrace();
			}
		} else {

			// 流程图查看
			ViewExecutionImagePanel viewLifePanle = new ViewExecutionImagePanel(
					flowHistoryTaskInfo.executionId, flowHistoryTaskInfo.name);
			vciTabbedPane.addTab("查看流程图", null, viewLifePanle, null);
		}

	}

	/**
	 * 在桌面中央显示.
	 */
	private void centerToScreen() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		// Each dimension is clamped to the screen before centering; for example, 780x600 on a
		// 1366x768 screen gives location (293, 84), and on a 700-high screen the height becomes
		// 700 and y is 0.
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
	}

	/**
	 * 关闭对话框.
	 */
	private void closeDialog() {
		this.dispose();
	}

}
