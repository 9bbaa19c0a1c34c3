// Stand-in for the maker's com.taltatro.base.ui.swing.VCIOptionPane (not available): JOptionPane message, error
// and question dialogs; errors carried by VCIException / VCIError are shown through the i18n bundle.
package com.taltatro.base.ui.swing;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.VCIError;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JOptionPane;

public class VCIOptionPane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	public static void showMessage(Component parent, String message) {
		showMessageDialog(parent, message, "提示", INFORMATION_MESSAGE);
	}

	public static void showError(Component parent, String message) {
		showMessageDialog(parent, message, "错误", ERROR_MESSAGE);
	}

	public static void showError(Component parent, VCIError e) {
		showError(parent, "RMIPFramework", new VCIException(e.error_code, e.error_message));
	}

	/** 按资源包 bundle 显示异常信息 */
	public static void showError(Component parent, String bundle, VCIException e) {
		showError(parent, LocaleDisplay.getI18nString(e, bundle, Locale.getDefault()));
	}

	/** 返回 0 表示“是”, 1 表示“否”(关闭对话框也算“否”) */
	public static int showQuestion(Component parent, String message) {
		int answer = showConfirmDialog(parent, message, "询问", YES_NO_OPTION, QUESTION_MESSAGE);
		return answer == YES_OPTION ? YES_OPTION : NO_OPTION;
	}
}
