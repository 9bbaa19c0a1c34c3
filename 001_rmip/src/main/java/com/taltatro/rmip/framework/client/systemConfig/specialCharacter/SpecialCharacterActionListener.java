/*
 * Handles the special character panel's add, modify and delete buttons, and the command string
 * given at construction picks which one runs. Each action reads the value text and the current
 * selection from SpecialCharacterPanel, then calls SystemCfgClientDelegate. It then reloads the
 * affected category's table through initTableProperty. Any VCIException from the delegate is shown
 * in an error dialog and ends the action.
 */
package com.taltatro.rmip.framework.client.systemConfig.specialCharacter;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.SystemCfgClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.rmip.framework.client.systemConfig.object.SpecialCharObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * 特殊字符面板的增加、修改、删除按钮：
 * 增加时先选择分类（可输入新分类的名称），值中的每个字符增加为一个特殊字符；修改把选中字符的值改为值框中的内容
 */
public class SpecialCharacterActionListener implements ActionListener
{
	private SpecialCharacterPanel panel;

	/**
	 * One of "add", "modify" or "delete"; any other value makes actionPerformed do nothing.
	 */
	private String command;

	public SpecialCharacterActionListener(SpecialCharacterPanel panel, String command)
	{
		this.panel = panel;
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		SystemCfgClientDelegate delegate = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject());
		try
		{
			if ("add".equals(command))
			{
				add(delegate);
			}
			else if ("modify".equals(command))
			{
				modify(delegate);
			}
			else if ("delete".equals(command))
			{
				delete(delegate);
			}
		}
		catch (VCIException ex)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
		}
	}

	private void add(SystemCfgClientDelegate delegate) throws VCIException
	{
		String value = panel.getValueText();
		if (value.isEmpty())
		{
			VCIOptionPane.showMessage(panel, "请输入特殊字符值！");
			return;
		}
		// A separate editable box, copied from the panel's categories, lets the user pick a
		// category or type a new name without changing the panel's own selection.
		JComboBox<Object> clsfBox = new JComboBox<Object>();
		clsfBox.setEditable(true);
		for (int i = 0; i < panel.getClassComBox().getItemCount(); i++)
		{
			clsfBox.addItem(panel.getClassComBox().getItemAt(i));
		}
		clsfBox.setSelectedItem(panel.getSpecialCharClsfObject());
		if (JOptionPane.showConfirmDialog(panel, clsfBox, "选择或输入特殊字符分类", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// The editor item holds either typed text or the chosen object; a category's toString is
		// its name, so both cases are matched by trimmed name.
		Object selected = clsfBox.getEditor().getItem();
		SpecialCharClsfObject clsf = findClsf(selected == null ? "" : selected.toString().trim());
		if (clsf == null)
		{
			if (selected == null || selected.toString().trim().isEmpty())
			{
				VCIOptionPane.showMessage(panel, "请选择或输入特殊字符分类！");
				return;
			}
			clsf = new SpecialCharClsfObject();
			clsf.setName(selected.toString().trim());
			clsf.setDesc("");
			// A name that matches no category creates one, using the id that saveSpecialCharClsf
			// returns, and adds it to the panel's box so later lookups find it.
			clsf.setId(delegate.saveSpecialCharClsf(clsf));
			panel.getClassComBox().addItem(clsf);
		}
		List<SpecialCharObject> chars = new ArrayList<SpecialCharObject>();
		// Splits by code point so characters outside the basic plane stay whole; whitespace is
		// skipped, so "a b" saves two characters, a and b.
		for (int codePoint : value.codePoints().toArray())
		{
			if (!Character.isWhitespace(codePoint))
			{
				SpecialCharObject obj = new SpecialCharObject();
				obj.setParentId(clsf.getId());
				obj.setValue(new String(Character.toChars(codePoint)));
				chars.add(obj);
			}
		}
		delegate.saveSpecialChar(chars.toArray(new SpecialCharObject[0]));
		// Identity test against the panel's current category: a match reloads the table directly;
		// otherwise, selecting the category in the panel's box takes the place of the reload.
		if (clsf == panel.getSpecialCharClsfObject())
		{
			panel.initTableProperty(clsf.getId());
		}
		else
		{
			// 选中分类时面板重新加载该分类的字符
			panel.getClassComBox().setSelectedItem(clsf);
		}
	}

	private void modify(SystemCfgClientDelegate delegate) throws VCIException
	{
		SpecialCharObject obj = panel.getSpecialCharObject();
		if (obj == null)
		{
			VCIOptionPane.showMessage(panel, "请选择要修改的特殊字符！");
			return;
		}
		if (panel.getValueText().isEmpty())
		{
			VCIOptionPane.showMessage(panel, "请输入特殊字符值！");
			return;
		}
		// The whole text becomes the new value, unlike add, which splits it into one record per
		// character.
		obj.setValue(panel.getValueText());
		delegate.updateSpecialChar(obj);
		panel.initTableProperty(obj.getParentId());
	}

	private void delete(SystemCfgClientDelegate delegate) throws VCIException
	{
		SpecialCharObject obj = panel.getSpecialCharObject();
		if (obj == null)
		{
			VCIOptionPane.showMessage(panel, "请选择要删除的特殊字符！");
			return;
		}
		// Only a result of 0 from the question dialog deletes; the table then reloads the category
		// the character belonged to.
		if (VCIOptionPane.showQuestion(panel, "确定要删除特殊字符“" + obj.getValue() + "”吗？") == 0)
		{
			delegate.deletSpecialChar(new String[] { obj.getId() });
			panel.initTableProperty(obj.getParentId());
		}
	}

	/**
	 * 名称为 name 的已有分类，没有时为 null
	 */
	private SpecialCharClsfObject findClsf(String name)
	{
		for (int i = 0; i < panel.getClassComBox().getItemCount(); i++)
		{
			// Assumes every item in the panel's box is a SpecialCharClsfObject; names are compared
			// exactly, with the search name already trimmed by the caller.
			SpecialCharClsfObject clsf = (SpecialCharClsfObject) panel.getClassComBox().getItemAt(i);
			if (clsf.getName().equals(name))
			{
				return clsf;
			}
		}
		return null;
	}
}
