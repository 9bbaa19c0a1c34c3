/*
 * Serializable data holder for one configuration entry: an id, a name, a description, a key/value
 * pair and the id of its category, exposed through plain getters and setters.
 */
package com.taltatro.rmip.framework.client.appConfig.object;

import java.io.Serializable;

public class AppConfigDetailObject implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field starts as an empty string, so an unset field reads as "" rather than null unless
	 * a setter stores null.
	 */
	private String id = "";
	private String name = "";
	private String desc = "";
	private String key = "";
	private String value = "";
	private String categoryId = "";
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String val) {
		this.id = val;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String val) {
		this.name = val;
	}

	public String getDesc() {
		return this.desc;
	}
	
	public void setDesc(String val) {
		this.desc = val;
	}

	public String getKey() {
		return this.key;
	}
	
	public void setKey(String val) {
		this.key = val;
	}

	public String getValue() {
		return this.value;
	}
	
	public void setValue(String val) {
		this.value = val;
	}

	public String getCategoryId() {
		return this.categoryId;
	}
	
	public void setCategoryId(String val) {
		this.categoryId = val;
	}
}
