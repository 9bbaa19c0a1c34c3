/*
 * Edits the listener entries for one task event. Each row's first column is picked from a combo
 * box filled by getEventTypes, whose options come from configuration read through
 * EventConfClientDelegate. Selecting a row maps its display name to a listener class and loads
 * that class's saved fields from the owning TaskEventPanel's map into the shared
 * PropertyEditPanel. The static helpers translate between configured display names and listener
 * class names in both directions, and TaskPanel uses them when it writes and reads the event XML.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.workflow.client.delegate.EventConfClientDelegate;
import com.taltatro.rmip.workflow.client.editor.DblclickCellEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 任务某一事件的监听类列表：每行一个事件处理（双击选择，可选项来自配置 workflow.event.type.&lt;事件类型&gt;），
 * 选中行时在属性面板中显示该监听类已保存的属性
 */
public class TaskCustomClassEditPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTable customTable;
	private final TaskEventPanel eventPanel;
	private final PropertyEditPanel propertyEditPanel;

	/**
	 * @param propertyPanel 放置属性面板的容器，选中行时显示
	 */
	public TaskCustomClassEditPanel(TaskEventPanel eventPanel, PropertyEditPanel propertyEditPanel, final JPanel propertyPanel) {
		this.eventPanel = eventPanel;
		this.propertyEditPanel = propertyEditPanel;
		setLayout(new BorderLayout());
		customTable = new JTable(new CustomClassTableModel());
		customTable.setRowHeight(20);
		// The options are read from configuration once, when the panel is built.
		JComboBox<PropertyObject> comboBox = new JComboBox<PropertyObject>(getEventTypes(eventPanel.getEventType()));
		customTable.getColumnModel().getColumn(0).setCellEditor(new DblclickCellEditor(comboBox, customTable));
		add(new JScrollPane(customTable), BorderLayout.CENTER);
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));
		JButton addBtn = new JButton("添加");
		JButton deleteBtn = new JButton("删除");
		btnPanel.add(addBtn);
		btnPanel.add(deleteBtn);
		add(btnPanel, BorderLayout.EAST);
		// The property panel stays hidden until a row is selected; the selection listener below
		// toggles it.
		propertyPanel.setVisible(false);
		addBtn.addActionListener(e -> ((CustomClassTableModel) customTable.getModel()).addRow());
		deleteBtn.addActionListener(e -> {
			if (customTable.isEditing()) {
				customTable.getCellEditor().stopCellEditing();
			}
			((CustomClassTableModel) customTable.getModel()).deleteRow(customTable.getSelectedRows());
		});
		// Visibility follows every selection change, including intermediate ones. The fields are
		// reloaded only once the selection has settled on a row.
		customTable.getSelectionModel().addListSelectionListener(e -> {
			int row = customTable.getSelectedRow();
			propertyPanel.setVisible(row >= 0);
			if (!e.getValueIsAdjusting() && row >= 0) {
				// The cell holds a display name. getEventClass maps it to the configured listener
				// class, or keeps it unchanged when no configured name matches, and that class
				// name is the key into the event panel's map of saved fields.
				String eventClass = getEventClass(this.eventPanel.getEventType(), (String) customTable.getValueAt(row, 0));
				List<PropertyInfo> properties = this.eventPanel.getTaskeventMap().get(eventClass);
				// A class with no saved fields gets a fresh empty list, so the property table is
				// cleared instead of keeping the previous row's fields.
				this.propertyEditPanel.setData(properties == null ? new ArrayList<PropertyInfo>() : properties);
			}
		});
	}

	public JTable getCustomTable() {
		return customTable;
	}

	public void setCustomTable(JTable customTable) {
		this.customTable = customTable;
	}

	public PropertyEditPanel getPropertyEditPanel() {
		return propertyEditPanel;
	}

	/** 已选择事件处理的各行（property 为事件处理的显示名） */
	public PropertyInfo[] getCustomUserInfos() {
		// Commits an open combo edit so the name chosen last is included.
		if (customTable.isEditing()) {
			customTable.getCellEditor().stopCellEditing();
		}
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		for (PropertyInfo info : ((CustomClassTableModel) customTable.getModel()).getData()) {
			// Rows whose name is null or blank are left out whatever their value holds.
			if (info.property != null && info.property.trim().length() > 0) {
				result.add(info);
			}
		}
		return result.toArray(new PropertyInfo[0]);
	}

	public void setData(List<PropertyInfo> data) {
		((CustomClassTableModel) customTable.getModel()).setData(data);
	}

	/** 某一事件可选的事件处理（首项为空） */
	static PropertyObject[] getEventTypes(String eventType) {
		List<PropertyObject> types = new ArrayList<PropertyObject>();
		types.add(new PropertyObject("", ""));
		// The key workflow.event.type.<eventType> holds a comma-separated list of handler ids, and
		// each id's display name is under workflow.event.type.<id>. For example, the list " a, b"
		// yields the options "", a and b, each paired with its looked-up name. A missing list
		// reads as "", whose split gives one empty token that is then dropped.
		for (String type : property("workflow.event.type." + eventType).split(",")) {
			if (type.trim().length() > 0) {
				types.add(new PropertyObject(type.trim(), property("workflow.event.type." + type.trim())));
			}
		}
		return types.toArray(new PropertyObject[0]);
	}

	/** 事件处理的显示名 -> 监听类名；未配置的名称即类名（如导入的流程中的监听类） */
	static String getEventClass(String eventType, String name) {
		// Each call reloads the options from configuration. The first configured entry whose
		// display name equals name wins, and its class is read from
		// workflow.event.type.<id>.class.
		for (PropertyObject type : getEventTypes(eventType)) {
			if (type.getProperty().length() > 0 && type.getValue().equals(name)) {
				return property("workflow.event.type." + type.getProperty() + ".class");
			}
		}
		// The empty first option is never matched, so an empty name comes back as the empty
		// string.
		return name;
	}

	/** 监听类名 -> 事件处理的显示名，没有时为类名本身 */
	static String getEventName(String eventType, String eventClass) {
		for (PropertyObject type : getEventTypes(eventType)) {
			// Lookups never return null, so a null eventClass matches no entry and is returned as
			// null.
			if (type.getProperty().length() > 0 && property("workflow.event.type." + type.getProperty() + ".class").equals(eventClass)) {
				return type.getValue();
			}
		}
		return eventClass;
	}

	/**
	 * Reads one configuration value through a new delegate. A null value, or a VCIError after its
	 * stack trace is printed, becomes the empty string, so the helpers above never receive null.
	 */
	private static String property(String key) {
		try {
			String value = new EventConfClientDelegate().getStringProperty(key);
			return value == null ? "" : value;
		} catch (VCIError e) {
			e.printStackTrace();
			return "";
		}
	}
}
