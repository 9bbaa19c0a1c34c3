/*
 * Inherits all rendering unchanged from ListLabelCellRender and declares only its own
 * serialVersionUID.
 */
package com.taltatro.rmip.framework.client.rightConfig.operate;

import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.ListLabelCellRender;

/**
 * 授权面板角色列表的渲染器：与 ListLabelCellRender 相同（角色显示名称）
 */
public class ObjectListCellRenderer extends ListLabelCellRender {
	private static final long serialVersionUID = 1L;
}
