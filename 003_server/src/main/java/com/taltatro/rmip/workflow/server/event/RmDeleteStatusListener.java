/*
 * Reacts to a jBPM event by reading the process instance's OUTCOME, user and deployment variables
 * and putting the user name, IP and module into a UserEntity. When the outcome is the "不同意" value,
 * the method returns at once. Otherwise it loads the FlowInstance whose executionid matches the
 * process instance id. It then gathers the object id of each PLFlowObject tied to that execution
 * into a local list.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;
import com.taltatro.rmip.workflow.server.template.PLFlowObject;
import com.taltatro.rmip.workflow.server.template.ProcessTemplateService;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.api.model.OpenProcessInstance;

public class RmDeleteStatusListener implements EventListener {
	private static final long serialVersionUID = 1L;

	@Override
	public void notify(EventListenerExecution eventListenerExecution)
			throws Exception {
		OpenProcessInstance processInstance = eventListenerExecution
				.getProcessInstance();
		// Each variable is cast to String, so a variable stored under another type throws
		// ClassCastException here.
		String outcome = (String) processInstance.getVariable("OUTCOME");
		String userName = (String) processInstance.getVariable("userName");
		String userIP = (String) processInstance.getVariable("userIP");
		String userModule = (String) processInstance.getVariable("userModule");
		String deploymentId = (String) processInstance.getVariable("deploymentId");
		UserEntity u = new UserEntity();
		u.setIp(userIP);
		u.setModule(userModule);
		u.setUserName(userName);
		FlowInstanceDaoImpl dao=new FlowInstanceDaoImpl();

		// 如果是不同意，那么该对象不需要改变生命周期状态
		if ("不同意".equals(outcome)) {
			return;
		}

		// The process instance id is the executionid key for both the HQL lookup and the flow
		// object query below.
		String executionid = processInstance.getId();
		String hqlString = "from FlowInstance t where t.executionid = ?";
		FlowInstance flowInstance = (FlowInstance) dao.findEntity(hqlString,
				new Object[] { executionid });
		flowInstance.getTableName();
		List<String> iidlst = new ArrayList<String>();
		ProcessTemplateService dmsptService = new ProcessTemplateService();
        List<PLFlowObject> flowObjectByExecutionId = dmsptService.getFlowObjectByExecutionId(executionid);
        for (PLFlowObject plFlowObject : flowObjectByExecutionId) {
        	iidlst.add(plFlowObject.getPlobjectid());
        }
	}
}
