/*
 * Routes action commands from the configuration-category panel to handlers that create, edit and
 * delete categories. The constructor fills a map from command to Runnable, and actionPerformed
 * looks up the event's command in that map. Create and edit both open a modal category dialog
 * owned by the panel, and edit passes it the one selected row's object. Delete collects the ids of
 * the selected rows, asks for confirmation and calls the category delegate. It refreshes the
 * panel's table only when the delete reports success.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

public class AppConfigCategoryPanelActionListener implements ActionListener {
	private AppConfigCategoryPanel owner = null;
	/**
	 * Keys are the action command strings matched against ActionEvent.getActionCommand; the
	 * LinkedHashMap keeps them in insertion order.
	 */
	private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

	public AppConfigCategoryPanelActionListener(AppConfigCategoryPanel owner) {
		this.owner = owner;
		initActionMap();
	}

	private void initActionMap() {
		actionMaps.put("create", new Runnable() {

			public void run() {
				createAppConfigCategory();
			}
		});
		actionMaps.put("edit", new Runnable() {

			public void run() {
				editAppConfigCategory();
			}
		});
		actionMaps.put("delete", new Runnable() {

			public void run() {
				deleteAppConfigCategory();
			}
		});
	}

	/**
	 * The match is exact and case-sensitive; a command not in the map, including null, is silently
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		if (actionMaps.containsKey(key)) {
			actionMaps.get(key).run();
		}
	}

	private void createAppConfigCategory() {
		// A null object means no existing category is passed, unlike edit, which passes the
		// selected row.
		showAppConfigCategoryDialog(null);
	}

	private void showAppConfigCategoryDialog(AppConfigCategoryObject obj) {
		AppConfigCategoryDialog dialog = new AppConfigCategoryDialog(LogonApplication.frame, owner,obj);
		// Because the dialog is modal, setVisible blocks until it is closed.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	private void editAppConfigCategory() {
		int[] chk = owner.getTablePanel().getSelectedRowIndexs();
		Integer[] chkSelRows = new Integer[chk.length];
		for (int i = 0; i < chk.length; i++) {
			chkSelRows[i] = new Integer(chk[i]);
		}
		int len = chkSelRows.length;
		// Exactly one selected row is required: zero rows or several rows each show a message and
		// return without opening the dialog.
		if (len == 0) {
			VCIOptionPane.showMessage(owner, LocaleDisplay
					.getI18nString("rmip.stafforg.operate.deptedit1",
							"RMIPFramework", owner
									.getLocale()));
			return;
		} else if (len > 1) {
			VCIOptionPane.showMessage(owner, LocaleDisplay
					.getI18nString("rmip.stafforg.operate.deptedit2",
							"RMIPFramework", owner
									.getLocale()));
			return;
		}else{
			// With exactly one row selected, index 0 of the selected objects is that row.
			AppConfigCategoryObject obj = owner.getTablePanel().getSelectedRowObjects().get(0);
			showAppConfigCategoryDialog(obj);
		}
	
	}

	private void deleteAppConfigCategory() {
		int[] chk = owner.getTablePanel().getSelectedRowIndexs();
		Integer[] chkSelRows = new Integer[chk.length];
		for (int i = 0; i < chk.length; i++) {
			chkSelRows[i] = new Integer(chk[i]);
		}
		int len = chkSelRows.length;
		if (len == 0) {
			VCIOptionPane.showMessage(owner, "请选择要删除的对象!");
			return;
		}
		 // Ids are taken from the selected row objects in list order, one per selected index; for
		 // example, two selected rows give a two-element array.
		 String[] puids = new String[len] ;
		for (int i = 0; i < len; i++) {
			LinkedList<AppConfigCategoryObject>list = owner.getTablePanel().getSelectedRowObjects();
			 puids[i] = list.get(i).getId();
		}

		int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "您确定要删除选中的对象吗?");
		// Only a return of 0 from the question dialog goes on to delete; any other answer leaves
		// the data untouched.
		if (ok == 0) {
			boolean rs = true;
			try {
				rs = new AppConfigCategoryClientDelegate(
						LogonApplication.getUserEntityObject())
						.deleteAppConfigCategory(puids);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,
						"RMIPFramework", Locale.getDefault()));
				return;
			}
			if (!rs) {
				return;
			}
			// This line is reached only when the delegate returned true.
			owner.getTablePanel().refreshTableData();
		}
	}
}
