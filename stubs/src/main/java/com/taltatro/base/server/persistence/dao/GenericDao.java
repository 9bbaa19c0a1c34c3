// Stand-in for the maker's com.taltatro.base.server.persistence.dao.GenericDao (not available):
// super-interface of the entity DAO interfaces.
package com.taltatro.base.server.persistence.dao;

import java.io.Serializable;

public interface GenericDao<T, ID extends Serializable> {
}
