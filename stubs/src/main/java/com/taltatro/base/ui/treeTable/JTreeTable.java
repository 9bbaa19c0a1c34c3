// Stand-in for the maker's com.taltatro.base.ui.treeTable.JTreeTable (not available): a JTable whose tree column is
// drawn by a JTree over the same model (the tree paints the row being drawn); the table has one row per visible tree
// row, a click left of a node (or a double click on it) opens or closes it, and selected rows select the tree paths.
package com.taltatro.base.ui.treeTable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class JTreeTable extends JTable {
	private static final long serialVersionUID = 1L;
	private final TreeRenderer tree;
	private final AbstractTableModel rows;
	private boolean refreshing = false;

	public JTreeTable(final InterfaceTreeTableModel model) {
		tree = new TreeRenderer(model);
		tree.setRowHeight(getRowHeight());
		rows = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return tree.getRowCount();
			}

			public int getColumnCount() {
				return model.getColumnCount();
			}

			@Override
			public String getColumnName(int column) {
				return model.getColumnName(column);
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return model.getColumnClass(column);
			}

			public Object getValueAt(int row, int column) {
				TreePath path = tree.getPathForRow(row);
				return path == null ? null : model.getValueAt(path.getLastPathComponent(), column);
			}
		};
		setModel(rows);
		setDefaultRenderer(InterfaceTreeTableModel.class, tree);

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				refreshLater();
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				refreshLater();
			}
		});
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				refreshLater();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				refreshLater();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				refreshLater();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				refreshLater();
			}
		});
		getSelectionModel().addListSelectionListener(e -> {
			if (refreshing || e.getValueIsAdjusting()) {
				return;
			}
			int[] selected = getSelectedRows();
			TreePath[] paths = new TreePath[selected.length];
			for (int i = 0; i < selected.length; i++) {
				paths[i] = tree.getPathForRow(selected[i]);
			}
			tree.setSelectionPaths(paths);
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (row < 0 || column < 0 || getColumnClass(column) != InterfaceTreeTableModel.class) {
					return;
				}
				Rectangle node = tree.getRowBounds(row);
				int x = e.getX() - getCellRect(row, column, false).x;
				if (x < node.x || e.getClickCount() == 2) {
					if (tree.isExpanded(row)) {
						tree.collapseRow(row);
					} else {
						tree.expandRow(row);
					}
				}
			}
		});
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null) {
			tree.setRowHeight(rowHeight);
		}
	}

	/** 树的行变化后刷新表格行, 并按树的选择恢复选中行 */
	private void refreshLater() {
		SwingUtilities.invokeLater(() -> {
			refreshing = true;
			rows.fireTableDataChanged();
			TreePath[] paths = tree.getSelectionPaths();
			if (paths != null) {
				for (TreePath path : paths) {
					int row = tree.getRowForPath(path);
					if (row >= 0) {
						addRowSelectionInterval(row, row);
					}
				}
			}
			refreshing = false;
		});
	}

	/** 作为树列渲染器的树: 画出当前行 */
	private class TreeRenderer extends JTree implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private int visibleRow;

		TreeRenderer(InterfaceTreeTableModel model) {
			super(model);
			setShowsRootHandles(true);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, 0, width, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}
}
