// Stand-in for the maker's com.taltatro.base.ui.swing.VCISwingUtil (not available): icons from the classpath folder
// images/, button factory, Excel file chooser and look-and-feel switch.
package com.taltatro.base.ui.swing;

import com.taltatro.base.ui.swing.components.VCIJButton;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class VCISwingUtil {
	public static final Font FONT_DEFAULT = new Font(Font.DIALOG, Font.PLAIN, 12);

	/** 从类路径 /images/ 下加载图标, 找不到时返回 null */
	public static ImageIcon createImageIcon(String name) {
		URL url = VCISwingUtil.class.getResource("/images/" + name);
		return url == null ? null : new ImageIcon(url);
	}

	public static VCIJButton createVCIJButton(String command, String text, String toolTip, String iconName) {
		return createVCIJButton(command, text, toolTip, iconName, null);
	}

	public static VCIJButton createVCIJButton(String command, String text, String toolTip, String iconName,
			ActionListener listener) {
		VCIJButton button = new VCIJButton(text);
		button.setActionCommand(command);
		button.setToolTipText(toolTip);
		button.setIcon(createImageIcon(iconName));
		if (listener != null) {
			button.addActionListener(listener);
		}
		return button;
	}

	/** 选择 Excel 文件, 取消时返回 null */
	public static String getExcelFileURL(Component parent, boolean excelOnly, String fileName) {
		return chooseFile(parent, new JFileChooser(), excelOnly, fileName);
	}

	public String getExcelFileURL(JFileChooser chooser, boolean excelOnly, String fileName) {
		return chooseFile(null, chooser, excelOnly, fileName);
	}

	private static String chooseFile(Component parent, JFileChooser chooser, boolean excelOnly, String fileName) {
		if (excelOnly) {
			chooser.setFileFilter(new FileNameExtensionFilter("Excel 文件 (*.xls, *.xlsx)", "xls", "xlsx"));
		}
		if (fileName != null && !fileName.isEmpty()) {
			chooser.setSelectedFile(new File(fileName));
		}
		if (chooser.showDialog(parent, "确定") != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/** 使用系统外观 */
	public static void setLookAndFeel() {
		setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}

	/** 切换外观; 该外观不存在时保持当前外观 */
	public static void setLookAndFeel(String className) {
		try {
			UIManager.setLookAndFeel(className);
		} catch (Exception e) {
			System.err.println("LookAndFeel not available: " + className);
		}
	}
}
