// Stand-in for the maker's com.taltatro.base.ui.swing.components.table.VCIJTableNode (not available): one row of a
// VCIJTablePanel: the row's data object and one value per column name.
package com.taltatro.base.ui.swing.components.table;

import java.util.HashMap;
import java.util.Map;

public class VCIJTableNode<T> {
	private final T object;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public VCIJTableNode(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	public void setPropertyValue(String name, Object value) {
		values.put(name, value);
	}

	Object getPropertyValue(String name) {
		return values.get(name);
	}
}
