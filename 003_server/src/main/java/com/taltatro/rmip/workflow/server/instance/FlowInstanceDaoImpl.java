/*
 * Hibernate DAO for FlowInstance keyed by its String id; all of its behaviour is inherited.
 */
package com.taltatro.rmip.workflow.server.instance;

import com.taltatro.base.server.persistence.dao.GenericHibernateDao;

public class FlowInstanceDaoImpl extends GenericHibernateDao<FlowInstance, String> {

}
