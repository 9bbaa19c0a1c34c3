// Stand-in for the maker's com.taltatro.base.server.persistence.dao.JDBCRunType (not available):
// what JDBCTemplate runs.
package com.taltatro.base.server.persistence.dao;

public enum JDBCRunType {
	/** 查询语句 */
	SQL
}
