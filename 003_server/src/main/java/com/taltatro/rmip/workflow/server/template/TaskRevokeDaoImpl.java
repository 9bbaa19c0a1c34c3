/*
 * Implements TaskRevokeDao by inheriting all TaskRevokeSObject persistence operations from
 * GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class TaskRevokeDaoImpl extends GenericHibernateDao<TaskRevokeSObject, String> implements TaskRevokeDao {

}
