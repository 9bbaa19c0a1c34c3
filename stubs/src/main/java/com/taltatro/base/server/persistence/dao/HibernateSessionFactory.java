// Stand-in for the maker's com.taltatro.base.server.persistence.dao.HibernateSessionFactory (not available):
// Hibernate 3.6 over /hibernate.cfg.xml; one open session per thread, never closed, that keeps its JDBC
// connection (release_mode on_close, autocommit outside transactions); the calling user per thread.
package com.taltatro.base.server.persistence.dao;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;

public class HibernateSessionFactory {

	/** 当前线程的调用者 */
	public static class VciSessionInfo {
		public String userName = "";
	}

	private static SessionFactory factory;
	private static final ThreadLocal<Session> session = new ThreadLocal<Session>();
	private static final ThreadLocal<VciSessionInfo> sessionInfo = ThreadLocal.withInitial(VciSessionInfo::new);

	/** 连接到指定数据库（JDBC URL） */
	public static synchronized void configure(String url) {
		if (factory != null) {
			factory.close();
		}
		factory = new Configuration().configure().setProperty(Environment.URL, url).buildSessionFactory();
	}

	public static Session getSession() {
		Session s = session.get();
		if (s == null || s.getSessionFactory() != factory) {
			if (factory == null) {
				throw new IllegalStateException("数据库未打开");
			}
			s = factory.openSession();
			session.set(s);
		}
		return s;
	}

	public static VciSessionInfo getVciSessionInfo() {
		return sessionInfo.get();
	}
}
