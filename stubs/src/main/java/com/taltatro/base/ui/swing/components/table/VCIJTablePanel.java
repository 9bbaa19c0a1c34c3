// Stand-in for the maker's com.taltatro.base.ui.swing.components.table.VCIJTablePanel (not available): a table of the
// rows a data provider gives, one page at a time. Columns: row number, a check box, then the provider's columns.
// Below the table: the caller's buttons, an Excel export button and the paging bar.
package com.taltatro.base.ui.swing.components.table;

import com.taltatro.base.ui.excel.ExcelFileOperation;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.function.IntSupplier;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class VCIJTablePanel<T> extends VCIJPanel {
	private static final long serialVersionUID = 1L;
	private static final int PAGE_SIZE = 20;
	/** 不分页时一次取的最大条数 */
	private static final int ALL = 100000;

	private final AbstractVCIJTableDataProvider<T> provider;
	private final VCIJTableModel<T> tableModel = new VCIJTableModel<T>();
	private final JTable table = new JTable(tableModel);
	private final JLabel pageLabel = new JLabel();
	private LinkedHashMap<Integer, Integer> columnWidthMaps = new LinkedHashMap<Integer, Integer>();
	private int columnDefaultWidth = 0;
	private List<VCIJButton> customButtons = new ArrayList<VCIJButton>();
	private int customButtonFlowAlign = FlowLayout.CENTER;
	private int pageButtonFlowAlign = FlowLayout.CENTER;
	private boolean showPaging = true;
	private boolean showExport = true;
	private int pageIndex = 1;
	private int pageCount = 1;

	public VCIJTablePanel(AbstractVCIJTableDataProvider<T> provider) {
		super(new BorderLayout());
		this.provider = provider;
		tableModel.columns = provider.getSpecialColumns();
	}

	/** 按已设置的列宽、按钮和分页选项搭建面板 */
	public void buildTablePanel() {
		removeAll();
		tableModel.columns = provider.getSpecialColumns();
		tableModel.fireTableStructureChanged();
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(50);
		columnModel.getColumn(1).setPreferredWidth(40);
		for (int i = 2; i < columnModel.getColumnCount(); i++) {
			Integer width = columnWidthMaps.get(i);
			if (width == null && columnDefaultWidth > 0) {
				width = columnDefaultWidth;
			}
			if (width != null) {
				columnModel.getColumn(i).setPreferredWidth(width);
			}
		}
		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(customButtonFlowAlign));
		for (VCIJButton button : customButtons) {
			buttons.add(button);
		}
		if (showExport) {
			VCIJButton export = VCISwingUtil.createVCIJButton("export", "导出", "导出Excel", "export.gif");
			export.addActionListener(e -> exportExcel());
			buttons.add(export);
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		if (showPaging) {
			JPanel paging = new JPanel(new FlowLayout(pageButtonFlowAlign));
			paging.add(pageButton("首页", () -> 1));
			paging.add(pageButton("上一页", () -> pageIndex - 1));
			paging.add(pageButton("下一页", () -> pageIndex + 1));
			paging.add(pageButton("尾页", () -> pageCount));
			paging.add(pageLabel);
			south.add(paging, BorderLayout.SOUTH);
		}
		add(south, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}

	private VCIJButton pageButton(String text, final IntSupplier page) {
		VCIJButton button = new VCIJButton(text);
		button.addActionListener(e -> {
			int target = Math.max(1, Math.min(pageCount, page.getAsInt()));
			if (target != pageIndex) {
				pageIndex = target;
				refreshTableData();
			}
		});
		return button;
	}

	/** 重新取当前页的数据并显示 */
	public void refreshTableData() {
		int size = showPaging ? PAGE_SIZE : ALL;
		T[] datas = provider.getDatas(pageIndex, size);
		int total = provider.getTotal();
		int from = 0;
		int to = datas == null ? 0 : datas.length;
		if (to > size) {
			// 数据源没有分页时在此分页
			total = Math.max(total, to);
			from = Math.min((pageIndex - 1) * size, to);
			to = Math.min(from + size, to);
		}
		tableModel.list.clear();
		for (int i = from; i < to; i++) {
			tableModel.list.add(provider.getNewRowNode(datas[i]));
		}
		tableModel.checked = new boolean[tableModel.list.size()];
		tableModel.firstRowNo = (pageIndex - 1) * size + 1;
		tableModel.fireTableDataChanged();
		total = Math.max(total, (pageIndex - 1) * size + tableModel.list.size());
		pageCount = Math.max(1, (total + size - 1) / size);
		pageLabel.setText("第 " + pageIndex + "/" + pageCount + " 页   共 " + total + " 条");
	}

	/** 勾选的行; 没有勾选时为表格中选中的行 (行在全部结果中的序号, 从 0 开始) */
	public int[] getSelectedRowIndexs() {
		int[] rows = getSelectedPageRows();
		for (int i = 0; i < rows.length; i++) {
			rows[i] += tableModel.firstRowNo - 1;
		}
		return rows;
	}

	/** 勾选的行在本页中的序号; 没有勾选时为表格中选中的行 */
	private int[] getSelectedPageRows() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < tableModel.checked.length; i++) {
			if (tableModel.checked[i]) {
				rows.add(i);
			}
		}
		if (rows.isEmpty()) {
			return table.getSelectedRows();
		}
		int[] result = new int[rows.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = rows.get(i);
		}
		return result;
	}

	public LinkedList<T> getSelectedRowObjects() {
		LinkedList<T> objects = new LinkedList<T>();
		for (int row : getSelectedPageRows()) {
			objects.add(tableModel.list.get(row).getObject());
		}
		return objects;
	}

	private void exportExcel() {
		String path = VCISwingUtil.getExcelFileURL(this, true, "");
		if (path == null) {
			return;
		}
		if (!path.toLowerCase().matches(".*\\.xlsx?")) {
			path += ".xls";
		}
		String[][] datas = new String[tableModel.getRowCount() + 1][tableModel.columns.length];
		for (int c = 0; c < tableModel.columns.length; c++) {
			datas[0][c] = tableModel.columns[c].trim();
			for (int r = 0; r < tableModel.getRowCount(); r++) {
				Object value = tableModel.getValueAt(r, c + 2);
				datas[r + 1][c] = value == null ? "" : value.toString();
			}
		}
		new ExcelFileOperation().writeExcelFileInfo(path, "导出数据", datas);
		VCIOptionPane.showMessage(this, "导出成功！");
	}

	public JTable getTable() {
		return table;
	}

	public VCIJTableModel<T> getTableModel() {
		return tableModel;
	}

	/** 第几页, 从 1 开始 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setColumnDefaultWidth(int columnDefaultWidth) {
		this.columnDefaultWidth = columnDefaultWidth;
	}

	/** 列序号(含序号列和选择列) -> 列宽 */
	public void setColumnWidthMaps(LinkedHashMap<Integer, Integer> columnWidthMaps) {
		this.columnWidthMaps = columnWidthMaps;
	}

	public void setCustomButtons(List<VCIJButton> customButtons) {
		this.customButtons = customButtons;
	}

	public void setCustomButtonFlowAlign(int align) {
		this.customButtonFlowAlign = align;
	}

	public void setPageButtonFlowAlign(int align) {
		this.pageButtonFlowAlign = align;
	}

	public void setShowPaging(boolean showPaging) {
		this.showPaging = showPaging;
	}

	public void setShowExport(boolean showExport) {
		this.showExport = showExport;
	}

	/** 表格模型: 序号列、选择列和数据列 */
	public static class VCIJTableModel<T> extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private final List<VCIJTableNode<T>> list = new ArrayList<VCIJTableNode<T>>();
		private String[] columns = new String[0];
		private boolean[] checked = new boolean[0];
		private int firstRowNo = 1;

		public List<VCIJTableNode<T>> getList() {
			return list;
		}

		public int getRowCount() {
			return list.size();
		}

		public int getColumnCount() {
			return columns.length + 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "序号" : column == 1 ? "选择" : columns[column - 2];
		}

		/** 数据列的类型取第一行的值的类型(布尔值显示为复选框) */
		@Override
		public Class<?> getColumnClass(int column) {
			if (column < 2) {
				return column == 0 ? Integer.class : Boolean.class;
			}
			Object value = list.isEmpty() ? null : getValueAt(0, column);
			return value == null ? Object.class : value.getClass();
		}

		public Object getValueAt(int row, int column) {
			if (column < 2) {
				return column == 0 ? (Object) (firstRowNo + row) : (Object) checked[row];
			}
			return list.get(row).getPropertyValue(columns[column - 2]);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			checked[row] = Boolean.TRUE.equals(value);
			fireTableCellUpdated(row, column);
		}
	}
}
