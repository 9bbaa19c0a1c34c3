/*
 * Implements the ProcessTaskPropertyDao contract by inheriting every operation from
 * GenericHibernateDao, with no methods of its own.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class ProcessTaskPropertyDaoImpl extends GenericHibernateDao<ProcessTaskProperty, String>
		implements
			ProcessTaskPropertyDao {

}
