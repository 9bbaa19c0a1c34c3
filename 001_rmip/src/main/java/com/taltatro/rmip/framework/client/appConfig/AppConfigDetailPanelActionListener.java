/*
 * Routes the detail panel's create, edit and delete commands to handlers through a map from
 * command string to Runnable, built once in the constructor. Each handler reads state from the
 * owning panel, such as the chosen category or the selected table rows. When that state is missing
 * it shows a message and returns early. Otherwise it opens a dialog or calls the delete delegate,
 * then reloads the owner's table.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

public class AppConfigDetailPanelActionListener implements ActionListener {

	private AppConfigDetailPanel owner = null;

	/**
	 * Keys must equal the action command strings set on the triggering buttons; a command not in
	 * the map is ignored by actionPerformed.
	 */
	private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

	public AppConfigDetailPanelActionListener(AppConfigDetailPanel owner) {
		this.owner = owner;
		initActionMap();
	}

	private void initActionMap() {
		actionMaps.put("create", new Runnable() {

			@Override
			public void run() {
				createAppConfigDetail();
			}

		});
		actionMaps.put("edit", new Runnable() {

			@Override
			public void run() {
				editAppConfigDetail();
			}

		});
		actionMaps.put("delete", new Runnable() {

			@Override
			public void run() {
				deleteAppConfigDetail();
			}

		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		// Unknown commands fall through silently rather than throwing.
		if (actionMaps.containsKey(key)) {
			actionMaps.get(key).run();
		}
	}

	private void createAppConfigDetail() {
		String clsfId = owner.getConfigCategory();

		// A null or empty category id means no category is chosen, so no dialog opens.
		if (clsfId == null || clsfId.equals("")) {
			VCIOptionPane.showMessage(owner, "请先选择分类!");
			return;
		}
		new AppConfigDetailDialog(LogonApplication.frame, owner, clsfId);
	}

	private void editAppConfigDetail() {
		int[] chk = owner.getTablePanel().getSelectedRowIndexs();
		Integer[] chkSelRows = new Integer[chk.length];
		for (int i = 0; i < chk.length; i++) {
			chkSelRows[i] = new Integer(chk[i]);
		}
		int len = chkSelRows.length;

		// Edit needs exactly one selected row: zero rows and several rows each show their own
		// localized message and stop.
		if (len == 0) {
			VCIOptionPane.showMessage(
					owner,
					LocaleDisplay.getI18nString(
							"rmip.stafforg.operate.deptedit1",
							"RMIPFramework", owner.getLocale()));
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(
					owner,
					LocaleDisplay.getI18nString(
							"rmip.stafforg.operate.deptedit2",
							"RMIPFramework", owner.getLocale()));
			return;
		}
		AppConfigDetailObject obj = (AppConfigDetailObject) owner
				.getTablePanel().getSelectedRowObjects().get(0);// 获取编辑对象

		new AppConfigDetailDialog(LogonApplication.frame, owner, obj);
		// Reloads the table after the dialog call returns so changes made there show in the list.
		owner.getTablePanel().refreshTableData();
	}

	private void deleteAppConfigDetail() {
		int[] chk = owner.getTablePanel().getSelectedRowIndexs();// 用户选择要删除的行
		Integer[] chkSelRows = new Integer[chk.length];
		for (int i = 0; i < chk.length; i++) {
			chkSelRows[i] = new Integer(chk[i]);
		}
		int len = chkSelRows.length;
		if (len == 0) {
			VCIOptionPane.showMessage(owner, "请选择要删除的对象!");
			return;
		}
		// Collects the id of every selected row object, with index i of the selection list
		// matching puids[i].
		String[] puids = new String[len];
		for (int i = 0; i < len; i++) {
			LinkedList<AppConfigDetailObject> list = owner.getTablePanel()
					.getSelectedRowObjects();
			puids[i] = list.get(i).getId();
		}
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame,
				"您确定要删除选中的对象吗?");
		// Only a return of 0 from the question dialog goes on to delete.
		if (ok == 0) {
			boolean rs = true;
			try {
				rs = new AppConfigDetailClientDelegate(
						LogonApplication.getUserEntityObject())
						.deleteAppConfigDetail(puids);// 调委托方法
			} catch (VCIException e) {
				VCIOptionPane
						.showError(
								LogonApplication.frame,
								LocaleDisplay.getI18nString(e,
										"RMIPFramework", Locale.getDefault()));
				return;
			}

			// A false result from the delegate also skips the reload.
			if (!rs) {
				return;
			}
			owner.getTablePanel().refreshTableData();
		}
	}

}
