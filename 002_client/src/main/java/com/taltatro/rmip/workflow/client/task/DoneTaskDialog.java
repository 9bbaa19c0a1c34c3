/*
 * Shows a modal dialog for a handled workflow task, with one tab holding a table of approval
 * history and another holding the process diagram. The constructor stores the task and the finish
 * flag, builds both tabs through initUI, then queues initData on the event thread. initData
 * fetches the history by the task's execution id and pushes it into the table model. initUI must
 * run first, because initData writes into the historyTableModel that initUI creates.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class DoneTaskDialog extends JDialog 
{

	private static final long serialVersionUID = 4239328464693862083L;
	private JTable table;
	private HistoryTableModel historyTableModel;
	private FlowTaskInfo flowHistoryTaskInfo;
	/**
	 * Compared with the literal "完成" in initUI; any other value, including this empty default,
	 * selects the execution diagram panel.
	 */
	String finishFlag = "";
	/**
	 * Create the dialog.
	 */
	public DoneTaskDialog(FlowTaskInfo flowHistoryTaskInfo,ProcessTaskInfo frocessTaskInfo,String finishFlag) 
	{
		super(LogonApplication.frame, "已办任务", true);
		this.flowHistoryTaskInfo = flowHistoryTaskInfo;
		// Assigned before initUI, because initUI reads this flag to choose the diagram panel.
		this.finishFlag = finishFlag;
		initUI();
		// Exceptions here are only printed, so a failed load leaves the dialog open with an empty
		// table.
		EventQueue.invokeLater(new Runnable() {
		public void run() {
			try {
				initData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	}
	private void initData() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			// On VCIError the stack trace is printed and the model keeps whatever data it already
			// had.
			FlowApproveHistoryInfo[] historyActivity=processCustomClientDelegate.getHistoryActivityByProInsId(flowHistoryTaskInfo.executionId);
			
			historyTableModel.setData(historyActivity);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化界面:
	 */
	private void initUI()  {
		this.setTitle("流程已办查看");
		// The size is set before centering, because centerToScreen reads the current size.
		setSize(780, 600);
		centerToScreen();
		getContentPane().setLayout(new BorderLayout());
		{
			JPanel panel = new JPanel();
			getContentPane().add(panel, BorderLayout.CENTER);
			panel.setLayout(new BorderLayout(0,0));
			JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.TOP);
			panel.add(tabbedPane, BorderLayout.CENTER);
			{
				{
					JPanel panel_2 = new JPanel();
					tabbedPane.addTab("审核过程", null, panel_2, null);
					panel_2.setLayout(new BorderLayout(0, 0));
					{
						table = new JTable();
						// With auto-resize off, columns keep their widths and the scroll pane
						// scrolls horizontally when they overflow.
						table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						table.setBackground(Color.WHITE);
						table.setRowHeight(25);
						Dimension preferredSize = table.getTableHeader()
						.getPreferredSize();
				        preferredSize.height = 22;
				         table.getTableHeader().setPreferredSize(preferredSize);
						historyTableModel = new HistoryTableModel();
						table.setModel(historyTableModel);
				        JScrollPane detailScrollpane = new JScrollPane(table);
						panel_2.add(detailScrollpane);
					}
				}
			}
			// On the "完成" path, a VCIError from the deployment lookup skips the diagram tab
			// entirely.
			if("完成".equals(finishFlag)){
				ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
				try {
					// deployment id lookup; its result is not used here
					processCustomClientDelegate.getDepolymentID(flowHistoryTaskInfo.executionId);
					ViewFinishImagePanel viewImagePanel = new ViewFinishImagePanel(flowHistoryTaskInfo.executionId,"");
					tabbedPane.addTab("查看流程图", null, viewImagePanel, null);
				} catch (VCIError e) {
					e.printStackTrace();
				}
					
					
			 }else{
				 ViewExecutionImagePanel viewImagePanel = new ViewExecutionImagePanel(flowHistoryTaskInfo.executionId,flowHistoryTaskInfo.name);
				 tabbedPane.addTab("查看流程图", null, viewImagePanel, null);
			 }
			 
		}
	}
	private void centerToScreen() 
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		// Each dimension is clamped to the screen so the offsets never go negative; for example, a
		// 780x600 dialog on a 1366x768 screen is placed at (293, 84).
		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
	}
}
