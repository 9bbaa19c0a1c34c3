// Stand-in for the PLM platform's plm.oq.objectQuery.common.Condition (not available): the query condition,
// here the AND of "column = value" (a value with '*' matches as a pattern).
package plm.oq.objectQuery.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Condition implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 列名 -> 值 */
	private final Map<String, String> items = new LinkedHashMap<String, String>();

	public Map<String, String> getItems() {
		return items;
	}
}
