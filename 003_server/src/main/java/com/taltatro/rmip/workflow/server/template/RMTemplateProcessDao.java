/*
 * Declares the data-access contract for RMTemplateProcess records keyed by a String id.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericDao;

public interface RMTemplateProcessDao extends GenericDao<RMTemplateProcess, String>{

}
