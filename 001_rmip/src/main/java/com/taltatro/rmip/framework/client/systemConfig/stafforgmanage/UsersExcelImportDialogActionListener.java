/*
 * Handles the two buttons of the user import dialog. "select" adds a chosen Excel file to the
 * dialog's list, refusing a path already listed. "save" imports the files ticked in the dialog on
 * a worker thread behind a progress bar. The worker fills the dialog's department-name map,
 * collects the existing user names, turns valid sheet rows into UserObjects with optional
 * department links, and sends them in one batch. Success closes the dialog; failure leaves it
 * open.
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
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 人员Excel导入对话框的动作：选择文件（select），提交（save）。
 * 每个表单首行为标题，其后每行一个人员：用户名、姓名、密码、所属部门（部门名称）、电子邮件、专业、描述；
 * 用户名或密码为空、用户名已存在的行略去，导入的人员首次登录须修改密码
 */
public class UsersExcelImportDialogActionListener implements ActionListener {

	private UsersImportDialog ownerDialog;

	/**
	 * The current login name is stamped as creator and updater on every imported user, and it is
	 * also used to look up the user type that the imports copy.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();

	public UsersExcelImportDialogActionListener(UsersImportDialog ownerDialog) {
		this.ownerDialog = ownerDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("select".equals(e.getActionCommand())) {
			String path = VCISwingUtil.getExcelFileURL(ownerDialog, true, "");
			if (path == null) {
				return;
			}
			// File equality compares paths, so picking the same path twice is refused before it is
			// added.
			if (ownerDialog.getLists().contains(new File(path))) {
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
				return;
			}
			ownerDialog.getLists().add(new File(path));
			// Reloads the dialog's file table so the new file shows in the list.
			ownerDialog.tablePanel.refreshTableData();
		} else if ("save".equals(e.getActionCommand())) {
			// Only the files the dialog reports as selected are imported, not every file in the
			// list.
			if (ownerDialog.getSelectedFiles().isEmpty()) {
				VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
				return;
			}
			save();
		}
	}

	private void save() {
		// The import runs on its own thread while QANProcessBar shows progress; the frame is
		// shared so importData can post stage text to it.
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread thread = new Thread() {
			public void run() {
				boolean success = false;
				try {
					success = importData(frame);
				} catch (VCIException | VCIError | IOException e) {
					// Errors are only printed; success stays false, so the user sees 导入失败.
					e.printStackTrace();
				} finally {
					// Runs whatever the outcome, so the progress bar is told to stop even when the
					// import throws.
					frame.setProcessBarCancel(true);
				}
				// The dialog stays open on failure, so files can be changed and the import tried
				// again.
				VCIOptionPane.showMessageDialog(LogonApplication.frame, success ? "导入成功！" : "导入失败！");
				if (success) {
					ownerDialog.dispose();
				}
			}
		};
		new QANProcessBar(thread, frame, frame, "导入人员数据......", false).setVisible(true);
	}

	private boolean importData(QANProcessBarFrame frame) throws VCIException, VCIError, IOException {
		RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		frame.setContent("正在获取系统部门与人员数据......");
		// Department names map to ids in the dialog's own map, so two departments sharing one name
		// keep the id put last.
		HashMap<String, String> allDept = ownerDialog.getAllDept();
		DeptObject[] depts = delegate.fetchDepartmentInfo();
		// The null check lets an empty department result skip the loop.
		for (int i = 0; depts != null && i < depts.length; i++) {
			allDept.put(depts[i].getName(), depts[i].getId());
		}
		Set<String> userNames = new HashSet<String>();
		// Seeded with every existing user name, so the same set rejects names already in the
		// system and names repeated across all imported sheets.
		for (UserObject user : delegate.fetchUserInfo()) {
			userNames.add(user.getUserName());
		}
		// Every imported user takes the current user's user type.
		int userType = delegate.fetchUserInfoByName(userName).getUserType();

		frame.setContent("正在收集表单数据......");
		List<UserObject> users = new ArrayList<UserObject>();
		List<String[]> userDepts = new ArrayList<String[]>();
		for (File f : ownerDialog.getSelectedFiles()) {
			for (SheetDataSet sheet : ExcelDocumentUtils.readExcelDocument(f.getName(), new FileInputStream(f))) {
				List<String[]> rows = sheet.getDataSet();
				// Row 0 of each sheet is the header, so reading starts at index 1.
				for (int i = 1; i < rows.size(); i++) {
					String[] row = rows.get(i);
					// A row is skipped when it has fewer than 7 cells, an empty user name, an
					// empty password, or a name already seen. add records each new name and
					// returns false for a repeat, so two rows for the same user name keep only the
					// first.
					if (row.length < 7 || "".equals(row[0]) || "".equals(row[2]) || !userNames.add(row[0])) {
						continue;
					}
					UserObject user = new UserObject();
					user.setId(new ObjectUtility().getNewObjectID36());
					user.setUserName(row[0]);
					user.setTrueName(row[1]);
					user.setPwd(row[2]);
					user.setEmail(row[4]);
					user.setSpecialties(row[5]);
					user.setDesc(row[6]);
					user.setUserType(userType);
					user.setStatus(0);
					user.setIsDeptLeader("0");
					// Every imported user gets this fixed password-update time, whatever the sheet
					// contains.
					user.setPwdUpdateTime("1970-1-1 00:00:00");
					// The create and update times use the Date.toString form, not the y-M-d
					// pattern of the password time.
					user.setCreateTime(new Date().toString());
					user.setCreateUser(userName);
					user.setUpdateTime(new Date().toString());
					user.setUpdateUser(userName);
					users.add(user);
					// A department name not found in the map only drops the department link; the
					// user is still imported.
					if (allDept.containsKey(row[3])) {
						userDepts.add(new String[] { user.getId(), allDept.get(row[3]) });
					}
				}
			}
		}
		frame.setContent("正在导入表单人员信息......");
		// A single batch call saves all users and links, and an empty users array is still sent.
		return delegate.batchSaveUsers(users.toArray(new UserObject[0]), userDepts.toArray(new String[0][]));
	}
}
