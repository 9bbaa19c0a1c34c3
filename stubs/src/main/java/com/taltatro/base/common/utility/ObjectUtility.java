// Stand-in for the maker's com.taltatro.base.common.utility.ObjectUtility (not available):
// new object ids.
package com.taltatro.base.common.utility;

import java.util.UUID;

public class ObjectUtility {

	/** 新的36位对象主键 */
	public String getNewObjectID36() {
		return UUID.randomUUID().toString();
	}
}
