/*
 * Helpers shared by the process-designer UI tests. They log admin on, open a module tab from the
 * "流程管理" menu, create categories through the workflow service, and drive tables, combo boxes and
 * file choosers. design(...) uses node, selectNode and assignees to draw and configure a five-node
 * leave process and then deploy it. Each designer step assumes the designer from the step before
 * is still open and selected, so the steps only work in the order design calls them.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.logon.client.ClientTestBase;
import com.taltatro.rmip.workflow.client.editor.FlowDesigner;
import com.taltatro.rmip.workflow.client.editor.ui.TaskCustomClassEditPanel;
import com.taltatro.rmip.workflow.client.editor.ui.TaskEventPanel;
import com.taltatro.rmip.workflow.client.editor.ui.TaskPanel;
import com.taltatro.rmip.workflow.client.editor.ui.TaskTreatmentPanel;
import com.taltatro.rmip.workflow.client.editor.user.UserSelectionDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * 流程模板与流程设计器界面测试的共同部分：admin 从登录窗口登录，从主窗口菜单“流程管理”打开模块面板；
 * 在设计器中画出请假流程（开始、审批、分支、复核、结束），审批交给 developer 和角色“平台管理员”。
 */
public abstract class DesignerTestBase extends ClientTestBase {

	/** admin 登录后从主窗口的菜单“流程管理”打开模块面板 item（在页签中） */
	protected static <T extends Component> T open(String item, Class<T> type) throws Exception {
		// Logs on with the fixed admin account and then behaves exactly like menu.
		logon("admin", "rmip123");
		return menu(item, type);
	}

