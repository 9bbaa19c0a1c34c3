/*
 * Saves a workflow template with two person settings through PlwfDelegate, reads the settings back
 * by the template's ploid and deletes one, all against one in-memory H2 database opened once for
 * the class.
 */
package com.taltatro.rmip.workflow.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.workflow.data.PlwfinstancetemplateInfo;
import com.taltatro.corba.workflow.data.PlwfpersonsetInfo;
import com.taltatro.rmip.RMIPServer;
import com.taltatro.rmip.workflow.server.delegate.PlwfDelegate;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 流程人员设置的保存、查询与删除：经 PlwfDelegate（WorkflowServiceImpl 的调用方式）到 PlwfpersonsetService，
 * 数据库为 RMIPServer.openDatabase 建立的内存库。
 */
public class PlwfpersonsetServiceTest {

	@BeforeClass
	public static void openDatabase() {
		// MODE=Oracle makes H2 accept Oracle-style SQL, and DB_CLOSE_DELAY=-1 keeps the named
		// in-memory database alive when connections close, so saved rows survive between the
		// separate delegate calls.
		RMIPServer.openDatabase("jdbc:h2:mem:plwfpersonset;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	@Test
	public void saveListAndDeletePersonSets() throws Exception {
		PlwfinstancetemplateInfo template = new PlwfinstancetemplateInfo();
		template.plname = "请假流程";
		PlwfpersonsetInfo audit = new PlwfpersonsetInfo("审核", "2", "user:zhangsan", "", "");
		PlwfpersonsetInfo submit = new PlwfpersonsetInfo("提交", "1", "user:lisi", "", "");
		// The template has no ploid before this call, but the reads below use template.ploid, so
		// the test relies on the save filling it in on the passed object.
		assertTrue(new PlwfDelegate().savePlwfinstancetemplate(template, new PlwfpersonsetInfo[] { audit, submit }));

		List<PlwfpersonsetInfo> saved = new PlwfDelegate().getPlwfpersonset(template.ploid);
		assertEquals(2, saved.size());
		// The read order differs from the save order: 提交 was passed second but is expected first.
		assertEquals("提交", saved.get(0).plnodename);
		assertEquals("user:zhangsan", saved.get(1).plnodevalue);
		assertEquals(template.ploid, saved.get(1).pltempid);

		assertTrue(new PlwfDelegate().deletePlwfpersonset(saved.get(0)));
		List<PlwfpersonsetInfo> left = new PlwfDelegate().getPlwfpersonset(template.ploid);
		assertEquals(1, left.size());
		assertEquals("审核", left.get(0).plnodename);
	}
}
