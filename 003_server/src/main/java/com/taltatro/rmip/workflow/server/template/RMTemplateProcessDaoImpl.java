/*
 * Implements RMTemplateProcessDao by inheriting all persistence operations for RMTemplateProcess
 * from GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class RMTemplateProcessDaoImpl extends GenericHibernateDao<RMTemplateProcess, String> implements RMTemplateProcessDao{

}
