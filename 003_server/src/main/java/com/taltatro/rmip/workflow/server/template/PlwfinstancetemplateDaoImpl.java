/*
 * Hibernate-backed PlwfinstancetemplateDao; GenericHibernateDao supplies every method.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class PlwfinstancetemplateDaoImpl extends GenericHibernateDao<Plwfinstancetemplate, String>
		implements PlwfinstancetemplateDao {

}
