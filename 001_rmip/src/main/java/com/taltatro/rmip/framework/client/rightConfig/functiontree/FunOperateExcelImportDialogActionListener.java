/*
 * Handles the buttons of the function-module import dialog: choosing Excel files into the dialog's
 * list, and importing the selected files as a tree of functions with their operations. On save, a
 * worker thread behind a progress bar reads every sheet row by row. It builds FunctionObjects in
 * fileDatas, taking ids and parent ids from the server or from earlier rows, and pushes them
 * through importModules. An operation row (level -1) first pushes the functions collected so far,
 * then creates or updates an operation on the most recent function. fileDatas and count are shared
 * between collectionDatas, importExcelData and importData.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.common.process.QANProcessBar;
import com.taltatro.base.common.process.QANProcessBarFrame;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.ui.excel.ExcelCellStyleSettingCallback;
import com.taltatro.base.ui.excel.ExcelDocumentUtils;
import com.taltatro.base.ui.excel.ExcelFileOperation;
import com.taltatro.base.ui.excel.SheetDataSet;
import com.taltatro.base.ui.excel.WorkboolStyleSetting;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

public class FunOperateExcelImportDialogActionListener extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * 系统用户安全密级枚举
	 */
	private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
	/**
	 * Column indexes that exportExcel gives a red font, through style keys built as "0*" plus the
	 * index.
	 */
	private ArrayList<Integer> ColumnNameisRed = new ArrayList<Integer>();
	/**
	 * Functions collected from all selected files in one save, in row order. collectionDatas
	 * appends to it, importExcelData sends the whole list each time, and its last entry is the
	 * function an operation row attaches to.
	 */
	private ArrayList<FunctionObject> fileDatas = new ArrayList<FunctionObject>();
	private ArrayList<FunctionObject> fileDatas2 = new ArrayList<FunctionObject>();
	private ArrayList<String[]> deptAndUserRelation = new ArrayList<String[]>();
	/**
	 * Both delegates are bound to the user who is logged on when this listener is created.
	 */
	private final FunctionClientDelegate modelDelegate = new FunctionClientDelegate(
			LogonApplication.getUserEntityObject());
	private final FuncOperationClientDelegate funoperDelegate=new FuncOperationClientDelegate(LogonApplication.getUserEntityObject());
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();

	private UserObject logonUserInfo;
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	private FunOperateImportDialog ownerDialog = null;

	public FunOperateExcelImportDialogActionListener(FunOperateImportDialog excelImprotDialog)
	{
		ownerDialog = excelImprotDialog;
	}

	/**
	 * Leaves ownerDialog null, and actionPerformed and the file helpers all read it, so this
	 * instance must not receive button events.
	 */
	public FunOperateExcelImportDialogActionListener()
	{

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// User info is fetched again on every button press; if it cannot be loaded, no action
			// runs.
			this.logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(this.userName);
		} catch (VCIException ex)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
			return;
		}
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals(ownerDialog.getBtnSave().getActionCommand()))
		{// 保存
			LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();
			if (selectedFiles == null || selectedFiles.isEmpty())
			{
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
				return;
			}
			// Cleared before each save so that functions from a previous attempt are not sent
			// again.
			fileDatas.clear();
			deptAndUserRelation.clear();
		    save();
			// Reloads the function tree in the owning panel so the imported modules can show up
			// there.
			ownerDialog.getActionExecute().reloadFunctionTreeNode();
		} else if (actionCommand.equals(ownerDialog.getBtnSelect().getActionCommand()))
		{
			getFile();
		} else if (actionCommand.equals(ownerDialog.getBtnExport().getActionCommand()))
		{// 导出excel模板
		}
	}

	private void save()
	{
		// The import runs in a thread handed to QANProcessBar, so the frame can show the steps
		// that importData reports through setContent.
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				boolean b = false;
				frame.setContent("正在进行处理数据,请稍等......");
				try
				{
					b = importData(frame);
				} catch (VCIError e)
				{
					frame.setProcessBarCancel(true);
					VCIOptionPane.showMessageDialog(LogonApplication.frame, e.error_code);
				} catch (VCIException e)
				{

				} catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					// The bar is always closed and the outcome shown; a swallowed VCIException or
					// IOException leaves b false and is reported as failure, and only success
					// closes the dialog.
					frame.setProcessBarCancel(true);
					if (b)
					{
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
						ownerDialog.dispose();
					} else
					{
						VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
					}
				}
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入人员数据......",false);
		bar.setVisible(true);
	}

	/**
	 * collectionDatas returns true only when the last row it handled was an operation row, which
	 * already pushed the functions. Otherwise the remaining functions are sent here, and the
	 * result comes from importModules.
	 */
	private boolean importData(QANProcessBarFrame frame) throws VCIError, VCIException, IOException
	{
		frame.setContent("正在获取系统部门数据......");
		HashMap<String, String> allDept = ownerDialog.getAllDept();
		int size = allDept.size();
		frame.setContent("正在收集表单数据......");
		boolean isSuccess = false;
		isSuccess = collectionDatas();
		frame.setContent("正在导入表单人员信息......");
		System.out.println("count==="+count);
		if (!isSuccess)
		{
			isSuccess = importExcelData(count);
		}
		return isSuccess;
	}
	/**
	 * Size of fileDatas at the last operation row, passed to importModules with each push.
	 */
	int count=0;

	/**
	 * Rows start at index 1, so the header row is skipped. Column 14 holds the level ("1" for top
	 * level, "2" to "99" for nested levels, "-1" for an operation). Column 0 holds the name, and
	 * column 5 the module number that links children to parents. Rows with any other level are
	 * ignored. Each row needs at least 15 cells, and operation rows need 19.
	 */
	private boolean collectionDatas() throws VCIError, IOException
	{
		LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();
		boolean b=false;
		for (File f : selectedFiles)
		{
			List<SheetDataSet> sheetDataSets = getFileList(f);
			if (sheetDataSets == null || sheetDataSets.isEmpty())
				continue;
			for (SheetDataSet sheet : sheetDataSets)
			{
				// A sheet with only a header row has nothing to import.
				if (sheet == null || sheet.getDataSet() == null|| sheet.getDataSet().size() <= 1) continue;
			 List<String[]> dataSet = sheet.getDataSet();
		     // boo stays true only while nested rows keep matching existing modules. Once a nested
		     // row is new it turns false, and only the branch that boo guards can set it back, so
		     // every later nested row in the sheet takes the parent-lookup path.
		     boolean boo=true;
		     // first is true when the latest top-level row matched an existing module.
		     boolean first=false;
		     String fParentId=""; 
		     // pd[k] holds the server id of the existing parent for level-k rows: pd[2] comes from
		     // changeFirstLevel, and pd[k+1] from changeSecondLevel on a level-k row.
		     String[] pd=new String[100];
		     int j=0; 
		     int jibie=2;
			 for(int i=1;i<dataSet.size();i++){			 
				 String[] oneData = dataSet.get(i);
				 // Fresh id used when the row becomes a new function or a new operation.
				 String  userId = new ObjectUtility().getNewObjectID36();
				 FunctionObject funObj =new FunctionObject();
	            boolean onebl=false;
	            boolean twobl=false;
	            boolean same=false;
	            String plName=oneData[0];
	            // A top-level row that exists by name is updated and keeps its server id, which
	            // becomes pd[2]. Otherwise it gets the fresh id under the fixed root node id.
	            if(oneData[14].equals("1")){
	            	try {
						onebl = modelDelegate.firstLevel(plName);
					} catch (VCIException e) {
						e.printStackTrace();
					}
		            if(onebl){//存在 
		            	fuzhi(funObj,oneData);
		            	try {
		            		//链接表修改第一级数据
							 fParentId = modelDelegate.changeFirstLevel(funObj, plName);
							 pd[2]=fParentId;
						} catch (VCIException e) {
							e.printStackTrace();
						}
		            	funObj.setId(fParentId);
		            	fileDatas.add(funObj);
		            	first=true;
		            }else{
		            	funObj.setId(userId);
		            	funObj.setParentId("modelManagmentNode");
		            	fuzhi(funObj,oneData);
		            	fileDatas.add(funObj);
		            	first=false;
		            }	         
	            	b=false;
	            }	       
	            // Levels are compared as strings. Example: a level-1 row "A" that exists as id X
	            // makes a following level-2 row "B" call secondLevel("B", X). If B exists, its id
	            // from changeSecondLevel goes into pd[3] for level-3 rows.
	            for( jibie=2;jibie<100;jibie++){
	            	if(oneData[14].equals(String.valueOf(jibie))){
            	 if(first&&boo){
	            		try {
	            			// An unset parent slot is passed as an empty string rather than null.
	            			if(pd[jibie]==null){
	            				pd[jibie]="";
	            				}
	            			twobl=modelDelegate.secondLevel(plName,pd[jibie]);
						} catch (VCIException e) {
							e.printStackTrace();
						}
		            	if(!twobl){
		            		funObj.setId(userId);
		            		// The parent is the nearest earlier row one level up. Its module
		            		// number (column 5) is matched against the collected functions, and
		            		// the last match supplies the parent id; with no match the parent id
		            		// is left unset.
		            		for(j=i-1;j>=1;j--){
		            			if(dataSet.get(j)[14].equals(String.valueOf(jibie-1))){
		            				for(int c=0;c<fileDatas.size();c++){
		            					if(String.valueOf(fileDatas.get(c).getModuleNo()).equals(dataSet.get(j)[5])){
		            						funObj.setParentId(fileDatas.get(c).getId());
		            					}
		            				}
		            				break;
		            			}
		            		}
	            			fuzhi(funObj,oneData);
			            	fileDatas.add(funObj);
		            	}else{//存在
		            		fuzhi(funObj,oneData);
		            		try {							
									fParentId = modelDelegate.changeSecondLevel(funObj,plName,pd[jibie]);
									pd[jibie+1]=fParentId;
									
								} catch (VCIException e) {
									e.printStackTrace();
								}
		            		funObj.setId(pd[jibie+1]);
		            		fileDatas.add(funObj);
		            		boo=true;
		            	}		            	
	            		 
	            	 }else{
	            		 // Taken when the top-level module was new or an earlier nested row was
	            		 // new: the row is created without asking the server, with its parent
	            		 // found from earlier rows as above.
	            		 funObj.setId(userId);
		            		for( j=i-1;j>=1;j--){
		            			if(dataSet.get(j)[14].equals(String.valueOf(jibie-1))){
		            				for(int c=0;c<fileDatas.size();c++){
		            					if(String.valueOf(fileDatas.get(c).getModuleNo()).equals(dataSet.get(j)[5])){
		            						funObj.setParentId(fileDatas.get(c).getId());
		            					}
		            				}
		            				break;
		            			}	            			
		            		 }		            	
		            	fuzhi(funObj,oneData);
		            	fileDatas.add(funObj);
		            	boo=false;
		            	}
	            		b=false;
	            	}		            
            }
	            // The functions collected so far are pushed first. The operation then attaches to
	            // the last function in fileDatas, using name column 18, alias 15, number 16 and
	            // validity 17.
	            if(oneData[14].equals("-1")){
	            	this.importExcelData(count);
	            	FuncOperationObject foObj = new FuncOperationObject();
	            		int len = fileDatas.size();
	            		String dataOperName = oneData[18];
	            		String plFuncOid = fileDatas.get(len - 1).getId();
	            		try
						{
							// Decides between creating the operation, with the fresh id and an
							// operation type looked up by name, and updating the existing one,
							// found by operation name and function id.
							same = funoperDelegate.selSameOper(dataOperName, plFuncOid);
						} catch (VCIException e1)
						{
							e1.printStackTrace();
						}
	            		if (!same)
	            		{
	            			foObj.setId(userId);
	            			foObj.setFuncId(fileDatas.get(len - 1).getId());
	            			OperateInfo operObj;
	            			try
							{
								operObj = modelDelegate.fetchOperateTypeByName(oneData[18]);
								foObj.setOperId(operObj.id);
							} catch (VCIException e)
							{
								e.printStackTrace();
							}
	            			// Columns 16 and 17 must hold integers, or parseInt throws.
	            			foObj.setNumber(Integer.parseInt(oneData[16]));
	            			foObj.setOperAlias(oneData[15]);
	            			foObj.setIsValid(Integer.parseInt(oneData[17]));
	            			try
							{
								funoperDelegate.saveFuncOperation2(foObj);
							} catch (VCIException e)
							{
								e.printStackTrace();
							}
	            		} else
	            		{
	            			foObj.setNumber(Integer.parseInt(oneData[16]));
	            			foObj.setOperAlias(oneData[15]);
	            			foObj.setIsValid(Integer.parseInt(oneData[17]));
	            			try
							{
								funoperDelegate.updateOperation(foObj, dataOperName, plFuncOid);
								
							} catch (VCIException e)
							{
								e.printStackTrace();
							}
	            	}
	            	 count=fileDatas.size();
	            	// Marks that the functions were already pushed at this row; any later function
	            	// row sets b back to false.
	            	b=true;
	            }
	
            }
			}
		}
		return b;
	}
	/**
	 * 将一行表单数据赋值到功能对象
	 * @param funObj
	 * @param oneData
	 */
	public void fuzhi(FunctionObject funObj,String[] oneData)
	{
		funObj.setName(oneData[0]);
		funObj.setResourceC(oneData[1]);
		funObj.setSuffixC(oneData[2]);
		funObj.setDesc(oneData[6]);
		funObj.setResourceB(oneData[3]);
		funObj.setSuffixB(oneData[4]);
		funObj.setModuleSequence(Integer.parseInt(oneData[9]));
		funObj.setModuleNo(Integer.parseInt(oneData[5]));
		funObj.setImage(oneData[8]);
		funObj.setIsValid(Integer.parseInt(oneData[7]));
		funObj.setAliasName(oneData[10]);
		funObj.setResourceDotNet(oneData[12]);
		funObj.setResourceMobile(oneData[13]);
	}

	/**
	 * 导入功能模块数据
	 * 
	 * @param count
	 * @throws VCIError 
	 */
	private boolean importExcelData(int count) throws VCIError
	{
		boolean b=false;
		try
		{
			b = modelDelegate.importModules(fileDatas.toArray(new FunctionObject[0]),count);
		} catch (VCIException e)
		{
			e.printStackTrace();
		}
		System.out.println("uuuuuuuuu="+b);
		return b;

	}


	/**
	 * 获取表格中选中的文件
	 * 
	 * @return
	 */
	private LinkedList<File> getSelectedFiles()
	{
		LinkedList<File> selectedFiles = ownerDialog.tablePanel.getSelectedRowObjects();
		return selectedFiles;
	}

	/**
	 * 读取Excel文件中的表单数据
	 * 
	 * @return
	 * @throws VCIError
	 * @throws IOException
	 */
	private List<SheetDataSet> getFileList(File f) throws VCIError, IOException
	{
		BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f));
		String name = f.getName();
		List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(name, fileInputStream);
		return sheetDataSets;
	}

	/**
	 * 选择本地文件并加入列表
	 */
	private void getFile()
	{
		File f = getRequiredFile(true);
		if (f == null)
			return;
		ArrayList<File> lists = ownerDialog.getLists();
		if (lists.contains(f))
		{
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
			return;
		}
		lists.add(f);
		ownerDialog.tablePanel.refreshTableData();
	}

	/**
	 * For reading, the chosen file is returned as it is. For writing, an existing file is accepted
	 * only if renameTo onto its own path succeeds. If not, the user is warned and asked again
	 * until another file is chosen, or null is returned on cancel.
	 */
	private File getRequiredFile(boolean isRead)
	{
		File files = getExcelFile();
		if (files == null)
			return null;
		String fileName = files.getAbsolutePath();
		if (isRead)
			return files;
		while (files.exists())
		{
			if (files.renameTo(new File(fileName)))
				break; // 如果能够重命名说明没有打开这个文件
			// 警告
			VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
			files = null;
			while (true)
			{
				if (files != null)
				{
					fileName = files.getAbsolutePath();
					break;
				}
				files = getExcelFile();
				if (files == null)
					return null;
			}
		}
		return files;
	}

	public String[] getExcel()
	{
		return null;
	}

	/**
	 * Returns false only when no target file is chosen; each column listed in ColumnNameisRed gets
	 * the same red-font style under the key "0*" plus the column.
	 */
	private boolean exportExcel(String[][] datas, String sheetName)
	{
		File file = getRequiredFile(false);
		if (file == null)
			return false;
		String fileName = file.getAbsolutePath();
		ExcelFileOperation ef = new ExcelFileOperation();
		ef.writeExcelFileInfo(fileName, sheetName, datas, new ExcelCellStyleSettingCallback()
		{
			@Override
			public WorkboolStyleSetting doSetWorkbookStyle(final Workbook workbook)
			{
				WorkboolStyleSetting setting = new WorkboolStyleSetting()
				{
					@Override
					public LinkedHashMap<String, CellStyle> getStyleMap()
					{
						LinkedHashMap<String, CellStyle> styleMap = new LinkedHashMap<String, CellStyle>();
						CellStyle style = workbook.createCellStyle();
						Font font = workbook.createFont();
						font.setColor(Font.COLOR_RED);
						style.setFont(font);
						for (int column : ColumnNameisRed)
						{
							styleMap.put("0*" + column, style);
						}
						return styleMap;
					}
				};
				return setting;
			}
		});
		return true;
	}

	/**
	 * 获得Excel文件
	 * 
	 * @return
	 */
	private File getExcelFile()
	{
		File file = null;
		String filePath = VCISwingUtil.getExcelFileURL(ownerDialog, true, "");
		if (filePath != null)
		{
			file = new File(filePath);
		}
		return file;
	}

}
