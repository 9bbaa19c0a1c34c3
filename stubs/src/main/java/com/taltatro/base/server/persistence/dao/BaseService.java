// Stand-in for the maker's com.taltatro.base.server.persistence.dao.BaseService (not available):
// base of the server services, holding the operating user.
package com.taltatro.base.server.persistence.dao;

import com.taltatro.base.server.persistence.history.UserEntity;

import java.io.Serializable;

public class BaseService implements Serializable {
	private static final long serialVersionUID = 1L;

	protected UserEntity userEntity = new UserEntity();

	public BaseService() {
	}

	public BaseService(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public UserEntity getUserEntity() {
		return userEntity;
	}
}
