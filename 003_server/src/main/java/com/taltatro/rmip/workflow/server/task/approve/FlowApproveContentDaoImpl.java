/*
 * Hibernate DAO for FlowApproveContent; all behavior is inherited from GenericHibernateDao with
 * String ids.
 */
package com.taltatro.rmip.workflow.server.task.approve;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class FlowApproveContentDaoImpl extends GenericHibernateDao<FlowApproveContent, String> implements
		FlowApproveContentDao{

}
