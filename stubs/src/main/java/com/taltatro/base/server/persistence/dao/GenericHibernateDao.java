// Stand-in for the maker's com.taltatro.base.server.persistence.dao.GenericHibernateDao (not available):
// Hibernate DAO of the entity class named by the subclass's type argument. Every call runs through
// HibernateTemplate (joins the thread's transaction or commits its own). HQL and SQL take 0-based '?'.
package com.taltatro.base.server.persistence.dao;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.server.persistence.history.UserEntity;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class GenericHibernateDao<T, ID extends Serializable> implements GenericDao<T, ID> {

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public GenericHibernateDao() {
		entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public void save(T entity) {
		run(() -> session().save(entity));
	}

	public void saveOrUpdate(T entity) {
		run(() -> {
			session().saveOrUpdate(entity);
			return null;
		});
	}

	public void delete(T entity) {
		run(() -> {
			session().delete(entity);
			return null;
		});
	}

	public void deleteByKey(ID id) {
		run(() -> {
			Object entity = session().get(entityClass, id);
			if (entity != null) {
				session().delete(entity);
			}
			return null;
		});
	}

	public T getById(ID id) {
		return run(() -> session().get(entityClass, id));
	}

	public List<T> loadAll() {
		return run(() -> session().createCriteria(entityClass).list());
	}

	/** 第一个结果，没有时为null */
	public T findEntity(String hql, Object[] params) {
		return run(() -> bind(session().createQuery(hql), params).setMaxResults(1).uniqueResult());
	}

	public T findEntity(String hql) {
		return findEntity(hql, new Object[0]);
	}

	public List<T> findEntities(String hql) {
		return findEntites(hql, new Object[0]);
	}

	public List<T> findEntities(String hql, String paramName, Object value) {
		return run(() -> session().createQuery(hql).setParameter(paramName, value).list());
	}

	public List<T> findEntites(String hql, Object[] params) {
		return run(() -> bind(session().createQuery(hql), params).list());
	}

	public List<T> findEntites(String hql, int first, int max, Object[] params) {
		return run(() -> bind(session().createQuery(hql), params).setFirstResult(first).setMaxResults(max).list());
	}

	public List<T> createQueryList(String hql, Object[] params) {
		return findEntites(hql, params);
	}

	/** HQL的update/delete */
	public int createQuery(String hql, Object[] params) {
		return run(() -> bind(session().createQuery(hql), params).executeUpdate());
	}

	/** SQL的update/delete */
	public int createSQLQuery(String sql) {
		return run(() -> session().createSQLQuery(sql).executeUpdate());
	}

	public int deleteQueryObject(String hql, Object[] params, UserEntity user) {
		ServerWithLog4j.logger.debug(user.getUserName() + " " + hql);
		return createQuery(hql, params);
	}

	/** SQL查询：每行一个值或一个Object[]；namedParams为命名参数 */
	public List<Object> findEntitesBySQL(String sql, Object[] params, Map<String, Object> namedParams) {
		return run(() -> {
			Query query = bind(session().createSQLQuery(sql), params);
			for (Map.Entry<String, Object> e : namedParams.entrySet()) {
				query.setParameter(e.getKey(), e.getValue());
			}
			return query.list();
		});
	}

	/** 在给定连接上执行SQL的update/delete，参数从0起依次绑定 */
	public int deleteEntityBySQL(Connection conn, String sql, String[] params) {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new HibernateException(sql, e);
		}
	}

	/** 实体类的Criteria（在线程会话上） */
	public Criteria createCriteria() {
		return session().createCriteria(entityClass);
	}

	/** 第pageIndex页（从1起） */
	public List<T> findList(int pageIndex, int pageSize) {
		return run(() -> page(createCriteria(), pageIndex, pageSize).list());
	}

	public List<T> findList(int pageIndex, int pageSize, String sqlRestriction, Order order) {
		return run(() -> {
			Criteria criteria = createCriteria().addOrder(order);
			if (sqlRestriction != null && !sqlRestriction.isEmpty()) {
				criteria.add(Restrictions.sqlRestriction(sqlRestriction));
			}
			return page(criteria, pageIndex, pageSize).list();
		});
	}

	private static Criteria page(Criteria criteria, int pageIndex, int pageSize) {
		return criteria.setFirstResult((pageIndex - 1) * pageSize).setMaxResults(pageSize);
	}

	private static Query bind(Query query, Object[] params) {
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	private static Session session() {
		return HibernateSessionFactory.getSession();
	}

	@SuppressWarnings("unchecked")
	private static <R> R run(HibernateCallback callback) {
		return (R) new HibernateTemplate().run(callback);
	}
}
