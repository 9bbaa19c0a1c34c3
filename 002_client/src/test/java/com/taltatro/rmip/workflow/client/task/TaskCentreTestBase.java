package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;
import com.taltatro.rmip.logon.client.ClientTestBase;
import com.taltatro.rmip.workflow.server.TestProcess;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;

/**
 * 任务中心界面测试的共同部分：服务端在本进程中启动，用户 zhang、lisi、wangwu（密码 rmip123，平台管理员角色）
 * 从登录窗口登录；部署 TestProcess 的请假流程（提交、审核两个任务和一个判断），由 zhang 发起后审核交给 lisi。
 */
public abstract class TaskCentreTestBase extends ClientTestBase {

	@BeforeClass
	public static void deployProcess() throws Exception {
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME, PLPWDUPDATETIME) VALUES"
				+ " ('u1', 'zhang', 'rmip123', '张三', SYSTIMESTAMP), ('u2', 'lisi', 'rmip123', '李四', SYSTIMESTAMP),"
				+ " ('u3', 'wangwu', 'rmip123', '王五', SYSTIMESTAMP)");
		// The role rows are selected from the user rows inserted just above, so the two statements
		// must run in this order.
		FrameworkDao.update("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) SELECT PLUID, 'ROLE_PLATFORMADMIN' FROM PLUSER"
				+ " WHERE PLUID IN ('u1', 'u2', 'u3')");
		TestProcess.service = ClientSession.getWorkflowService();
		TestProcess.deploy("", "");
		// Runs after deploy so that the diagram rows it overwrites already exist.
		blankDiagrams();
	}

	/** TestProcess 部署的流程图只是 PNG 文件头，流程图页签要画图：换成一张空白图片 */
	protected static void blankDiagrams() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A new 560 by 220 RGB image, still all zero pixels, is encoded as PNG; every LOB whose
		// name ends in .png receives these bytes.
		ImageIO.write(new BufferedImage(560, 220, BufferedImage.TYPE_INT_RGB), "png", png);
		new HibernateTemplate().runSql(c -> {
			PreparedStatement update = c.prepareStatement("UPDATE JBPM4_LOB SET BLOB_VALUE_ = ? WHERE NAME_ LIKE '%.png'");
			update.setBytes(1, png.toByteArray());
			update.execute();
		});
	}

	/** 流程属于任务箱 type（业务模块发起流程时带的任务类型，我的流程为 0） */
	protected static void taskBox(String execution, String type) throws Exception {
		FrameworkDao.update("UPDATE PLFLOWINSTANCE SET PLTASKTYPE = ? WHERE PLEXECUTIONID = ?", type, execution);
	}

	/** 登录后从主窗口的菜单 menu 打开模块面板 item（在页签中） */
	protected static <T extends Component> T open(String user, String menu, String item, Class<T> type) throws Exception {
		logon(user, "rmip123");
		return menu(menu, item, type);
	}

	/** 从主窗口的菜单 menu 打开模块面板 item，返回页签中的面板 */
	protected static <T extends Component> T menu(String menu, String item, Class<T> type) throws Exception {
		JMenuBar bar = mainWindow().getJMenuBar();
		edt(() -> {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				// Every matching item in every menu with that name is clicked. The result is
				// whatever tab is selected afterwards, so if nothing matches, the tab that was
				// already selected is cast to type.
				if (menu.equals(bar.getMenu(i).getText())) {
					JMenu m = bar.getMenu(i);
					for (int j = 0; j < m.getItemCount(); j++) {
						if (item.equals(m.getItem(j).getText())) {
							m.getItem(j).doClick();
						}
					}
				}
			}
		});
		return type.cast(ClientContextVariable.getTabPanel().getSelectedComponent());
	}

	/** 用户的待办中流程 execution 的任务名，没有时为 null */
	protected static String todo(String user, String execution) {
		try {
			FlowTaskInfo task = TestProcess.todo(user, execution);
			// Null means the user has no pending task on that execution; VCIError is rethrown
			// unchecked so callers need not declare it.
			return task == null ? null : task.name;
		} catch (VCIError e) {
			throw new IllegalStateException(e);
		}
	}

	/** 在面板左侧的树中选中名为 name 的节点，返回右侧显示的面板 */
	protected static JComponent select(JComponent panel, String name) throws Exception {
		JTree tree = find(panel, JTree.class).get(0);
		edt(() -> {
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				// Only direct children of the root are searched. The right component is read after
				// the selection, so it is the panel shown for that node.
				if (name.equals(root.getChildAt(i).toString())) {
					tree.setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(i) }));
				}
			}
		});
		return (JComponent) find(panel, JSplitPane.class).get(0).getRightComponent();
	}

	/** 选中任务列表中流程 execution 的行并返回行号，没有时为 -1 */
	protected static int row(JTable table, String execution) throws Exception {
		int[] row = { -1 };
		edt(() -> {
			TodoTaskTableModel model = (TodoTaskTableModel) table.getModel();
			// Scanning from the last row down leaves row[0] at the lowest matching index; it stays
			// -1 and nothing is selected when no row matches.
			for (int i = table.getRowCount() - 1; i >= 0; i--) {
				if (model.getValue(i).executionId.equals(execution)) {
					row[0] = i;
				}
			}
			if (row[0] >= 0) {
				table.setRowSelectionInterval(row[0], row[0]);
			}
		});
		return row[0];
	}

	/** 用户登录，在任务中心的待办中选中流程 execution 的任务，点“办理” */
	protected static TodoTaskDialog handle(String user, String execution) throws Exception {
		ProcessTaskPanel centre = open(user, "流程管理", "流程任务", ProcessTaskPanel.class);
		TodoTaskPanel panel = (TodoTaskPanel) select(centre, "待办任务");
		row(find(panel, JTable.class).get(0), execution);
		later(() -> button(panel, "办理").doClick());
		return (TodoTaskDialog) dialog(d -> d instanceof TodoTaskDialog);
	}

	/** 列表下方的分页信息（共N条记录，共M页，当前第K页） */
	protected static String pageInfo(JComponent list) {
		// Returns the first label text that starts with the page prefix; get throws if the list
		// has no such label.
		return find(list, JLabel.class).stream().map(JLabel::getText).filter(t -> t != null && t.startsWith("共")).findFirst().get();
	}

	/** 鼠标在组件上单击（或双击）一次 */
	protected static void click(Component c, int x, int y, int count) {
		// The click is dispatched straight to the component with no modifiers, as a single click
		// event without a press or a release.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, count, false));
	}
}
