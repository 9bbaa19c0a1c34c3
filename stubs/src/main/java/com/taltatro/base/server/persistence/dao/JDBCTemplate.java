// Stand-in for the maker's com.taltatro.base.server.persistence.dao.JDBCTemplate (not available):
// runs a JDBCCallback's query on its connection (left open) and returns what the callback reads.
package com.taltatro.base.server.persistence.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCTemplate {

	public Object run(JDBCCallback callback) {
		int type = callback.scrollable ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
		int concurrency = callback.updatable ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY;
		try (PreparedStatement ps = callback.connection.prepareStatement(callback.sql, type, concurrency)) {
			if (callback.maxRows > 0) {
				ps.setMaxRows(callback.maxRows);
			}
			for (int i = 0; i < callback.params.length; i++) {
				ps.setObject(i + 1, callback.params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return callback.execute(rs);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(callback.sql, e);
		}
	}
}
