/*
 * Persistent record that files a jBPM deployment under a process category and marks whether it is
 * in use; unlike FlowInstance, it inherits no audit data.
 */
package com.taltatro.rmip.workflow.server.template;

import java.io.Serializable;
import java.util.Date;

/**
 * PLPROCESSTEMPLATE entity: 已部署的流程模板
 */
public class ProcessTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String categoryId;// 流程分类
	private String deploymentId;// jBPM部署ID
	private Date createTime;// 创建时间
	private String createUser;// 创建者
	/**
	 * Boxed Integer, so an unset column reads as null, which is neither 0 nor 1.
	 */
	private Integer status;// 状态：0 停用，1 启用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
