/*
 * Helpers shared by the staff and organisation panel tests. They find and select a table row by
 * cell text, move a named user into a member list, write a temporary Excel file, and pick that
 * file in a file chooser. select and choose both wait for their row or dialog before acting.
 * Callers can therefore use them right after starting a refresh or opening a chooser.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.excel.ExcelFileOperation;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * 人员组织界面测试的共同部分（服务端与 admin 登录见 SysConfigTestBase）：选中表格行、写测试用的 Excel 文件、在文件对话框中选文件
 */
public abstract class StaffOrgTestBase extends SysConfigTestBase {

	/** column 列的文字为 text 的行，没有时为 -1（部门树表的第0列为部门名称） */
	protected static int row(JTable table, int column, String text) {
		// String.valueOf turns null cells into "null" and other values into their text before
		// comparing. The first matching row wins.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (text.equals(String.valueOf(table.getValueAt(row, column)))) {
				return row;
			}
		}
		return -1;
	}

	/** 选中 column 列的文字为 text 的行 */
	protected static void select(final JTable table, final int column, final String text) throws Exception {
		waitFor(() -> row(table, column, text) >= 0);
		// The row is looked up again on the event thread, so the index used is the one current
		// when the selection is made.
		edt(() -> table.setRowSelectionInterval(row(table, column, text), row(table, column, text)));
	}

	/** 在分配成员对话框中把用户 userName 加入成员并确定 */
	protected static void assign(final AssignUserDialog dialog, final String userName) throws Exception {
		edt(() -> {
			// Every row with a matching name is selected in turn, so with duplicates the last one
			// stays selected. If none match, add and confirm still run.
			for (int i = 0; i < dialog.otherModel.size(); i++) {
				if (dialog.otherModel.get(i).getUserName().equals(userName)) {
					dialog.otherList.setSelectedIndex(i);
				}
			}
			dialog.addButton.doClick();
			dialog.conformButton.doClick();
		});
	}

	/** 写一个 .xls 文件：首行为标题 */
	protected static File xls(String[]... rows) throws Exception {
		// Each call makes a new temp file with an .xls suffix. The rows are written as given, the
		// first one being the header.
		File file = Files.createTempFile("stafforg", ".xls").toFile();
		new ExcelFileOperation().writeExcelFileInfo(file.getPath(), "导入", rows);
		return file;
	}

	/** 在弹出的文件对话框中选定 file */
	protected static void choose(final File file) throws Exception {
		// Any showing dialog that contains a file chooser is accepted.
		JDialog dialog = dialog(d -> !find(d, JFileChooser.class).isEmpty());
		final JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
		edt(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser as if its approve button had been pressed with
			// this file.
			chooser.approveSelection();
		});
	}
}
