package com.taltatro.rmip.workflow.server.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.rmip.workflow.server.TestProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 流程的流转：发起与待办，按输出口办理并指定下一任务与处理人（退回、再提交），已办、跟踪与审批历史，收回，结束与终止。
 */
public class ProcessTaskTest extends TestProcess {

	@BeforeClass
	public static void deployProcess() throws Exception {
		startServer("processtask");
		deploy("", "");
	}

	@Test
	public void startGivesTheAuditorATodo() throws Exception {
		String execution = start();
		FlowTaskInfo audit = todo(AUDITOR, execution);
		assertEquals("审核", audit.name);
		assertEquals(APPLICANT, audit.applyPerson);
		assertEquals("请假三天", audit.desc);
		assertArrayEquals(new String[] { "审核完成" }, service.getAllOutComes(audit.id));
		assertNull(todo(APPLICANT, execution));
	}

	/** 审核退回申请人（判断按下一任务“提交”走回），申请人补充后提交给另一审核人 */
	@Test
	public void completeSendsBackAndForwardsToTheNextUser() throws Exception {
		String execution = start();
		// After the task id come the outcome, the next task name, the note, the acting user and
		// the assignees of the next task; 提交 sends the process back to the applicant.
		assertTrue(service.completeTask(todo(AUDITOR, execution).id, "审核完成", "提交", "请补充理由", user(AUDITOR),
				new String[] { APPLICANT }));
		assertNull(todo(AUDITOR, execution));
		FlowTaskInfo submit = todo(APPLICANT, execution);
		assertEquals("提交", submit.name);

		assertTrue(service.completeTask(submit.id, "提交", "审核", "已补充", user(APPLICANT), new String[] { "wangwu" }));
		assertEquals("审核", todo("wangwu", execution).name);
		assertNull(todo(AUDITOR, execution));
	}

	@Test
	public void doneTrackedAndHistoryLists() throws Exception {
		String execution = start();
		assertEquals("审核", of(execution, service.getTrackTaskByUserId(APPLICANT, 1, 100, "", "", user(APPLICANT))).name);
		assertTrue(service.completeTask(todo(AUDITOR, execution).id, "审核完成", "提交", "请补充理由", user(AUDITOR),
				new String[] { APPLICANT }));
		assertEquals("审核", of(execution, service.getDoneTaskByUserId(AUDITOR, 1, 100, "", "", user(AUDITOR))).name);

		FlowApproveHistoryInfo[] history = service.getHistoryActivityByProInsId(execution);
		// The three entries are the submit done at start, the audit with its note, and the
		// reopened submit that is still open, which has an empty opinion and note.
		assertEquals(3, history.length);
		assertHistory(history[0], "提交", APPLICANT, "提交任务", "请假三天");
		assertHistory(history[1], "审核", AUDITOR, "审核完成", "请补充理由");
		assertHistory(history[2], "提交", APPLICANT, "", "");
	}

	private static void assertHistory(FlowApproveHistoryInfo history, String task, String assignee, String opinion, String note) {
		// Joining the four fields into one string makes a failure show the whole entry at once.
		assertEquals(task + " " + assignee + " " + opinion + " " + note,
				history.taskName + " " + history.assignee + " " + history.opinion + " " + history.note);
	}

	/** 跟踪中收回（任务设置为可收回）：审核任务撤销，提交任务回到申请人 */
	@Test
	public void applicantRevokesTheSubmittedTask() throws Exception {
		String execution = start();
		assertEquals("ON", service.getTaskRevokeList(deploymentId, "提交")[0].revokeflag);
		// The audit task is withdrawn and the process returns to 提交 on the same instance.
		assertTrue(service.revokeTask("审核", "提交", execution));
		assertNull(todo(AUDITOR, execution));
		assertEquals("提交", todo(APPLICANT, execution).name);
	}

	/** 判断走到结束节点，或在跟踪中终止 */
	@Test
	public void processEndsAtTheEndNodeOrWhenTerminated() throws Exception {
		String finished = start(), terminated = start();
		assertTrue(service.completeTask(todo(AUDITOR, finished).id, "审核完成", "结束", "同意", user(AUDITOR), new String[0]));
		service.endProcessInstance(terminated, user(APPLICANT));
		for (String execution : new String[] { finished, terminated }) {
			assertNull(todo(AUDITOR, execution));
			assertNull(of(execution, service.getTrackTaskByUserId(APPLICANT, 1, 100, "", "", user(APPLICANT))));
		}
		FlowApproveHistoryInfo[] history = service.getHistoryActivityByProInsId(terminated);
		// Only the terminated instance is checked for 流程终止 as the last history opinion.
		assertEquals("流程终止", history[history.length - 1].opinion);
	}
}
