/*
 * Handles the add, modify and delete buttons of a CombinationValueTablePanel, choosing one action
 * by the optType string given at construction. Any other optType does nothing. Each action
 * requires a combination in the panel's combo box, works on the panel's value text or its selected
 * value object, calls RightManagementClientDelegate, and then reloads the panel's table for the
 * current combination. Add turns each non-blank character of the text into its own value and
 * rejects text that repeats a character.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJComboBox;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationValueObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CombinationValueActionListener implements ActionListener {

private CombinationValueTablePanel combValPanel=null;
private String optType=null;
/**
 * Re-read from the panel inside each action before its id is used. It is never supplied by the
 * constructor.
 */
private CombinationObject combObject=null;
	
public CombinationValueActionListener(CombinationValueTablePanel combValPanel,String optType){
	this.combValPanel=combValPanel;
	this.optType=optType;
}
 @Override
 public void actionPerformed(ActionEvent e) {
 	if(optType.equals("add")){
 		createButton_actionEvent();
 	}else if(optType.equals("modify")){
 		editButton_actionEvent();
 	}else if(optType.equals("delete")){
 		deleteButton_actionEvent();
 	}
 }
 
 
 	//添加
 	private void createButton_actionEvent(){
 	VCIJComboBox combox =combValPanel.getClassComBox();
 	if(combox.getSelectedIndex()<0){
		VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择组合方式");
	 	return;
	} 

	String value=combValPanel.getValueText();
	boolean checkValue=checkValue(value);
	if(!checkValue){//输入的字符串不合法
		return;
	}
		// Splits the text into single characters and skips blanks after trim. For example, "a b"
		// gives two values, "a" and "b".
		int length=value.length();
		ArrayList<CombinationValueObject> list=new ArrayList<CombinationValueObject>();
		
		for (int i = 0; i < length; i++) {
			String values=String.valueOf(value.charAt(i)).trim();
			if(!"".equals(values)){
				CombinationValueObject combValObject=new CombinationValueObject();
				combValObject.setValue(values);
				list.add(combValObject);
			}
		}	
		try {
			//小字符中是否存在相同的
			boolean rs=this.isCharacterHaveExist(list);
			if(rs){
				return ;
			}
			
			
			// Every new value gets the selected combination's id as its parent, and all of them
			// are saved in one call.
			int size=list.size();
			CombinationValueObject[] addCombValObject=new CombinationValueObject[size];
			combObject=combValPanel.getCombinationObject();

			for(int i=0;i<size;i++){
				addCombValObject[i]=list.get(i);
				addCombValObject[i].setParentId(combObject.getId());
			}
			new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).saveCombinationValue(addCombValObject);

			combValPanel.initTableProperty(combObject.getId());
			
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
 	}
 	
 	//编辑
 	private void editButton_actionEvent(){ 	 	
 	VCIJComboBox combox =combValPanel.getClassComBox();
 	if(combox.getSelectedIndex()<0){
		VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择组合方式");
	 	return;
	 } 	
	String value=combValPanel.getValueText();
	boolean checkValue=checkValue(value);
	if(!checkValue){//输入的字符串不合法
		return;
	}
	// The new value is set on the panel's object before the update, and the old value is put back
	// if the update fails. The server is called only when the value has changed, but the success
	// message is shown either way.
	CombinationValueObject combValObject=combValPanel.getCombinationValueObject();
	String oldValue=combValObject.getValue();
	try {
		combValObject.setValue(value);
		//值有变化时才更新
		if(!oldValue.equals(value)){
			new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).updateCombinationValue(combValObject);
		}
		VCIOptionPane.showMessageDialog(combValPanel, "修改成功!");
	} catch (VCIException e) {
		combValObject.setValue(oldValue);
		VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
	}
	// Runs whether or not the update succeeded: it reloads the table and clears the input.
	combObject=combValPanel.getCombinationObject();
	combValPanel.initTableProperty(combObject.getId());
	combValPanel.setValueText("");
 	}
 	
 	
 	//删除
 	private void deleteButton_actionEvent(){
 	VCIJComboBox combox =combValPanel.getClassComBox();
 	if(combox.getSelectedIndex()<0){
		VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择组合方式");
	 	return;
	 } 	
 	CombinationValueObject combValObject= combValPanel.getCombinationValueObject();
    if(combValObject==null){
		JOptionPane.showMessageDialog(combValPanel, "请选择要删除的取值范围");
	 	return; 	
    }
	
	// Only the single selected value is deleted, wrapped into a one-element id array for the
	// delete call.
	ArrayList<String> arrayListPuids=new ArrayList<String>();
	arrayListPuids.add(combValObject.getId());

	String[] puids=new String[arrayListPuids.size()];
	for(int i=0;i<puids.length;i++){
		puids[i]=arrayListPuids.get(i);
	}
	int i=VCIOptionPane.showConfirmDialog(null, "您确定要删除选中的组合方式取值范围吗?", "提醒", JOptionPane.YES_NO_OPTION);
	if (i == JOptionPane.YES_OPTION) {
		try {
			new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).deletCombinationValues(puids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}						
		
		// Reloads and clears even when the delete raised an error, because the catch above does
		// not return.
		combObject=combValPanel.getCombinationObject();
		combValPanel.initTableProperty(combObject.getId());
		combValPanel.setValueText("");
	}
 	}
 	
 	
 	//公共方法
 	//判断输入的值,是否合法
 	private boolean checkValue(String value){//输入的字符串是否合法
 	if("".equals(value)){
	 	VCIOptionPane.showMessageDialog(combValPanel, "值不能为空，请填写!");
	 return false;
	 }
	 if(optType.equals("modify")){
		 if(value.length()!=1){
		 	VCIOptionPane.showMessageDialog(combValPanel, "一次只能修改一个对象，请重新选择!");
		 	return false;
		 }
		 //判断对象是否为空
		 CombinationValueObject obj=combValPanel.getCombinationValueObject();
		 if(obj==null){
		     VCIOptionPane.showMessageDialog(combValPanel, "请选择要修改的取值范围");
			 return false; 			 	
		 }
	 }	
	return true;
 	}
 	
 	//小字符中是否存在字符相同的字符
 	private boolean isCharacterHaveExist(ArrayList<CombinationValueObject> list){
 		int size=list.size();
		StringBuffer stringbuffer=new StringBuffer();
		for(int i=0;i<size;i++){
			CombinationValueObject combValObject=list.get(i);
			String addValue=combValObject.getValue();
			 stringbuffer.append(addValue);
			
		}
		int stringbufferLength=stringbuffer.length();
		for(int i=0;i<stringbufferLength-1;i++){
			String character=stringbuffer.substring(i, i+1);
			if(stringbuffer.toString().indexOf(character)!=stringbuffer.toString().lastIndexOf(character)){
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "添加的 '"+character+"' 字符不能添加多个，请修改");
				return true;
			}
		}
		
 	return false;
 	}
}
