/*
 * Hibernate-backed PLFlowObjectDao; GenericHibernateDao supplies every operation.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class PLFlowObjectDaoImpl extends GenericHibernateDao<PLFlowObject, String>
		implements PLFlowObjectDao {

}
