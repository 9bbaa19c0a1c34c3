/*
 * Handles the role import dialog's two buttons. The select button lets the user pick an Excel file
 * and appends it to the dialog's file list. The submit button reads every file selected in the
 * table and sends the new roles to the server in one batch. Before either button acts, the
 * logged-on user's record is fetched again. Saving runs on a separate thread behind a progress
 * bar: importData fills the shared fileDatas list through collectionDatas, then importExcelData
 * submits that list.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.common.process.QANProcessBar;
import com.taltatro.base.common.process.QANProcessBarFrame;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.ui.excel.ExcelDocumentUtils;
import com.taltatro.base.ui.excel.SheetDataSet;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/***角色Excel导入对话框的动作监听
 * 
 */
public class RolesExcelImportDialogActionListener extends JPanel implements ActionListener {
	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * 使用activelistener的主界面
     */
    private RolesImportDialog ownerDialog = null;
    
    /**
     * Roles gathered from the selected sheets, filled by collectionDatas and sent by
     * importExcelData; cleared in actionPerformed before each save so roles from an earlier
     * attempt are not sent again.
     */
    private ArrayList<RoleObject> fileDatas = new ArrayList<RoleObject>();
    
    /**
     * Refreshed on every button press; its user type decides the role type given to imported roles
     * and the existing roles they are checked against.
     */
    private UserObject logonUserInfo;
    
    /**
     * Read once when the listener is built; used to look up the user record and as creator and
     * updater of every imported role.
     */
    private String userName = LogonApplication.getUserEntityObject().getUserName();
    
    
    public RolesExcelImportDialogActionListener(RolesImportDialog excelImprotDialog) {
        super();
        this.ownerDialog = excelImprotDialog;
    }
  public RolesExcelImportDialogActionListener(){}
    /** 处理按钮动作
     * 
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	// The lookup runs before the command is checked, so if it fails an error is shown and
    	// neither button does anything.
    	try {
			logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VCIException e1) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
			return;
		}
    	 String actionCommand = e.getActionCommand();
        if(actionCommand.equals(this.ownerDialog.getBtnSave().
                            getActionCommand()))
        {
        	  
        	LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();//选中文件
      	  if(selectedFiles==null||selectedFiles.isEmpty()){
      		  VCIOptionPane.showMessageDialog(LogonApplication.frame,"未选择文件！");
      		  return;
      	  }
      	  fileDatas.clear();
        	save();
        	
        }
        else if(actionCommand.equals(this.ownerDialog.getBtnSelect().
                getActionCommand()))
        {
        	getFile();
        }
   
    }
    
    
   /** 保存数据
     * 
     */
    private void save(){
   	    final QANProcessBarFrame  frame=new QANProcessBarFrame();
   	    // The import runs in this thread, which is handed to QANProcessBar together with the frame
   	    // that shows progress text.
   	    Thread th=new Thread(){
           public void run(){
        	   boolean success = false;
   		    frame.setContent("正在进行处理数据,请稍等......");
   		    try {
   			   success = importData(frame);//导入数据	
   			
   		   } catch (VCIError e2) {
   			   frame.setProcessBarCancel(true);
   			
   			VCIOptionPane.showMessageDialog(LogonApplication.frame, e2.error_code);
   		} catch (VCIException e) {
   		        } 
   		catch(IOException e){
   		    	e.printStackTrace();
   		    	
   		    }finally{
   		    	// The progress bar is closed whatever happened; the dialog is disposed only on
   		    	// success, otherwise it stays open with its file list.
   		    	frame.setProcessBarCancel(true);
   		    	if(success){
   	   				VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
   	   				ownerDialog.dispose();
   	   			}else{
   	   				VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
   	   			}
   		    }		  
           }
   	    };
   	    QANProcessBar process=new QANProcessBar(th, frame, frame, "导入人员数据......", false);
   	    process.setVisible(true);
   
	   
   }   
   
  /** 导入数据
     * @param frame 进度条对象
     * @return boolean
     */
    private boolean importData(QANProcessBarFrame frame) throws VCIError, VCIException, IOException{
    	frame.setContent("正在获取系统角色数据......");
    	HashMap<String,String> allDept = ownerDialog.getAllDept();
    	int size = allDept.size();
    	
    	frame.setContent("正在收集表单数据......");
       // collectionDatas returns true whenever it finishes, so a failure there arrives as an
       // exception rather than false.
       boolean isSuccess = collectionDatas();//获取入库所需对象数组
       if (isSuccess == false){
    	   return false;
       }
       frame.setContent("正在导入表单人员信息......");
       boolean result = importExcelData();
       return result;
    }
    
