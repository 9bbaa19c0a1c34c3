package com.taltatro.rmip.allcommon;

/**
 * 日志类型（由日志查询面板的getLogType()返回）
 */
public enum LogType {
	/** 一般操作日志 */
	GeneralOperation
}
