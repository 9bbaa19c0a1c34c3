/*
 * Contract for a component that provides a Swing role picker and returns the roles chosen in it as
 * strings.
 */
package com.taltatro.rmip.workflow.client.editor.user;

import java.util.List;

import javax.swing.JComponent;

public abstract interface IRoleComponent {
	public abstract JComponent getRoleComponent();
	public abstract List<String> getSelectedRoles();
}
