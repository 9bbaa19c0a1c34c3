// Stand-in for jBPM 4's org.jbpm.pvm.internal.session.DbSession (jBPM 4 is on no registry): the engine's store, the
// JBPM4_* tables, reached by native SQL through the thread's Hibernate session (so the project's own SQL sees the rows).
package org.jbpm.pvm.internal.session;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.StandardBasicTypes;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class DbSession {

	/** 新任务，save 时写入 */
	public TaskImpl createTask() {
		return new TaskImpl();
	}

	/**
	 * Only TaskImpl objects can be saved here, because anything else fails the cast; jBPM 4's
	 * session saves any mapped entity.
	 */
	public void save(Object task) {
		((TaskImpl) task).save();
	}

	public <T> T get(Class<T> type, long dbid) {
		boolean found = type == HistoryTaskImpl.class && !rows("select DBID_ from JBPM4_HIST_TASK where DBID_ = ?", dbid).isEmpty();
		// Only HistoryTaskImpl is looked up, and the dbid is not passed on to the new object; any
		// other type gives null.
		return found ? type.cast(new HistoryTaskImpl()) : null;
	}

	public static Session session() {
		return HibernateSessionFactory.getSession();
	}

	/** 查询，每行一个数组 */
	public static List<Object[]> rows(String sql, Object... params) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object row : bind(session().createSQLQuery(sql), params).list()) {
			rows.add(row instanceof Object[] ? (Object[]) row : new Object[] { row });
		}
		return rows;
	}

	/** 第一行的二进制列（列别名 B） */
	public static byte[] bytes(String sql, Object... params) {
		List<?> list = bind(session().createSQLQuery(sql).addScalar("B", StandardBasicTypes.BINARY), params).list();
		return list.isEmpty() ? null : (byte[]) list.get(0);
	}

	public static int exec(String sql, Object... params) {
		return bind(session().createSQLQuery(sql), params).executeUpdate();
	}

	public static long nextDbid() {
		return num(rows("select JBPM4_DBID_SEQ.nextval from dual").get(0)[0]);
	}

	public static long num(Object value) {
		return value == null ? 0 : ((Number) value).longValue();
	}

	/** 引用列：0 表示没有 */
	public static Long ref(long dbid) {
		return dbid == 0 ? null : dbid;
	}

	/** 字符串形式的 dbid（任务、部署 id）转成数值，非数值的 id 什么也查不到 */
	public static long dbid(String id) {
		return id != null && id.matches("\\d{1,18}") ? Long.parseLong(id) : -1;
	}

	private static SQLQuery bind(SQLQuery query, Object[] params) {
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			if (p == null) {
				query.setParameter(i, null, StandardBasicTypes.STRING);
			} else if (p instanceof byte[]) {
				query.setBinary(i, (byte[]) p);
			} else if (p instanceof Date) {
				query.setTimestamp(i, (Date) p);
			} else if (p instanceof Number) {
				query.setLong(i, ((Number) p).longValue());
			} else {
				query.setString(i, p.toString());
			}
		}
		return query;
	}
}
