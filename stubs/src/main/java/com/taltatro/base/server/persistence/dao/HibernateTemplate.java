// Stand-in for the maker's com.taltatro.base.server.persistence.dao.HibernateTemplate (not available):
// runs work in the thread session's transaction: joins the running one, or begins one, commits it,
// rolls it back on failure and rethrows unchecked.
package com.taltatro.base.server.persistence.dao;

import java.sql.Connection;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

public class HibernateTemplate {

	public Object run(HibernateCallback callback) {
		Session session = HibernateSessionFactory.getSession();
		boolean outer = !session.getTransaction().isActive();
		if (outer) {
			session.beginTransaction();
		}
		try {
			Object result = callback.execute();
			if (outer && session.getTransaction().isActive()) {
				session.getTransaction().commit();
			}
			return result;
		} catch (Exception e) {
			if (outer && session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw e instanceof RuntimeException ? (RuntimeException) e : new HibernateException(e);
		} finally {
			if (outer) {
				session.clear();
			}
		}
	}

	public void runSql(final Work work) {
		run(() -> {
			HibernateSessionFactory.getSession().doWork(work);
			return null;
		});
	}

	/** 线程会话的JDBC连接（调用者不关闭） */
	@SuppressWarnings("deprecation")
	public Connection getSessionConnection() {
		return HibernateSessionFactory.getSession().connection();
	}
}