	/** 从主窗口的菜单“流程管理”打开模块面板 item */
	protected static <T extends Component> T menu(String item, Class<T> type) throws Exception {
		JMenuBar bar = mainWindow().getJMenuBar();
		edt(() -> {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu menu = bar.getMenu(i);
				// The inner loop runs only for the menu whose text is "流程管理". Every item in it
				// whose text equals item is clicked, because the loop does not stop after the
				// first match.
				for (int j = 0; "流程管理".equals(menu.getText()) && j < menu.getItemCount(); j++) {
					if (item.equals(menu.getItem(j).getText())) {
						menu.getItem(j).doClick();
					}
				}
			}
		});
		// The result is whichever tab is selected after the click. If that tab is not of type, the
		// cast throws ClassCastException.
		return type.cast(ClientContextVariable.getTabPanel().getSelectedComponent());
	}

	protected static WorkflowService service() throws Exception {
		return ClientSession.getWorkflowService();
	}

	/** 调用工作流服务的用户（客户端为本机） */
	protected static UserEntityInfo user(String name) {
		// The identity passed to service calls is the loopback host address, the fixed value
		// "workflow" and the given user name.
		return new UserEntityInfo(InetAddress.getLoopbackAddress().getHostAddress(), "workflow", name);
	}

	/** 新建流程分类，返回其ID */
	protected static String category(String name) throws Exception {
		ProcessCategoryInfo info = new ProcessCategoryInfo();
		// New categories always hang under the "root" parent, which StartProcessTest and
		// WorkFlowConfTest later list with getProcessCategories("root").
		info.parentId = "root";
		info.name = name;
		return service().saveProcessCategory(info, user("admin"));
	}

	/** 选中表格中第一个某列为 value 的行（并单击），返回行号 */
	protected static int select(JTable table, int column, Object value) throws Exception {
		// A one-element array lets the lambda hand back the row. It stays -1 when nothing matches;
		// then no row is selected and no click is sent.
		int[] row = { -1 };
		edt(() -> {
			// Scanning from the last row down means the lowest matching index is assigned last.
			// For example, matches at rows 1 and 3 return 1.
			for (int i = table.getRowCount() - 1; i >= 0; i--) {
				// value must not be null, and its own equals decides the match, so the type
				// matters. NewVersionTest passes the Integer 2 to match a version column.
				if (value.equals(table.getValueAt(i, column))) {
					row[0] = i;
				}
			}
			if (row[0] >= 0) {
				table.setRowSelectionInterval(row[0], row[0]);
				// A synthetic single click at (0,0) follows the selection, so click listeners run
				// against the row just selected.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
		return row[0];
	}

	/** 流程数据面板中选择流程分类 */
	protected static void category(ProcessCustomDataPanel panel, String name) throws Exception {
		// The first combo box in the panel is taken as the category selector. Items are matched by
		// toString, and if several match, the later one ends up selected.
		JComboBox<?> box = find(panel, JComboBox.class).get(0);
		edt(() -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (name.equals(box.getItemAt(i).toString())) {
					box.setSelectedIndex(i);
				}
			}
		});
	}

	/** 等待显示 FlowDesigner 的对话框 */
	protected static FlowDesigner designer() throws Exception {
		return (FlowDesigner) dialog(d -> d.getContentPane() instanceof FlowDesigner).getContentPane();
	}

	/** 在文件选择对话框中选定文件 */
	protected static void chooseFile(File file) throws Exception {
		// Waits for the dialog that contains a JFileChooser, then sets the file and approves it as
		// if the user had confirmed.
		JFileChooser chooser = find(dialog(d -> !find(d, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** 在流程数据面板中点“增加”，在设计器中画出请假流程，保存并部署 */
	protected static void design(ProcessCustomDataPanel panel) throws Exception {
		later(() -> button(panel, "增加").doClick());
		FlowDesigner designer = designer();
		mxGraph graph = designer.getGraphComponent().getGraph();
		// Nodes are added one at a time because node reads the current selection, which is the
		// node just added. Two of the five get task names and the rest keep their defaults.
		mxCell start = node(designer, "开始", null), approve = node(designer, "任务", "审批"),
				decision = node(designer, "分支", null), review = node(designer, "任务", "复核"), end = node(designer, "结束", null);
		// 连线（在流程图上从节点拖到节点）
		edt(() -> {
			// Five edges are drawn: the decision node has two outgoing edges (to review and to
			// end), and NewVersionTest checks this count of 5.
			Object[][] edges = { { start, approve }, { approve, decision }, { decision, review }, { decision, end }, { review, end } };
			for (Object[] edge : edges) {
				graph.insertEdge(graph.getDefaultParent(), null, null, edge[0], edge[1]);
			}
		});

		// 审批：处理人 developer 与角色“平台管理员”，开始事件“邮件通知”（主题：审批通知）
		TaskPanel approvePanel = selectNode(graph, approve);
		assignees(approvePanel, "成员", "系统开发者(developer)", "角色", "平台管理员");
		// The start event is taken by position, as the second TaskEventPanel inside the task
		// panel.
		TaskEventPanel startEvent = find(approvePanel, TaskEventPanel.class).get(1);
		TaskCustomClassEditPanel events = find(startEvent, TaskCustomClassEditPanel.class).get(0);
		JTable eventTable = events.getCustomTable();
		edt(() -> {
			button(events, "添加").doClick();
			// Starts editing the first cell of the row just added, so that the combo box editor
			// can be read from the table.
			eventTable.editCellAt(0, 0);
			((JComboBox<?>) eventTable.getEditorComponent()).setSelectedIndex(1); // 选定即结束编辑
			eventTable.setRowSelectionInterval(0, 0);
			JTable properties = find(events.getPropertyEditPanel(), JTable.class).get(0);
			button(events.getPropertyEditPanel(), "添加").doClick();
			// The property key mail_subject is typed in column 0 and its value in column 1 of the
			// newly added property row.
			properties.setValueAt("mail_subject", 0, 0);
			properties.setValueAt("审批通知", 0, 1);
			// The event and its property are saved from the start-event panel, not from the events
			// sub-panel.
			button(startEvent, "保存").doClick();
		});

		// 复核：处理人 admin，会签（通过比例 60），选择候选人，可收回
		TaskPanel reviewPanel = selectNode(graph, review);
		assignees(reviewPanel, "成员", "超级管理员(admin)");
		TaskTreatmentPanel treatment = find(reviewPanel, TaskTreatmentPanel.class).get(0);
		edt(() -> {
			// The tests later read this choice back as pltreatment 2 for "复核", with 60 as the pass
			// ratio text.
			treatment.getRadio3().doClick();
			treatment.getText().setText("60");
			treatment.getPopUserDialogCb().doClick();
			treatment.getRevokeCb().doClick();
		});

		// 流程名称、标识（未选中节点时编辑流程本身）
		edt(() -> {
			graph.clearSelection();
			find(designer.getEditor(), JTextField.class).get(0).setText("请假流程");
			// The key "qingjia" is the prefix that StartProcessTest expects in the instance ID.
			find(designer.getEditor(), JTextField.class).get(1).setText("qingjia");
		});
		// The click goes through later, answer waits for the deployment message, and until then
		// waits for the designer to close before returning.
		later(() -> button(designer, "保存并部署").doClick());
		answer("流程部署成功");
		until(() -> !designer.isShowing());
	}

	/** 点工具栏按钮添加节点，改名为 name（null 时用默认名称） */
	protected static mxCell node(FlowDesigner designer, String button, String name) throws Exception {
		// Uses a one-element array for the same reason as select. The returned cell is whatever is
		// selected right after the toolbar click.
		mxCell[] cell = new mxCell[1];
		edt(() -> {
			button(designer, button).doClick();
			cell[0] = (mxCell) designer.getGraphComponent().getGraph().getSelectionCell();
			if (name != null) {
				// The first text field of the editor holds the name of the selected node. When
				// name is null, the default name is left alone.
				find(designer.getEditor(), JTextField.class).get(0).setText(name);
			}
		});
		return cell[0];
	}

	/** 在流程图中选中任务节点，返回属性编辑区中的任务面板 */
	protected static TaskPanel selectNode(mxGraph graph, Object cell) throws Exception {
		edt(() -> graph.setSelectionCell(cell));
		// Only task cells carry a TaskPanel as their value. Passing a start, decision or end cell
		// fails this cast.
		return (TaskPanel) ((mxCell) cell).getValue();
	}

	/** 任务面板中点“选择”，在用户选择对话框中依次选择页（成员/角色/部门）下名为 name 的节点：tab, name, tab, name ... */
	protected static void assignees(TaskPanel task, String... tabAndNames) throws Exception {
		later(() -> button(task, "选择").doClick());
		JDialog dialog = dialog(d -> d instanceof UserSelectionDialog);
		edt(() -> {
			// tabAndNames is read in pairs and must have an even length; an odd length makes
			// tabAndNames[t + 1] go out of range.
			for (int t = 0; t < tabAndNames.length; t += 2) {
				button(dialog, tabAndNames[t]).doClick();
				JTree tree = find(dialog, JTree.class).get(0);
				Object root = tree.getModel().getRoot();
				// Only the first child of the root is expanded and searched, so names are looked
				// up one level below that group node.
				Object group = tree.getModel().getChild(root, 0);
				tree.expandPath(new TreePath(new Object[] { root, group }));
				for (int i = 0; i < tree.getModel().getChildCount(group); i++) {
					VCIBaseTreeNode node = (VCIBaseTreeNode) tree.getModel().getChild(group, i);
					// Each pair selects at most the last node whose toString equals the name, and
					// then ">>" is clicked.
					if (tabAndNames[t + 1].equals(node.toString())) {
						tree.setSelectionPath(new TreePath(node.getPath()));
					}
				}
				button(dialog, ">>").doClick();
			}
			button(dialog, "确定").doClick();
		});
	}

	/** 容器（如对话框的内容）中第一个某类组件 */
	protected static <T extends Component> T first(Container container, Class<T> type) {
		// Throws IndexOutOfBoundsException when the container has no component of that type,
		// because of get(0) on an empty list.
		return find(container, type).get(0);
	}
}
