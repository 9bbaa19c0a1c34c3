/*
 * Generic DAO contract for Plflowapproveopinion entities, keyed by String.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.GenericDao;

public interface PlflowapproveopinionDao extends GenericDao<Plflowapproveopinion, String> {

}
