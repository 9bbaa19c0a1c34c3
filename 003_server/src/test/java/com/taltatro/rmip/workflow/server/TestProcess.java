/*
 * Shared fixture for workflow server tests. A subclass first calls startServer with its own
 * database name, may then call deploy, and then calls start. These steps pass state through the
 * static fields service, categoryId, deploymentId and processDefinitionId, so they must run in
 * that order. stopServer runs once the class is done. Other helpers read a user's to-do list and
 * pick a flow's task by execution id, and blank fills struct fields before each struct is sent.
 */
package com.taltatro.rmip.workflow.server;

import static org.junit.Assert.assertTrue;

import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.TestServer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.junit.AfterClass;

/**
 * 工作流测试的共同部分：服务端在空闲的本机端口上启动（内存库，用户 zhang、lisi、wangwu），客户端经 ClientSession
 * 取得工作流服务；按流程设计器（EditorCreateXmlToJbpm、TaskPanel）的格式部署的请假流程有提交、审核两个任务和一个
 * 按 #{content}（下一任务名）选择去向的判断，由 zhang 发起后审核交给 lisi。
 */
public abstract class TestProcess {

	/**
	 * AUDITOR matches the 审核 task's candidate-users in JPDL and the user chosen for that task in
	 * start.
	 */
	public static final String APPLICANT = "zhang", AUDITOR = "lisi";
	public static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

	/**
	 * The first %s goes inside the 审核 task before its transition, and the second goes inside that
	 * transition. The decision then follows the transition whose name equals content, ending the
	 * flow on 结束 or looping back to 提交.
	 */
	private static final String JPDL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<PROCESS xmlns=\"http://jbpm.org/4.3/jpdl\" name=\"请假流程\" key=\"qingjia\">\n"
			+ "  <start name=\"开始\" g=\"20,120,48,48\"><transition to=\"提交\"/></start>\n"
			+ "  <task name=\"提交\" candidate-users=\"#{process_applicant}\" g=\"100,116,92,52\">\n"
			+ "    <transition name=\"提交\" to=\"审核\"/>\n  </task>\n"
			+ "  <task name=\"审核\" candidate-users=\"lisi\" g=\"240,116,92,52\">%s\n"
			+ "    <transition name=\"审核完成\" to=\"判断\">%s</transition>\n  </task>\n"
			+ "  <decision name=\"判断\" expr=\"#{content}\" g=\"380,120,48,48\">\n"
			+ "    <transition name=\"结束\" to=\"结束\"/>\n    <transition name=\"提交\" to=\"提交\"/>\n  </decision>\n"
			+ "  <end name=\"结束\" g=\"480,120,48,48\"/>\n</PROCESS>\n";

	public static WorkflowService service;
	/**
	 * Written by deploy and read by start(), so each deploy replaces the definition that later
	 * starts use.
	 */
	public static String categoryId, deploymentId, processDefinitionId;

