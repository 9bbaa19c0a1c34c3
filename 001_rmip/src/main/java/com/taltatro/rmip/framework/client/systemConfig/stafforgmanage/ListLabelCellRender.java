/*
 * Renders role and user entries in lists. The base renderer draws the value first. Roles then get
 * their name and a group icon; users get only the user icon and keep the base renderer's text.
 * Anything else is left as the base renderer drew it.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 角色、人员列表的单元格：角色显示名称，人员显示“姓名(用户名)”，各带图标
 */
public class ListLabelCellRender extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Called first so selection colours and the default text are set before the text and icon
		// are overridden.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof RoleObject) {
			setText(((RoleObject) value).getName());
			setIcon(new BundleImage().createImageIcon("group.gif"));
		} else if (value instanceof UserObject) {
			setIcon(new BundleImage().createImageIcon("user.gif"));
		}
		return this;
	}
}
