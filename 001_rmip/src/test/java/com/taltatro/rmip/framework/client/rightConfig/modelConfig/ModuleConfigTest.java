/*
 * Drives ModuleConfigMainPanel's tree and side panels against the test server. One test adds a
 * module and a child that names a panel class, renames the child, sees the parent's delete refused
 * while it has a child, and then deletes the child. Another adds an operation type, links it to a
 * new module, renames its alias, and imports a module, a function and an operation from a
 * generated Excel sheet. The third removes an operation from the seeded data. select walks the
 * tree by labels and returns the right-hand panel, whose fields are then edited on the event
 * thread.
 */
package com.taltatro.rmip.framework.client.rightConfig.modelConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.FunOperateImportDialog;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.FuncOperatePanel;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.ModelManagementPanel;
import com.taltatro.rmip.framework.client.rightConfig.functiontree.OperationTypeTreeDialog;
import com.taltatro.rmip.framework.client.rightConfig.operate.OperateMangePanel;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * 系统功能模块配置：模块（增加模块及指明面板类的子模块、修改、删除，有子模块的拒绝删除）；
 * 操作（增加操作类型、指定给模块、改别名，从Excel导入模块与操作；功能的操作显示其表单并可移除）
 */
public class ModuleConfigTest extends SysConfigTestBase {

	/**
	 * This class name is stored as the C-side resource, and the assertions compare it back
	 * verbatim.
	 */
	private static final String PANEL = "com.taltatro.rmip.framework.client.appConfig.AppConfigModulePanel";

	private static final UserEntityInfo CALLER = new UserEntityInfo("127.0.0.1", "", "admin");

	/**
	 * Each test builds a fresh main panel, and select and the import dialog both read it.
	 */
	private ModuleConfigMainPanel main;

	@Test
	public void modulesAreAddedEditedAndDeletedOnlyWithoutChildren() throws Exception {
		edt(() -> main = new ModuleConfigMainPanel());

		// 在业务功能模块下增加模块，再在它下面增加指明面板类的子模块
		addModule(select("业务功能模块"), "测试模块", "");
		// Modules directly under 业务功能模块 are looked up with parent id modelManagmentNode.
		final FunctionInfo module = module("modelManagmentNode", "测试模块");
		addModule(select("业务功能模块", "测试模块"), "测试功能", PANEL);
		// resourceC comes back exactly as typed into the third field.
		assertEquals(PANEL, module(module.id, "测试功能").resourceC);

		// 修改子模块的名称
		final ModelManagementPanel edit = select("业务功能模块", "测试模块", "测试功能");
		// Field 0 holds the module name.
		edt(() -> find(edit, KTextField.class).get(0).setText("测试功能二"));
		later(() -> button(edit, "修改").doClick());
		answer("模块修改成功", JOptionPane.OK_OPTION);
		assertEquals(PANEL, module(module.id, "测试功能二").resourceC);

		// 有子模块的模块不能删除；子模块可以删除
		final ModelManagementPanel parent = select("业务功能模块", "测试模块");
		later(() -> button(parent, "删除").doClick());
		answer("有子模块，不能删除", JOptionPane.OK_OPTION);
		// The refused delete leaves the child in place, so exactly one child remains.
		assertEquals(1, server().getModuleListByParentId(module.id, true).length);
		final ModelManagementPanel child = select("业务功能模块", "测试模块", "测试功能二");
		later(() -> button(child, "删除").doClick());
		answer("确认删除吗", JOptionPane.YES_OPTION);
		// waitFor is used because the delete completes only after the confirmation.
		waitFor(() -> server().getModuleListByParentId(module.id, true).length == 0);
	}

