/*
 * Carries one workflow configuration record: system and function identifiers, process and task
 * type, a process template id and name, and a coding rule item id. Every field starts as an empty
 * string, so each getter returns "" rather than null until it is set.
 */
package com.taltatro.rmip.framework.client.rightConfig.object;

import com.taltatro.base.server.persistence.history.AbstractEntity;

import java.io.Serializable;

/**
 * 描述：流程配置对象
 */
public class WorkFlowObject extends AbstractEntity implements Serializable {
	private static final long serialVersionUID = -2480411582698193782L;
	private String id = "";//流程配置对象主键
	private String sysIdentify = "";//系统标识
	private String operateIdentify = "";//功能标识
	private String processType = "";//流程类型
	private String taskType = "";//处理方式
	private String processTemID = ""; //流程模板ID
	private String processTmeName = ""; //流程模板名称
	/**
	 * Unlike the other fields, this name starts with a capital letter, so the setter assigns it
	 * without this; the getter and setter still give the bean property codeItemId.
	 */
	private String CodeItemId = "";// 编码规则 codeItemId

	public String getCodeItemId() {
		return CodeItemId;
	}

	public void setCodeItemId(String codeItemId) {
		CodeItemId = codeItemId;
	}

	/**
	 * The name is spelled processTmeName here and in its setter, so mapped code must use that same
	 * spelling.
	 */
	public String getProcessTmeName() {
		return processTmeName;
	}

	public void setProcessTmeName(String processTmeName) {
		this.processTmeName = processTmeName;
	}

	public String getProcessTemID() {
		return processTemID;
	}

	public void setProcessTemID(String processTemID) {
		this.processTemID = processTemID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysIdentify() {
		return sysIdentify;
	}

	public void setSysIdentify(String sysIdentify) {
		this.sysIdentify = sysIdentify;
	}

	public String getOperateIdentify() {
		return operateIdentify;
	}

	public void setOperateIdentify(String operateIdentify) {
		this.operateIdentify = operateIdentify;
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
}
