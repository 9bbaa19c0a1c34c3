/*
 * Serializable operation type edited in OperateMangePanel, holding a name, an identify string, an
 * alias, a description and a sequence number. A tree node that carries one of these is drawn with
 * the command icon by ModelManageTreeCellRenderer, and OperateMangePanel enables modify and delete
 * for it.
 */
package com.taltatro.rmip.framework.client.rightConfig.object;

import java.io.Serializable;

/**
 * 操作类型对象，与OperateInfo互转
 */
public class OperateObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String identify;
	private String alias;
	private String desc;
	private int sequence;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
