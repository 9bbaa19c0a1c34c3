/*
 * Paged table of password strategies with add, edit and delete buttons whose availability comes
 * from checkRight. The data provider fetches each page and the total from the server. Add and edit
 * open the modal PasswordSrategyDialog. Delete first checks that no selected strategy is in use by
 * any person, asks for confirmation, deletes all selected ids in one call, and then refreshes the
 * table.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedList;

import javax.swing.border.TitledBorder;

/**
 * 密码策略管理：策略列表，新增、修改（PasswordSrategyDialog）与删除（被人员使用的策略不能删除）
 */
public class PasswordStrategyTablePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Created without a listener; the listener is attached at the end of the constructor.
	 */
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);
	private RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());

	VCIJTablePanel<PasswordStrategyObject> tablePanel = new VCIJTablePanel<PasswordStrategyObject>(new AbstractVCIJTableDataProvider<PasswordStrategyObject>() {
		@Override
		public PasswordStrategyObject[] getDatas(int pageNo, int pageSize) {
			try {
				return delegate.fetchAllPasswordStrategy(pageNo, pageSize);
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				// Returning null hands the failure to the table panel after the error has been
				// shown.
				return null;
			}
		}

		@Override
		public VCIJTableNode<PasswordStrategyObject> getNewRowNode(PasswordStrategyObject obj) {
			VCIJTableNode<PasswordStrategyObject> node = new VCIJTableNode<PasswordStrategyObject>(obj);
			String[] columns = getSpecialColumns();
			// Must stay in the same order as getSpecialColumns, because values are matched to
			// columns by index. The length is shown as "min-max", for example 6 and 16 become
			// "6-16", and a null description becomes an empty cell.
			Object[] values = { obj.getName(), obj.getPasswordLen() + "-" + obj.getPasswordMaxLen(), obj.getRequiredType(),
					obj.getOverdueDay(), obj.getRemideDay(), obj.getRetryTime(), obj.getLockTime(), obj.getIsDefault() == 1 ? "是" : "否",
					obj.getDesc() == null ? "" : obj.getDesc() };
			for (int i = 0; i < columns.length; i++) {
				node.setPropertyValue(columns[i], values[i]);
			}
			return node;
		}

		public String[] getSpecialColumns() {
			return "名称,密码长度,必填种类,过期天数,提醒天数,锁定次数,锁定分钟,默认策略,描述".split(",");
		}

		public int getTotal() {
			try {
				// Assigns the inherited total field; if the call fails, the previously stored
				// total is returned.
				total = delegate.getPasswordStrategyTotal();
			} catch (VCIException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			return total;
		}
	});

	public PasswordStrategyTablePanel(FunctionObject funcObj) {
		super(funcObj);
		LogonApplication.getUserEntityObject().setModules("密码策略");
		LinkedList<VCIJButton> buttons = new LinkedList<VCIJButton>();
		buttons.add(addButton);
		buttons.add(editButton);
		buttons.add(deleteButton);
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		tablePanel.setCustomButtons(buttons);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		// Must be called after the buttons and flags are set, and before refreshTableData loads
		// the first page.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("密码策略"));
		add(tablePanel, BorderLayout.CENTER);

		addButton.addActionListener(e -> new PasswordSrategyDialog(this, null, "addPwdStg"));
		editButton.addActionListener(e -> editButton_conform());
		deleteButton.addActionListener(e -> deleteButton_conform());
	}

	private void editButton_conform() {
		// Edit needs exactly one selected row; zero or several rows show a message instead.
		if (tablePanel.getSelectedRowIndexs().length != 1) {
			VCIOptionPane.showMessage(this, "请选择一个密码策略进行修改!");
			return;
		}
		new PasswordSrategyDialog(this, tablePanel.getSelectedRowObjects().get(0), "editPwdStg");
	}

	private void deleteButton_conform() {
		LinkedList<PasswordStrategyObject> objs = tablePanel.getSelectedRowObjects();
		if (objs.isEmpty()) {
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		String[] ids = new String[objs.size()];
		try {
			// Stops at the first strategy that is in use, before asking for confirmation, so
			// nothing is deleted when any selected strategy is still referenced.
			for (int i = 0; i < ids.length; i++) {
				ids[i] = objs.get(i).getId();
				if (delegate.checkPasswordStrategyIsquotedCount(ids[i]) > 0) {
					VCIOptionPane.showMessage(this, "密码策略:" + objs.get(i).getName() + "已经被人员使用,不能删除!");
					return;
				}
			}
			// Any answer other than 0 cancels the delete.
			if (VCIOptionPane.showQuestion(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.conformdelrole",
					"RMIPFramework", getLocale())) != 0) {
				return;
			}
			delegate.deletePasswordStrategy(ids);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			// Returns without refreshing, so the table keeps its current rows after an error.
			return;
		}
		tablePanel.refreshTableData();
	}
}
