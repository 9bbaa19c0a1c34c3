/*
 * Takes one common approval opinion through its whole life on a workflow server started for this
 * class: save, list, update, read by id, read a page, and delete, with every call made as the same
 * auditor user.
 */
package com.taltatro.rmip.workflow.server.task.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.common.data.longSeqHolder;
import com.taltatro.corba.workflow.data.FlowApproveContentInfo;
import com.taltatro.rmip.workflow.server.TestProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 常用审批意见的保存、查询（全部、分页、按id）、修改与删除。
 */
public class FlowApproveContentTest extends TestProcess {

	@BeforeClass
	public static void startWorkflowServer() throws Exception {
		startServer("flowapprovecontent");
	}

	@Test
	public void saveListUpdateAndDeleteOpinions() throws Exception {
		FlowApproveContentInfo opinion = blank(new FlowApproveContentInfo());
		opinion.approveContent = "同意";
		opinion.seq = 1;
		opinion.userId = AUDITOR;
		assertTrue(service.saveFlowApproveContent(opinion, user(AUDITOR)));
		// Element 0 is the saved opinion only while this user has no other opinions; the returned
		// copy carries the id that the later calls need.
		FlowApproveContentInfo saved = service.getFlowApproveContents(user(AUDITOR))[0];
		assertEquals("同意", saved.approveContent);

		saved.approveContent = "不同意";
		assertTrue(service.updateFlowApproveContent(saved, user(AUDITOR)));
		assertEquals("不同意", service.getFlowApproveContentById(saved.id, user(AUDITOR)).approveContent);
		longSeqHolder total = new longSeqHolder();
		// Page 1 with size 10 holds the single opinion, and the total comes back through the
		// holder, whose first value is 1.
		assertEquals(1, service.getFlowApproveContentByPageing(total, new QueryParamInfo("", 1, 10), user(AUDITOR)).length);
		assertEquals(1, total.value[0]);

		assertTrue(service.deleteFlowApproveContent(new String[] { saved.id }, user(AUDITOR)));
		assertEquals(0, service.getFlowApproveContents(user(AUDITOR)).length);
	}
}
