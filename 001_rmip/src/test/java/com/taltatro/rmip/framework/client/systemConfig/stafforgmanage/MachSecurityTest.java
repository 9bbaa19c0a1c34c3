/*
 * Drives the machine security panel end to end against the test server. It adds a machine through
 * the dialog, checks that a second add with the same IP is refused, then writes 21 more records
 * straight through the server to check paging and deletion. Last, it imports an Excel sheet in
 * which only the new address is taken. Every address comes from ip, so all records share the
 * configured host's network prefix. Server state carries over between steps, so the counts
 * asserted later (21, then 22) depend on every earlier add and delete.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * 机器密级：增加（已有的 IP 地址被拒）、分页、删除、从 Excel 导入（已有的 IP 地址略去）。
 * 地址取设置中服务端主机的回环网段（127.0.0.x）
 */
public class MachSecurityTest extends StaffOrgTestBase {

	/**
	 * Identity passed to the direct server calls; only the user name "admin" is filled in.
	 */
	private static final UserEntityInfo CALLER = new UserEntityInfo("", "", "admin");

	private MachSecurityPanel panel;

	@Test
	public void machinesAreAddedPagedDeletedAndImported() throws Exception {
		edt(() -> panel = new MachSecurityPanel(new FunctionObject()));
		final JTable table = panel.tablePanel.getTable();

		// 增加“设计机”，密级“秘密”；同一 IP 再增加被拒
		add(ip(2), "设计机");
		waitFor(() -> "设计机".equals(machine(ip(2)).name));
		// The "秘密" grade chosen in add is expected to be stored as 30.
		assertEquals(30, machine(ip(2)).secretGrade);
		final MachSecurityDialog again = add(ip(2), "重复");
		answer("机器IP地址已经存在", JOptionPane.OK_OPTION);
		// The refused dialog is still open after the message, so it is disposed before the panel
		// is used again.
		edt(again::dispose);

		// 再有21台时分两页；删除一台
		for (int i = 10; i <= 30; i++) {
			MachSecurityInfo info = new MachSecurityInfo();
			info.ipAddress = ip(i);
			info.name = "机器" + i;
			server().saveMachSecurity(info, CALLER);
		}
		edt(() -> panel.tablePanel.refreshTableData());
		assertEquals(20, table.getRowCount());
		edt(() -> button(panel, "下一页").doClick());
		assertEquals(2, table.getRowCount());
		edt(() -> button(panel, "首页").doClick());
		// Column 2 of the machine table is matched against the IP text.
		select(table, 2, ip(10));
		later(() -> button(panel, "删除").doClick());
		answer("确定要删除选中的数据吗", JOptionPane.YES_OPTION);
		// 22 records less the deleted ip(10) leaves 21.
		waitFor(() -> server().getAllMachSecurity().length == 21);

		// 导入：新的一台密级“机密”，已有的略去
		later(() -> button(panel, "导入").doClick());
		final MachSecurityImportDialog importer = dialog(d -> d instanceof MachSecurityImportDialog);
		later(() -> button(importer, "选择导入文件").doClick());
		// The first array is the header row. The second data row repeats ip(2), so the import
		// dialog lists only the ip(40) row.
		choose(xls(new String[] { "IP地址", "机器名称", "密级", "描述" }, new String[] { ip(40), "导入机", "机密", "" },
				new String[] { ip(2), "重复", "", "" }));
		waitFor(() -> importer.tablePanel.getTable().getRowCount() == 1);
		edt(() -> importer.tablePanel.getTable().setRowSelectionInterval(0, 0));
		later(() -> button(importer, "提交").doClick());
		answer("导入成功", JOptionPane.OK_OPTION);
		// "机密" is expected to map to grade 40, and the existing ip(2) keeps its name rather than
		// taking "重复".
		assertEquals(40, machine(ip(40)).secretGrade);
		assertEquals("设计机", machine(ip(2)).name);
		assertEquals(22, server().getAllMachSecurity().length);
	}

	/** 点“增加”，填入 IP 地址、机器名与密级“秘密”并确定 */
	private MachSecurityDialog add(final String ip, final String name) throws Exception {
		later(() -> button(panel, "增加").doClick());
		final MachSecurityDialog dialog = dialog(d -> d instanceof MachSecurityDialog);
		final List<KTextField> fields = find(dialog, KTextField.class);
		edt(() -> {
			fields.get(0).setText(ip);
			fields.get(1).setText(name);
			find(dialog, JComboBox.class).get(0).setSelectedItem("秘密");
		});
		later(() -> button(dialog, "确定").doClick());
		return dialog;
	}

	private static String ip(int last) {
		String host = CommonProperties.getStringProperty("nameservice.host");
		return host.substring(0, host.lastIndexOf('.') + 1) + last;
	}

	/**
	 * Reads one machine by IP, with 0 as the second argument.
	 */
	private static MachSecurityInfo machine(String ip) throws Exception {
		return server().getMachSecurityInfo(ip, 0, CALLER);
	}
}
