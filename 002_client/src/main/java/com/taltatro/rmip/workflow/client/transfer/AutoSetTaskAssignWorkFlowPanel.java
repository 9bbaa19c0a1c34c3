/*
 * Swing panel whose whole area is filled by the panel that a TasksAssignedByPlatformDialog builds,
 * creating that dialog with an empty string argument when this panel is constructed.
 */
package com.taltatro.rmip.workflow.client.transfer;

import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.workflow.client.task.TasksAssignedByPlatformDialog;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 任务自动指派
 *
 */
public class AutoSetTaskAssignWorkFlowPanel extends VCIBasePanel{

	private static final long serialVersionUID = 1L;

	private final FunctionObject object;
	public AutoSetTaskAssignWorkFlowPanel(FunctionObject object) {
		super(object);
		this.object = object;
		init();
	}
	/**
	 * Runs from the constructor after super(object); a BorderLayout with zero gaps plus CENTER
	 * placement makes the dialog's panel take all of this panel's space.
	 */
	private void init() {
		this.setLayout(new BorderLayout(0, 0));
		TasksAssignedByPlatformDialog dialog = new TasksAssignedByPlatformDialog("");
		JPanel panel_1 =dialog.init();
		add(panel_1,BorderLayout.CENTER);
	}

}
