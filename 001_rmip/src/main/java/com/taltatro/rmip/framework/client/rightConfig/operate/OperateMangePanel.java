/*
 * Swing form for the operation-type branch of the module tree. Built for the category node, it
 * only allows adding; built for an OperateObject, it also allows modify and delete. The
 * constructor lays out five labelled rows and wires the buttons, then fills the fields from the
 * operation. Each action validates with readForm, calls OperateClientDelegate, and then updates
 * the shared tree through TransmitTreeObject so the change shows without a reload.
 */
package com.taltatro.rmip.framework.client.rightConfig.operate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.OperateClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

/**
 * 功能模块配置的右侧面板：选中“操作类型”节点时增加操作类型，选中某个操作类型时修改或删除它（已被模块引用的不能删除）
 */
public class OperateMangePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private KTextField nameText = new KTextField();// 名称
	private KTextField identifyText = new KTextField();// 标识（面板按钮 checkRight 所用）
	private KTextField aliasText = new KTextField();// 别名
	private KTextField seqText = new KTextField();// 序号
	private JTextArea descArea = new JTextArea(4, 20);// 描述

	private VCIJButton addButton = createButton("rmip.framework.systemFunctionTree.modelManagment.addButton", "create.gif");
	private VCIJButton modifyButton = createButton("rmip.framework.systemFunctionTree.modelManagment.modifyButton", "modify.gif");
	private VCIJButton deleteButton = createButton("rmip.framework.systemFunctionTree.modelManagment.deleteButton", "delete.gif");

	private Object nodeObj;// "operateNode" 或 OperateObject
	private TransmitTreeObject transmitTreeObject;
	/**
	 * A single delegate, created with the logged-in user's entity, serves all of this panel's
	 * server calls.
	 */
	private OperateClientDelegate operateDel = new OperateClientDelegate(LogonApplication.getUserEntityObject());

	public OperateMangePanel(Object nodeObj, TransmitTreeObject transmitTreeObject) {
		this.nodeObj = nodeObj;
		this.transmitTreeObject = transmitTreeObject;
		init();
		initData();
	}

	private VCIJButton createButton(String key, String icon) {
		String text = LocaleDisplay.getI18nString(key, "RMIPFramework", getLocale());
		return VCISwingUtil.createVCIJButton(key, text, text, icon, null);
	}

	private void init() {
		JPanel form = new JPanel(new GridBagLayout());
		// labels and fields are parallel arrays and index i is the grid row, so both arrays must
		// keep the same length and order.
		String[] labels = { "名称：", "标识：", "别名：", "序号：", "描述：" };
		JComponent[] fields = { nameText, identifyText, aliasText, seqText, new JScrollPane(descArea) };
		for (int i = 0; i < labels.length; i++) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = i;
			c.insets = new Insets(5, 10, 5, 10);
			c.anchor = GridBagConstraints.WEST;
			form.add(new JLabel(labels[i]), c);
			c.gridx = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			form.add(fields[i], c);
		}
		descArea.setLineWrap(true);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);

		JPanel north = new JPanel(new BorderLayout());
		north.add(form, BorderLayout.NORTH);
		setLayout(new BorderLayout());
		add(new JLabel(LocaleDisplay.getI18nString("rmip.framework.operateType.operateTypeModel.file", "RMIPFramework",
				getLocale())), BorderLayout.NORTH);
		add(north, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addOperate();
			}
		});
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyOperate();
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteOperate();
			}
		});
	}

	private void initData() {
		// Only an existing operation can be modified or deleted; the category node leaves those
		// two buttons disabled and the fields blank.
		boolean isOperate = nodeObj instanceof OperateObject;
		modifyButton.setEnabled(isOperate);
		deleteButton.setEnabled(isOperate);
		if (isOperate) {
			OperateObject obj = (OperateObject) nodeObj;
			nameText.setText(obj.getName());
			identifyText.setText(obj.getIdentify());
			aliasText.setText(obj.getAlias());
			seqText.setText(String.valueOf(obj.getSequence()));
			descArea.setText(obj.getDesc());
		}
	}

	/**
	 * 把界面上的值写到操作类型对象，输入不合法时提示并返回false
	 */
	private boolean readForm(OperateObject obj) {
		// Both name and identifier are required after trimming; only whitespace counts as empty.
		if ("".equals(nameText.getText().trim()) || "".equals(identifyText.getText().trim())) {
			VCIOptionPane.showMessage(LogonApplication.frame, "名称和标识不能为空！");
			return false;
		}
		try {
			String seq = seqText.getText().trim();
			// parseInt throws before setSequence runs, so a value such as "x" leaves obj
			// unchanged; a blank value stores 0.
			obj.setSequence("".equals(seq) ? 0 : Integer.parseInt(seq));
		} catch (NumberFormatException e) {
			VCIOptionPane.showMessage(LogonApplication.frame, "序号必须是整数！");
			return false;
		}
		obj.setName(nameText.getText().trim());
		obj.setIdentify(identifyText.getText().trim());
		// An empty alias falls back to the name just set. For example, name "Add" with a blank
		// alias stores the alias "Add".
		obj.setAlias("".equals(aliasText.getText().trim()) ? obj.getName() : aliasText.getText().trim());
		// The description is kept untrimmed, unlike the other fields.
		obj.setDesc(descArea.getText());
		return true;
	}

	/**
	 * 增加操作类型，加到“操作类型”节点下
	 */
	private void addOperate() {
		OperateObject obj = new OperateObject();
		if (!readForm(obj)) {
			return;
		}
		try {
			// saveOperate returns the new id, which is stored so the inserted tree node carries a
			// complete object.
			obj.setId(operateDel.saveOperate(obj));
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIBaseTreeNode node = transmitTreeObject.getCurrentTreeNode();
		// Built for an existing operation, the panel adds the new one beside it under that node's
		// parent; built for the category node, it adds it under the current node itself.
		VCIBaseTreeNode parentNode = nodeObj instanceof OperateObject ? (VCIBaseTreeNode) node.getParent() : node;
		// 已加载过操作类型时直接加入新节点，否则展开时从服务端加载
		if (parentNode.isExpand()) {
			// The new node is appended at the end, whatever its sequence number, and is always a
			// leaf.
			VCIBaseTreeNode child = new VCIBaseTreeNode(obj.getName(), obj);
			child.setLeaf(true);
			transmitTreeObject.getTreeModel().insertNodeInto(child, parentNode, parentNode.getChildCount());
		}
		// Expanding the parent shows the new node whether or not its children had been loaded
		// before.
		transmitTreeObject.getTree().expandPath(new TreePath(parentNode.getPath()));
		VCIOptionPane.showMessage(LogonApplication.frame, "操作类型增加成功！");
	}

	private void modifyOperate() {
		// obj is the node's own OperateObject, so readForm changes it in place before
		// updateOperate is called.
		OperateObject obj = (OperateObject) nodeObj;
		if (!readForm(obj)) {
			return;
		}
		try {
			operateDel.updateOperate(obj);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIBaseTreeNode node = transmitTreeObject.getCurrentTreeNode();
		// The node's user object is its display text, so only the label changes and nodeChanged
		// repaints that row.
		node.setUserObject(obj.getName());
		transmitTreeObject.getTreeModel().nodeChanged(node);
		VCIOptionPane.showMessage(LogonApplication.frame, "操作类型修改成功！");
	}

	private void deleteOperate() {
		String id = ((OperateObject) nodeObj).getId();
		try {
			// A reference count above 0 means some function module uses this operation type, so
			// deletion is refused before the user is asked anything.
			if (operateDel.checkOperateIsReferenced(id) > 0) {
				VCIOptionPane.showMessage(LogonApplication.frame, "该操作类型已被功能模块引用，不能删除！");
				return;
			}
			// Only a showQuestion result of 0 goes on to delete; any other answer returns without
			// a server call.
			if (VCIOptionPane.showQuestion(LogonApplication.frame, "确认删除该操作类型吗？") != 0) {
				return;
			}
			operateDel.deleteOperate(id);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIBaseTreeNode node = transmitTreeObject.getCurrentTreeNode();
		// The parent is read before removal so the selection can move to it once the node is gone.
		VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
		transmitTreeObject.getTreeModel().removeNodeFromParent(node);
		transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
	}
}
