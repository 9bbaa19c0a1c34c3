/*
 * Builds the used space panel directly and reads all its labels. One label must show the log limit
 * with the server's current log count, another the total and used database size. A log entry is
 * saved first, so there is at least one log record to count.
 */
package com.taltatro.rmip.framework.client.systemConfig.usedSpaceStatis;

import static org.junit.Assert.assertTrue;

import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * 使用空间统计：显示数据库的总空间、已用空间与日志条数
 */
public class UsedSpaceTest extends SysConfigTestBase {

	@Test
	public void usedSpaceAndLogCountAreShown() throws Exception {
		server().savelog("登入", new UserEntityInfo("127.0.0.1", "", "sysAdmin"));
		UsedSpaceStatisAndPcPanel panel = new UsedSpaceStatisAndPcPanel(new FunctionObject());
		List<String> texts = new ArrayList<String>();
		for (VCIJLabel label : find(panel, VCIJLabel.class)) {
			texts.add(label.getText());
		}
		// The expected count is the first attribute value of the server's data source info.
		String count = server().getDataSourceInfo().attrValList[0].attrVal;
		assertTrue(texts.toString(), texts.contains("最大条数：100000       实际条数：" + count));
		// Each size must be digits and dots followed by M or G, as in "总大小：12.5M   已使用大小：3M". The
		// label list serves as the failure message.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("总大小：[0-9.]+[MG] +已使用大小：[0-9.]+[MG]")));
	}
}