	@Test
	public void operationTypesAreAddedLinkedAndImported() throws Exception {
		edt(() -> main = new ModuleConfigMainPanel());

		// 增加操作类型“审核”
		final OperateMangePanel types = select("操作类型");
		edt(() -> {
			List<KTextField> fields = find(types, KTextField.class);
			fields.get(0).setText("审核");
			fields.get(1).setText("AUDIT");
		});
		later(() -> button(types, "增加").doClick());
		answer("操作类型增加成功", JOptionPane.OK_OPTION);
		String auditId = null;
		// The new type's id is found by its identifier AUDIT, and if several match, the last one
		// wins.
		for (OperateInfo type : server().getOperateTreeList("")) {
			auditId = "AUDIT".equals(type.identify) ? type.id : auditId;
		}

		// 把它指定给模块，再改它在模块上的别名
		FunctionInfo info = new FunctionInfo("", "", "", "", 1, 99, 1, "审核模块", "modelManagmentNode", "", PANEL, "", "", "", "");
		final String moduleId = server().saveModule(info, CALLER);
		final ModelManagementPanel module = select("业务功能模块", "审核模块");
		later(() -> button(module, "指定操作").doClick());
		final OperationTypeTreeDialog dialog = dialog(d -> d instanceof OperationTypeTreeDialog);
		edt(() -> {
			// Only the root's direct children are searched for the label 审核.
			TreeNode root = (TreeNode) dialog.getTree().getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				if ("审核".equals(root.getChildAt(i).toString())) {
					dialog.getTree().setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(i) }));
				}
			}
			button(dialog, "确定").doClick();
		});
		// auditId is copied into a final local so the lambda can use it.
		final String operId = auditId;
		waitFor(() -> server().getFuncOperationByModule(moduleId, operId, false).length == 1);
		final FuncOperatePanel link = select("业务功能模块", "审核模块", "审核");
		// The third field of the link panel holds the operation alias.
		edt(() -> find(link, KTextField.class).get(2).setText("复核"));
		later(() -> button(link, "修改别名").doClick());
		answer("操作别名修改成功", JOptionPane.OK_OPTION);
		assertEquals("复核", server().getFuncOperationByModule(moduleId, operId, false)[0].operAlias);

		// 从Excel导入模块“导入模块”及其下的功能“导入功能”和功能的操作“新增”
		final File xls = File.createTempFile("modules", ".xls");
		xls.deleteOnExit();
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = book.createSheet();
			// Row 0 is the header. Module and function rows carry name, resource, code, valid,
			// order and level at index 14. A nameless row with level -1 carries the operation's
			// alias, code, valid flag and type in columns 15 to 18, and the assertions expect that
			// operation on the function above it.
			String[][] rows = { { "名称", "C端资源", "", "", "", "编号", "描述", "有效", "图标", "序号", "", "", "", "", "级别", "操作别名",
					"操作编号", "操作有效", "操作类型" },
					{ "导入模块", "", "", "", "", "9001", "", "1", "", "1", "", "", "", "", "1" },
					{ "导入功能", PANEL, "", "", "", "9002", "", "1", "", "1", "", "", "", "", "2" },
					{ "", "", "", "", "", "", "", "", "", "", "", "", "", "", "-1", "导入新增", "1", "1", "新增" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			book.write(out);
		}
		final FunOperateImportDialog importDialog = new FunOperateImportDialog(main);
		edt(() -> {
			importDialog.init();
			// The temp file is added to the dialog's list and the table refreshed, so that row 0
			// exists to be selected before saving.
			importDialog.getLists().add(xls);
			VCIJTablePanel<?> files = find(importDialog, VCIJTablePanel.class).get(0);
			files.refreshTableData();
			files.getTable().setRowSelectionInterval(0, 0);
		});
		later(() -> importDialog.getBtnSave().doClick());
		answer("导入成功", JOptionPane.OK_OPTION);
		FunctionInfo imported = module(module("modelManagmentNode", "导入模块").id, "导入功能");
		assertEquals(PANEL, imported.resourceC);
		FuncOperationInfo[] operations = server().getFuncOperationByModule(imported.id, "", false);
		assertEquals(1, operations.length);
		// The type name 新增 in the sheet must resolve to the identifier ADD.
		assertEquals("ADD", operations[0].operIndentify);
		assertEquals("导入新增", operations[0].operAlias);
	}

	@Test
	public void seedOperationShowsItsFormAndIsRemoved() throws Exception {
		edt(() -> main = new ModuleConfigMainPanel());
		// Uses the seeded path 任务箱 > 启动任务 > 冻结. The panel's second field shows FREEZE, and removal
		// is checked with the ids FUNC_STARTTASK and OPER_FREEZE.
		final FuncOperatePanel oper = select("业务功能模块", "任务箱", "启动任务", "冻结");
		assertEquals("FREEZE", find(oper, KTextField.class).get(1).getText());
		later(() -> button(oper, "删除").doClick());
		answer("确认执行移除", JOptionPane.YES_OPTION);
		waitFor(() -> server().getFuncOperationByModule("FUNC_STARTTASK", "OPER_FREEZE", false).length == 0);
	}

	private void addModule(final ModelManagementPanel panel, final String name, final String panelClass) throws Exception {
		edt(() -> {
			List<KTextField> fields = find(panel, KTextField.class);
			fields.get(0).setText(name);
			// Field 1 is left untouched, and field 2 takes the panel class, empty for a plain
			// module.
			fields.get(2).setText(panelClass);
		});
		later(() -> button(panel, "增加").doClick());
		answer("模块增加成功", JOptionPane.OK_OPTION);
	}

	/** 服务端 parentId 下名为 name 的模块 */
	private FunctionInfo module(String parentId, String name) throws Exception {
		// Only the direct children of parentId are searched. JUnit's fail throws an
		// AssertionError, so the final return null only satisfies the compiler.
		for (FunctionInfo info : server().getModuleListByParentId(parentId, true)) {
			if (name.equals(info.name)) {
				return info;
			}
		}
		fail("没有模块 " + name);
		return null;
	}

	/** 从根起逐级展开并选中标签为 labels 的节点，返回右侧显示的面板 */
	@SuppressWarnings("unchecked")
	private <T extends Component> T select(final String... labels) throws Exception {
		final VCIBaseTree tree = find(main, VCIBaseTree.class).get(0);
		edt(() -> {
			VCIBaseTreeNode node = (VCIBaseTreeNode) tree.getModel().getRoot();
			for (String label : labels) {
				// Each node is expanded before its children are searched for the next label.
				tree.expandPath(new TreePath(node.getPath()));
				VCIBaseTreeNode found = null;
				for (int i = 0; i < node.getChildCount(); i++) {
					if (label.equals(node.getChildAt(i).toString())) {
						found = (VCIBaseTreeNode) node.getChildAt(i);
					}
				}
				// If no child matches, node becomes null and the next step throws a
				// NullPointerException on the event thread.
				node = found;
			}
			tree.setSelectionPath(new TreePath(node.getPath()));
		});
		// Returns whatever the split pane's right side shows after the selection. The cast to T is
		// unchecked, so a wrong expected type fails at the caller's assignment.
		return (T) find(main, JSplitPane.class).get(0).getRightComponent();
	}
}
