/*
 * Runs native SQL for the delegates through short static helpers. list and update wrap their work
 * in a HibernateCallback, and run hands that callback to a new HibernateTemplate, turning any
 * RuntimeException into VCIError 120501. query builds the statement on the thread's session and
 * binds the positional parameters in order. first, str, num and now adapt rows and values for
 * callers that map columns by index.
 */
package com.taltatro.rmip.framework.server.dao;

import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * 框架服务端的数据访问：在线程会话的事务中执行原生SQL（'?' 参数从0起）。
 * 读出的 NUMBER 列为 BigDecimal，TIMESTAMP 列为 Timestamp；数据库出错时抛出 VCIError 120501。
 */
public class FrameworkDao {

	/**
	 * 查询，每行一个数组
	 */
	@SuppressWarnings("unchecked")
	public static List<Object[]> list(final String sql, final Object... params) throws VCIError {
		return (List<Object[]>) run(new HibernateCallback() {
			public Object execute() {
				List<Object[]> rows = new ArrayList<Object[]>();
				// A single-column select yields bare values rather than arrays. Wrapping them
				// keeps r[0] valid for every row, so COUNT(*) and single-column lookups are
				// indexed the same way as wider queries.
				for (Object row : query(sql, params).list()) {
					rows.add(row instanceof Object[] ? (Object[]) row : new Object[] { row });
				}
				return rows;
			}
		});
	}

	/**
	 * 查询第一行，没有时返回null
	 */
	public static Object[] first(String sql, Object... params) throws VCIError {
		List<Object[]> rows = list(sql, params);
		// The whole result is fetched and only its first row is kept.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * 执行增删改，返回影响的行数
	 */
	public static int update(final String sql, final Object... params) throws VCIError {
		return (Integer) run(new HibernateCallback() {
			public Object execute() {
				return query(sql, params).executeUpdate();
			}
		});
	}

	public static String str(Object value) {
		// Null becomes the empty string, so info objects built from rows never carry null text.
		return value == null ? "" : value.toString();
	}

	public static int num(Object value) {
		// A non-numeric value throws ClassCastException, and BigDecimal values are truncated by
		// intValue, so 7.9 becomes 7.
		return value == null ? 0 : ((Number) value).intValue();
	}

	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Object run(HibernateCallback callback) throws VCIError {
		try {
			return new HibernateTemplate().run(callback);
		} catch (RuntimeException e) {
			e.printStackTrace();
			// The VCIError argument is the cause's text, or the exception's own text when it has
			// no cause.
			throw new VCIError("120501", new String[] { String.valueOf(e.getCause() == null ? e : e.getCause()) });
		}
	}

	private static SQLQuery query(String sql, Object[] params) {
		SQLQuery query = HibernateSessionFactory.getSession().createSQLQuery(sql);
		for (int i = 0; i < params.length; i++) {
			// Parameters bind by position from 0, so params must follow the order of the '?' marks
			// in sql.
			query.setParameter(i, params[i]);
		}
		return query;
	}
}
