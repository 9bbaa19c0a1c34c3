/*
 * Reads and writes role rows in PLROLE through the static FrameworkDao and StaffOrgDao helpers,
 * and toInfos turns each result row into a RoleInfo. Every select starts from COLUMNS, and toInfos
 * relies on its column order for its arguments. Inserts and updates stamp the time from now() and
 * the user from userEntityInfo, so saving or updating needs the constructor that takes a
 * UserEntityInfo. Deleting a role also clears its member links in PLUSERROLE and its rights in
 * PLROLERIGHT, all within one inTransaction call.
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
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;

import java.util.List;

/**
 * 角色（表 PLROLE；PLTYPE 取创建者的用户类型，1 为三员角色）。
 * 角色管理只列出类型不小于当前用户类型的角色；角色有成员或权限时为被引用。
 */
public class RoleDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/** 列的顺序同 RoleInfo 的字段 */
	private static final String COLUMNS = "SELECT PLCREATETIME, PLCREATEUSER, PLDESC, PLGRANTOR, PLUID, PLNAME, PLTYPE, PLUPDATETIME, "
			+ "PLUPDATEUSER FROM PLROLE";

	/**
	 * The single placeholder takes a user name, and the subquery reads that user's type; a type-1
	 * user then sees roles of type 1 and above, while a type-0 user sees every role.
	 */
	private static final String VISIBLE = " WHERE PLTYPE >= (SELECT PLUSERTYPE FROM PLUSER WHERE PLUSERNAME = ?)";

	public RoleDelegate() {
	}

	public RoleDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	public RoleInfo[] fetchRoleInfo() throws VCIError {
		return toInfos(list(COLUMNS + " ORDER BY PLNAME"));
	}

	public RoleInfo[] fetchRoleInfoByRoleType(int type) throws VCIError {
		return toInfos(list(COLUMNS + " WHERE PLTYPE = ? ORDER BY PLNAME", type));
	}

	/**
	 * 用户类型为 type 的用户可见的角色（类型不小于 type）：转交任务时按角色选人
	 */
	public RoleInfo[] fetchRoleInfoByType(int type) throws VCIError {
		return toInfos(list(COLUMNS + " WHERE PLTYPE >= ? ORDER BY PLNAME", type));
	}

	/**
	 * userName 可管理的角色，第 pageNo 页（从1起）
	 */
	public RoleInfo[] fetchRoleInfoByUserNameAndPage(int pageNo, int pageSize, String userName) throws VCIError {
		// userName fills the one placeholder in VISIBLE, so this page and getRoleTotalByUserName
		// filter on the same rule and their counts agree.
		return toInfos(page(COLUMNS + VISIBLE + " ORDER BY PLNAME", pageNo, pageSize, userName));
	}

	public int getRoleTotalByUserName(String userName) throws VCIError {
		return num(first("SELECT COUNT(*) FROM PLROLE" + VISIBLE, userName)[0]);
	}

	/**
	 * 角色的成员数与权限数之和
	 */
	public int checkRoleIsquotedCount(String id) throws VCIError {
		// The id is bound twice, once for each subquery; a role with 3 members and 2 rights gives
		// 5, and 0 means nothing refers to it.
		return num(first("SELECT (SELECT COUNT(*) FROM PLUSERROLE WHERE PLROLEUID = ?) + (SELECT COUNT(*) FROM PLROLERIGHT "
				+ "WHERE PLROLEUID = ?) FROM DUAL", id, id)[0]);
	}

	public String saveRole(RoleInfo info) throws VCIError {
		// The generated id is written back into info before the insert, so the caller's object and
		// the returned value carry the same key.
		info.id = new ObjectUtility().getNewObjectID36();
		insert(info);
		return info.id;
	}

	/**
	 * 导入角色（主键由客户端给出）
	 */
	public boolean batchSaveRoles(final RoleInfo[] infos) throws VCIError {
		inTransaction(() -> {
			for (RoleInfo info : infos) {
				insert(info);
			}
			return null;
		});
		return true;
	}

	public boolean updateRole(RoleInfo info) throws VCIError {
		// Returns true only if a row with info.id was changed; the creation columns keep their old
		// values.
		return update("UPDATE PLROLE SET PLNAME = ?, PLDESC = ?, PLTYPE = ?, PLGRANTOR = ?, PLUPDATETIME = ?, PLUPDATEUSER = ? "
				+ "WHERE PLUID = ?", info.name, info.description, info.type, info.grantor, now(), userEntityInfo.userName, info.id) > 0;
	}

	/**
	 * 删除角色及其成员关系与权限
	 */
	public boolean deleteRole(final String[] ids) throws VCIError {
		inTransaction(() -> {
			for (String id : ids) {
				// For each id, member links and rights are deleted before the role row, so no
				// PLUSERROLE or PLROLERIGHT row is left naming a removed role.
				update("DELETE FROM PLUSERROLE WHERE PLROLEUID = ?", id);
				update("DELETE FROM PLROLERIGHT WHERE PLROLEUID = ?", id);
				update("DELETE FROM PLROLE WHERE PLUID = ?", id);
			}
			return null;
		});
		return true;
	}

	private void insert(RoleInfo info) throws VCIError {
		// The creation and update columns both get now() and the current user, so a new role
		// starts with equal create and update stamps.
		update("INSERT INTO PLROLE (PLUID, PLNAME, PLDESC, PLTYPE, PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", info.id, info.name, info.description, info.type, now(), userEntityInfo.userName,
				now(), userEntityInfo.userName, info.grantor);
	}

	private static RoleInfo[] toInfos(List<Object[]> rows) {
		RoleInfo[] infos = new RoleInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			// The indexes follow COLUMNS: r[4] is PLUID and r[6], PLTYPE, is read as a number,
			// while every other column is read as a string.
			infos[i] = new RoleInfo(str(r[0]), str(r[1]), str(r[2]), str(r[3]), str(r[4]), str(r[5]), num(r[6]), str(r[7]), str(r[8]));
		}
		return infos;
	}
}
