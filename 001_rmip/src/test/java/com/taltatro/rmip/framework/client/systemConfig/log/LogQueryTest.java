/*
 * Produces a logon log through LogonHandler and a logout log through savelog. It then queries the
 * log panel by user and date range and exports the result to a temporary Excel file that it reads
 * back. The export helper drives the file chooser and the success message from the test thread.
 * Twenty more logs push the results onto a second page, where a ticked row must be the one
 * exported.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.excel.ExcelFileOperation;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.logon.base.LogonHandler;
import com.taltatro.rmip.logon.client.LogonPanel;

import java.io.File;
import java.time.LocalDate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * 三员 sysAdmin 登录、登出后，日志审计面板按用户和日期查到这两条日志，并导出为Excel；翻页后勾选的行导出的是这一行
 */
public class LogQueryTest extends SysConfigTestBase {

	@Test
	public void logonAndLogoutAreQueriedByUserAndDateAndExported() throws Exception {
		new LogonHandler().checkLogin("sysAdmin", "rmip123", "127.0.0.1");
		UserEntityObject entity = new UserEntityObject("sysAdmin", "127.0.0.1");
		entity.setModules(LogonPanel.class.getName());
		new RightManagementClientDelegate(entity).savelog("登出");

		final LogManagementPanel panel = (LogManagementPanel) new LogOperateManagerMainPanel(new FunctionObject()).getComponent(0);
		final String today = LocalDate.now().toString();
		edt(() -> {
			panel.userNameField.setText("sysAdmin");
			panel.beginDate.setDateString(today);
			panel.endDate.setDateString(today);
			panel.queryButton.doClick();
		});
		TableModel rows = panel.tablePanel.getTableModel();
		// The logout row comes before the logon row, and table column 8 holds the result text.
		assertEquals(2, rows.getRowCount());
		assertEquals("登出成功", rows.getValueAt(0, 8));
		assertEquals("登入成功", rows.getValueAt(1, 8));

		edt(() -> {
			// An end date of yesterday excludes today's entries, so the same table model becomes
			// empty.
			panel.endDate.setDateString(LocalDate.now().minusDays(1).toString());
			panel.queryButton.doClick();
		});
		assertEquals(0, rows.getRowCount());

		edt(() -> {
			panel.endDate.setDateString(today);
			panel.queryButton.doClick();
		});
		String[][] sheet = export(panel);
		// Row 0 of the sheet is the header, so data starts at row 1; the result sits in sheet
		// column 6 rather than table column 8.
		assertEquals("sysAdmin", sheet[1][0]);
		assertEquals("登出成功", sheet[1][6]);
		assertEquals("登入成功", sheet[2][6]);

		// 再有20条日志时，第2页勾选的第2行（全部结果中的第22行）导出的就是这一行
		for (int i = 0; i < 20; i++) {
			new RightManagementClientDelegate(entity).savelog("登出" + i);
		}
		edt(() -> {
			panel.queryButton.doClick();
			button(panel, "下一页").doClick();
			// Column 1 is the check box; ticking it makes the export take only that row.
			rows.setValueAt(true, 1, 1);
		});
		sheet = export(panel);
		// Sheet columns 0 to 7 match table columns 2 to 9, skipping the first two table columns.
		for (int c = 0; c < 8; c++) {
			assertEquals(rows.getValueAt(1, c + 2), sheet[1][c]);
		}
	}

	/** 导出到临时文件，读回 */
	private static String[][] export(final LogManagementPanel panel) throws Exception {
		// Only the unique name is needed; the file is deleted so the export writes it afresh.
		final File file = File.createTempFile("log", ".xls");
		file.delete();
		// A modal chooser follows, so the click is queued and the chooser dialog is found by
		// polling.
		later(() -> panel.exportButton.doClick());
		JDialog chooserDialog = dialog(d -> !find(d, JFileChooser.class).isEmpty());
		final JFileChooser chooser = find(chooserDialog, JFileChooser.class).get(0);
		edt(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser as if the user had confirmed the file.
			chooser.approveSelection();
		});
		answer("导出日志文件成功", JOptionPane.OK_OPTION);
		String[][] sheet = new ExcelFileOperation().readExcelFileInfo(file.getPath());
		// Removed after reading so repeated exports leave no files behind.
		file.delete();
		return sheet;
	}
}
