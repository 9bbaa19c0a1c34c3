// Stand-in for the maker's com.taltatro.base.ui.table.VCIBaseTableNode (not available): one table row: a data object
// and one value per column name.
package com.taltatro.base.ui.table;

import java.util.HashMap;
import java.util.Map;

public class VCIBaseTableNode {
	private final Object obj;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public VCIBaseTableNode(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	public void setPropertyValueByName(String name, Object value) {
		values.put(name, value);
	}

	Object getPropertyValueByName(String name) {
		return values.get(name);
	}
}