    /** 收集表单数据
     * @return boolean
     */
    private boolean collectionDatas() throws VCIError, IOException{
    	 
    	LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();//选中文件
    	
    	RoleObject[] preRoles = null;//系统中已有的角色
    	
        // User types 0 and 1 are raised by one (0 becomes 1, 1 becomes 2); 2 and above are used
        // unchanged, both for fetching existing roles and as the new roles' type.
        int type=logonUserInfo.getUserType();	
        if(type<2){
       	 type++;
        }
        
        try{
           preRoles = new RightManagementClientDelegate(
            		                  LogonApplication.getUserEntityObject())
                                         .fetchRoleInfoByRoleType(type);
        }catch(VCIException e){
        	e.printStackTrace();
        }
    	for (File f : selectedFiles) {
            List<SheetDataSet> sheetDataSets = getFileList(f);
    		if (null!=sheetDataSets&&!sheetDataSets.isEmpty()) {
				for (SheetDataSet sheet : sheetDataSets) {
					if (null==sheet||null==sheet.getDataSet()
							||sheet.getDataSet().size()<=1) {
						continue;
					}
					List<String[]> dataSet = sheet.getDataSet();
					//封装成RoleObject 对象
					 for(int i = 1;i<dataSet.size();i++){
						 String[] oneData = dataSet.get(i);
					   String userId = new ObjectUtility().getNewObjectID36();
						 //封装成RolesObject对象
						 RoleObject RolesObj = new RoleObject();
						 RolesObj.setId(userId);
						//如果判断是重复的 就不再保存了
						 boolean flag = false;
						 // Names are compared exactly with equals against roles already stored for
						 // this type, so "Admin " and "Admin" do not match.
						 for(int j = 0; j<preRoles.length;j++){
							 if(preRoles[j].getName().equals(oneData[0])){
								 flag = true;
							 }
						 }
						 // A row is kept only if its name is non-null, not blank after trimming
						 // and not found above; a name of "  " is dropped.
						 if(oneData[0]!=null&&!oneData[0].trim().equals("")&&flag==false){
							 
							 RolesObj.setName(oneData[0]);
							 RolesObj.setDescription(oneData[1]);
							 RolesObj.setType(type);
							 // Creation and update times both come from Date.toString at this
							 // moment, and the grantor is left empty.
							 RolesObj.setCreateTime(new Date().toString());
							 RolesObj.setCreateUser(userName);
							 RolesObj.setUpdateTime(new Date().toString());
							 RolesObj.setUpdateUser(userName);
							 RolesObj.setGrantor("");         
							 fileDatas.add(RolesObj);
						 }
					 }
				  
				}
			}
           
    	}
        return true;
    }
    /** 导入数据
     * @return boolean
     */
    private boolean importExcelData()throws VCIError{
    	// The outcome of this single batch call is what decides the success or failure message.
    	boolean result=new RightManagementClientDelegate(
                                LogonApplication.getUserEntityObject())
                                   .batchSaveRoles(fileDatas.toArray(new RoleObject[0]));
   	return result;
    }
      
    /** 获取选中文件
     * @return LinkedList<File> 得到选中的文件
     */
    private LinkedList<File> getSelectedFiles(){
  	  LinkedList<File> selectedFiles = ownerDialog.tablePanel.getSelectedRowObjects();
  	  return selectedFiles;
    }
   
  /** 读取文件中的表单数据
     * @return List<SheetDataSet> 文件中各表单的数据
     */
    private List<SheetDataSet> getFileList(File f)throws VCIError,IOException{
   	  
   	    BufferedInputStream   fileInputStream= new BufferedInputStream (new FileInputStream (f)); 
   	    String name = f.getName();
   	    List<SheetDataSet>  sheetDataSets= ExcelDocumentUtils.readExcelDocument(name, fileInputStream);
   	  
   	  return sheetDataSets;
     }
   /**
    * Adds the chosen file unless an equal File is already listed, then refreshes the table, whose
    * provider reads the same list.
    */
   private void getFile(){
	   	File f = getRequiredFile(true);//待归档文件
	   	if(null==f){
	   		return;
	   	}
	   	ArrayList<File> lists = ownerDialog.getLists();
	   	if(lists.contains(f)){
	   		VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
	   		return ;
	   	}else{
	   		lists.add(f);
	   	}
	   	ownerDialog.tablePanel.refreshTableData();
 	}
   	
  	/**
  	 * getFile passes true, so the file is returned as chosen; with false it keeps asking for
  	 * another file while an existing one cannot be renamed to its own path, and returns null if
  	 * none is given.
  	 */
  	private File getRequiredFile(boolean isRead) {
		 File files =getExcelFile();//新建excel文件
		 if(files==null)
			 return null;
		 String fileName = files.getAbsolutePath();
		
		 if(!isRead){
		 //必须判断该文件是否可访问
		 while (files.exists()) {
		 if (files.renameTo(new File(fileName))) break;
	    	VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
	    	files = null;
	    	while (true) {
	    	if (files != null) break;
	    	files = getExcelFile();//新建excel文件
	    	if (files == null) return null;
	    	}
	    	fileName = files.getAbsolutePath();
	    	}
		 }
	return files;
    	}
 public String[] getExcel(){
	 return null;
 }

	/**
	 * 获取excel文件
	 * @return File 返回一个file对象
	 */
	private File getExcelFile() {
		// Returns null when VCISwingUtil returns no path, which callers treat as nothing chosen.
		File file = null;
		String filePath = VCISwingUtil.getExcelFileURL(ownerDialog,
				true,"");
		if (filePath != null) {
			file = new File(filePath);
		}
		return file;
	}
}
