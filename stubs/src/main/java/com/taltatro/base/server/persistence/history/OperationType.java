// Stand-in for the maker's com.taltatro.base.server.persistence.history.OperationType (not available):
// kinds of operation written to the history.
package com.taltatro.base.server.persistence.history;

public enum OperationType {
	UPDATE, AUDIT, REJECT, FREEZE, UNFREEZE
}
