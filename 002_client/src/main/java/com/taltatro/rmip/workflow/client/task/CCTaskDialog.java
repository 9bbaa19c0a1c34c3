/*
 * Modal dialog over the main frame that shows one workflow task in tabs: a task-specific form
 * (unless opened for viewing), the approval history and the process image. The form's class name
 * is looked up from a resource key built from the task type and instantiated by reflection. The
 * form is then handed the flow task and process task. The history table is filled from the
 * delegate using the flow task's execution id. The constructors build the UI before loading data
 * and attaching listeners.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * 节点审批界面<br>
 */
public class CCTaskDialog extends VCIJDialog {
	private static final long serialVersionUID = 1461586100225135416L;

	/**
	 * Provides the execution id for the history query and the image panel, and the name shown with
	 * the image.
	 */
	private FlowTaskInfo flowTask;

	/**
	 * The reflectively created task form; it stays null when the class cannot be loaded.
	 */
	private IFlowTaskTpyeEvent action;
	private ProcessTaskInfo frocessTaskInfo;
	private JButton btnCancel;
	private JTable historyTable;
	private HistoryTableModel historyTableModel;
	/**
	 * When true, the task form tab and the close button are not built.
	 */
	private boolean view = false;
	FunctionObject funcObject = new FunctionObject();

	/*
	 * 主界面初始化.<br>
	 */
	public CCTaskDialog(FlowTaskInfo flowTask,ProcessTaskInfo frocessTaskInfo) {
		// Modal and owned by the main application frame.
		super(LogonApplication.frame, true);
		this.setTitle(getI18nString("todo"));
		this.flowTask = flowTask;
		this.frocessTaskInfo = frocessTaskInfo;
		// initUI must run first: initData fills the table model it creates, and addListener needs
		// the button it creates.
		this.initUI();
		this.initData();
		this.addListener();
	}
	/**
	 * The viewing form has a fixed title and, when view is true, only the history and image tabs.
	 */
	public CCTaskDialog(FlowTaskInfo flowTask,ProcessTaskInfo frocessTaskInfo,boolean view) {
		super(LogonApplication.frame, true);
		this.view = view;
		this.setTitle("查看");
		this.flowTask = flowTask;
		this.frocessTaskInfo = frocessTaskInfo;
		this.initUI();
		this.initData();
		this.addListener();
	}

	private void initData() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
		try {
			//初始化流程历史
			FlowApproveHistoryInfo[] historyActivity = processCustomClientDelegate.getHistoryActivityByProInsId(this.flowTask.executionId);
			// An empty or failed result leaves the table as built; a VCIError is only printed.
			this.historyTableModel.setData(historyActivity);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		// The button exists only when the task form was created, so a failed form lookup leaves no
		// close listener.
		if(!view && this.btnCancel != null){
			this.btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
	}
	//	刷新当前列表
	public void refreshTable(){
		// Reloads the to-do panel obtained with this dialog's default function object and an empty
		// task type.
		TodoTaskPanel instance = TodoTaskPanel.getInstance(funcObject, "");
		instance.initData();
	}
	/**
	 * 初始化界面.<br>
	 */
	private void initUI() {
		this.setSize(780, 600);
		// Must follow setSize, because centering reads the current size.
		this.centerToScreen();

		JPanel panel = new JPanel();
		this.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		panel.add(tabbedPane, BorderLayout.CENTER);
		if(!view){
			JPanel taskPanel = new JPanel();

			// For a task type T the class name comes from the key "workflow.task.type.T.class",
			// and the tab title comes from "workflow.task.type.T".
			String className = getFlowTaskClass(frocessTaskInfo.taskType);
			action = this.getInstance(className);
			// When no form was created, no task tab or close button is added.
			if(action != null){

			action.init(this.flowTask,frocessTaskInfo);

			taskPanel.setLayout(new BorderLayout(0, 0));
			taskPanel.add(action.getComponent(),BorderLayout.CENTER);

			JPanel btnPanel = new JPanel();
			JPanel botPanel = new JPanel();
			JPanel labPanel = new JPanel();

			JLabel label = new JLabel("(点击有下划线的属性名称，显示描述)");
			label.setForeground(Color.RED);
			labPanel.setLayout(new FlowLayout(FlowLayout.CENTER));	
			labPanel.add(label);	


			botPanel.setLayout(new BorderLayout());

			btnCancel = new JButton("关闭");
			btnPanel.add(btnCancel);

			botPanel.add(btnPanel,BorderLayout.SOUTH);
			taskPanel.add(botPanel,BorderLayout.SOUTH);

			tabbedPane.addTab(getFlowTaskName(frocessTaskInfo.taskType), null, taskPanel, null);
			}
		}

		//历史记录面板
		JPanel historyPanel = new JPanel();
		tabbedPane.addTab(getI18nString("processHis"), null, historyPanel, null);
		historyPanel.setLayout(new BorderLayout(0, 0));
		JScrollPane scrollPane = new JScrollPane();
		historyPanel.add(scrollPane, BorderLayout.CENTER);
		// Created here and read by initData, which supplies its rows.
		historyTableModel = new HistoryTableModel();
		this.historyTable = new JTable(this.historyTableModel);
		this.historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollPane.setViewportView(historyTable);
		this.historyTable.setRowHeight(25);

		//流程图
		ViewExecutionImagePanel viewPanel = new ViewExecutionImagePanel(this.flowTask.executionId,this.flowTask.name);

		// Built from the flow task's execution id and name.
		tabbedPane.addTab(getI18nString("process"), null, viewPanel,null);

	}





	private IFlowTaskTpyeEvent getInstance(String className) {
		try {

			// The class needs an accessible no-argument constructor. A load or instantiation
			// failure returns null, but a class that does not implement IFlowTaskTpyeEvent raises
			// ClassCastException at the cast.
			Class myClass = Class.forName(className);
			Object brower = myClass.newInstance();

			return (IFlowTaskTpyeEvent) brower;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		} catch (InstantiationException e) {
			e.printStackTrace();

		} catch (IllegalAccessException e) {
			e.printStackTrace();

		}
		return null;
	}
	/*
	 * 显示窗口到屏幕正中. <br>
	 * 
	 */
	private void centerToScreen() {
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frmsize = this.getSize();
		// The size is clamped to the screen, so a dialog larger than the screen is placed at 0,0.
		if (frmsize.height > screensize.height) {
			frmsize.height = screensize.height;
		}
		if (frmsize.width > screensize.width) {
			frmsize.width = screensize.width;
		}
		// On a 1920 by 1080 screen, the 780 by 600 dialog is placed at (570, 240).
		this.setLocation((screensize.width - frmsize.width) / 2, (screensize.height - frmsize.height) / 2);
	}

	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}

	private String getI18nStringByCode(String spCode) {
		// Uses the key as given, without the class-name prefix that getI18nString adds.
		return ClientHelper.getI18nStringForWorkflow(spCode, this.getLocale());
	}
	private String getFlowTaskName(String type) {
		return getI18nStringByCode("workflow.task.type."+type);
	}
	private String getFlowTaskClass(String type) {
		return getI18nStringByCode("workflow.task.type."+type+".class");
	}
}
