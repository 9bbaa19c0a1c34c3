/*
 * Hibernate-backed PlwfpersonsetDao; it adds nothing of its own.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class PlwfpersonsetDaoImpl extends GenericHibernateDao<Plwfpersonset, String>
		implements PlwfpersonsetDao {

}
