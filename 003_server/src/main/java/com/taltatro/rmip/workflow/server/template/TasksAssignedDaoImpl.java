/*
 * Implements TasksAssignedDao by inheriting all TasksAssigned persistence operations from
 * GenericHibernateDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class TasksAssignedDaoImpl extends GenericHibernateDao<TasksAssigned, String> implements TasksAssignedDao{

}
