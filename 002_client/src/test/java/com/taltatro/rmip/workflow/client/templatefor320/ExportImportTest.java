/*
 * Exports the deployed leave process to a zip file through the data panel and checks which kinds
 * of files the zip holds. It then imports the same zip into the designer and checks the node count
 * and the name taken from the file. Finally it redeploys the process and confirms the copy keeps
 * the review task's treatment setting.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import static org.junit.Assert.assertEquals;

import com.mxgraph.view.mxGraph;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.FlowDesigner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * 主窗口菜单“流程管理/流程数据”：把设计好的请假流程导出为 zip（流程图片、jPDL、流程图、任务信息），
 * 再导入这个 zip：设计器中显示导入的流程（以文件名为名称），保存部署后出现在列表中。
 */
public class ExportImportTest extends DesignerTestBase {

	@Test
	public void processIsExportedToZipAndImportedFromIt() throws Exception {
		category("人事流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		design(panel);
		JTable table = first(panel, JTable.class);
		select(table, 2, "请假流程");

		// Writes to a fresh temporary directory so that an old file from an earlier run cannot be
		// picked up.
		File zip = new File(Files.createTempDirectory("rmip-export").toFile(), "请假流程导出.zip");
		later(() -> button(panel, "导出").doClick());
		chooseFile(zip);
		answer("导出成功");
		TreeSet<String> kinds = new TreeSet<String>();
		try (ZipFile file = new ZipFile(zip)) {
			for (String name : Collections.list(file.entries()).stream().map(e -> e.getName()).toList()) {
				// Takes everything from the first dot on, so "x.jpdl.xml" gives ".jpdl.xml". The
				// TreeSet removes duplicates and sorts the four kinds.
				kinds.add(name.substring(name.indexOf('.')));
			}
		}
		assertEquals("[.graph, .jpdl.xml, .png, .xml]", kinds.toString());

		later(() -> button(panel, "导入").doClick());
		chooseFile(zip);
		FlowDesigner designer = designer();
		mxGraph graph = designer.getGraphComponent().getGraph();
		assertEquals(5, graph.getChildVertices(graph.getDefaultParent()).length);
		// The imported process is named after the zip file without ".zip".
		assertEquals("请假流程导出", first(designer.getEditor(), JTextField.class).getText());
		later(() -> button(designer, "保存并部署").doClick());
		answer("流程部署成功");
		until(() -> !designer.isShowing());
		edt(() -> button(panel, "查询").doClick());
		// Two rows are expected after the query: the original process and the imported copy.
		until(() -> table.getRowCount() == 2);
		assertEquals(1, select(table, 2, "请假流程导出"));
		String imported = panel.tablePanel.getSelectedRowObjects().get(0).getJbpmDeploymentId();
		// A pltreatment of 2 on "复核" shows the counter-signing choice made in design survived the
		// export and the import.
		assertEquals(2, new ProcessCustomClientDelegate().getTaskDescList(imported, "复核")[0].getPltreatment());
	}
}
