/*
 * Declares a serializable class that has no fields or methods of its own.
 */
package com.taltatro.rmip.framework.server.systemConfig.specialRole;

import java.io.Serializable;

/**
 * 特殊角色对象（各权限面板持有的实例）
 */
public class SpecialRoleObject implements Serializable {
	private static final long serialVersionUID = 1L;

}
