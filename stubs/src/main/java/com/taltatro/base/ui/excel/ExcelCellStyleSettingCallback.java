// Stand-in for the maker's com.taltatro.base.ui.excel.ExcelCellStyleSettingCallback (not available):
// lets the caller make cell styles in the workbook being written.
package com.taltatro.base.ui.excel;

import org.apache.poi.ss.usermodel.Workbook;

public abstract class ExcelCellStyleSettingCallback {

	public abstract WorkboolStyleSetting doSetWorkbookStyle(Workbook workbook);
}
