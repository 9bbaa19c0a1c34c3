/*
 * Lists, pages, counts, imports and deletes user rows in PLUSER, and maintains their department
 * links, role links and login-failure counters. Every select starts from COLUMNS, whose order
 * toInfos relies on. The filtered list and its count share one where builder, so paged results and
 * totals agree. insert stamps creation and update fields from now() and userEntityInfo, so saving
 * needs the constructor that takes a UserEntityInfo. Every multi-row write except deblock runs
 * inside its own inTransaction call, and deletes remove link rows before the PLUSER row.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.now;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;
import static com.taltatro.rmip.framework.server.dao.StaffOrgDao.inTransaction;
import static com.taltatro.rmip.framework.server.dao.StaffOrgDao.page;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.framework.data.UserInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员，人员与角色的关系，登录锁定（表 PLUSER、PLUSERROLE、PLUSERDEPT、PLUSERLOGON）。
 * 列表只含用户类型不小于当前用户的人员（内置管理账号 0 看到全部，三员 1 看不到内置管理账号）。
 */
public class UserDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/** 列的顺序同 UserInfo 的字段 */
	private static final String COLUMNS = "SELECT PLCREATETIME, PLCREATEUSER, PLDESC, PLEMAIL, PLGRANTOR, PLUID, PLISDEPTLEADER, PLPASSWORD, "
			+ "PLPWDUPDATETIME, PLSECRETGRADE, PLSPECIALTIES, PLSTATUS, PLTRUENAME, PLUPDATETIME, PLUPDATEUSER, PLUSERNAME, PLUSERTYPE FROM PLUSER";

	private static final String ORDER = " ORDER BY PLUSERNAME";

	public UserDelegate() {
	}

	public UserDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	public UserInfo[] fetchUserInfo() throws VCIError {
		return toInfos(list(COLUMNS + ORDER));
	}

	public UserInfo[] fetchUserInfoByType(int type) throws VCIError {
		return toInfos(list(COLUMNS + " WHERE PLUSERTYPE = ?" + ORDER, type));
	}

	public UserInfo[] getUserByDeptId(String deptId) throws VCIError {
		return toInfos(list(COLUMNS + " WHERE PLUID IN (SELECT PLUSERUID FROM PLUSERDEPT WHERE PLDEPTUID = ?)" + ORDER, deptId));
	}

	public UserInfo[] fetchUsersByRoleId(String roleId) throws VCIError {
		return toInfos(list(COLUMNS + " WHERE PLUID IN (SELECT PLUSERUID FROM PLUSERROLE WHERE PLROLEUID = ?)" + ORDER, roleId));
	}

	/**
	 * 按姓名、用户名（包含）、部门、角色（为空串时不限）查询 userName 可见的人员，第 pageNo 页（从1起）
	 */
	public UserInfo[] fetchUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName,
			int pageNo, int pageSize) throws VCIError {
		List<Object> params = new ArrayList<Object>();
		String where = where(searchName, searchUserName, deptId, roleId, userName, params);
		// where fills params in placeholder order as it builds the clause, and page receives them
		// as varargs after the paging numbers.
		return toInfos(page(COLUMNS + where + ORDER, pageNo, pageSize, params.toArray()));
	}

	public int getUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName)
			throws VCIError {
		List<Object> params = new ArrayList<Object>();
		String where = where(searchName, searchUserName, deptId, roleId, userName, params);
		// Uses the same where and params as fetchUserInfoByCondition, so the total counts exactly
		// the rows that paging walks through.
		return num(first("SELECT COUNT(*) FROM PLUSER" + where, params.toArray())[0]);
	}

	private static String where(String searchName, String searchUserName, String deptId, String roleId, String userName,
			List<Object> params) {
		// The first placeholder is always the viewer's name, and its subquery gives that user's
		// type; every filter added below is ANDed after it.
		StringBuilder where = new StringBuilder(" WHERE PLUSERTYPE >= (SELECT PLUSERTYPE FROM PLUSER WHERE PLUSERNAME = ?)");
		params.add(userName);
		// Only an empty string skips a filter. Name filters match anywhere in the text, so
		// searchName "Li" with the other filters empty gives params [userName, "%Li%"].
		if (!"".equals(searchName)) {
			where.append(" AND PLTRUENAME LIKE ?");
			params.add("%" + searchName + "%");
		}
		if (!"".equals(searchUserName)) {
			where.append(" AND PLUSERNAME LIKE ?");
			params.add("%" + searchUserName + "%");
		}
		if (!"".equals(deptId)) {
			where.append(" AND PLUID IN (SELECT PLUSERUID FROM PLUSERDEPT WHERE PLDEPTUID = ?)");
			params.add(deptId);
		}
		if (!"".equals(roleId)) {
			where.append(" AND PLUID IN (SELECT PLUSERUID FROM PLUSERROLE WHERE PLROLEUID = ?)");
			params.add(roleId);
		}
		return where.toString();
	}

	public String saveUser(UserInfo info) throws VCIError {
		// The generated id replaces any id already in info before the insert, and the same value
		// is returned.
		info.id = new ObjectUtility().getNewObjectID36();
		insert(info);
		return info.id;
	}

	/**
	 * 导入人员（主键由客户端给出），deptAndUserRelation 的每项为 {人员主键, 部门主键}
	 */
	public boolean batchSaveUsers(final UserInfo[] infos, final String[][] deptAndUserRelation) throws VCIError {
		// Users are inserted before their department links. Each relation entry must hold at least
		// two elements: the user id, then the department id.
		inTransaction(() -> {
			for (UserInfo info : infos) {
				insert(info);
			}
			for (String[] userDept : deptAndUserRelation) {
				update("INSERT INTO PLUSERDEPT (PLUSERUID, PLDEPTUID) VALUES (?, ?)", userDept[0], userDept[1]);
			}
			return null;
		});
		return true;
	}

	/**
	 * 删除人员及其部门、角色与登录信息
	 */
	public boolean deleteUser(final String[] ids) throws VCIError {
		inTransaction(() -> {
			for (String id : ids) {
				// For each id, the department, role and login rows go first, so no link row names
				// a removed user.
				for (String table : new String[] { "PLUSERDEPT", "PLUSERROLE", "PLUSERLOGON" }) {
					update("DELETE FROM " + table + " WHERE PLUSERUID = ?", id);
				}
				update("DELETE FROM PLUSER WHERE PLUID = ?", id);
			}
			return null;
		});
		return true;
	}

	/**
	 * 解锁：连续登录失败次数清零
	 */
	public void deblock(String[] ids) throws VCIError {
		for (String id : ids) {
			// Runs per id without a transaction; an id with no PLUSERLOGON row changes nothing.
			update("UPDATE PLUSERLOGON SET PLWRONGNUM = 0 WHERE PLUSERUID = ?", id);
		}
	}

	/**
	 * 角色的成员改为 userIds（分配成员）
	 */
	public boolean saveRight(final String roleId, final String[] userIds) throws VCIError {
		inTransaction(() -> {
			// All current members of the role are removed before userIds are inserted, so an empty
			// userIds leaves the role with no members.
			update("DELETE FROM PLUSERROLE WHERE PLROLEUID = ?", roleId);
			for (String userId : userIds) {
				update("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES (?, ?)", userId, roleId);
			}
			return null;
		});
		return true;
	}

	/**
	 * 各人员的角色改为 roleIds（分配角色）
	 */
	public boolean saveRights(final String[] roleIds, final String[] userIds) throws VCIError {
		inTransaction(() -> {
			for (String userId : userIds) {
				// Each listed user's roles are cleared and set to the same roleIds; users not in
				// userIds keep their roles.
				update("DELETE FROM PLUSERROLE WHERE PLUSERUID = ?", userId);
				for (String roleId : roleIds) {
					update("INSERT INTO PLUSERROLE (PLUSERUID, PLROLEUID) VALUES (?, ?)", userId, roleId);
				}
			}
			return null;
		});
		return true;
	}

	private void insert(UserInfo info) throws VCIError {
		Timestamp pwdUpdateTime;
		try {
			// The stored text must be in the yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf
			// reads; anything it rejects, such as an empty string, falls back to now().
			pwdUpdateTime = Timestamp.valueOf(info.pwdUpdateTime.trim());
		} catch (IllegalArgumentException e) {
			pwdUpdateTime = now();
		}
		update("INSERT INTO PLUSER (PLUID, PLUSERNAME, PLPASSWORD, PLTRUENAME, PLEMAIL, PLSPECIALTIES, PLDESC, PLUSERTYPE, PLSTATUS, "
				+ "PLPWDUPDATETIME, PLSECRETGRADE, PLISDEPTLEADER, PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", info.id, info.userName, info.pwd, info.trueName, info.email,
				info.specialties, info.desc, info.userType, info.status, pwdUpdateTime, info.secretGrade, info.isDeptLeader, now(),
				userEntityInfo.userName, now(), userEntityInfo.userName, info.grantor);
	}

	private static UserInfo[] toInfos(List<Object[]> rows) {
		UserInfo[] infos = new UserInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			// The indexes follow COLUMNS: r[11] PLSTATUS and r[16] PLUSERTYPE are read as numbers
			// and every other column as a string. A new column must therefore be added to COLUMNS
			// and here at the same position.
			infos[i] = new UserInfo(str(r[0]), str(r[1]), str(r[2]), str(r[3]), str(r[4]), str(r[5]), str(r[6]), str(r[7]), str(r[8]),
					str(r[9]), str(r[10]), num(r[11]), str(r[12]), str(r[13]), str(r[14]), str(r[15]), num(r[16]));
		}
		return infos;
	}
}
