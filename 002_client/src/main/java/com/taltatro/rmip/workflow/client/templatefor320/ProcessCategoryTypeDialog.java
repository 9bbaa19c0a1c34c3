/*
 * Forwards all four arguments unchanged, so the optType rule, the non-null title and the
 * duplicate-name check are the parent's; the dialog is likewise not shown by its constructor.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;

/**
 * 新增或修改流程分类（同 template.ProcessCategoryTypeDialog）
 */
public class ProcessCategoryTypeDialog extends com.taltatro.rmip.workflow.client.template.ProcessCategoryTypeDialog {

	private static final long serialVersionUID = 1L;

	public ProcessCategoryTypeDialog(String title, String optType, ProcessCategoryObject category, FunctionObject funcObj)
			throws VCIException {
		super(title, optType, category, funcObj);
	}
}
