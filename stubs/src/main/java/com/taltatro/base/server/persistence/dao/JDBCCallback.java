// Stand-in for the maker's com.taltatro.base.server.persistence.dao.JDBCCallback (not available):
// a query for JDBCTemplate (connection, SQL with '?' parameters) and the reading of its result.
package com.taltatro.base.server.persistence.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class JDBCCallback {
	final Connection connection;
	final String sql;
	final int maxRows;
	final boolean scrollable;
	final boolean updatable;
	final Object[] params;

	/** maxRows &lt;= 0: all rows */
	public JDBCCallback(Connection connection, String sql, JDBCRunType runType, int maxRows, boolean scrollable,
			boolean updatable, Object[] params) {
		this.connection = connection;
		this.sql = sql;
		this.maxRows = maxRows;
		this.scrollable = scrollable;
		this.updatable = updatable;
		this.params = params;
	}

	public abstract Object execute(ResultSet rs) throws SQLException;
}
