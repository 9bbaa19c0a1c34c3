/*
 * Hibernate-backed NodeHideDao; it adds nothing to GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class NodeHideDaoImpl extends GenericHibernateDao<NodeHide, String> implements
		NodeHideDao {

}
