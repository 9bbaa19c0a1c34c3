/*
 * Adds two helpers over FrameworkDao: inTransaction runs caller work through HibernateTemplate and
 * rethrows a wrapped VCIError as it is, and page wraps a query in Oracle ROWNUM paging.
 */
package com.taltatro.rmip.framework.server.dao;

import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;

import java.util.Arrays;
import java.util.List;

/**
 * 人员组织的数据访问辅助（在 FrameworkDao 之上）：几条语句合为一个事务、按页查询。
 */
public class StaffOrgDao {

	/**
	 * 在一个事务中执行 work（其中的 FrameworkDao 调用加入该事务）；出错时全部回滚，抛出其 VCIError
	 */
	public static Object inTransaction(HibernateCallback work) throws VCIError {
		try {
			return new HibernateTemplate().run(work);
		} catch (RuntimeException e) {
			// Unwrapping lets an error raised inside the work, such as 121003, reach the caller
			// with its own code instead of 120501.
			if (e.getCause() instanceof VCIError) {
				throw (VCIError) e.getCause();
			}
			throw new VCIError("120501", new String[] { String.valueOf(e.getCause() == null ? e : e.getCause()) });
		}
	}

	/**
	 * 查询的第 pageNo 页（从1起），每页 pageSize 行；每行末尾多一列行号
	 */
	public static List<Object[]> page(String sql, int pageNo, int pageSize, Object... params) throws VCIError {
		Object[] all = Arrays.copyOf(params, params.length + 2);
		// The two paging values go after the caller's parameters because their '?' marks come
		// after the inner sql. For pageNo 3 and pageSize 20 the bounds are ROWNUM <= 60 and RN >
		// 40, which gives rows 41 to 60.
		all[params.length] = pageNo * pageSize;
		all[params.length + 1] = (pageNo - 1) * pageSize;
		return FrameworkDao.list("SELECT * FROM (SELECT A.*, ROWNUM RN FROM (" + sql + ") A WHERE ROWNUM <= ?) WHERE RN > ?", all);
	}
}
