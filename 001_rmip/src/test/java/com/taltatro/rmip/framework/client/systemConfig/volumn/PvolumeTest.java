/*
 * Tests the volume panel. It adds a preferred volume through the dialog, edits its path, and
 * writes 21 more volumes via the server to check paging. It then deletes one, has the delete of
 * the preferred volume refused, and assigns a member to another volume. Rows are picked with this
 * class's own select, which searches the current page only. The volume counts asserted later
 * depend on every earlier step.
 */
package com.taltatro.rmip.framework.client.systemConfig.volumn;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 卷管理：增加、修改、翻页、删除卷，在用（首选）的卷拒绝删除，给卷分配成员
 */
public class PvolumeTest extends SysConfigTestBase {

	private PvolumePanel panel;

	@Test
	public void volumesAreAddedEditedPagedDeletedAndGetUsers() throws Exception {
		panel = new PvolumePanel(new FunctionObject());

		// 增加首选卷 vol1
		later(() -> button(panel, "增加").doClick());
		PvolumeDialog add = dialog(d -> d instanceof PvolumeDialog);
		// The four text fields are filled by position; the fourth holds the path checked
		// afterwards.
		final List<KTextField> fields = find(add, KTextField.class);
		final JCheckBox preferred = find(add, JCheckBox.class).get(0);
		edt(() -> {
			fields.get(0).setText("vol1");
			fields.get(1).setText("127.0.0.1");
			fields.get(2).setText("volsrv");
			fields.get(3).setText("/data/vol1");
			preferred.setSelected(true);
		});
		later(() -> button(add, "确定").doClick());
		answer("保存成功", JOptionPane.OK_OPTION);
		assertEquals("/data/vol1", volume("vol1").path);
		// Ticking the checkbox is expected to store isvalid as 1.
		assertEquals(1, volume("vol1").isvalid);

		// 修改 vol1 的路径
		select("vol1");
		later(() -> button(panel, "修改").doClick());
		PvolumeDialog edit = dialog(d -> d instanceof PvolumeDialog);
		final List<KTextField> editFields = find(edit, KTextField.class);
		edt(() -> {
			editFields.get(3).setText("/data/vol1b");
		});
		later(() -> button(edit, "确定").doClick());
		answer("修改成功", JOptionPane.OK_OPTION);
		assertEquals("/data/vol1b", volume("vol1").path);

		// 再有21个卷时分两页
		UserEntityInfo caller = new UserEntityInfo("127.0.0.1", "", "admin");
		for (int i = 10; i <= 30; i++) {
			// vol10 to vol30 are 21 volumes; with vol1 that makes 22, so the first page shows 20
			// rows and the second 2.
			server().savePvolume(new PvolumeInfo("127.0.0.1", "", 0, "vol" + i, "/data/vol" + i, "volsrv", 1), caller);
		}
		final JTable table = panel.tablePanel.getTable();
		edt(() -> panel.tablePanel.refreshTableData());
		assertEquals(20, table.getRowCount());
		edt(() -> button(panel, "下一页").doClick());
		assertEquals(2, table.getRowCount());
		// Back to the first page, because select only looks at rows shown now.
		edt(() -> button(panel, "首页").doClick());

		// 删除 vol10；首选卷 vol1 在用，拒绝删除
		select("vol10");
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除选中的卷吗", JOptionPane.YES_OPTION);
		// 22 volumes less vol10 leaves 21.
		waitFor(() -> server().getAllPvolumes().length == 21);
		select("vol1");
		later(() -> button(panel, "删除").doClick());
		answer("已被使用，不能删除", JOptionPane.OK_OPTION);
		// The count is unchanged after the refusal.
		assertEquals(21, server().getAllPvolumes().length);

		// 给 vol11 分配成员 user1（如 admin 在界面上建的用户，取 admin 的用户类型 0）；内置账号不在可选之列
		FrameworkDao.update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME, PLUSERTYPE) VALUES ('U1', 'user1', 'rmip123', '用户一', 0)");
		select("vol11");
		later(() -> button(panel, "分配成员").doClick());
		final PvolumeUserDialog users = dialog(d -> d instanceof PvolumeUserDialog);
		assertEquals(1, users.candidateList.getModel().getSize());
		edt(() -> {
			users.candidateList.setSelectedIndex(0);
			users.addButton.doClick();
			users.conformButton.doClick();
		});
		assertEquals("user1", server().fetchUserInfoByPvolumeId(volume("vol11").id, 1)[0].userName);
		assertEquals(true, server().checkDelIsvalid(volume("vol11").id));
	}

	/**
	 * Returns null when no volume has that name.
	 */
	private PvolumeInfo volume(String name) throws Exception {
		for (PvolumeInfo info : server().getAllPvolumes()) {
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}

	/** 在当前页中选中卷名为 name 的行 */
	private void select(final String name) throws Exception {
		// Matches column 2 of the table model, and the last matching row stays selected. With no
		// match nothing is selected here.
		edt(() -> {
			JTable table = panel.tablePanel.getTable();
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(table.getModel().getValueAt(row, 2))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
	}
}