	/**
	 * 启动服务端并取得工作流服务
	 * @param database 内存库的名字（每个测试类一个）
	 */
	public static void startServer(String database) throws Exception {
		TestServer.start(database);
		// Needs the database that TestServer just created; the e-mail column is what
		// EventListenerTest checks the mail recipient against.
		new HibernateTemplate().runSql(c -> c.createStatement().execute("insert into PLUSER (PLUID, PLUSERNAME, PLTRUENAME, PLEMAIL)"
				+ " values ('u1', 'zhang', '张三', 'zhang@localhost'), ('u2', 'lisi', '李四', 'lisi@localhost'),"
				+ " ('u3', 'wangwu', '王五', 'wangwu@localhost')"));
		service = ClientSession.getWorkflowService();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/**
	 * 新建流程分类并部署请假流程
	 * @param auditEvents 写进审核任务的事件，可为 ""
	 * @param transitionEvents 写进审核任务流向的事件，可为 ""
	 */
	public static void deploy(String auditEvents, String transitionEvents) throws Exception {
		ProcessDefinitionInfo definition = deploy(String.format(JPDL, auditEvents, transitionEvents), "提交", "审核");
		deploymentId = definition.jbpmDeploymentId;
		processDefinitionId = definition.id;
	}

	/** 在新的流程分类中部署设计器格式的流程 jpdl（任务 tasks 为审批任务） */
	public static ProcessDefinitionInfo deploy(String jpdl, String... tasks) throws Exception {
		// Each call makes a fresh category, so index 0 below is the only definition in it: the one
		// just deployed.
		ProcessCategoryInfo category = blank(new ProcessCategoryInfo());
		category.name = "人事流程";
		category.parentId = "root";
		categoryId = service.saveProcessCategory(category, user("admin"));
		ProcessTaskInfo[] taskInfos = new ProcessTaskInfo[tasks.length];
		for (int i = 0; i < tasks.length; i++) {
			taskInfos[i] = task(tasks[i]);
		}
		assertTrue(service.deployProcess(PNG, jpdl, "<mxGraphModel/>", categoryId, taskInfos, user("admin")));
		return service.getProcessDefinitions(categoryId)[0];
	}

	/** 设计器随流程保存的任务信息（TaskPanel.getProcessTaskInfo）：审批任务，处理人方式，可收回 */
	private static ProcessTaskInfo task(String name) {
		ProcessTaskInfo task = blank(new ProcessTaskInfo());
		task.taskName = name;
		task.taskType = "approve";
		task.popUserDialog = "ON";
		task.revoke = "ON";
		return task;
	}

	/** zhang 发起流程（提交任务随即完成），审核交给 lisi；返回流程的执行id */
	public static String start() throws Exception {
		return start(processDefinitionId);
	}

	/** zhang 发起流程 definitionId（第一个任务“提交”，下一个任务“审核”交给 lisi） */
	public static String start(String definitionId) throws Exception {
		FlowInstanceInfo flow = blank(new FlowInstanceInfo());
		flow.applicant = APPLICANT;
		flow.creator = APPLICANT;
		flow.processName = "请假";
		flow.desc = "请假三天";
		// One object id, "obj1", goes with the flow; 提交 is named as the current task and 审核 as the
		// next, with AUDITOR as its only user.
		return service.startPocessSetUser(definitionId, flow, new String[] { "obj1" }, user(APPLICANT),
				new String[] { AUDITOR }, "提交", new String[] { "审核" }, new String[][] { { AUDITOR } });
	}

	/** 用户的待办中流程 execution 的任务，没有时为 null */
	public static FlowTaskInfo todo(String userName, String execution) throws VCIError {
		// Reads only page 1, up to 100 items, with empty filters; a task beyond that page gives
		// null.
		return of(execution, service.getTodoTaskByUserId(userName, 1, 100, "", "", user(userName)));
	}

	/** 任务列表中流程 execution 的任务，没有时为 null */
	public static FlowTaskInfo of(String execution, FlowTaskInfo[] tasks) {
		for (FlowTaskInfo task : tasks) {
			if (task.executionId.equals(execution)) {
				return task;
			}
		}
		return null;
	}

	public static UserEntityInfo user(String name) {
		return new UserEntityInfo("127.0.0.1", "workflow", name);
	}

	/** IDL 结构体在线路上没有 null：像客户端代理那样把空的字符串、数组字段填成 "" 和空数组 */
	public static <T> T blank(T struct) {
		try {
			// getFields sees only public fields, inherited ones included. Null fields of other
			// types, such as nested structs, stay null, and fields already set are left alone.
			for (Field f : struct.getClass().getFields()) {
				if (f.get(struct) == null && f.getType() == String.class) {
					f.set(struct, "");
				} else if (f.get(struct) == null && f.getType().isArray()) {
					// An empty array of the field's own component type; for example, a String[]
					// field becomes new String[0].
					f.set(struct, Array.newInstance(f.getType().getComponentType(), 0));
				}
			}
			return struct;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
