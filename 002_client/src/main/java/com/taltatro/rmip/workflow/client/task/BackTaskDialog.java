/*
 * Modal dialog for choosing the task a process should be sent back to. At startup it asks
 * ProcessCustomClientDelegate.getTrainName for candidate task names, using the deployment id, task
 * name and outcome it was given. The candidate list is shown only when there is more than one
 * name. OK stores the chosen name in resTask and leaves flag false, while Cancel sets flag true.
 * The window's close control is ignored, so the dialog ends only through one of the two buttons.
 * Components are placed with absolute bounds.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.Checkableitem;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class BackTaskDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	public JButton buttonOk = new JButton();
	public JButton buttonCancel = new JButton();
	/**
	 * False after OK and true after Cancel; callers read it once the modal dialog returns.
	 */
	public boolean flag = false;
	String taskName = "";
	String outcome = "";
	String jbpmDeploymentId ="";
	public String[] userName;
	private JList userList = new JList();
	private JList nextTaskList = new JList();
	Checkableitem[] items = new Checkableitem[0];
	JScrollPane scrollPanel = new JScrollPane();
	JScrollPane selectScroPanel = new JScrollPane();
	JScrollPane scroll = new JScrollPane();
	private JTextArea descArea;
	private JLabel descLabel;
	private String desc = null;
	/**
	 * Holds the list selection made when OK is pressed; it is null if nothing was selected or the
	 * list was never filled.
	 */
	String resTask = "";
	String[] nextTaskName;

	/**
	 * Builds no components; init is not called.
	 */
	public BackTaskDialog() {
	}

	public BackTaskDialog(Frame frame,String jbpmDeploymentId, String  taskName  , String outcome) {
		// Modal, so showing the dialog blocks the caller until dispose runs in a button handler.
		super(frame, true);
		this.taskName = taskName;
		this.outcome  = outcome;
		this.jbpmDeploymentId = jbpmDeploymentId;
		init();
		// Enabling window events routes WINDOW_CLOSING to processWindowEvent, where it is dropped.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			return;
		}
		super.processWindowEvent(e);
	}

	public void init() {
		// Offsets the dialog from the parent's screen position, so the parent must be showing when
		// init runs.
		int x = (int) this.getParent().getLocationOnScreen().getX() + 235;
		int y =(int)  this.getParent().getLocationOnScreen().getY() + 125;
		
		this.setLocation(x, y);
		setSize(new Dimension(520, 400));
		this.setResizable(false);

		descLabel = new JLabel("请输入任务描述：");
		descLabel.setBounds(40,190,120,25);
		scroll.setBounds(40,220,420,80);
		descArea = new JTextArea();
		descArea.setLineWrap(true);
		scroll.getViewport().add(descArea);
		buttonOk.setText("确定");
		buttonOk.setBounds(new Rectangle(170,320,60,25));
		buttonCancel.setText("取消");
		buttonCancel.setBounds(new Rectangle(270,320,60,25));
		
		try {
			nextTaskName = getNextTaskNames(new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()));
			// With one candidate or none, the list stays hidden and resTask ends up null.
			if(nextTaskName.length > 1){
				fillNextTaskCombox();
				scrollPanel.setBounds(40, 10, 400, 150);//设置坐标位置和大小
				scrollPanel.setBorder(new TitledBorder("回退任务")); 
				scrollPanel.getViewport().add(nextTaskList);
				this.add(scrollPanel);
			}
		} catch (VCIError e) {
			// Delegate errors are only printed, and the dialog is still built without the
			// candidate list.
			e.printStackTrace();
		} catch (VCIException e) {
			e.printStackTrace();
		}
		// A null layout makes the setBounds calls above decide where each component appears.
		this.setLayout(null);
		this.add(scrollPanel);
		this.add(buttonOk);
		this.add(buttonCancel);
		buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				flag = false;
				resTask = (String) nextTaskList.getSelectedValue();
				BackTaskDialog.this.dispose();
			}
		});

		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				flag = true;
				BackTaskDialog.this.dispose();
			}
		});
	}

	/**
	 * Fetches the candidate names again and loads them into a single-selection list; a
	 * VCIException shows a message that the template has no process configured.
	 */
	private void fillNextTaskCombox() {
		ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			String[] nextTaskName = getNextTaskNames(processCustomClientDelegate);
			DefaultListModel model = new DefaultListModel();
			
			for (int i = 0; i < nextTaskName.length; i++) {
				model.addElement(nextTaskName[i]);
			}
		
			nextTaskList.setModel(model);
			nextTaskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (VCIException e) {
			JOptionPane.showMessageDialog(LogonApplication.frame, // 在父窗口显示
					"该资源数据模板没有配置相应流程，请确认！");
		}
	}
	
	private String[] getNextTaskNames(ProcessCustomClientDelegate processCustomClientDelegate) throws VCIException, VCIError{
		// The server returns the tasks reachable back from taskName via outcome in the given
		// deployment.
		String[] nextTaskName = processCustomClientDelegate.getTrainName(jbpmDeploymentId,taskName,outcome);
		return nextTaskName;
	}
	
	public String[] getUserName(){
		return userName;
	}
	
	public String getDesc(){
		return desc;
	}
}
