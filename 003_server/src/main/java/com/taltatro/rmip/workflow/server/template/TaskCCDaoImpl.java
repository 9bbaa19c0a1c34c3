/*
 * Implements TaskCCDao by inheriting all TaskCCSObject persistence operations from
 * GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class TaskCCDaoImpl extends GenericHibernateDao<TaskCCSObject, String>
		implements
			TaskCCDao {

}
