// Stand-in for the maker's com.taltatro.base.server.persistence.dao.HibernateCallback (not available):
// work run by HibernateTemplate.run inside the thread's transaction.
package com.taltatro.base.server.persistence.dao;

public interface HibernateCallback {
	Object execute() throws Exception;
}
