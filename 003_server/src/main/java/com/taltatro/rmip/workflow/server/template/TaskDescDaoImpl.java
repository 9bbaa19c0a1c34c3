/*
 * Implements TaskDescDao by inheriting all TaskDescSObject persistence operations from
 * GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class TaskDescDaoImpl extends GenericHibernateDao<TaskDescSObject, String> implements TaskDescDao{

}
