/*
 * Same chooser under the templatefor320 package; only the owner is forwarded, so callers still
 * show it and read isOk afterward.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import java.awt.Frame;

/**
 * 选择流程模板（同 template.AssignProcessDialog）
 */
public class AssignProcessDialog extends com.taltatro.rmip.workflow.client.template.AssignProcessDialog {

	private static final long serialVersionUID = 1L;

	public AssignProcessDialog(Frame owner) {
		super(owner);
	}
}
