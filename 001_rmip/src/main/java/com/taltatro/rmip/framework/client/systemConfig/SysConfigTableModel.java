/*
 * Table model whose column names are the 1-based column positions, one name per entry of
 * columnClasses.
 */
package com.taltatro.rmip.framework.client.systemConfig;

import com.taltatro.base.ui.table.VCIBaseTableModel;

/**
 * 特殊字符表格的模型：列名依次为 "1"、"2"…（行节点按列名存放该格的特殊字符对象）
 */
public class SysConfigTableModel extends VCIBaseTableModel
{
	private static final long serialVersionUID = 1L;

	public SysConfigTableModel(Class[] columnClasses)
	{
		super(columnNames(columnClasses.length), columnClasses);
	}

	/**
	 * Builds the names as decimal strings: count 3 gives "1", "2", "3"; count 0 gives an empty
	 * array.
	 */
	private static String[] columnNames(int count)
	{
		String[] names = new String[count];
		for (int i = 0; i < count; i++)
		{
			names[i] = String.valueOf(i + 1);
		}
		return names;
	}
}
