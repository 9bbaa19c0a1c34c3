/*
 * Modal form that creates or renames a process category under "root". The constructor keeps the
 * given category only when optType is "modify" and fills the fields from it. save checks for a
 * non-blank name and a free name. It then builds a ProcessCategoryInfo stamped with the current
 * user and time and calls save or update, depending on whether a category was kept. The dialog
 * closes only on success. Like the template chooser, the constructor does not show the dialog.
 */
package com.taltatro.rmip.workflow.client.template;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.UserEntityClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 新增（optType 为 create）或修改（modify）流程分类：名称、描述，名称不能与其他分类重复
 */
public class ProcessCategoryTypeDialog extends VCIJDialog {

	private static final long serialVersionUID = 1L;
	private final JTextField nameField = new JTextField(24);
	private final JTextField descField = new JTextField(24);
	private final ProcessCategoryObject category;

	/**
	 * @param title 标题，空串时按操作类型
	 * @param category 修改的分类，新增时为 null
	 * @param funcObj 所在功能模块
	 */
	public ProcessCategoryTypeDialog(String title, String optType, ProcessCategoryObject category, FunctionObject funcObj)
			throws VCIException {
		super(LogonApplication.frame, true);
		// Any optType other than "modify", "create" included, discards the passed category and
		// treats the dialog as new.
		this.category = "modify".equals(optType) ? category : null;
		// The title must be non-null; an empty title picks "新增流程分类" or "修改流程分类" from whether a
		// category was kept.
		setTitle(title.length() > 0 ? title : this.category == null ? "新增流程分类" : "修改流程分类");
		if (this.category != null) {
			nameField.setText(this.category.getName());
			descField.setText(this.category.getDesc());
		}
		JPanel fieldPanel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		// gridx stays RELATIVE, so each field sits to the right of its label; setting gridy to 1
		// starts the second row.
		g.insets = new Insets(5, 5, 5, 5);
		fieldPanel.add(new JLabel("分类名称："), g);
		fieldPanel.add(nameField, g);
		g.gridy = 1;
		fieldPanel.add(new JLabel("描述："), g);
		fieldPanel.add(descField, g);
		JButton okBtn = new JButton("确定");
		JButton cancelBtn = new JButton("取消");
		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		okBtn.addActionListener(e -> save());
		cancelBtn.addActionListener(e -> dispose());
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void save() {
		String name = nameField.getText().trim();
		// The name is trimmed first, so an all-space entry counts as empty and keeps the dialog
		// open.
		if (name.length() == 0) {
			VCIOptionPane.showMessage(this, "请填写分类名称！");
			return;
		}
		try {
			// Sends the edited category's id, or "" for a new one, along with the name; a true
			// result shows a message and keeps the dialog open.
			if (ClientSession.getWorkflowService().existProcessCategory(category == null ? "" : category.getId(), name)) {
				VCIOptionPane.showMessage(this, "流程分类“" + name + "”已存在！");
				return;
			}
			UserEntityInfo user = UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
			// A local-time string in the yyyy-MM-dd HH:mm:ss pattern, used for both the create and
			// modify stamps.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			ProcessCategoryInfo info = new ProcessCategoryInfo();
			info.id = category == null ? "" : category.getId();
			info.parentId = "root";
			info.name = name;
			info.desc = descField.getText().trim();
			// Keeps the existing icon on update; a new category, or one with a null icon, gets "".
			info.icon = category == null || category.getIcon() == null ? "" : category.getIcon();
			info.createTime = now;
			info.createUser = user.userName;
			info.modifyTime = now;
			info.modifyUser = user.userName;
			// A kept category means update with its id; otherwise save with id "".
			if (category == null) {
				ClientSession.getWorkflowService().saveProcessCategory(info, user);
			} else {
				ClientSession.getWorkflowService().updateProcessCategory(info, user);
			}
			dispose();
		} catch (VCIError e) {
			// A service error is shown and the dialog stays open without being disposed.
			VCIOptionPane.showError(this, e);
		}
	}
}
