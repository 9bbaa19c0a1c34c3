/*
 * Empty JPanel subclass used as the distinct container type for the custom participant editor.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import javax.swing.JPanel;

/**
 * 自定义参与者的编辑面板：UserPanel.getUserComponent(CustomEditPanel) 返回放入其中的参与者选择组件
 */
public class CustomEditPanel extends JPanel {

	private static final long serialVersionUID = 1L;
}
