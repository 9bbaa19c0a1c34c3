/*
 * Routes the log panel's button commands to query and export handlers through a map, keyed by
 * command, of runnables filled at construction. Query resets the owner's table to page 1 and
 * reloads it. Export fetches the log records for the owner's current SQL and builds a header row
 * plus one row per record, or per selected row. It splits each result memo into a status and a
 * remainder, then asks for a target file and writes an Excel sheet. It shows a message on success
 * or an error dialog on VCIException.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import com.taltatro.base.ui.excel.ExcelFileOperation;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.rmip.framework.client.delegate.LogManagementClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JFileChooser;

import org.apache.commons.lang3.StringUtils;

public class LogManagementPanelActionListener implements ActionListener
{
	/**
	 * Maps each command string to its handler; commands with no entry are ignored by
	 * actionPerformed.
	 */
	private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

	private LogManagementPanel owner = null;

	public LogManagementPanelActionListener(LogManagementPanel owner)
	{
		this.owner = owner;
		this.initActionMaps();
	}

	private void initActionMaps()
	{
		actionMaps.put("query", new Runnable()
		{
			@Override
			public void run()
			{
				queryAction_Performed();
			}
		});
		actionMaps.put("export", new Runnable()
		{
			@Override
			public void run()
			{
				exportAction_Performed();
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String key = e.getActionCommand();
		if(actionMaps.containsKey(key))
			actionMaps.get(key).run();
	}

	/**
	 * 用于实现查询按钮的动作处理
	 */
	private void queryAction_Performed()
	{
		// The page is reset before the refresh so a new query starts from the first page, not the
		// page shown before.
		this.owner.tablePanel.setPageIndex(1);
		this.owner.tablePanel.refreshTableData();

	}

	/**
	 * 用于实现导出功能。
	 */
	private void exportAction_Performed()
	{
		try
		{
			LogManagementClientDelegate logDel = new LogManagementClientDelegate(LogonApplication.getUserEntityObject());
			//先去查找到所有的数据，再进行导出
			LogObject[] objs = logDel.fetchLogInfo(1, 100000, this.owner.getSQL());
			// Row 0 holds the headers, taken from the table model's column names with its first
			// two columns skipped; rows from 1 onward hold records in the 8 export columns.
			String[][] logString = new String[objs.length + 1][8];
			for(int i = 0; i < owner.tablePanel.getTableModel().getColumnCount() - 2; i++)
			{
				logString[0][i] = owner.tablePanel.getTableModel().getColumnName(i + 2);
			}
			int[] orderNum = owner.tablePanel.getSelectedRowIndexs();
			int m = 0;
			if(orderNum.length == 0)
			{
				//没有进行选择，那么就导出全部
				for(int j = 0; j < objs.length; j++)
				{
					LogObject obj = objs[j];
					logString[j + 1][0] = obj.getUsername();
					logString[j + 1][1] = obj.getTruename();
					logString[j + 1][2] = obj.getUserIp();
					logString[j + 1][3] = obj.getModule();
					logString[j + 1][4] = obj.getType();
					logString[j + 1][5] = obj.getDate();
					// A memo starting with one of the checked prefixes gives its first 4 chars as
					// the status and, if it is longer than 5 chars, chars from index 5 as the
					// memo; a 10-char memo yields status chars 0-3 and memo chars 5-9. A blank
					// memo keeps the default status.
					String result = "操作成功";
					String memo = obj.getResult();
					if(StringUtils.isNotBlank(memo))
					{
						boolean hasResult = false;//是否有结果字符
						if(memo.startsWith("操作") && memo.length() >= 4)
						{
							result = memo.substring(0, 4);
							hasResult = true;
						}
						if((memo.startsWith("登入") || memo.startsWith("登出")) && memo.length() >= 4)
						{
							result = memo.substring(0, 4);
							hasResult = true;
						}
						if(memo.length() > 5 && hasResult)
						{
							memo = memo.substring(5);
						}
					}
					logString[j + 1][6] = result;
					logString[j + 1][7] = memo;
				}
			}
			else
			{
				//有选择的行，只导出选中的行
				for(int j = 0; j < objs.length; j++)
				{
					LogObject obj = objs[j];
					// m counts the rows exported so far and indexes the next selected row still to
					// match; the scan stops once every selection is matched. The inner loop
					// compares selected indices, taken in ascending order, against the record's
					// position j.
					if(m == orderNum.length)
					{
						break;
					}
					for(int k = m; k < orderNum.length; k++)
					{
						if(orderNum[k] > j)
						{
							break;
						}
						else if(orderNum[k] != j)
						{
							continue;
						}
						else
						{
							logString[m + 1][0] = obj.getUsername();
							logString[m + 1][1] = obj.getTruename();
							logString[m + 1][2] = obj.getUserIp();
							logString[m + 1][3] = obj.getModule();
							logString[m + 1][4] = obj.getType();
							logString[m + 1][5] = obj.getDate();
							String result = "操作成功";
							String memo = obj.getResult();
							if(StringUtils.isNotBlank(memo))
							{
								boolean hasResult = false;
								if(memo.startsWith("操作") && memo.length() >= 4)
								{
									result = memo.substring(0, 4);
									hasResult = true;
								}
								if((memo.startsWith("登入") || memo.startsWith("登出")) && memo.length() >= 4)
								{
									result = memo.substring(0, 4);
									hasResult = true;
								}
								if(memo.length() > 5 && hasResult)
								{
									memo = memo.substring(5);
								}
							}
							logString[m + 1][6] = result;
							logString[m + 1][7] = memo;
							m++;
							break;
						}
					}
				}
			}
			boolean exportSuccess = this.exportExcel(logString);
			if(exportSuccess)
			{
				VCIOptionPane.showMessage(LogonApplication.frame, "导出日志文件成功!");
			}
		}
		catch(VCIException e)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	private boolean exportExcel(String[][] logString)
	{
		String EXPORTFILE = "日志信息导出";

		File f = this.getFile();

		if(f == null)
		{
			return false;
		}

		// Renaming the file onto itself is used as an in-use probe. If it fails while the file
		// exists, the user is warned and the chooser reopens recursively until a usable file is
		// picked or the dialog is cancelled.
		if(!f.renameTo(f))
		{
			if(f.exists())
			{
				VCIOptionPane.showMessageDialog(owner, "文件已经被使用，请重新选择！");
				if(this.exportExcel(logString))
				{
					return true;
				}
				return false;
			}
		}

		ExcelFileOperation expOpt = new ExcelFileOperation();
		expOpt.writeExcelFileInfo(f.getPath(), EXPORTFILE, logString);
		return true;
	}

	private File getFile()
	{
		File f = null;
		JFileChooser fileDialog = new JFileChooser("选择文件");
		VCISwingUtil vcisu = new VCISwingUtil();
		// A null URL means the chooser was cancelled; exportExcel then returns false and no
		// success message appears.
		String fileURL = vcisu.getExcelFileURL(fileDialog, true, "");
		if(fileURL == null)
		{
			return null;
		}
		else
		{
			System.out.println(fileURL);
			f = new File(fileURL);
			return f;
		}
	}
}
