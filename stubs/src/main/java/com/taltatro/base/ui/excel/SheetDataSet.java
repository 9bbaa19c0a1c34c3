// Stand-in for the maker's com.taltatro.base.ui.excel.SheetDataSet (not available):
// the rows of one Excel sheet as text, the header row first.
package com.taltatro.base.ui.excel;

import java.util.List;

public class SheetDataSet {

	private final List<String[]> dataSet;

	public SheetDataSet(List<String[]> dataSet) {
		this.dataSet = dataSet;
	}

	public List<String[]> getDataSet() {
		return dataSet;
	}
}
