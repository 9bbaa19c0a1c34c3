/*
 * Exercises the password strategy panel. It adds a strict strategy marked as default and confirms
 * the old default loses its flag, then calls the server's password check under the new rules. It
 * then edits the strict strategy's maximum length and shows that a strategy a user refers to
 * cannot be deleted while an unreferenced one can. strategy reads the whole list from the server
 * on each call, so polling it sees saves as they land. The steps share server state, so the final
 * count of one depends on the earlier add and delete.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.server.dao.FrameworkDao;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 密码策略：增加新的默认策略（原默认策略不再默认）、修改、被人员使用的策略拒绝删除、删除
 */
public class PasswordStrategyTest extends StaffOrgTestBase {

	@Test
	public void strategiesAreAddedEditedAndDeleted() throws Exception {
		// Held in a one-element array so the lambda run on the event thread can assign it, since a
		// captured local must be effectively final.
		final PasswordStrategyTablePanel[] panel = new PasswordStrategyTablePanel[1];
		edt(() -> panel[0] = new PasswordStrategyTablePanel(new FunctionObject()));
		final JTable table = panel[0].tablePanel.getTable();

		// 增加“严格策略”：8-16位，数字、小写字母、大写字母都要有；作为默认策略
		later(() -> button(panel[0], "增加").doClick());
		final PasswordSrategyDialog add = dialog(d -> d instanceof PasswordSrategyDialog);
		edt(() -> {
			add.nameText.setText("严格策略");
			add.passwordLenText.setText("8");
			add.passwordMaxLenText.setText("16");
			// Ticks the first three type boxes, which the comment above names as digits, lowercase
			// and uppercase.
			for (int i = 0; i < 3; i++) {
				add.typeBoxes[i].setSelected(true);
			}
			add.requiredTypeCombo.setSelectedIndex(3);
			add.overDayText.setText("30");
			add.remideDayText.setText("5");
			add.lockCountText.setText("3");
			add.lockTimeText.setText("10");
			add.defaultBox.setSelected(true);
		});
		later(() -> button(add, "确定").doClick());
		answer("确定要更改默认密码策略吗", JOptionPane.YES_OPTION);
		waitFor(() -> strategy("严格策略") != null);
		// The expected value is 3 shifted left 16 plus 7, which is 196615. The 3 matches the combo
		// index chosen above, and 7 matches the three ticked boxes.
		assertEquals((3 << 16) + 7, strategy("严格策略").requiredType);
		assertEquals(1, strategy("严格策略").isDefault);
		assertEquals(0, strategy("默认密码策略").isDefault);
		UserEntityInfo caller = new UserEntityInfo("127.0.0.1", "", "admin");
		// 新的默认策略下，只有数字与小写字母的密码不再合格
		assertNotEquals("", server().checkPasswordStrategyByUserId("USER_SYSADMIN", "abcd1234", caller));
		assertEquals("", server().checkPasswordStrategyByUserId("USER_SYSADMIN", "Abcd1234", caller));

		// 最大长度改为20
		select(table, 2, "严格策略");
		later(() -> button(panel[0], "修改").doClick());
		final PasswordSrategyDialog edit = dialog(d -> d instanceof PasswordSrategyDialog);
		edt(() -> edit.passwordMaxLenText.setText("20"));
		later(() -> button(edit, "确定").doClick());
		waitFor(() -> strategy("严格策略").passwordMaxLen == 20);

		// sysAdmin 使用“严格策略”，不能删除；删除“默认密码策略”
		FrameworkDao.update("UPDATE PLUSER SET PLPWDSTRATEGYUID = ? WHERE PLUSERNAME = 'sysAdmin'", strategy("严格策略").id);
		select(table, 2, "严格策略");
		later(() -> button(panel[0], "删除").doClick());
		answer("已经被人员使用", JOptionPane.OK_OPTION);
		select(table, 2, "默认密码策略");
		later(() -> button(panel[0], "删除").doClick());
		answer("确定要删除选中的数据吗", JOptionPane.YES_OPTION);
		// After this delete only the strict strategy is left.
		waitFor(() -> server().getPasswordStrategyTotal() == 1);
		assertEquals("严格策略", server().fetchAllPasswordStrategy()[0].name);
	}

	/**
	 * Returns null when no strategy has that name, which lets waitFor poll until a new strategy
	 * appears.
	 */
	private static PasswordStrategyInfo strategy(String name) throws Exception {
		for (PasswordStrategyInfo info : server().fetchAllPasswordStrategy()) {
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}
}
