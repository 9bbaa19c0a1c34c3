/*
 * Hibernate-backed ProcessTaskDao; GenericHibernateDao supplies every method.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class ProcessTaskDaoImpl extends GenericHibernateDao<ProcessTask, String>
		implements ProcessTaskDao {

}
