/*
 * File chooser restricted by its filter to .zip that shows itself during construction. The type
 * "import" opens an open dialog; any other value opens a save dialog with a preset file name. When
 * the dialog returns, folder and name are stored only on approval, so callers read the getters
 * right after new and treat null as cancelled.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import com.taltatro.rmip.logon.client.LogonApplication;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 选择流程模板文件：构造时即显示，import 为打开已有的 zip，export 为指定保存的文件；
 * 取消时文件夹与文件名为 null
 */
public class FileChooseDiaog extends JFileChooser {

	private static final long serialVersionUID = 1L;
	private String filepath;
	private String fileName;

	public FileChooseDiaog(String type) {
		setFileFilter(new FileNameExtensionFilter("流程模板（*.zip）", "zip"));
		int result;
		if ("import".equals(type)) {
			setDialogTitle("导入流程模板");
			result = showOpenDialog(LogonApplication.frame);
		} else {
			setDialogTitle("导出流程模板");
			// Any type other than "import" counts as export, and starts from this name in the
			// chooser's current folder.
			setSelectedFile(new File("流程模板.zip"));
			result = showSaveDialog(LogonApplication.frame);
		}
		// Cancel and errors leave both fields null, which is how callers tell that no file was
		// chosen.
		if (result == APPROVE_OPTION) {
			filepath = getSelectedFile().getParent();
			fileName = getSelectedFile().getName();
		}
	}

	/** 所选文件所在的文件夹 */
	public String getFilepath() {
		return filepath;
	}

	public String getFileName() {
		return fileName;
	}
}
