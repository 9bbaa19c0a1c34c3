/*
 * User-selection dialog that only sets the component name to TaskAssigned; like its parent, it is
 * shown modally inside the constructor.
 */
package com.taltatro.rmip.workflow.client.task;

import java.awt.Frame;

/**
 * 选择用户（任务转发对象）：模态显示，关闭后由 getProcessDefinitionObject() 取选中的用户
 */
public class TaskAssignedDialog extends TaskAssignedForPlatformDialog {

	private static final long serialVersionUID = -1706357101284390154L;

	public TaskAssignedDialog(Frame frame) {
		super(frame, "TaskAssigned");
	}
}
