// Stand-in for the maker's com.taltatro.base.ui.excel.ExcelFileOperation (not available):
// reads and writes one sheet of an Excel file with Apache POI (.xlsx by extension, otherwise .xls).
package com.taltatro.base.ui.excel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelFileOperation {

	/** 读取Excel文件第一个表单的数据（首行为标题行） */
	public String[][] readExcelFileInfo(String fileName) {
		try {
			return ExcelDocumentUtils.readExcelDocument(fileName, new FileInputStream(fileName)).get(0)
					.getDataSet().toArray(new String[0][]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeExcelFileInfo(String fileName, String sheetName, String[][] datas) {
		writeExcelFileInfo(fileName, sheetName, datas, null);
	}

	/** 将数据写入Excel文件的一个表单，callback给出的样式按“行*列”作用到单元格 */
	public void writeExcelFileInfo(String fileName, String sheetName, String[][] datas,
			ExcelCellStyleSettingCallback callback) {
		try (Workbook workbook = fileName.toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
				OutputStream out = new FileOutputStream(fileName)) {
			Sheet sheet = workbook.createSheet(sheetName);
			for (int r = 0; r < datas.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < datas[r].length; c++) {
					row.createCell(c).setCellValue(datas[r][c] == null ? "" : datas[r][c]);
				}
			}
			if (callback != null) {
				for (Map.Entry<String, CellStyle> e : callback.doSetWorkbookStyle(workbook).getStyleMap().entrySet()) {
					String[] rc = e.getKey().split("\\*");
					CellUtil.getCell(CellUtil.getRow(Integer.parseInt(rc[0]), sheet), Integer.parseInt(rc[1]))
							.setCellStyle(e.getValue());
				}
			}
			workbook.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
