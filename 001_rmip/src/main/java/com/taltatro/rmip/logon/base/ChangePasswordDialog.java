/*
 * Lets the current user change their own password. The dialog collects the old password and the
 * new one twice and checks them locally. It then asks the server to verify the old password, check
 * the new one against the password policy, and store it. Input goes into three password fields
 * placed by absolute position. The confirm button runs every check in order, and the dialog closes
 * only after the update succeeds or on cancel.
 */
package com.taltatro.rmip.logon.base;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 修改当前用户密码的对话框（初始密码或密码过期时登录后弹出）
 */
public class ChangePasswordDialog extends BaseJDialog {
	private static final long serialVersionUID = -1754102353557218447L;

	private UserEntityObject userEntityObject;

	private KPasswordField oldPasswordText = new KPasswordField();

	private KPasswordField newPasswordText = new KPasswordField();

	private KPasswordField confirmPasswordText = new KPasswordField();

	private KJButton confirmButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm",
			"RMIPFramework", getLocale()), "ok.gif");

	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel",
			"RMIPFramework", getLocale()), "cancel.gif");

	public ChangePasswordDialog(Component owner, boolean modal, UserEntityObject userEntityObject) {
		// super needs a Window: a Window or null owner is passed as is, and any other component is
		// replaced by the window that contains it.
		super(owner instanceof Window || owner == null ? (Window) owner : SwingUtilities.getWindowAncestor(owner), "修改密码", modal);
		this.userEntityObject = userEntityObject;
		init();
	}

	private void init() {
		// The panel has a null layout, so addRow places each label and field by absolute bounds,
		// with rows 35 pixels apart.
		JPanel contentPanel = new JPanel(null);
		addRow(contentPanel, "原密码:", oldPasswordText, 20);
		addRow(contentPanel, "新密码:", newPasswordText, 55);
		addRow(contentPanel, "确认新密码:", confirmPasswordText, 90);

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(confirmButton);
		bottomPanel.add(cancelButton);
		confirmButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmButton_actionPerformed();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(360, 220);
	}

	private void addRow(JPanel panel, String text, KPasswordField field, int y) {
		JLabel label = new JLabel(text);
		label.setBounds(new Rectangle(30, y, 90, 25));
		field.setBounds(new Rectangle(120, y, 190, 25));
		panel.add(label);
		panel.add(field);
	}

	private void confirmButton_actionPerformed() {
		String userName = userEntityObject.getUserName();
		String oldPassword = String.valueOf(oldPasswordText.getPassword());
		String newPassword = String.valueOf(newPasswordText.getPassword());
		// The local checks run before any server call: an empty new password, a mismatch with the
		// confirmation, then a match with the old password. Each failure shows a message and
		// leaves the dialog open for another try.
		if ("".equals(newPassword)) {
			VCIOptionPane.showMessageDialog(this, "新密码不能为空！");
			return;
		}
		if (!newPassword.equals(String.valueOf(confirmPasswordText.getPassword()))) {
			VCIOptionPane.showMessageDialog(this, "两次输入的新密码不一致！");
			return;
		}
		if (newPassword.equals(oldPassword)) {
			VCIOptionPane.showMessageDialog(this, "新密码不能与原密码相同！");
			return;
		}
		try {
			// 由服务端校验原密码
			UserInfo checked = ClientSession.getLogonService().checkLogin(userName, oldPassword);
			// An empty id in the returned UserInfo means the user name and old password did not
			// match.
			if ("".equals(checked.id)) {
				VCIOptionPane.showMessageDialog(this, "原密码不正确！");
				return;
			}
			RightManagementClientDelegate rmcd = new RightManagementClientDelegate(userEntityObject);
			String error = rmcd.checkPasswordStrategyByUserId(checked.id, newPassword);
			// A null or blank message from the policy check means the new password is accepted.
			if (error != null && !"".equals(error.trim())) {
				VCIOptionPane.showMessageDialog(this, error);
				return;
			}
			UserObject userObj = rmcd.fetchUserInfoByName(userName);
			// The timestamp is the server's time from getSystemTime, formatted as text. It is used
			// for both the password update time and the record update time.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(rmcd.getSystemTime()));
			userObj.setPwd(newPassword);
			userObj.setPwdUpdateTime(now);
			userObj.setUpdateTime(now);
			userObj.setUpdateUser(userName);
			rmcd.updateUser(userObj);
		} catch (VCIError e) {
			VCIOptionPane.showError(this, e);
			return;
		} catch (VCIException e) {
			VCIOptionPane.showError(this, "RMIPFramework", e);
			return;
		}
		VCIOptionPane.showMessageDialog(this, "密码修改成功！");
		dispose();
	}
}
