// Stand-in for the maker's com.taltatro.base.ui.date.PopupCalendarMethod (not available): a button that opens a
// date chooser (a JSpinner over dates) and writes the chosen yyyy-MM-dd date into a combo box.
package com.taltatro.base.ui.date;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJComboBox;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class PopupCalendarMethod {
	private static final String FORMAT = "yyyy-MM-dd";

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JButton createDateDialogButton(String iconName, final VCIJComboBox dateBox) {
		final JButton button = new JButton(VCISwingUtil.createImageIcon(iconName));
		button.setToolTipText("选择日期");
		button.addActionListener(e -> {
			JSpinner spinner = new JSpinner(new SpinnerDateModel());
			spinner.setEditor(new JSpinner.DateEditor(spinner, FORMAT));
			int ok = JOptionPane.showConfirmDialog(button, spinner, "选择日期", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (ok == JOptionPane.OK_OPTION) {
				dateBox.setEditable(true);
				dateBox.setSelectedItem(new SimpleDateFormat(FORMAT).format((Date) spinner.getValue()));
			}
		});
		return button;
	}
}
