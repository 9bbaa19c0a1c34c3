// Stand-in for the maker's com.taltatro.base.ui.excel.ExcelDocumentUtils (not available):
// reads every sheet of an .xls/.xlsx file with Apache POI.
package com.taltatro.base.ui.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelDocumentUtils {

	/**
	 * 读取Excel文件（格式按内容识别）中各表单的数据：每行为单元格显示文本，行宽取表单最宽行，空行略去。
	 */
	public static List<SheetDataSet> readExcelDocument(String fileName, InputStream in) throws IOException {
		List<SheetDataSet> sheets = new ArrayList<SheetDataSet>();
		try (InputStream input = in; Workbook workbook = WorkbookFactory.create(input)) {
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			for (Sheet sheet : workbook) {
				int width = 0;
				for (Row row : sheet) {
					width = Math.max(width, row.getLastCellNum());
				}
				List<String[]> rows = new ArrayList<String[]>();
				for (Row row : sheet) {
					String[] values = new String[width];
					Arrays.fill(values, "");
					boolean blank = true;
					for (int i = 0; i < row.getLastCellNum(); i++) {
						values[i] = formatter.formatCellValue(row.getCell(i), evaluator).trim();
						blank &= values[i].isEmpty();
					}
					if (!blank) {
						rows.add(values);
					}
				}
				sheets.add(new SheetDataSet(rows));
			}
		}
		return sheets;
	}
}
