/*
 * Hibernate-backed PlflowapproveopinionDao; all of its behaviour comes from GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class PlflowapproveopinionDaoImpl extends GenericHibernateDao<Plflowapproveopinion, String>
		implements PlflowapproveopinionDao {

}
