/*
 * A dialog for choosing files from which to import machine security records. Its table lists the
 * files in the lists field, one row per file with the file name under a single "文件" column. The
 * select and save buttons both report to one MachSecurityImportActionListener, which is handed the
 * dialog itself; the public getters and setters expose the file list, the selected rows, the
 * buttons and a department map to outside code. Cancel only disposes the dialog, and after lists
 * is changed, refreshTableData makes the table show the new contents.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.listeners.MachSecurityImportActionListener;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

//机器密级导入
public class MachSecurityImportDialog extends VCIJDialog {

	private static final long serialVersionUID = 1L;

	// 待导入文件列表数据
	class MyDataProvider extends AbstractVCIJTableDataProvider<File> {
		// 获取总数
		@Override
		public int getTotal() {
			return total;
		}

		/**
		 * Filled by getSpecialColumns and iterated by getNewRowNode, so rows can only be built
		 * after the columns have been requested.
		 */
		String[] strs = null;

		@Override
		public String[] getSpecialColumns() {
			strs = new String[1];
			strs[0] = "文件";
			return strs;
		}

		@Override
		public VCIJTableNode<File> getNewRowNode(File file) {
			VCIJTableNode<File> node = new VCIJTableNode<File>(file);
			for (String f : strs) {
				// Each special column gets the file's last path component; with the single "文件"
				// column, a row for C:\in\m.xls shows "m.xls".
				node.setPropertyValue(f, file.getName());
			}
			return node;
		}

		@Override
		public File[] getDatas(int start, int limit) {

			// Every file is returned whatever start and limit are; paging is switched off in
			// getCenterPanel.
			return lists.toArray(new File[0]);

		}
	}

	/**
	 * One listener is shared by both buttons and receives this dialog; field initialisers run
	 * before the constructor body, so the buttons exist before init lays them out.
	 */
	private MachSecurityImportActionListener actionListener = new MachSecurityImportActionListener(
			this);

	private VCIJButton btnSave = VCISwingUtil.createVCIJButton(
			"save", "提交", "save",
			"accept.png", actionListener);

	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.cancel", "RMIPFramework", getLocale()),
			"bullet_delete.png");

	private VCIJButton btnSelect = VCISwingUtil.createVCIJButton(
			"select", "选择导入文件", "选择导入文件",
			"search.png", actionListener);

	/**
	 * Files queued for import; the data provider reads this field on each call, so a list passed
	 * to setLists appears after the next refreshTableData.
	 */
	private ArrayList<File> lists = new ArrayList<File>();

	/**
	 * Only stored and returned in this class, for use by outside code.
	 */
	private Object[] selectedDatas = null;

	private HashMap<String, String> allDept = new HashMap<String, String>();

	public MachSecurityImportDialog() {
		super(LogonApplication.frame, true);
		init();
	}

	public void init() {
		setTitle("机器密级导入");
		initDialogSize(520, 320);
		this.setLayout(new BorderLayout());
		add(getNorthPanel(), BorderLayout.NORTH);
		add(new VCIJScrollPane(getCenterPanel()), BorderLayout.CENTER);
		add(getSouthButtonPanel(), BorderLayout.SOUTH);
		this.setVisible(true);
	}

	private VCIJPanel getNorthPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		pal.add(btnSelect, BorderLayout.CENTER);
		return pal;
	}

	/**
	 * Assigned in getCenterPanel during init; refreshTableData and getSelectedFiles rely on init
	 * having run.
	 */
	VCIJTablePanel<File> tablePanel = null;

	private VCIJTablePanel<File> getCenterPanel() {
		final MyDataProvider dataProvider = new MyDataProvider();

		tablePanel = new VCIJTablePanel<File>(dataProvider);

		tablePanel.setColumnDefaultWidth(400);
		// Paging is off because getDatas hands over every file at once.
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		return tablePanel;
	}

	private VCIJPanel getSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.setLayout(new FlowLayout());
		pal.add(btnSave);
		pal.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
		});
		btnSave.setEnabled(true);
		return pal;
	}


	/**
	 * 取消按钮响应事件
	 */
	private void cancelButton_ActionPerformed(ActionEvent e) {
		this.dispose();
		return;
	}

	public void refreshTableData() {
		tablePanel.refreshTableData();
	}

	/**
	 * 选中文件
	 */
	public LinkedList<File> getSelectedFiles() {
		// Returns only the rows highlighted in the table, not the whole lists field.
		LinkedList<File> selectedFiles = tablePanel.getSelectedRowObjects();
		return selectedFiles;
	}

	public VCIJButton getBtnSave() {
		return btnSave;
	}

	public Object[] getSelectedDatas() {
		return selectedDatas;
	}

	public VCIJButton getBtnSelect() {
		return btnSelect;
	}

	public void setSelectedDatas(Object[] selectedDatas) {
		this.selectedDatas = selectedDatas;
	}

	public ArrayList<File> getLists() {
		return lists;
	}

	public void setLists(ArrayList<File> lists) {
		this.lists = lists;
	}

	public HashMap<String, String> getAllDept() {
		return allDept;
	}

	public void setAllDept(HashMap<String, String> allDept) {
		this.allDept = allDept;
	}

}
