// Stand-in for jBPM 4's org.jbpm.api.ExecutionService (jBPM 4 is on no registry): starting, finding and ending
// process instances and their variables.
package org.jbpm.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;

public class ExecutionService {

	private final ProcessEngine processEngine;

	ExecutionService(ProcessEngine processEngine) {
		this.processEngine = processEngine;
	}

	public ProcessInstance startProcessInstanceById(String processDefinitionId, Map<String, ?> variables) {
		return processEngine.execute(environment -> {
			ProcessDefinitionImpl processDefinition = ProcessDefinitionImpl.find(processDefinitionId);
			if (processDefinition == null) {
				// An unknown definition id gives an IllegalArgumentException here, whereas jBPM 4
				// reports a missing process definition with a JbpmException.
				throw new IllegalArgumentException("流程定义 " + processDefinitionId + " 不存在");
			}
			return ExecutionImpl.startProcessInstance(processDefinition, variables, null);
		});
	}

	public Execution findExecutionById(String executionId) {
		return ExecutionImpl.find("ID_ = ?", executionId);
	}

	public ProcessInstance findProcessInstanceById(String processInstanceId) {
		return ExecutionImpl.find("ID_ = ? and PARENT_ is null", processInstanceId);
	}

	public Object getVariable(String executionId, String name) {
		ExecutionImpl execution = ExecutionImpl.find("ID_ = ?", executionId);
		return execution == null ? null : execution.getVariable(name);
	}

	public void setVariable(String executionId, String name, Object value) {
		processEngine.execute(environment -> {
			ExecutionImpl.find("ID_ = ?", executionId).setVariable(name, value);
			return null;
		});
	}

	public void endProcessInstance(String processInstanceId, String state) {
		processEngine.execute(environment -> {
			ExecutionImpl processInstance = ExecutionImpl.find("ID_ = ? and PARENT_ is null", processInstanceId);
			processInstance.end(state, processInstance.getActivityName());
			return null;
		});
	}

	public ProcessInstanceQuery createProcessInstanceQuery() {
		return new ProcessInstanceQuery();
	}

	public static class ProcessInstanceQuery {

		private final StringBuilder where = new StringBuilder("PARENT_ is null");
		private final List<Object> params = new ArrayList<Object>();

		public ProcessInstanceQuery processInstanceId(String processInstanceId) {
			where.append(" and ID_ = ?");
			params.add(processInstanceId);
			return this;
		}

		public ProcessInstanceQuery processDefinitionId(String processDefinitionId) {
			where.append(" and PROCDEFID_ = ?");
			params.add(processDefinitionId);
			return this;
		}

		public List<ProcessInstance> list() {
			return new ArrayList<ProcessInstance>(ExecutionImpl.findAll(where.toString(), params.toArray()));
		}

		public ProcessInstance uniqueResult() {
			List<ProcessInstance> processInstances = list();
			// Several matches give null here, as does no match, whereas jBPM 4's uniqueResult
			// fails when more than one process instance matches.
			return processInstances.size() == 1 ? processInstances.get(0) : null;
		}
	}
}
