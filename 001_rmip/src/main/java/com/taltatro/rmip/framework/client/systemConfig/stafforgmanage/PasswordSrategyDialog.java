/*
 * Modal dialog for adding or editing a password strategy. The fields are laid out by hand through
 * addField. When a strategy is given its values are loaded, with the character types unpacked from
 * a bitmask into four check boxes. CommenListener on the confirm button reads the values back
 * through the getters, and getContainsTypes packs the boxes into the same bitmask. The constructor
 * blocks until the dialog closes.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 密码策略的新增（addPwdStg）与修改（editPwdStg）对话框；确定由 CommenListener 检查并保存。
 * 组合方式为四种字符类型（各占一个二进制位），必填种类为密码至少要含的类型数
 */
public class PasswordSrategyDialog extends BaseJDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The order fixes the bit positions: digits are bit 0, lowercase bit 1, uppercase bit 2 and
	 * symbols bit 3.
	 */
	private static final String[] CHAR_TYPES = { "数字", "小写字母", "大写字母", "符号" };

	KTextField nameText = new KTextField();
	KTextField passwordLenText = new KTextField();
	KTextField passwordMaxLenText = new KTextField();
	JCheckBox[] typeBoxes = new JCheckBox[CHAR_TYPES.length];
	/**
	 * The index equals the count, so index 0 is the blank entry and index n shows "n";
	 * getRequiredType returns the index directly.
	 */
	JComboBox<String> requiredTypeCombo = new JComboBox<String>(new String[] { "", "1", "2", "3", "4" });
	KTextField overDayText = new KTextField();
	KTextField remideDayText = new KTextField();
	KTextField lockCountText = new KTextField();
	KTextField lockTimeText = new KTextField();
	JCheckBox defaultBox = new JCheckBox("默认策略");
	JTextArea descriptionArea = new JTextArea();
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");

	/**
	 * pwdStgObj：修改的策略，新增时为 null
	 */
	public PasswordSrategyDialog(PasswordStrategyTablePanel pwdStgPanel, PasswordStrategyObject pwdStgObj, String optType) {
		super(LogonApplication.frame);
		setModal(true);
		setTitle("密码策略");
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(null);
		String[] labels = { "名称", "最小长度", "最大长度", "过期天数", "提醒天数", "锁定次数", "锁定分钟" };
		KTextField[] texts = { nameText, passwordLenText, passwordMaxLenText, overDayText, remideDayText, lockCountText, lockTimeText };
		for (int i = 0; i < texts.length; i++) {
			// Rows 0 to 2 sit at y = 20, 55 and 90; from row 3 the index is shifted by 2, giving
			// 195, 230, 265 and 300. That leaves y = 125 and 160 free for the type boxes and the
			// required-count combo.
			addField(contentPanel, labels[i], texts[i], 20 + 35 * (i < 3 ? i : i + 2));
		}
		JPanel typePanel = new JPanel();
		for (int i = 0; i < CHAR_TYPES.length; i++) {
			typeBoxes[i] = new JCheckBox(CHAR_TYPES[i]);
			typePanel.add(typeBoxes[i]);
		}
		addField(contentPanel, "组合方式", typePanel, 125);
		addField(contentPanel, "必填种类", requiredTypeCombo, 160);
		defaultBox.setBounds(new Rectangle(110, 335, 250, 25));
		contentPanel.add(defaultBox);
		descriptionArea.setLineWrap(true);
		addField(contentPanel, LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()), new JScrollPane(descriptionArea), 370);

		if (pwdStgObj != null) {
			nameText.setText(pwdStgObj.getName());
			passwordLenText.setText(String.valueOf(pwdStgObj.getPasswordLen()));
			passwordMaxLenText.setText(String.valueOf(pwdStgObj.getPasswordMaxLen()));
			for (int i = 0; i < CHAR_TYPES.length; i++) {
				// Bit i selects box i; for example a stored value of 5 (binary 0101) ticks digits
				// and uppercase.
				typeBoxes[i].setSelected((pwdStgObj.getCharTypes() & (1 << i)) != 0);
			}
			// The stored value must be between 0 and 4, or JComboBox throws
			// IllegalArgumentException.
			requiredTypeCombo.setSelectedIndex(pwdStgObj.getRequiredType());
			overDayText.setText(String.valueOf(pwdStgObj.getOverdueDay()));
			remideDayText.setText(String.valueOf(pwdStgObj.getRemideDay()));
			lockCountText.setText(String.valueOf(pwdStgObj.getRetryTime()));
			lockTimeText.setText(String.valueOf(pwdStgObj.getLockTime()));
			// Only 1 ticks the box; any other stored value reads as not default.
			defaultBox.setSelected(pwdStgObj.getIsDefault() == 1);
			descriptionArea.setText(pwdStgObj.getDesc());
		}

		conformButton.addActionListener(new CommenListener(this, pwdStgPanel, optType, pwdStgObj));
		// Cancel just disposes the dialog; no flag is kept.
		cancelButton.addActionListener(e -> dispose());
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(460, 540);
		setVisible(true);
	}

	private static void addField(JPanel panel, String label, Component field, int y) {
		JLabel jLabel = new JLabel(label);
		jLabel.setBounds(new Rectangle(40, y, 70, 25));
		// A scroll pane gets 70 pixels of height and every other field 25, so the description at y
		// = 370 ends at 440.
		field.setBounds(new Rectangle(110, y, 300, field instanceof JScrollPane ? 70 : 25));
		panel.add(jLabel);
		panel.add(field);
	}

	/**
	 * 策略名称（不是组件名）；组件构造过程中调用时取组件名
	 */
	@Override
	public String getName() {
		// Field initializers run only after the superclass constructor, so nameText is still null
		// if getName is called during that phase.
		return nameText == null ? super.getName() : nameText.getText().trim();
	}

	public String getPasswordLen() {
		return passwordLenText.getText().trim();
	}

	public String getPasswordMaxLen() {
		return passwordMaxLenText.getText().trim();
	}

	/**
	 * 选中的字符类型：第 i 种占第 i 位
	 */
	public int getContainsTypes() {
		int types = 0;
		for (int i = 0; i < typeBoxes.length; i++) {
			// Reverses the unpacking above: with digits and uppercase ticked this gives 1 | 4 = 5.
			types |= typeBoxes[i].isSelected() ? 1 << i : 0;
		}
		return types;
	}

	public int getRequiredType() {
		return requiredTypeCombo.getSelectedIndex();
	}

	public String getOverDay() {
		return overDayText.getText().trim();
	}

	public String getRemideDay() {
		return remideDayText.getText().trim();
	}

	public String getLockCount() {
		return lockCountText.getText().trim();
	}

	public String getLockTime() {
		return lockTimeText.getText().trim();
	}

	public int getIsDefault() {
		// Stored as 1 or 0, matching the check made when loading.
		return defaultBox.isSelected() ? 1 : 0;
	}

	public String getDescriptionArea() {
		return descriptionArea.getText().trim();
	}
}
