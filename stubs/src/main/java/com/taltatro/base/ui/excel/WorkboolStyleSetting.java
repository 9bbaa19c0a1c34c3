// Stand-in for the maker's com.taltatro.base.ui.excel.WorkboolStyleSetting (not available):
// cell styles keyed "row*column" (0-based), applied by ExcelFileOperation.
package com.taltatro.base.ui.excel;

import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.CellStyle;

public abstract class WorkboolStyleSetting {

	public abstract LinkedHashMap<String, CellStyle> getStyleMap();
}
