/*
 * Two-tab panel: tab 0 edits process categories and tab 1 manages templates. The change listener's
 * index 1 depends on this order of addTab calls.
 */
package com.taltatro.rmip.workflow.client.template;

import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.workflow.client.templatefor320.ProcessCustomDataPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 流程定制面板（WorkFlowClient 启动时显示）：流程分类定义与流程模板管理
 */
public class ProcessCustomPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ProcessCustomPanel() {
		// One FunctionObject is shared by the category tab and by every rebuilt template tab.
		final FunctionObject funcObj = new FunctionObject();
		final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("流程分类定义", new ProcessCustomTypePanel(funcObj));
		tabbedPane.addTab("流程模板管理", new ProcessCustomDataPanel(funcObj));
		// 切换到模板管理时重建，以列出新增的流程分类
		tabbedPane.addChangeListener(e -> {
			if (tabbedPane.getSelectedIndex() == 1) {
				tabbedPane.setComponentAt(1, new ProcessCustomDataPanel(funcObj));
			}
		});
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
	}
}
