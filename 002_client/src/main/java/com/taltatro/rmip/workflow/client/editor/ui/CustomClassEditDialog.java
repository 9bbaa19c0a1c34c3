/*
 * A modal dialog, owned by the logon application's main frame, in which the user edits a list of
 * custom event entries held in a one-column table. The constructor builds the layout, wires the
 * buttons, sets a 600 by 400 size and then centres the dialog, in that order. Add and delete
 * change the table model directly, and OK and Cancel both only dispose of the dialog. Callers load
 * rows through setData and read them back through getCustomUserInfos, which drops rows whose
 * property text is blank.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CustomClassEditDialog extends VCIJDialog {

	private static final long serialVersionUID = 1300418480939892949L;
	private JTable customTable;
	private JButton addBtn, deleteBtn, okBtn, cancelBtn;
	private EventPanel eventPanel;

	public CustomClassEditDialog(EventPanel eventPanel) {
		super(LogonApplication.frame, true);
		this.eventPanel = eventPanel;
		this.setTitle("自定义事件页面");
		// initUI must run before addListener, because it creates the buttons and the table that
		// the listeners are attached to and read.
		initUI();
		addListener();
		setSize(600, 400);
		// Centring reads getSize, so it has to follow setSize; with the default zero size the
		// dialog's corner would land at the screen centre.
		this.dispalyCenter();
	}

	/**
	 * 对话居中显示
	 */
	private void dispalyCenter() {
		// get screen dimensions
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();

		// Clamping to the screen keeps the offsets from going negative; on a 1366 by 768 screen
		// the 600 by 400 dialog is placed at (383, 184).
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}

		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		// position new dialog in center of screen
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	private void addListener() {
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
				model.addRow();
			}
		});

		deleteBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// JTable returns the selected indices in ascending order, which the model's
				// deleteRow relies on when it removes them from the last one back.
				int[] selectedRows = customTable.getSelectedRows();
				CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
				model.deleteRow(selectedRows);
			}
		});

		okBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dispose();

			}
		});

		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	// 初始化ＵＩ
	private void initUI() {
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(getCustomProperty());
		add(scrollPane, BorderLayout.CENTER);
		JPanel BtnPanel = new JPanel();
		add(BtnPanel, BorderLayout.EAST);
		BtnPanel.setLayout(new BoxLayout(BtnPanel, BoxLayout.Y_AXIS));
		addBtn = new JButton("添加");
		BtnPanel.add(addBtn);
		deleteBtn = new JButton("删除");
		BtnPanel.add(deleteBtn);
		okBtn = new JButton("确定");
		cancelBtn = new JButton("取消");
		JPanel botmPanel = new JPanel();
		botmPanel.add(okBtn);
		botmPanel.add(cancelBtn);
		add(botmPanel, BorderLayout.SOUTH);
	}

	/**
	 * Creates the table once, on the first call, with a fresh model; the header height is set to
	 * 22 while the header's preferred width is kept.
	 */
	private JTable getCustomProperty() {
		if (customTable == null) {
			customTable = new JTable(new CustomClassTableModel());
			customTable.setRowHeight(20);
			// 表头高度
			Dimension size = customTable.getTableHeader().getPreferredSize();
			size.height = 22;
			customTable.getTableHeader().setPreferredSize(size);
		}
		return customTable;
	}
	
	public CustomInfo[] getCustomUserInfos() {
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
		List<PropertyInfo> data = model.getData();
		if (data != null && data.size() > 0) {
			for (PropertyInfo customInfo : data) {
				// Only rows with non-blank property text are returned; whitespace-only entries
				// count as blank.
				if (customInfo.property.trim().length() > 0) {
					result.add(customInfo);
				}
			}
		}
		return result.toArray(new CustomInfo[0]);
	}
	
	public void setData(List<PropertyInfo> data) {
		CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
		// The model keeps this list itself rather than a copy, so later adds, deletes and edits in
		// the table change the caller's list.
		model.setData(data);
	}

	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}
}
