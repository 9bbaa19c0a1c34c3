/*
 * A modal form where the logged-in user names one or more delegates for their tasks, sets a date
 * range and marks the assignment as active or not. The constructor runs init, which builds the
 * layout and then calls initData to load any stored assignment through
 * ProcessCustomClientDelegate. The shared userObject array holds the chosen users. It is filled
 * either from the stored comma list or by the selection dialog, and getTasksName joins it back
 * into the comma text that is shown and saved. The save button validates the form and saves the
 * record, and only after a successful save may it also call assignTaskByPlatform. The clear button
 * deletes the stored record and resets the form.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.template.object.TasksAssignedObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TasksAssignedByPlatformDialog extends JDialog {
	/**
	 * Grid form panel, created with the field so init can set its border and layout before
	 * anything is added to it.
	 */
	private final JPanel contentPanel = new JPanel();
	private JTextField JTextName;
	private JRadioButton jRadioButTrue;
	private JRadioButton jRadioButFalse;
	
	private JButton choice;

	private JButton okButton;
	private JButton cancelButton;
	private VCIJCalendarPanel txtStartTime;
	private VCIJCalendarPanel txtEndTime;
	private JRadioButton hisTodoTaskYes = new JRadioButton("是");//历史代办代办权  
	private JRadioButton hisTodoTaskNo = new JRadioButton("否");
	/**
	 * Users currently chosen as delegates, read by add_ActionPerformed to build the saved name
	 * list; null until initData finds a record or the selection dialog returns one.
	 */
	private UserObject[] userObject;
	/**
	 * 1 when the active radio is selected and 0 otherwise, set during add_ActionPerformed just
	 * before the record is built.
	 */
	private int isTrue;
	/**
	 * Reset to false before each save attempt and set to the delegate's result, so the save button
	 * handler can tell whether to go on.
	 */
	private boolean saveFlag = false;//标识是否保存操作
	private JButton closeBtn; 
	
	public boolean isSaveFlag() {
		return saveFlag;
	}

	public void setSaveFlag(boolean saveFlag) {
		this.saveFlag = saveFlag;
	}

	/**
	 * @return the isTrue
	 */
	public int getIsTrue() {
		return isTrue;
	}

	/**
	 * @param isTrue the isTrue to set
	 */
	public void setIsTrue(int isTrue) {
		this.isTrue = isTrue;
	}

	public static void main(String[] args) {
	}
	/**
	 * The dialog is modal and owned by the logon frame; init sizes it with setBounds first, so
	 * centering on screen afterwards uses that size.
	 */
	public TasksAssignedByPlatformDialog(){
		super(LogonApplication.frame,true);
		init();
		 this.setLocationRelativeTo(null);
	}
	public TasksAssignedByPlatformDialog(String arg){
		
	}
	/**
	 * Fills the form only when the returned record has a non-empty id, otherwise the defaults
	 * stay, with inactive selected. It also rebuilds userObject from the stored name list, so
	 * saving without choosing again keeps the same users.
	 */
	public void initData(){
		ProcessCustomClientDelegate processCustomClientDelegate =new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
    	try{
    		TasksAssignedObject obj = processCustomClientDelegate.getTasksAssignedByUserName("");
    		if(obj.getId()!=null&&!"".equals(obj.getId())){
    			String  user = obj.getTasksName();	
    			user.split(",");
 			   JTextName.setText(obj.getTasksName());
    			txtStartTime.setDateString(obj.getStartTime());
          		txtEndTime.setDateString(obj.getEndTime());
          		// An isTrue of 1 selects the active radio; any other value selects the inactive
          		// one.
          		if(obj.getIsTrue()==1){
          			jRadioButTrue.setSelected(true);
          		}else{
          			jRadioButFalse.setSelected(true);
          		}
          		// For example "a,b" becomes two UserObjects named a and b, while "a" goes to the
          		// single-element branch.
          		if(obj.getTasksName().contains(",")){
          			String[] userName=obj.getTasksName().split(",");
          			userObject = new UserObject[userName.length];
          			for(int i=0;i<userName.length;i++){
          				userObject[i] = new UserObject();
          				userObject[i].setUserName(userName[i]);
          			}
          		}else{
          			userObject = new UserObject[1];
      				userObject[0] = new UserObject();
      				userObject[0].setUserName(obj.getTasksName());
          		}
          	
    		}
    	}catch(VCIError e){
    		// Delegate errors are only printed; the form keeps whatever was set before the
    		// failure.
    		e.printStackTrace();
    	}
	}
	/**
	 * Create the dialog.
	 */
	public JPanel init() {
		// Builds the whole form and calls initData last, because loading needs every field to
		// exist. It returns the same mainPanel that it adds to the content pane.
		this.setBounds(100, 100, 450, 300);
		
		JPanel mainPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		// Six columns and six rows: labels sit in column 1, fields in column 3 and the choose
		// button in column 4. The weight of 1.0 on column 3 gives it all spare width.
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[6];
		gbl_contentPanel.rowHeights = new int[6];
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel label = new JLabel("委托给  ：");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 1;
			contentPanel.add(label, gbc_label);
		}
		{
			JTextName = new JTextField();
			GridBagConstraints gbc_JTextName = new GridBagConstraints();
			gbc_JTextName.insets = new Insets(0, 0, 5, 5);
			gbc_JTextName.fill = GridBagConstraints.HORIZONTAL;
			gbc_JTextName.gridx = 3;
			gbc_JTextName.gridy = 1;
			// Read-only, so the name text only changes through the selection dialog, initData or
			// clear, which keeps it in step with userObject in the first two cases.
			JTextName.setEditable(false);
			contentPanel.add(JTextName, gbc_JTextName);
		}
		{
			choice = new JButton("选择");
			choice.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					choice_ActionPerformed();
				}
			});
			GridBagConstraints gbc_choice = new GridBagConstraints();
			gbc_choice.insets = new Insets(0, 0, 5, 0);
			gbc_choice.gridx = 4;
			gbc_choice.gridy = 1;
			contentPanel.add(choice, gbc_choice);
		}
		{
			JLabel label = new JLabel("有效时间：从");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 2;
			contentPanel.add(label, gbc_label);
		}
		{
			// Dates use the yyyy-MM-dd pattern; the panel's own GridBagLayout is then reset to one
			// row and three columns with zero weights.
			txtStartTime = new VCIJCalendarPanel("yyyy-MM-dd",false,false,false);
			GridBagLayout gbl_txtStartTime = (GridBagLayout) txtStartTime.getLayout();
			gbl_txtStartTime.rowWeights = new double[]{0.0};
			gbl_txtStartTime.rowHeights = new int[1];
			gbl_txtStartTime.columnWeights = new double[]{0.0, 0.0, 0.0};
			gbl_txtStartTime.columnWidths = new int[3];
			GridBagConstraints gbc_txtStartTime = new GridBagConstraints();
			gbc_txtStartTime.insets = new Insets(0, 0, 5, 5);
			gbc_txtStartTime.fill = GridBagConstraints.BOTH;
			gbc_txtStartTime.gridx = 3;
			gbc_txtStartTime.gridy = 2;
			contentPanel.add(txtStartTime, gbc_txtStartTime);
		}
		{
			JLabel label = new JLabel("到");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.anchor = GridBagConstraints.EAST;
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 3;
			contentPanel.add(label, gbc_label);
		}
		{
			txtEndTime = new VCIJCalendarPanel("yyyy-MM-dd",false,false,false);
			GridBagLayout gbl_txtEndTime = (GridBagLayout) txtEndTime.getLayout();
			gbl_txtEndTime.rowWeights = new double[]{0.0};
			gbl_txtEndTime.rowHeights = new int[1];
			gbl_txtEndTime.columnWeights = new double[]{0.0, 0.0, 0.0};
			gbl_txtEndTime.columnWidths = new int[3];
			GridBagConstraints gbc_txtEndTime = new GridBagConstraints();
			gbc_txtEndTime.insets = new Insets(0, 0, 5, 5);
			gbc_txtEndTime.fill = GridBagConstraints.BOTH;
			gbc_txtEndTime.gridx = 3;
			gbc_txtEndTime.gridy = 3;
			contentPanel.add(txtEndTime, gbc_txtEndTime);
		}
		{
			JLabel label = new JLabel("是否生效：");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 0, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 4;
			contentPanel.add(label, gbc_label);
		}
		{
			JPanel panel = new JPanel();
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(0, 0, 0, 5);
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 3;
			gbc_panel.gridy = 4;
			contentPanel.add(panel, gbc_panel);
			{
				jRadioButTrue = new JRadioButton();
				jRadioButTrue.setText("是");
				panel.add(jRadioButTrue);
			}
			{
				jRadioButFalse = new JRadioButton();
				jRadioButFalse.setText("否");
				// Inactive is the starting choice, and clear restores it.
				jRadioButFalse.setSelected(true);
				panel.add(jRadioButFalse);
			}
			// Groups make each yes/no pair mutually exclusive.
			ButtonGroup bg = new ButtonGroup();              
			bg.add(jRadioButTrue); 
			bg.add(jRadioButFalse);  
			ButtonGroup  hisTodoTaskBg = new ButtonGroup(); 
			hisTodoTaskBg.add(hisTodoTaskYes);  
			hisTodoTaskBg.add(hisTodoTaskNo);   
		}
	
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			mainPanel.add(buttonPane, BorderLayout.SOUTH);
			
			okButton = new JButton("保存");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// If validation or saving failed, saveFlag stays false and the handler
					// returns, leaving the dialog open for correction. Only after a saved, active
					// assignment does it call assignTaskByPlatform with the login name and the
					// comma list.
					setSaveFlag(false);
					add_ActionPerformed();
					if(!isSaveFlag()){
						return;
					}
					if(jRadioButTrue.isSelected()){
						ProcessCustomClientDelegate deleg =new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
						deleg.assignTaskByPlatform(LogonApplication.getUserEntityObject().getUserName(),JTextName.getText());
					}
					dispose();
				}
				
			});
			buttonPane.add(okButton);
			// Pressing Enter in the dialog triggers save.
			getRootPane().setDefaultButton(okButton);
			
			cancelButton = new JButton("清除");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clear_ActionPerformed();
				}
			});
			buttonPane.add(cancelButton);
			
			closeBtn = new JButton("关闭");
			closeBtn.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			
			this.getContentPane().add(mainPanel, BorderLayout.CENTER);
			 this.initData();
			return mainPanel;
		
	}
	/**
	 * 选择代理人
	 */
	private void choice_ActionPerformed(){
		// userObject takes the dialog's result before isOk is checked, so it is replaced even when
		// the text field is left unchanged.
		TaskAssignedForPlatformDialog dialog = 
			new TaskAssignedForPlatformDialog(LogonApplication.frame,
					"AutoSetTaskAssign");                             
		userObject = dialog.getProcessDefinitionObject();

		if (dialog.isOk() == false) {
			return;
		}
		// A null result empties the name, which makes the next save stop at the delegate check.
		if (userObject == null) {
			JTextName.setText("");
		} else {
			JTextName.setText(getTasksName(userObject));
		}
	}
	
	/**
	 * Checks run in order (active choice, delegate name, both dates), and each failure shows a
	 * message and returns before saveFlag is touched.
	 */
	private void add_ActionPerformed(){
		
		if ((!jRadioButTrue.isSelected()) && (!jRadioButFalse.isSelected())) {
			
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择是否生效");
			return;
		}
		if ("".equals(JTextName.getText())) {
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择代办人");
			return;
		}
		
		
		// Both dates must be non-null and non-empty; either one missing blocks the save.
		if (txtStartTime.getDateString() == null || txtEndTime.getDateString() == null||
				"".equals(txtStartTime.getDateString())|| "".equals(txtEndTime.getDateString())
				) {
			JOptionPane.showMessageDialog(LogonApplication.frame, "请选择开始日期或结束日期！");
			return;
		}
		if(jRadioButTrue.isSelected()){
			setIsTrue(1);
		}else{
			setIsTrue(0);
		}
		TasksAssignedObject tasksObject = new TasksAssignedObject();
		// Each save gets a fresh id from ObjectUtility; the owner and fromUser are both the login
		// name, and tasksName is the comma-joined user list.
		if(userObject!=null){
			String ploid = new ObjectUtility().getNewObjectID36();
			tasksObject.setId(ploid);
			tasksObject.setIsTrue(this.isTrue);
			tasksObject.setUserName(LogonApplication.getUserEntityObject().getUserName());
			tasksObject.setTasksName(getTasksName(userObject));
			tasksObject.setStartTime(txtStartTime.getDateString());
			tasksObject.setEndTime(txtEndTime.getDateString());  		
			tasksObject.setFromUser(LogonApplication.getUserEntityObject().getUserName());
		}
		ProcessCustomClientDelegate processDel = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			// The delegate's boolean picks the message and becomes saveFlag; a VCIError shows the
			// failure message and leaves saveFlag false.
			boolean  res = processDel.saveOrUpdateTasksAssigned(tasksObject);
			if(res) JOptionPane.showMessageDialog(this, "保存成功");
			else JOptionPane.showMessageDialog(this, "保存失败");
			setSaveFlag(res);
		} catch (VCIError e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存失败");
		}
	}
	
	
	/**
	 * Any answer other than 0 from the confirmation cancels. Deletion is keyed by a one-element
	 * array holding the login name.
	 */
	private void clear_ActionPerformed(){
		int res = VCIOptionPane.showQuestion(this,"你确定要删除设置的代办人吗？");
		  if(res!=0){
			  return; 
		  }
		ProcessCustomClientDelegate processDel = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			String[] s = new String[1];
			s[0] = LogonApplication.getUserEntityObject().getUserName();
			boolean  res1 = processDel.deleteTasksAssignedByUserName(s);
			// Only a successful delete resets the form: empty name, both date panels reset through
			// the no-argument setDateString, and inactive selected.
			if(res1){
				JOptionPane.showMessageDialog(this, "清除成功");			
				JTextName.setText("");
				txtStartTime.setDateString();
				txtEndTime.setDateString();
				jRadioButTrue.setSelected(false);
				jRadioButFalse.setSelected(true);
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Joins names with commas and no trailing separator, the inverse of the split in initData. For
	 * example [a, b, c] gives "a,b,c": the loop appends "a," and "b," and then breaks after "c".
	 * An empty array gives "".
	 */
	private String getTasksName(UserObject[] object) {
		String userName = "";
		for (int i = 0; i < object.length; i++) {
			if ((i + 1) == object.length) {
				userName += object[i].getUserName();
				break;
			}
			userName += object[i].getUserName() + ",";
		}
		return userName;
	}

}
