/*
 * CRUD and paged-query service for FlowApproveContent. Each method passes a HibernateCallback to
 * HibernateTemplate.run and creates a fresh FlowApproveContentDaoImpl inside it. The UserEntity
 * given to the constructor is stamped onto entities before they are saved and is passed along to
 * bulk deletes. Write methods return true once the callback completes; exceptions are not caught
 * here.
 */
package com.taltatro.rmip.workflow.server.task.approve;

import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class FlowApproveContentService extends BaseService{
	private static final long serialVersionUID = 1L;

	//构造函数
	public FlowApproveContentService(UserEntity userEntity) {
		// Supplies the user context that later saves and deletes attach to entities.
		super(userEntity);
	}
	public boolean saveFlowApproveContent(final FlowApproveContent object) {
		return (Boolean) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				FlowApproveContentDaoImpl impl = new FlowApproveContentDaoImpl();
				// Stamps the current user onto the entity before saveOrUpdate inserts or updates
				// it.
				object.setUserEntity(userEntity);
				impl.saveOrUpdate(object);
				return true;
			}
		});

	}

	public boolean updateFlowApproveContent(final FlowApproveContent object) {
		return (Boolean) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				FlowApproveContentDaoImpl impl = new FlowApproveContentDaoImpl();

				object.setUserEntity(userEntity);

				// If no row has this id, the passed object is saved as it is. Otherwise every
				// field is copied onto the loaded instance, and that loaded instance is the one
				// written.
				FlowApproveContent objGet = (FlowApproveContent) impl.getById(object.getId());

				if (objGet == null)
					impl.saveOrUpdate(object);
				else {

					objGet.setUserEntity(userEntity);

					objGet.setId(object.getId());
					objGet.setUserId(object.getUserId());
					objGet.setApproveContent(object.getApproveContent());
					objGet.setSeq(object.getSeq());
					objGet.setCreateTime(object.getCreateTime());
					objGet.setCreateUser(object.getCreateUser());
					objGet.setCreateRole(object.getCreateRole());
					objGet.setCreateOrg(object.getCreateOrg());
					objGet.setModifyTime(object.getModifyTime());
					objGet.setModifyUser(object.getModifyUser());
					objGet.setModifyRole(object.getModifyRole());
					objGet.setModifyOrg(object.getModifyOrg());
					objGet.setLicensors(object.getLicensors());

					impl.saveOrUpdate(objGet);
				}

				return true;
			}
		});
	}

	public boolean deleteFlowApproveContent(final String[] ids) {
		return (Boolean) new HibernateTemplate().run(new HibernateCallback() {
			public Object execute() throws HibernateException {
				FlowApproveContentDaoImpl impl = new FlowApproveContentDaoImpl();

				String hql = "delete FlowApproveContent p where p.id in (";

				int len = ids.length;
				// Adds one placeholder per id, so ids {"123","456"} give "delete
				// FlowApproveContent p where p.id in (?,?)". An empty array gives "in ()".
				for (int i = 0; i < len; i++) {
					hql += "?";
					if (i != len - 1)
						hql += ",";
				}

				hql += ")";
				// The cast is valid because a String[] is an Object[] by array covariance.
				impl.deleteQueryObject(hql, (Object[]) ids, userEntity);

				return true;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public List<FlowApproveContent> getFlowApproveContents() {
		return (List<FlowApproveContent>) new HibernateTemplate()
				.run(new HibernateCallback() {
					public Object execute() throws HibernateException {
						FlowApproveContentDaoImpl impl = new FlowApproveContentDaoImpl();
						return impl.loadAll();
					}
				});
	}

	@SuppressWarnings("unchecked")
	public QueryResult<FlowApproveContent> getFlowApproveContentByPageing(final QueryParam queryParam) {
		return (QueryResult<FlowApproveContent>) new HibernateTemplate()
				.run(new HibernateCallback() {
					public Object execute() throws HibernateException {
						QueryResult<FlowApproveContent> res = new QueryResult<FlowApproveContent>();
						FlowApproveContentDaoImpl impl = new FlowApproveContentDaoImpl();

						Criteria criteria = impl.createCriteria();
						String filter = queryParam.getCustomQueryString();
						// The custom query string is added as a raw SQL restriction only when it
						// is non-blank.
						if (filter != null && filter.trim().length() > 0)
							criteria.add(Restrictions.sqlRestriction(filter));
						// The row-count projection yields a single Long. total stays 0 if the list
						// is empty or holds another type.
						List<Object> list = criteria
								.setProjection(Projections.rowCount()).list();

						int total = 0;
						if (list.size() > 0 && list.get(0) instanceof Long) {
							total = ((Long) list.get(0)).intValue();
						}

						res.setTotal(total);

						String sql = queryParam.getCustomQueryString();

						// The same custom string filters the page, which uses the given page index
						// and size and is ordered by seq ascending; the count above ignores
						// paging.
						List<FlowApproveContent> entities = impl.findList(queryParam
								.getPageIndex(), queryParam.getPageSize(), sql, Order
								.asc("seq"));

						res.setDatas(entities
								.toArray(new FlowApproveContent[0]));

						return res;
					}
				});
	}

	public FlowApproveContent getFlowApproveContentById(final String id) {
		return (FlowApproveContent) new HibernateTemplate()
				.run(new HibernateCallback() {
					public Object execute() throws HibernateException {
						FlowApproveContentDaoImpl impl = new FlowApproveContentDaoImpl();

						String hql = "from FlowApproveContent t where t.id = ?";

						// Looks up the entity with a parameterized HQL query on id rather than
						// through getById.
						return (FlowApproveContent) impl.findEntity(hql,
								new Object[] { id });
					}
				});
	}
}
