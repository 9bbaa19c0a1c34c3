/*
 * An embeddable panel with the same one-column custom event table as the dialog, but whose cells
 * are edited through a combo box of event types read from server configuration for the owning
 * EventPanel's event type. Construction builds the table and buttons, then wires add and delete to
 * the table model. getEventTypes turns a comma-separated key list into combo entries, each paired
 * with its configured text, behind a leading blank entry. Callers load rows with setData, call
 * cursorLeave to commit any edit still open, and read the non-blank rows with getCustomUserInfos.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.EventConfClientDelegate;
import com.taltatro.rmip.workflow.client.editor.DblclickCellEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CustomClassEditPanel extends JPanel {

	private static final long serialVersionUID = 1300418480939892949L;
	private JTable customTable;
	private JButton addBtn, deleteBtn, okBtn, cancelBtn;
	private EventPanel eventPanel;

	public CustomClassEditPanel(EventPanel eventPanel) {
		this.eventPanel = eventPanel;
		initUI();
		// Must follow initUI, which creates the buttons and the table that these listeners use.
		addListener();
	}

	/**
	 * 对话居中显示
	 */
	private void dispalyCenter() {
		// get screen dimensions
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();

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
				// Selected indices come back ascending, and deleteRow removes them from the last
				// one back so earlier removals do not shift later indices.
				int[] selectedRows = customTable.getSelectedRows();
				CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
				model.deleteRow(selectedRows);
			}
		});
	}
	
	/**
	 * 编辑表格时离开，停止编辑
	 */
	public void cursorLeave(JTable table) {
		// A null table is ignored; while a cell is being edited its value sits in the editor, and
		// stopping the editor hands it to the model's setValueAt. Any exception is printed and
		// swallowed.
		try {
			if (table == null)
				return;
			if (table.isEditing())
				table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
		} catch (Exception e) {
			e.printStackTrace();
		}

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
	}

	private JTable getCustomProperty() {
		if (customTable == null) {
			customTable = new JTable(new CustomClassTableModel());
			customTable.setRowHeight(20);
			// 表头高度
			Dimension size = customTable.getTableHeader().getPreferredSize();
			size.height = 22;
			customTable.getTableHeader().setPreferredSize(size);
			// getCustomProperty runs during construction, so eventPanel must already be set and
			// its event type known; the choices are fixed once the table exists.
			JComboBox c = new JComboBox(getEventTypes(eventPanel.getEventType()));
			// The model's setValueAt casts each edited value to PropertyObject, which is the type
			// of this combo box's items.
			customTable.getColumnModel().getColumn(0).setCellEditor(new DblclickCellEditor(c, customTable));
		}
		return customTable;
	}
	
	/**
	 * If workflow.event.type.<eventType> holds "a,b", the result is the blank entry followed by
	 * entries for a and b, each paired with the text at workflow.event.type.a or
	 * workflow.event.type.b. A failed list lookup leaves only the blank entry; a failed lookup for
	 * one key just skips that key.
	 */
	private PropertyObject[] getEventTypes(String eventType) {
		String[] types = null;
		try {
			// 取值
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventType).split(",");

		} catch (VCIError e) {
			e.printStackTrace();
		}
		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		taskTypes.add(new PropertyObject("", ""));
		for (int i = 0; types != null && i < types.length; i++) {
			try {
				taskTypes.add(new PropertyObject(types[i],
						new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i])));
			} catch (VCIError e) {
				e.printStackTrace();
			}
		}
		return taskTypes.toArray(new PropertyObject[0]);
	}
	
	public PropertyInfo[] getCustomUserInfos() {
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
		List<PropertyInfo> data = model.getData();
		if (data != null && data.size() > 0) {
			for (PropertyInfo customInfo : data) {
				// Null rows and rows whose property is blank or whitespace are left out.
				if (customInfo != null && customInfo.property.trim().length() > 0) {
					result.add(customInfo);
				}
			}
		}
		return result.toArray(new PropertyInfo[0]);
	}
	
	public void setData(List<PropertyInfo> data) {
		CustomClassTableModel model = (CustomClassTableModel) customTable.getModel();
		model.setData(data);
	}

	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}
}
