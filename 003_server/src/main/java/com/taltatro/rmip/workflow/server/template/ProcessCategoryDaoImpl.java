/*
 * Hibernate-backed ProcessCategoryDao; GenericHibernateDao supplies every operation.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class ProcessCategoryDaoImpl extends GenericHibernateDao<ProcessCategory, String>
		implements ProcessCategoryDao {

}
