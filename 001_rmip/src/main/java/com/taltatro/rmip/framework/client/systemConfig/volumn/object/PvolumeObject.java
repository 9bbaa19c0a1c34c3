/*
 * Serializable holder of a volume's id, name, host, service, path, type and isvalid. It has only
 * getters and setters, with no checks and no conversion.
 */
package com.taltatro.rmip.framework.client.systemConfig.volumn.object;

import java.io.Serializable;

/**
 * 文件卷对象，与PvolumeInfo互转
 */
public class PvolumeObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String host;
	private String service;
	private String path;
	/**
	 * type and isvalid are plain ints with no range checks; unset they read as 0.
	 */
	private int type;
	private int isvalid;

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

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}
}
