/*
 * Persistent record of one process category. Categories form a tree through parentId, and
 * ProcessTemplate.categoryId refers to a category's id. Along with the audit data inherited from
 * AbstractHistorizable, it keeps its own creator and last modifier, each with role, organisation
 * and time.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.history.AbstractHistorizable;
import java.io.Serializable;
import java.util.Date;

/**
 * PLPROCESSCATEGORY entity: 流程分类
 */
public class ProcessCategory extends AbstractHistorizable implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String parentId;// 上级分类
	private String name;// 名称
	private String desc;// 描述
	private String icon;// 图标
	/**
	 * Date-typed, whereas TasksAssigned keeps its dates as strings.
	 */
	private Date createTime;// 创建时间
	private String createUser;// 创建者
	/**
	 * Role and organisation are plain strings; nothing in this class links them to other entities.
	 */
	private String createRole;// 创建者拥有角色
	private String createOrg;// 创建者所在组织
	private Date modifyTime;// 修改时间
	private String modifyUser;// 修改者
	private String modifyRole;// 修改者拥有角色
	private String modifyOrg;// 修改者所在组织

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this category.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Keeps the caller's Date object rather than a copy.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateRole() {
		return createRole;
	}

	public void setCreateRole(String createRole) {
		this.createRole = createRole;
	}

	public String getCreateOrg() {
		return createOrg;
	}

	public void setCreateOrg(String createOrg) {
		this.createOrg = createOrg;
	}

	/**
	 * The same object sharing applies to the modify time.
	 */
	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public String getModifyRole() {
		return modifyRole;
	}

	public void setModifyRole(String modifyRole) {
		this.modifyRole = modifyRole;
	}

	public String getModifyOrg() {
		return modifyOrg;
	}

	public void setModifyOrg(String modifyOrg) {
		this.modifyOrg = modifyOrg;
	}
}
