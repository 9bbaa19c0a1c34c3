/*
 * Shows and edits the allowed values of one password combination method. The user picks a
 * combination in a combo box, and its values are fetched from the server into the `values` array.
 * A table reads that array through its data provider. Selecting a row copies its value into the
 * text field. The add, modify and delete buttons are handed to CombinationValueActionListener,
 * which reads this panel back through its getters and calls initTableProperty to reload.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJComboBox;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationValueObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.LinkedList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 密码组合方式的取值范围：选择组合方式，列出其取值（每个字符一项）；
 * 增加时“值”中的每个字符为一项，修改、删除针对选中的一项（CombinationValueActionListener）
 */
public class CombinationValueTablePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Built from the logged-on user; every server read in this panel goes through it.
	 */
	private RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	private VCIJComboBox<CombinationObject> classComBox = new VCIJComboBox<CombinationObject>();
	private JTextField valueText = new JTextField(20);
	/**
	 * Rows for the currently selected combination, shared with the data provider below and swapped
	 * out by initTableProperty. It starts empty so the table can be built before anything is
	 * fetched.
	 */
	private CombinationValueObject[] values = new CombinationValueObject[0];

	private VCIJTablePanel<CombinationValueObject> tablePanel = new VCIJTablePanel<CombinationValueObject>(
			new AbstractVCIJTableDataProvider<CombinationValueObject>() {
				@Override
				public CombinationValueObject[] getDatas(int pageNo, int pageSize) {
					// Ignores pageNo and pageSize and returns the whole array, which fits with
					// paging being switched off in the constructor.
					return values;
				}

				@Override
				public VCIJTableNode<CombinationValueObject> getNewRowNode(CombinationValueObject obj) {
					VCIJTableNode<CombinationValueObject> node = new VCIJTableNode<CombinationValueObject>(obj);
					// The key must match the column name returned by getSpecialColumns, or the
					// cell stays blank.
					node.setPropertyValue("取值", obj.getValue());
					return node;
				}

				public String[] getSpecialColumns() {
					return new String[] { "取值" };
				}

				public int getTotal() {
					return values.length;
				}
			});

	public CombinationValueTablePanel(FunctionObject funcObj) {
		super(funcObj);
		// Tags the shared logon user object with this panel's module name before any delegate call
		// is made.
		LogonApplication.getUserEntityObject().setModules("组合取值");
		classComBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Renders the combination's name instead of its toString. The null branch covers
				// the call Swing makes when nothing is selected.
				return super.getListCellRendererComponent(list, value == null ? "" : ((CombinationObject) value).getName(), index,
						isSelected, cellHasFocus);
			}
		});
		try {
			// Items are added before the action listener is attached, so the combo box
			// auto-selecting its first item does not trigger a reload here. The load is done
			// explicitly at the end of the constructor instead.
			for (CombinationObject obj : delegate.fetchAllCombinations()) {
				classComBox.addItem(obj);
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		// Switching combination first clears the value field, so text from a row of the previous
		// combination is not carried over, and then reloads the rows.
		classComBox.addActionListener(e -> {
			setValueText("");
			initTableProperty(getCombinationObject().getId());
		});
		// Copies the selected row's value into the field so it can be edited for modify. When the
		// selection is cleared the field keeps its text.
		tablePanel.getTable().getSelectionModel().addListSelectionListener(e -> {
			if (getCombinationValueObject() != null) {
				setValueText(getCombinationValueObject().getValue());
			}
		});

		LinkedList<VCIJButton> buttons = new LinkedList<VCIJButton>();
		// Each row holds the action command passed to the listener, the i18n key used for both
		// label and tooltip, the icon, and the right code that checkRight tests.
		String[][] operations = { { "add", "rmip.stafforg.operate.add", "create.gif", "ADD" },
				{ "modify", "rmip.stafforg.operate.modify", "modify.gif", "EDIT" }, { "delete", "rmip.stafforg.operate.delete", "delete.gif", "DELETE" } };
		for (String[] operation : operations) {
			String text = LocaleDisplay.getI18nString(operation[1], "RMIPFramework", getLocale());
			VCIJButton button = VCISwingUtil.createVCIJButton(operation[0], text, text, operation[2], new CombinationValueActionListener(this, operation[0]));
			checkRight(operation[3], button);
			buttons.add(button);
		}
		tablePanel.setCustomButtons(buttons);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();

		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(new JLabel("组合方式"));
		north.add(classComBox);
		north.add(new JLabel("值"));
		north.add(valueText);
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("组合方式取值范围"));
		add(north, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
		// With an empty combo box getCombinationObject would return null, so the first load is
		// skipped.
		if (classComBox.getItemCount() > 0) {
			initTableProperty(getCombinationObject().getId());
		}
	}

	/**
	 * 重新读取组合方式 combinationId 的取值
	 */
	public void initTableProperty(String combinationId) {
		try {
			// On failure the error is shown and the table is redrawn from whatever `values` held
			// before.
			values = delegate.fetchCombinationValuesByParentId(combinationId);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		tablePanel.refreshTableData();
	}

	public VCIJComboBox<CombinationObject> getClassComBox() {
		return classComBox;
	}

	public CombinationObject getCombinationObject() {
		return (CombinationObject) classComBox.getSelectedItem();
	}

	/**
	 * 表中选中的取值，没有选中时为 null
	 */
	public CombinationValueObject getCombinationValueObject() {
		LinkedList<CombinationValueObject> selected = tablePanel.getSelectedRowObjects();
		// With several rows selected only the first is returned.
		return selected.isEmpty() ? null : selected.get(0);
	}

	public String getValueText() {
		// Trimmed, so a value typed with surrounding spaces is read without them.
		return valueText.getText().trim();
	}

	public void setValueText(String value) {
		valueText.setText(value);
	}
}
