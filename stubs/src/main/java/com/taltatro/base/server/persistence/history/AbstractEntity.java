// Stand-in for the maker's com.taltatro.base.server.persistence.history.AbstractEntity (not available):
// base of plain data objects.
package com.taltatro.base.server.persistence.history;

import java.io.Serializable;

public abstract class AbstractEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
