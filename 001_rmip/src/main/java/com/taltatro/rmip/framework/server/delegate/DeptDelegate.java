/*
 * Reads and maintains departments in PLDEPT and user memberships in PLUSERDEPT. Every read selects
 * COLUMNS and maps rows by position through toInfo, so COLUMNS, toInfo and insert must stay in
 * step. Tree reads follow parent links with one query per department: downward and breadth-first
 * in fetchDepartmentInfosById, upward in fetchDepartmentInfosBySonId. Changes that take several
 * statements run inside inTransaction. Create and update columns are stamped with now() and the
 * user name from the inherited userEntityInfo.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.now;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;
import static com.taltatro.rmip.framework.server.dao.StaffOrgDao.inTransaction;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 部门、部门树与人员的所属部门（表 PLDEPT、PLUSERDEPT）。根部门的上级为空；一个人员只属于一个部门
 */
public class DeptDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/**
	 * Column positions read by toInfo are: 0 PLUID, 1 PLNAME, 2 PLNUM, 3 PLCODE, 4 PLPARENTUID, 5
	 * PLSPECIALTIES, 6 PLDESC, 7 PLSTATUS, 8 to 11 the create and update time and user, and 12
	 * PLGRANTOR.
	 */
	private static final String COLUMNS = "SELECT PLUID, PLNAME, PLNUM, PLCODE, PLPARENTUID, PLSPECIALTIES, PLDESC, PLSTATUS, "
			+ "PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR FROM PLDEPT";

	private static final String ORDER = " ORDER BY PLNUM, PLNAME";

	public DeptDelegate() {
	}

	public DeptDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	public DeptInfo[] fetchDepartmentInfo() throws VCIError {
		return toInfos(list(COLUMNS + ORDER));
	}

	public DeptInfo[] fetchDepartmentInfoRoot() throws VCIError {
		return toInfos(list(COLUMNS + " WHERE PLPARENTUID IS NULL" + ORDER));
	}

	/**
	 * 下级部门；上级为空串时为根部门
	 */
	public DeptInfo[] fetchDepartmentInfoByParentId(String parentId) throws VCIError {
		// Only the empty string is sent to the root query; any other value, null included, goes to
		// the PLPARENTUID = ? query.
		if ("".equals(parentId)) {
			return fetchDepartmentInfoRoot();
		}
		return toInfos(list(COLUMNS + " WHERE PLPARENTUID = ?" + ORDER, parentId));
	}

	/**
	 * 部门及其全部下级部门（部门在前）
	 */
	public DeptInfo[] fetchDepartmentInfosById(String id) throws VCIError {
		List<DeptInfo> depts = new ArrayList<DeptInfo>();
		Object[] row = first(COLUMNS + " WHERE PLUID = ?", id);
		if (row != null) {
			depts.add(toInfo(row));
		}
		// The list grows while it is scanned, so each appended department later has its own
		// children queried. The result is the department, then its children, then its
		// grandchildren, level by level. An unknown id yields an empty array.
		for (int i = 0; i < depts.size(); i++) {
			depts.addAll(Arrays.asList(toInfos(list(COLUMNS + " WHERE PLPARENTUID = ?" + ORDER, depts.get(i).id))));
		}
		return depts.toArray(new DeptInfo[0]);
	}

	/**
	 * 部门及其各级上级部门：部门本身在前，根部门在后
	 */
	public DeptInfo[] fetchDepartmentInfosBySonId(String id) throws VCIError {
		List<DeptInfo> depts = new ArrayList<DeptInfo>();
		// Each step looks up the row whose PLUID is the previous row's PLPARENTUID (column 4). The
		// walk ends when a lookup finds no row.
		for (Object[] row = first(COLUMNS + " WHERE PLUID = ?", id); row != null; row = first(COLUMNS + " WHERE PLUID = ?", row[4])) {
			depts.add(toInfo(row));
		}
		return depts.toArray(new DeptInfo[0]);
	}

	/**
	 * 各用户所属的部门（没有部门的用户略去）
	 */
	public DeptInfo[] fetchDeptByUserNames(String[] userNames) throws VCIError {
		List<DeptInfo> depts = new ArrayList<DeptInfo>();
		for (String userName : userNames) {
			// The subquery must return at most one department per user, which holds while
			// saveUserDept keeps a single PLUSERDEPT row per user. The result can be shorter than
			// userNames, so its positions do not line up with the input names.
			Object[] row = first(COLUMNS + " WHERE PLUID = (SELECT UD.PLDEPTUID FROM PLUSERDEPT UD JOIN PLUSER U "
					+ "ON U.PLUID = UD.PLUSERUID WHERE U.PLUSERNAME = ?)", userName);
			if (row != null) {
				depts.add(toInfo(row));
			}
		}
		return depts.toArray(new DeptInfo[0]);
	}

	public String saveDepartment(DeptInfo info) throws VCIError {
		// The generated id is written back into the caller's info before the insert.
		info.id = new ObjectUtility().getNewObjectID36();
		insert(info);
		return info.id;
	}

	public boolean updateDepartment(DeptInfo info) throws VCIError {
		// PLCREATETIME and PLCREATEUSER keep their values; only the update time and the update
		// user are stamped again.
		return update("UPDATE PLDEPT SET PLNAME = ?, PLNUM = ?, PLCODE = ?, PLPARENTUID = ?, PLSPECIALTIES = ?, PLDESC = ?, PLSTATUS = ?, "
				+ "PLGRANTOR = ?, PLUPDATETIME = ?, PLUPDATEUSER = ? WHERE PLUID = ?", info.name, info.num, info.code, info.parentId,
				info.specialties, info.description, info.status, info.grantor, now(), userEntityInfo.userName, info.id) > 0;
	}

	/**
	 * 删除部门及其全部下级部门，连同其人员的所属关系
	 */
	public boolean deleteDepartment(final String[] ids) throws VCIError {
		inTransaction(() -> {
			for (String id : ids) {
				// The whole subtree is read before any of its rows are deleted, so descendants are
				// still found. Each department's memberships are removed before the department
				// row.
				for (DeptInfo dept : fetchDepartmentInfosById(id)) {
					update("DELETE FROM PLUSERDEPT WHERE PLDEPTUID = ?", dept.id);
					update("DELETE FROM PLDEPT WHERE PLUID = ?", dept.id);
				}
			}
			return null;
		});
		return true;
	}

	/**
	 * 导入部门（主键与上级由客户端给出）
	 */
	public boolean batchSaveDepart(final DeptInfo[] depts) throws VCIError {
		inTransaction(() -> {
			for (DeptInfo dept : depts) {
				insert(dept);
			}
			return null;
		});
		return true;
	}

	/**
	 * 人员调入部门（离开原部门）
	 */
	public boolean saveUserDept(final String[] userIds, final String deptId) throws VCIError {
		inTransaction(() -> {
			for (String userId : userIds) {
				update("DELETE FROM PLUSERDEPT WHERE PLUSERUID = ?", userId);
				// Deleting first keeps a single PLUSERDEPT row per user, so the user leaves any
				// earlier department.
				update("INSERT INTO PLUSERDEPT (PLUSERUID, PLDEPTUID) VALUES (?, ?)", userId, deptId);
			}
			return null;
		});
		return true;
	}

	/**
	 * 部门的人员改为 userIds：其余人员移出该部门
	 */
	public boolean saveRighForDept(final String deptId, final String[] userIds) throws VCIError {
		inTransaction(() -> {
			// After the department is cleared, saveUserDept adds the listed users back and also
			// takes each one out of any other department.
			update("DELETE FROM PLUSERDEPT WHERE PLDEPTUID = ?", deptId);
			return saveUserDept(userIds, deptId);
		});
		return true;
	}

	private void insert(DeptInfo info) throws VCIError {
		// The create and update columns get the same user, with a separate now() call for each
		// time.
		update("INSERT INTO PLDEPT (PLUID, PLNAME, PLNUM, PLCODE, PLPARENTUID, PLSPECIALTIES, PLDESC, PLSTATUS, PLCREATETIME, "
				+ "PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", info.id,
				info.name, info.num, info.code, info.parentId, info.specialties, info.description, info.status, now(),
				userEntityInfo.userName, now(), userEntityInfo.userName, info.grantor);
	}

	private static DeptInfo[] toInfos(List<Object[]> rows) {
		DeptInfo[] infos = new DeptInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = toInfo(rows.get(i));
		}
		return infos;
	}

	private static DeptInfo toInfo(Object[] r) {
		// The arguments follow DeptInfo's constructor, not the column order. Only PLSTATUS (column
		// 7) is read as a number, so a null status becomes 0.
		return new DeptInfo(str(r[3]), str(r[8]), str(r[9]), str(r[6]), str(r[12]), str(r[0]), str(r[1]), str(r[2]), str(r[4]),
				str(r[5]), num(r[7]), str(r[10]), str(r[11]));
	}
}
