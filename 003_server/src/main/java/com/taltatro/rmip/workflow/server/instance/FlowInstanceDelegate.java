/*
 * Serves PLFLOWINSTANCE rows to clients. Reads go through FlowInstanceDaoImpl with one positional
 * parameter and come back as FlowInstanceInfo structs, with nulls replaced by empty strings.
 * Saving copies a struct into a new FlowInstance stamped with the caller from BaseDelegate. Each
 * database RuntimeException is logged and rethrown as VCIError carrying its message.
 */
package com.taltatro.rmip.workflow.server.instance;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.ExecutionService;

/**
 * 流程实例（PLFLOWINSTANCE）服务端代理
 */
public class FlowInstanceDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	public FlowInstanceDelegate() {
	}

	public FlowInstanceDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	/**
	 * 申请人发起的、仍在运行的流程实例
	 */
	public FlowInstanceInfo[] getFlowInstances(String applicant) throws VCIError {
		List<FlowInstance> list = find("from FlowInstance where applicant = ?", applicant);
		ExecutionService executionService = JbpmEngine.getProcessEngine().getExecutionService();
		List<FlowInstance> running = new ArrayList<FlowInstance>();
		for (FlowInstance flowInstance : list) {
			// A row is kept only while jBPM still finds its process instance; this costs one
			// engine lookup per row.
			if (executionService.findProcessInstanceById(flowInstance.getExecutionid()) != null) {
				running.add(flowInstance);
			}
		}
		return toInfos(running);
	}

	/**
	 * 按流程名称查流程实例
	 */
	public FlowInstanceInfo[] getFlowInstancesname(String name) throws VCIError {
		return toInfos(find("from FlowInstance where processName = ?", name));
	}

	/**
	 * 保存流程实例，返回其ID
	 */
	public String saveFlowInstance(FlowInstanceInfo info) throws VCIError {
		final FlowInstance flowInstance = new FlowInstance();
		// An empty id asks for a newly generated one; any other value, including null, is stored
		// as given.
		flowInstance.setId("".equals(info.id) ? new ObjectUtility().getNewObjectID36() : info.id);
		flowInstance.setExecutionid(info.executionid);
		flowInstance.setApplicant(info.applicant);
		flowInstance.setCreator(info.creator);
		flowInstance.setTemplatePuid(info.templatePuid);
		flowInstance.setTemplateName(info.templateName);
		flowInstance.setClsfOid(info.clsfOid);
		flowInstance.setTableName(info.tableName);
		flowInstance.setDesc(info.desc);
		flowInstance.setProcessName(info.processName);
		flowInstance.setProcessType(info.processType);
		flowInstance.setTaskType(info.taskType);
		// Takes the caller from the user info this delegate was constructed with.
		flowInstance.setUserEntity(getUserEntity());
		try {
			new FlowInstanceDaoImpl().save(flowInstance);
		} catch (RuntimeException e) {
			ServerWithLog4j.logger.error("saveFlowInstance", e);
			throw new VCIError("", new String[] { e.getMessage() });
		}
		// The id set above, so callers get a generated id back.
		return flowInstance.getId();
	}

	/**
	 * Both queries pass exactly one value for the single ? placeholder.
	 */
	private List<FlowInstance> find(String hql, String value) throws VCIError {
		try {
			return new FlowInstanceDaoImpl().findEntites(hql, new Object[] { value });
		} catch (RuntimeException e) {
			ServerWithLog4j.logger.error(hql, e);
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}

	private FlowInstanceInfo[] toInfos(List<FlowInstance> list) {
		FlowInstanceInfo[] infos = new FlowInstanceInfo[list.size()];
		for (int i = 0; i < infos.length; i++) {
			FlowInstance o = list.get(i);
			// Arguments are positional: the two empty strings fill slots with no FlowInstance
			// counterpart, so moving any argument shifts values into the wrong struct fields.
			infos[i] = new FlowInstanceInfo(nvl(o.getApplicant()), nvl(o.getClsfOid()), nvl(o.getCreator()),
					nvl(o.getDesc()), nvl(o.getExecutionid()), nvl(o.getId()), "", "", nvl(o.getProcessName()),
					nvl(o.getProcessType()), nvl(o.getTableName()), nvl(o.getTaskType()), nvl(o.getTemplateName()),
					nvl(o.getTemplatePuid()));
		}
		return infos;
	}

	/**
	 * CORBA cannot marshal a null string, so absent columns travel as empty strings.
	 */
	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
