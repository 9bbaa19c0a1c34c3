/*
 * Implements ProcessTemplateDao by inheriting all persistence operations for String-keyed
 * ProcessTemplate records from GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class ProcessTemplateDaoImpl extends GenericHibernateDao<ProcessTemplate, String> implements ProcessTemplateDao {

}
