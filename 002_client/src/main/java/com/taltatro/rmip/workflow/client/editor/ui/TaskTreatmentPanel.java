/*
 * Lays out three policy boxes for how a task is handled: a control policy with three mutually
 * exclusive radio buttons and a pass-ratio field, a candidate policy checkbox, and a revoke
 * checkbox. Action listeners turn the user's clicks into plain fields that callers read back.
 * attribute and flag follow the radio buttons, while popUserDialogONOFF and revokeONOFF follow the
 * checkboxes. Calling setSelected on these widgets from code fires no action event, so the fields
 * keep their defaults (empty string and 0, or null for the two switches) until the user clicks.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.rmip.workflow.client.editor.FlowConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 *   处理面板
 * 
 */
public class TaskTreatmentPanel extends JPanel {

	private static final long serialVersionUID = 1300418480939892949L;
	private JRadioButton radio1 = new JRadioButton("任意人处理");
	private JRadioButton radio2 = new JRadioButton("所有人处理(一票否决)");
	private JRadioButton radio3 = new JRadioButton("会签(投票决定)");
	private JCheckBox popUserDialogCb = new JCheckBox("是否选择候选人");
	private JCheckBox revokeCb = new JCheckBox("是否收回");
	private JLabel label = new JLabel("会签通过比例(1~99)");
	/**
	 * The pattern #0 formats whole numbers; the key listener below rewrites whatever is typed.
	 */
	private JFormattedTextField text = new JFormattedTextField(new DecimalFormat("#0"));
	/**
	 * Read once at construction; the radio listeners replace a blank value with a built-in class
	 * name, and that replacement then persists.
	 */
	public String string = CommonProperties.getStringProperty("workflow.AssignTask");

	public JCheckBox getRevokeCb() {
		return revokeCb;
	}

	public void setRevokeCb(JCheckBox revokeCb) {
		this.revokeCb = revokeCb;
	}

	public JCheckBox getPopUserDialogCb() {
		return popUserDialogCb;
	}

	public void setPopUserDialogCb(JCheckBox popUserDialogCb) {
		this.popUserDialogCb = popUserDialogCb;
	}

	public JFormattedTextField getText() {
		return text;
	}

	public void setText(JFormattedTextField text) {
		this.text = text;
	}

	public JRadioButton getRadio1() {
		return radio1;
	}

	public void setRadio1(JRadioButton radio1) {
		this.radio1 = radio1;
	}

	public JRadioButton getRadio2() {
		return radio2;
	}

	public void setRadio2(JRadioButton radio2) {
		this.radio2 = radio2;
	}

	public JRadioButton getRadio3() {
		return radio3;
	}

	public void setRadio3(JRadioButton radio3) {
		this.radio3 = radio3;
	}

	private ButtonGroup bg = new ButtonGroup();
	
	private JPanel assignPolicyPanel;
	private JPanel controlPolicyPanel;
	private JPanel revokelPolicyPanel;
	private String attribute = "";
	/**
	 * 1 when one of the two multi-person options was last clicked, 0 after the any-person option.
	 */
	private int flag = 0;
	
	private String popUserDialogONOFF;	//候选人策略
	
	private String revokeONOFF;        //收回策略

	public String getRevokeONOFF() {
		return revokeONOFF;
	}

	public void setRevokeONOFF(String revokeONOFF) {
		this.revokeONOFF = revokeONOFF;
	}

	public String getPopUserDialogONOFF() {
		return popUserDialogONOFF;
	}

