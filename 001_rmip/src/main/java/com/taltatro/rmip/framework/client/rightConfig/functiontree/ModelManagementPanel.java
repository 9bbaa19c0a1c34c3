/*
 * Swing form for one node of the function-module tree. It is built either for a root category
 * node, which allows only adding a child, or for a FunctionObject, which also allows modify,
 * delete and assigning operations. The constructor lays out and wires the form, then fills it from
 * the node. Each action validates the form with readForm and calls the FunctionClientDelegate. On
 * success it patches the shared tree through TransmitTreeObject's model instead of reloading it;
 * on a server error it shows the error and leaves the tree unchanged.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.common.IconSelectDialog;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

/**
 * 功能模块配置的右侧面板：选中模块树的根（系统功能模块、业务功能模块）或模块时显示。
 * 可在选中节点下增加子模块，修改、删除选中的模块（有子模块时不能删除），为功能指定操作，从Excel导入模块与操作。
 */
public class ModelManagementPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private KTextField nameText = new KTextField();// 名称
	private KTextField aliasText = new KTextField();// 别名
	private KTextField resourceCText = new KTextField();// C端资源（模块面板类名）
	private KTextField resourceBText = new KTextField();// B端资源
	private KTextField sequenceText = new KTextField();// 序号
	private JLabel iconLab = new JLabel();// 图标
	/**
	 * Icon path taken from the icon dialog or from the module. readForm stores this string, not
	 * the label's icon, so it must stay in step with what iconLab shows.
	 */
	private String image = "";
	private JCheckBox isValid = new JCheckBox(LocaleDisplay.getI18nString(
			"rmip.framework.systemFunctionTree.modelManagment.isValid", "RMIPFramework", getLocale()));
	private JTextArea descArea = new JTextArea(4, 20);// 描述

	private VCIJButton iconButton = VCISwingUtil.createVCIJButton("icon", "选择图标", "选择图标", "options.png", null);
	private VCIJButton addButton = createButton("rmip.framework.systemFunctionTree.modelManagment.addButton", "create.gif");
	private VCIJButton modifyButton = createButton("rmip.framework.systemFunctionTree.modelManagment.modifyButton", "modify.gif");
	private VCIJButton deleteButton = createButton("rmip.framework.systemFunctionTree.modelManagment.deleteButton", "delete.gif");
	private VCIJButton operateButton = VCISwingUtil.createVCIJButton("operate", "指定操作", "指定操作", "cmd.png", null);
	private VCIJButton importButton = VCISwingUtil.createVCIJButton("import", "导入", "从Excel导入模块与操作", "import.gif", null);

	private Object nodeObj;// 选中节点的对象：根节点名或 FunctionObject
	private TransmitTreeObject transmitTreeObject;
	private ModuleConfigMainPanel owner;
	/**
	 * One delegate, built with the logged-in user's entity when the panel is created, serves every
	 * server call from this panel.
	 */
	private FunctionClientDelegate funcDel = new FunctionClientDelegate(LogonApplication.getUserEntityObject());

	public ModelManagementPanel(Object nodeObj, TransmitTreeObject transmitTreeObject, ModuleConfigMainPanel owner) {
		this.nodeObj = nodeObj;
		this.transmitTreeObject = transmitTreeObject;
		this.owner = owner;
		init();
		// Filling after layout means a root node leaves every text field empty; only the validity
		// checkbox starts ticked.
		initData();
	}

	/**
	 * Uses the localized text as both the caption and the tooltip, and passes the resource key as
	 * the button's first argument.
	 */
	private VCIJButton createButton(String key, String icon) {
		String text = LocaleDisplay.getI18nString(key, "RMIPFramework", getLocale());
		return VCISwingUtil.createVCIJButton(key, text, text, icon, null);
	}

	private void init() {
		JPanel form = new JPanel(new GridBagLayout());
		// row++ passes the current value and then advances it, so the rows run 0 to 7 in the order
		// listed, ending with the blank-labelled validity checkbox.
		int row = 0;
		addRow(form, row++, "名称：", nameText);
		addRow(form, row++, "别名：", aliasText);
		addRow(form, row++, "C端资源：", resourceCText);
		addRow(form, row++, "B端资源：", resourceBText);
		addRow(form, row++, "序号：", sequenceText);
		JPanel iconPanel = new JPanel(new BorderLayout());
		iconPanel.add(iconLab, BorderLayout.CENTER);
		iconPanel.add(iconButton, BorderLayout.EAST);
		addRow(form, row++, "图标：", iconPanel);
		addRow(form, row++, "描述：", new JScrollPane(descArea));
		addRow(form, row++, "", isValid);
		descArea.setLineWrap(true);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(operateButton);
		buttonPanel.add(importButton);

		JPanel north = new JPanel(new BorderLayout());
		north.add(form, BorderLayout.NORTH);
		setLayout(new BorderLayout());
		// The heading tells the user whether they are editing a module or adding under a root
		// node.
		add(new JLabel(nodeObj instanceof FunctionObject ? "模块" : "模块（在其下增加子模块）"), BorderLayout.NORTH);
		add(north, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		iconButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IconSelectDialog dialog = new IconSelectDialog(LogonApplication.frame, "选择图标", true, iconLab);
				dialog.setVisible(true);
				// The selection is read as soon as setVisible returns; an empty result leaves the
				// earlier image in place.
				if (!"".equals(dialog.getSelectedIcon())) {
					image = dialog.getSelectedIcon();
				}
			}
		});
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addModule();
			}
		});
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyModule();
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteModule();
			}
		});
		operateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				assignOperate();
			}
		});
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The import dialog is given the owning main panel, set up with init, and sized to
				// 600 by 400 before it is shown.
				FunOperateImportDialog dialog = new FunOperateImportDialog(owner);
				dialog.init();
				dialog.initDialogSize(600, 400);
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Places the label first in the given row and the field at column 1. Only the field column
	 * takes spare width (weightx 1) and stretches horizontally, so labels stay at their natural
	 * width.
	 */
	private void addRow(JPanel form, int row, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(5, 10, 5, 10);
		c.anchor = GridBagConstraints.WEST;
		form.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(field, c);
	}

	/**
	 * 选中模块时显示其信息，选中根节点时只能增加
	 */
	private void initData() {
		boolean isModule = nodeObj instanceof FunctionObject;
		modifyButton.setEnabled(isModule);
		deleteButton.setEnabled(isModule);
		operateButton.setEnabled(isModule);
		// A new module starts out as valid; for an existing module this is overwritten below,
		// where only the value 1 counts as valid.
		isValid.setSelected(true);
		if (!isModule) {
			return;
		}
		FunctionObject obj = (FunctionObject) nodeObj;
		nameText.setText(obj.getName());
		aliasText.setText(obj.getAliasName());
		resourceCText.setText(obj.getResourceC());
		resourceBText.setText(obj.getResourceB());
		sequenceText.setText(String.valueOf(obj.getModuleSequence()));
		descArea.setText(obj.getDesc());
		isValid.setSelected(obj.getIsValid() == 1);
		// A null image becomes "", so the equals checks and readForm never see null; an empty path
		// clears the icon label.
		image = obj.getImage() == null ? "" : obj.getImage();
		iconLab.setIcon("".equals(image) ? null : VCISwingUtil.createImageIcon(image));
	}

	/**
	 * 把界面上的值写到模块对象，输入不合法时提示并返回false
	 */
	private boolean readForm(FunctionObject obj) {
		String name = nameText.getText().trim();
		if ("".equals(name)) {
			VCIOptionPane.showMessage(LogonApplication.frame, "模块名称不能为空！");
			return false;
		}
		// A blank sequence means 0. "12" gives 12, while "1.5" or "a" throws NumberFormatException
		// and returns false before any field of obj is written.
		int sequence = 0;
		try {
			String seq = sequenceText.getText().trim();
			sequence = "".equals(seq) ? 0 : Integer.parseInt(seq);
		} catch (NumberFormatException e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "序号必须是整数！");
			return false;
		}
		// Writes happen only after both checks pass. This matters because modifyModule passes the
		// tree node's own FunctionObject, so a rejected form leaves that object untouched.
		obj.setName(name);
		obj.setAliasName(aliasText.getText().trim());
		obj.setResourceC(resourceCText.getText().trim());
		obj.setResourceB(resourceBText.getText().trim());
		obj.setModuleSequence(sequence);
		obj.setImage(image);
		// The description is stored untrimmed, unlike the single-line fields.
		obj.setDesc(descArea.getText());
		obj.setIsValid(isValid.isSelected() ? 1 : 0);
		return true;
	}

	/**
	 * 在选中节点下增加子模块（已有操作的功能下不能再增加模块）
	 */
	private void addModule() {
		// The form is validated before any server call, so invalid input never reaches
		// checkChildObject or saveModule.
		FunctionObject obj = new FunctionObject();
		if (!readForm(obj)) {
			return;
		}
		VCIBaseTreeNode node = transmitTreeObject.getCurrentTreeNode();
		try {
			if (nodeObj instanceof FunctionObject) {
				String parentId = ((FunctionObject) nodeObj).getId();
				// A result of 2 is treated as the function already owning operations, which blocks
				// adding sub-modules; any other result lets the add go ahead.
				if (funcDel.checkChildObject(parentId) == 2) {
					VCIOptionPane.showMessage(LogonApplication.frame, "该功能下已有操作，不能再增加子模块！");
					return;
				}
				obj.setParentId(parentId);
			} else {
				// For a root node the parent id is the node object's string form, which is the
				// root's name.
				obj.setParentId(nodeObj.toString());
			}
			// The module number is fetched from the server before saving. saveModule returns the
			// new id, which is stored so the tree node inserted below carries a complete object.
			obj.setModuleNo(funcDel.getAutoModuleNo());
			obj.setId(funcDel.saveModule(obj));
		} catch (VCIException e) {
			// On any server failure the method returns before touching the tree, so the tree shows
			// only modules that were saved.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		// 已加载过子节点时直接加入新节点，否则展开时从服务端加载
		if (node.isExpand()) {
			// The new node is appended after the existing children whatever its sequence number,
			// and it starts as a leaf because it has no children yet.
			VCIBaseTreeNode child = new VCIBaseTreeNode(obj.getName(), obj);
			child.setLeaf(true);
			// Clearing the parent's leaf flag gives it an expander even if it had no children
			// before.
			node.setLeaf(false);
			transmitTreeObject.getTreeModel().insertNodeInto(child, node, node.getChildCount());
		} else {
			// When the children have not been loaded yet, nothing is inserted; the parent is only
			// marked as non-leaf.
			node.setLeaf(false);
		}
		// Expanding the parent shows the new child in both branches.
		transmitTreeObject.getTree().expandPath(new TreePath(node.getPath()));
		VCIOptionPane.showMessage(LogonApplication.frame, "模块增加成功！");
	}

	private void modifyModule() {
		// obj is the same FunctionObject the tree node holds, so readForm edits it in place before
		// updateModule is called.
		FunctionObject obj = (FunctionObject) nodeObj;
		if (!readForm(obj)) {
			return;
		}
		try {
			funcDel.updateModule(obj);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIBaseTreeNode node = transmitTreeObject.getCurrentTreeNode();
		// The node's user object is its display name, matching the way addModule builds nodes, so
		// only the label text is replaced and nodeChanged repaints that row.
		node.setUserObject(obj.getName());
		transmitTreeObject.getTreeModel().nodeChanged(node);
		VCIOptionPane.showMessage(LogonApplication.frame, "模块修改成功！");
	}

	/**
	 * 删除模块及其操作与授权；有子模块时不能删除
	 */
	private void deleteModule() {
		String id = ((FunctionObject) nodeObj).getId();
		try {
			// A result of 1 is treated as having sub-modules and blocks deletion; a module that
			// only has operations can still be deleted once the user confirms.
			if (funcDel.checkChildObject(id) == 1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "该模块下有子模块，不能删除！");
				return;
			}
			// A showQuestion result of 0 is taken as confirmation; any other answer cancels with
			// no server call.
			if (VCIOptionPane.showQuestion(LogonApplication.frame, "删除模块的同时会删除它的操作及授权，确认删除吗？") != 0) {
				return;
			}
			funcDel.deleteModule(id);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIBaseTreeNode node = transmitTreeObject.getCurrentTreeNode();
		// The parent is read before the node is removed so it is still at hand for moving the
		// selection afterwards.
		VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
		transmitTreeObject.getTreeModel().removeNodeFromParent(node);
		transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
	}

	/**
	 * 为功能指定操作类型（有子模块的模块不能指定操作）
	 */
	private void assignOperate() {
		try {
			// Uses the same check as deleteModule: a result of 1 means sub-modules exist, so
			// operations can only be assigned to modules without children.
			if (funcDel.checkChildObject(((FunctionObject) nodeObj).getId()) == 1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "该模块下有子模块，不能指定操作！");
				return;
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		// The dialog gets the shared tree object, so it works on the same current node and tree
		// model as this panel.
		new OperationTypeTreeDialog(transmitTreeObject).setVisible(true);
	}
}
