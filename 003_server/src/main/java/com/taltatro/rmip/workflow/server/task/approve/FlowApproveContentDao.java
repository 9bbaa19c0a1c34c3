/*
 * DAO contract for FlowApproveContent with String ids; it declares nothing beyond GenericDao.
 */
package com.taltatro.rmip.workflow.server.task.approve;

import com.taltatro.base.server.persistence.dao.GenericDao;

public interface FlowApproveContentDao extends GenericDao<FlowApproveContent, String>{

}