	public void setPopUserDialogONOFF(String popUserDialogONOFF) {
		this.popUserDialogONOFF = popUserDialogONOFF;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public TaskTreatmentPanel() {
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(278, 162));
		JPanel panel = new JPanel();
		add(panel,BorderLayout.WEST);
		// With no layout manager, each box is placed only by its setBounds call; a child without
		// bounds would have zero size.
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(750, 162));
		// The any-person option starts selected, which matches the initial empty attribute and
		// flag 0.
		radio1.setSelected(true);
		// 按钮组将所有的单选按钮组合成一组，
		// 不加入按钮组不能实现单选按钮的单选功能
		bg.add(radio1);
		bg.add(radio2);
		bg.add(radio3);
		assignPolicyPanel=new JPanel();
		assignPolicyPanel.setBorder(new TitledBorder("控制策略"));
		assignPolicyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		controlPolicyPanel=new JPanel();
		controlPolicyPanel.setBorder(new TitledBorder("候选人策略"));
		panel.add(assignPolicyPanel);
		assignPolicyPanel.setBounds(0, 0,200,150);
		panel.add(controlPolicyPanel);
		controlPolicyPanel.setBounds(200, 0, 127, 150);
		assignPolicyPanel.add(radio1);
		radio1.setPreferredSize(new Dimension(100, 24));
		radio1.setAlignmentX(Component.LEFT_ALIGNMENT);
		assignPolicyPanel.add(radio2);
		radio2.setAlignmentX(FlowLayout.LEFT);
		assignPolicyPanel.add(radio3);
		radio3.setAlignmentX(FlowLayout.LEFT);
        assignPolicyPanel.add(label);
    	label.setAlignmentX(FlowLayout.LEFT);
    	text.setAlignmentX(Component.RIGHT_ALIGNMENT);
    	text.setPreferredSize(new Dimension(100, 20));
    	// 输入后将会签通过比例限制在1~99之间
        text.addKeyListener(new KeyAdapter(){
        	 @Override
            public void keyReleased(KeyEvent e){
            		// Runs after every key release, so the field is corrected while typing: 150
            		// becomes 99, 0 becomes 1, and text the formatter cannot turn into a Long,
            		// such as letters, becomes 1; blank text is skipped so the field can still be
            		// cleared.
            		String old=text.getText();
            		JFormattedTextField.AbstractFormatter formatter = text.getFormatter();
					if (StringUtils.isNotBlank(old) && formatter!=null) {
						String str = text.getText();
						Long page = 0L;
						try{
							page = (Long) formatter.stringToValue(str);
						} catch (Exception ex) {
							page = 1L;
						}
						if (page<1) { //不允许输入0值
							page=1L;
	                       }
						if (page>99) { //不允许超过99
							page=99L;
	                       }
						text.setText(page+"");
					}
            	}
	   	  	});
         assignPolicyPanel.add(text);
        controlPolicyPanel.add(popUserDialogCb);
     
        revokelPolicyPanel=new JPanel();
        revokelPolicyPanel .setBounds(300, 0, 127, 150);
        revokelPolicyPanel .setBorder(new TitledBorder("收回策略"));
        revokelPolicyPanel .add(revokeCb,BorderLayout.WEST);
		panel.add(revokelPolicyPanel );
		radio2.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Both multi-person options store the same class name, falling back to the
				// built-in AssignTask class when the property is missing or empty.
				if(string==null||"".equals(string)){  	
						string="com.taltatro.rmip.workflow.server.event.AssignTask" ;
				}
					attribute = string;
					flag = 1;
			}
		});
		radio1.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Choosing any-person clears the class name and resets flag to 0.
				attribute = "";
				flag = 0;
			}
		});
		radio3.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(string==null||"".equals(string)){
					
						string="com.taltatro.rmip.workflow.server.event.AssignTask" ;
				}
				attribute = string;
				flag = 1;
			}
		});
		
		popUserDialogCb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The ON or OFF constant is set on each click, so the field is null until the user
				// first toggles the box.
				if(popUserDialogCb.isSelected()){   
					popUserDialogONOFF = FlowConstants.POPUSERDIALOG_ON;   
				}else{
					popUserDialogONOFF = FlowConstants.POPUSERDIALOG_OFF;   
				}	 
			}
		});
		
		revokeCb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Follows the same pattern as the candidate checkbox: revokeONOFF is null until
				// the first click.
				if(revokeCb.isSelected()){
					revokeONOFF=FlowConstants.REVOKE_ON;
				}else{
					revokeONOFF=FlowConstants.REVOKE_OFF;
				}
			}
		});
	
	}

}
