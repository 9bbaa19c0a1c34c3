/*
 * Modal chooser for a process template. Categories under "root" are loaded once at construction.
 * Selecting a category replaces the right-hand list with that category's definitions, fetched
 * through the same delegate. The constructor only builds the dialog; the caller must show it, and
 * because it is modal, the caller reads isOk and getProcessDefinitionObject after setVisible
 * returns.
 */
package com.taltatro.rmip.workflow.client.template;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * 选择流程模板：左边流程分类，右边该分类下的流程模板
 */
public class AssignProcessDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JList<ProcessCategoryObject> categoryList = new JList<ProcessCategoryObject>();
	private final JList<ProcessDefinitionObject> definitionList = new JList<ProcessDefinitionObject>();
	/**
	 * Set to true only by OK when a definition is selected; stays false after Cancel or closing
	 * the window.
	 */
	private boolean ok;

	public AssignProcessDialog(Frame owner) {
		super(owner, "选择流程模板", true);
		// One renderer serves both lists. A category shows its name; any other value is cast to a
		// definition and shows its name and version. For example, name "审批" with version 2 renders
		// as "审批（版本2）".
		DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				String text = value instanceof ProcessCategoryObject ? ((ProcessCategoryObject) value).getName()
						: ((ProcessDefinitionObject) value).getName() + "（版本" + ((ProcessDefinitionObject) value).getVersion() + "）";
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		};
		categoryList.setCellRenderer(renderer);
		definitionList.setCellRenderer(renderer);
		categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		definitionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel listPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		JScrollPane categoryPane = new JScrollPane(categoryList);
		categoryPane.setBorder(new TitledBorder("流程分类"));
		JScrollPane definitionPane = new JScrollPane(definitionList);
		definitionPane.setBorder(new TitledBorder("流程模板"));
		listPanel.add(categoryPane);
		listPanel.add(definitionPane);
		JButton okBtn = new JButton("确定");
		JButton cancelBtn = new JButton("取消");
		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);

		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			// On failure the error is shown and the category list stays empty, so no definitions
			// can be loaded.
			categoryList.setListData(delegate.getProcessCategories("root"));
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e);
		}
		categoryList.addListSelectionListener(e -> {
			// Skips adjusting events and cleared selections, so each completed click fetches once,
			// and clearing a category keeps the old definitions visible.
			if (!e.getValueIsAdjusting() && categoryList.getSelectedValue() != null) {
				try {
					definitionList.setListData(delegate.getProcessDefinitions(categoryList.getSelectedValue().getId()));
				} catch (VCIException ex) {
					VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", ex);
				}
			}
		});
		okBtn.addActionListener(e -> {
			// OK requires a selected definition; without one, a prompt appears and the dialog
			// stays open.
			if (definitionList.getSelectedValue() == null) {
				VCIOptionPane.showMessage(this, "请选择流程模板！");
				return;
			}
			ok = true;
			dispose();
		});
		cancelBtn.addActionListener(e -> dispose());
		setSize(500, 350);
		setLocationRelativeTo(owner);
	}

	/** 是否点了确定 */
	public boolean isOk() {
		return ok;
	}

	/**
	 * Returns the live selection, which can be non-null even after Cancel, so check isOk first.
	 */
	public ProcessDefinitionObject getProcessDefinitionObject() {
		return definitionList.getSelectedValue();
	}
}
