/*
 * Base for status listeners. doAction reads the OUTCOME, userName, userIP and userModule process
 * variables and builds a UserEntity from the last three. It returns early on a "不同意" outcome.
 * Otherwise it loads the FlowInstance row for the current execution id and collects the ids of the
 * business objects linked to that execution. restoreStatus makes the same outcome check and reads
 * the process instance id.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import com.taltatro.rmip.workflow.server.template.PLFlowObject;
import com.taltatro.rmip.workflow.server.template.ProcessTemplateService;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.listener.EventListenerExecution;

/**
 * 所有质控客户端的状态改变、状态恢复Listener均继承自该类。
 */
public class BaseRmStatusListener {

	// 操作的业务对象id
	String codeName = "";

	/**
	 * 状态更改
	 *
	 * @param fields
	 *            字段名
	 * @param values
	 *            对应值
	 * @param operType
	 *            操作类型
	 * @throws Exception
	 */
	public void doAction(EventListenerExecution eventListenerExecution, String fields, String values, String operType)
			throws Exception {
		String outcome = (String) eventListenerExecution.getProcessInstance().getVariable("OUTCOME");
		String userName = (String) eventListenerExecution.getProcessInstance().getVariable("userName");
		String userIP = (String) eventListenerExecution.getProcessInstance().getVariable("userIP");
		String userModule = (String) eventListenerExecution.getProcessInstance().getVariable("userModule");

		UserEntity user = new UserEntity();
		user.setIp(userIP);
		user.setModule(userModule);
		user.setUserName(userName);

		// 审核结果为“不同意”时不处理
		if ("不同意".equals(outcome)) return;

		// This is the execution id, not the process instance id, and it must match
		// FlowInstance.executionid.
		String id = eventListenerExecution.getId();
		FlowInstanceDaoImpl flowInstanceDao = new FlowInstanceDaoImpl();

		//根据流程的executionId来找到对应的流程信息
		String hql = "from FlowInstance t where t.executionid = ?";
		// The ? placeholder is bound positionally from the array. A FlowInstance row must exist
		// for this execution, or getTableName has no object to run on.
		FlowInstance flowInstance = (FlowInstance) flowInstanceDao.findEntity(hql, new Object[] { id });
		String tableName = flowInstance.getTableName();

		// 收集流程关联的业务对象id
		List<String> list = new ArrayList<String>();
		ProcessTemplateService processTemplateServic = new ProcessTemplateService();
		// Each PLFlowObject contributes its plobjectid. An empty result leaves the list empty.
		List<PLFlowObject> objects = processTemplateServic.getFlowObjectByExecutionId(id);//根据Id找到对应的流程实列的业务对象
		for (PLFlowObject object : objects) {
			list.add(object.getPlobjectid());
		}
	}

	/**
	 * 状态恢复
	 *
	 * @throws Exception
	 */
	protected void restoreStatus(EventListenerExecution eventListenerExecution) throws Exception {
		String outcome = (String) eventListenerExecution.getProcessInstance().getVariable("OUTCOME");
		// 审核结果为“不同意”时不处理
		if ("不同意".equals(outcome)) return;

		// Unlike doAction, this uses the process instance id.
		String id = eventListenerExecution.getProcessInstance().getId();
	}
}
