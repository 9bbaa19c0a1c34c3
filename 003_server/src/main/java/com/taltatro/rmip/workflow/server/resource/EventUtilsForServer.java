/*
 * Looks up one event setting by key.
 */
package com.taltatro.rmip.workflow.server.resource;

import com.taltatro.rmip.workflow.common.resouce.EventProperties;

/**
 * 服务端读流程事件配置：每次都重新读，服务端编辑过的配置立即生效
 */
public class EventUtilsForServer {

	public static String getEventValue(String key) {
		// The instance is discarded; only its constructor's effect matters.
		new EventProperties();
		return EventProperties.getStringProperty(key);
	}
}
