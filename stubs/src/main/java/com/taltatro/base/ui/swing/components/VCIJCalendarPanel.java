// Stand-in for the maker's com.taltatro.base.ui.swing.components.VCIJCalendarPanel (not available): a date field
// (editable combo box) with a button that opens the date chooser of PopupCalendarMethod.
package com.taltatro.base.ui.swing.components;

import com.taltatro.base.ui.date.PopupCalendarMethod;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class VCIJCalendarPanel extends VCIJPanel {
	private static final long serialVersionUID = 1L;
	private final VCIJComboBox<String> dateBox = new VCIJComboBox<String>();

	public VCIJCalendarPanel() {
		this("yyyy-MM-dd", false, false, false);
	}

	/** 日期按 yyyy-MM-dd 选取; 格式与三个开关在此不起作用 */
	public VCIJCalendarPanel(String format, boolean b1, boolean b2, boolean b3) {
		super(new GridBagLayout());
		dateBox.setEditable(true);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(dateBox, c);
		c.weightx = 0;
		add(new PopupCalendarMethod().createDateDialogButton("date.gif", dateBox), c);
	}

	public String getDateString() {
		Object item = dateBox.getEditor().getItem();
		return item == null ? "" : item.toString().trim();
	}

	/** 清空日期 */
	public void setDateString() {
		setDateString("");
	}

	public void setDateString(String date) {
		dateBox.setSelectedItem(date);
	}
}
