/*
 * Runs the database operations for CC entries. Each runs inside its own HibernateTemplate.run
 * callback, which builds a fresh TaskCCDaoImpl. Save and update loop over an array and return true
 * once the loop finishes. Both lookups run HQL with one positional parameter, matching either the
 * deployment id or the cc field. Deletion runs an HQL delete that matches on deployment id and cc
 * together. Each callback returns Object, and the method casts it back to Boolean or List.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.base.server.persistence.history.UserEntity;

import java.util.List;

import org.hibernate.HibernateException;

public class TaskCCService extends BaseService {
	public TaskCCService(UserEntity userEntity) {
		super(userEntity);
	}

	public TaskCCService() {

	}

	public boolean saveTaskCCInfo(final TaskCCSObject[] objects) {
		// saveOrUpdate inserts or updates each object by its id; an empty array saves nothing and
		// still returns true.
		return (Boolean) new HibernateTemplate()
				.run(new HibernateCallback() {
					public Object execute() throws HibernateException {
						TaskCCDaoImpl impl = new TaskCCDaoImpl();
						for (TaskCCSObject object : objects) {
							impl.saveOrUpdate(object);
						}
						return true;
					}
				});
	}

	public List<TaskCCSObject> getTaskCCInfos(final String jbpmDeploymentId) {
		// The callback's result is cast to a raw List, so the element type is trusted to be
		// TaskCCSObject, as the HQL selects.
		return (List) new HibernateTemplate().run(new HibernateCallback() {
			@Override
			public Object execute() throws HibernateException {
				TaskCCDaoImpl impl = new TaskCCDaoImpl();
				String hql = "from TaskCCSObject t where t.jbpmdeploymentid = ?";
				return impl.createQueryList(hql, new Object[]{jbpmDeploymentId});
			}
		});
	}
	
	public List<TaskCCSObject> getTaskCCInfosByUserName(final String userName) {
		return (List) new HibernateTemplate().run(new HibernateCallback() {
			@Override
			public Object execute() throws HibernateException {
				TaskCCDaoImpl impl = new TaskCCDaoImpl();
				// Matches the cc field exactly, so this returns every entry for that user across
				// all deployments.
				String hql = "from TaskCCSObject t where t.cc = ?";
				return impl.createQueryList(hql, new Object[]{userName});
			}
		});
	}

	/**
	 * Looks each object up by id first; a missing row is saved as given, while an existing row has
	 * its fields copied onto the loaded instance, which is then saved.
	 */
	public boolean updateTaskCC(final TaskCCSObject[] objects) {
		return (Boolean) new HibernateTemplate()
				.run(new HibernateCallback() {
					public Object execute() throws HibernateException {
						TaskCCDaoImpl impl = new TaskCCDaoImpl();
						for (TaskCCSObject object : objects) {
							TaskCCSObject objGet = (TaskCCSObject) impl
									.getById(object.getId());
							if (objGet == null) {
								impl.saveOrUpdate(object);
							} else {
								objGet.setId(object.getId());
								objGet.setAssigner(object.getAssigner());
								objGet.setCc(object.getCc());
								objGet.setJbpmdeploymentid(object
										.getJbpmdeploymentid());
								objGet.setTaskname(object.getTaskname());
								impl.saveOrUpdate(objGet);
							}
						}
						return true;
					}
				});
	}

	public boolean deleteTaskCC(final String jbpmDeploymentId,
			final String userName) {
		return (Boolean) new HibernateTemplate()
				.run(new HibernateCallback() {
					@Override
					public Object execute() throws HibernateException {
						TaskCCDaoImpl impl = new TaskCCDaoImpl();
						String hql = "delete TaskCCSObject p where p.jbpmdeploymentid = ? and p.cc = ?";
						impl.createQuery(hql, new String[]{jbpmDeploymentId, userName});
						// Returns true whatever the number of rows removed, including zero.
						return true;
					}
				});
	}

}
