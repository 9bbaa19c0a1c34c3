/*
 * Declares the data-access contract for ProcessTemplate records keyed by a String id, adding
 * nothing beyond GenericDao.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericDao;

public interface ProcessTemplateDao extends GenericDao<ProcessTemplate, String>{

}
