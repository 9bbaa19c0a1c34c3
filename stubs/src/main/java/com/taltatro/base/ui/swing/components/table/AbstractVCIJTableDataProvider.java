// Stand-in for the maker's com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider (not
// available): what a VCIJTablePanel asks for its rows: the data columns, one page of objects, the row of an object
// and the total number of objects.
package com.taltatro.base.ui.swing.components.table;

public abstract class AbstractVCIJTableDataProvider<T> {
	/** 数据总数, 由子类在取数时设置 */
	protected int total = 0;

	/** 数据列名 */
	public abstract String[] getSpecialColumns();

	/** 取第 pageIndex 页(从 1 开始)的数据, 每页 pageSize 条 */
	public abstract T[] getDatas(int pageIndex, int pageSize);

	public abstract VCIJTableNode<T> getNewRowNode(T obj);

	public abstract int getTotal();

	/** 数据列在表格中的起始列: 前两列为序号列和选择列 */
	public int getDataColumnStartIndex() {
		return 2;
	}
}
