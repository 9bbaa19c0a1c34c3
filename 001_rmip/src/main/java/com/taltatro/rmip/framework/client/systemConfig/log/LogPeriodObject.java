/*
 * Serializable pair of code and value strings for a log period setting; both are written through
 * setters, and this class has no getters.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import java.io.Serializable;

/**
 * 日志周期配置对象(code, value)，由LogPeriodInfo转换而来
 */
public class LogPeriodObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String value;

	public void setCode(String code) {
		this.code = code;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
