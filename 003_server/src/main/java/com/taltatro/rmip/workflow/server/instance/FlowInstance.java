/*
 * Persistent record of one started process, linking the jBPM execution id to its template,
 * business table, classification, applicant and creator. Besides these fields it inherits audit
 * data from AbstractHistorizable, which FlowInstanceDelegate fills through setUserEntity before
 * saving.
 */
package com.taltatro.rmip.workflow.server.instance;

import com.taltatro.base.server.persistence.history.AbstractHistorizable;
import java.io.Serializable;

/**
 * PLFLOWINSTANCE entity: 已启动的流程实例
 */
public class FlowInstance extends AbstractHistorizable implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Generated by FlowInstanceDelegate.saveFlowInstance when the caller sends an empty id.
	 */
	private String id;// 主键
	/**
	 * getFlowInstances asks jBPM for this id and drops instances that jBPM no longer finds.
	 */
	private String executionid;// jBPM流程实例ID
	private String templatePuid;// 流程模板ID
	private String templateName;// 流程模板名称
	/**
	 * The field that getFlowInstancesname filters on.
	 */
	private String processName;// 流程名称
	private String processType;// 流程类型
	private String taskType;// 处理方式
	private String tableName;// 业务对象表
	private String clsfOid;// 分类
	/**
	 * The field that getFlowInstances filters on; applicant and creator may differ, though the
	 * tests set both to the same user.
	 */
	private String applicant;// 申请人
	private String creator;// 创建者
	private String desc;// 描述

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExecutionid() {
		return executionid;
	}

	public void setExecutionid(String executionid) {
		this.executionid = executionid;
	}

	public String getTemplatePuid() {
		return templatePuid;
	}

	public void setTemplatePuid(String templatePuid) {
		this.templatePuid = templatePuid;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getClsfOid() {
		return clsfOid;
	}

	public void setClsfOid(String clsfOid) {
		this.clsfOid = clsfOid;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
