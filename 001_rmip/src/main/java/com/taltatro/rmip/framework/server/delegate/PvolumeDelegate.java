/*
 * Manages volumes in PLPVOLUME and their member users in PLPVOLUMEUSER through the static DAO
 * helpers, and maps each row of the shared COLUMNS query to a PvolumeInfo with toInfo. PLISVALID 1
 * marks the preferred volume. Here only updatePvolumeHql, which clears the flag on every volume,
 * is called before a new preferred volume is saved. savePvolumeUser replaces a volume's members
 * wholesale, fetchVolumnInfoByIds counts them, and checkDelIsvalid combines that count with the
 * preferred flag. Member listings load each user's full record through RightManagementDelegate.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.framework.client.util.RightControlUtil.ThreeAdminEnum;

import java.util.Arrays;
import java.util.List;

/**
 * 卷（文件柜）及其成员（表 PLPVOLUME、PLPVOLUMEUSER）。PLTYPE 0 Unix、1 Win NT；PLISVALID 1 为首选卷
 */
public class PvolumeDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/**
	 * toInfo reads these seven columns by index, so their order must stay fixed.
	 */
	private static final String COLUMNS = "SELECT PLUID, PLNAME, PLHOST, PLSERVICE, PLTYPE, PLPATH, PLISVALID FROM PLPVOLUME";

	public String savePvolume(PvolumeInfo info) throws VCIError {
		String id = new ObjectUtility().getNewObjectID36();
		// isvalid is stored as given. The generated key is returned to the caller.
		update("INSERT INTO PLPVOLUME (PLUID, PLNAME, PLHOST, PLSERVICE, PLTYPE, PLPATH, PLISVALID) VALUES (?, ?, ?, ?, ?, ?, ?)",
				id, info.name, info.host, info.service, info.type, info.path, info.isvalid);
		return id;
	}

	public boolean updatePvolume(PvolumeInfo info) throws VCIError {
		// Returns true only when a volume with info.id exists.
		return update("UPDATE PLPVOLUME SET PLNAME = ?, PLHOST = ?, PLSERVICE = ?, PLTYPE = ?, PLPATH = ?, PLISVALID = ? WHERE PLUID = ?",
				info.name, info.host, info.service, info.type, info.path, info.isvalid, info.id) > 0;
	}

	/**
	 * 删除卷及其成员
	 */
	public boolean deletePvolume(String[] ids) throws VCIError {
		// There is no transaction. Members are deleted before the volume, and checkDelIsvalid is
		// not consulted here.
		for (String id : ids) {
			update("DELETE FROM PLPVOLUMEUSER WHERE PLPVOLUMEUID = ?", id);
			update("DELETE FROM PLPVOLUME WHERE PLUID = ?", id);
		}
		return true;
	}

	/**
	 * 新的首选卷保存前，取消已有卷的首选
	 */
	public void updatePvolumeHql() throws VCIError {
		// The statement has no WHERE clause, so every volume loses the preferred flag.
		update("UPDATE PLPVOLUME SET PLISVALID = 0");
	}

	public PvolumeInfo[] getAllPvolumes() throws VCIError {
		return toInfos(list(COLUMNS + " ORDER BY PLNAME"));
	}

	/**
	 * 第 pageIndex 页（从 1 起）的卷，每页 pageSize 个
	 */
	public PvolumeInfo[] getPvolumesPage(int pageSize, int pageIndex) throws VCIError {
		// ROWNUM paging: the inner query keeps the first pageIndex*pageSize rows in name order,
		// and the outer query drops the first (pageIndex-1)*pageSize. For example, pageSize 10 and
		// pageIndex 3 give rows 21 to 30. The extra RN column is ignored because toInfo reads only
		// the first seven values.
		return toInfos(list("SELECT * FROM (SELECT A.*, ROWNUM RN FROM (" + COLUMNS + " ORDER BY PLNAME) A WHERE ROWNUM <= ?) "
				+ "WHERE RN > ?", pageIndex * pageSize, (pageIndex - 1) * pageSize));
	}

	/**
	 * 按主键取卷，没有时各项为空
	 */
	public PvolumeInfo getDocumentVolumn(String id) throws VCIError {
		// first gives null when no row matches, and toInfo then builds the info from an array of
		// nulls.
		return toInfo(first(COLUMNS + " WHERE PLUID = ?", id));
	}

	/**
	 * 首选卷，没有时各项为空
	 */
	public PvolumeInfo getIsvalidVolumeName() throws VCIError {
		// The query has no ORDER BY, so if several volumes are flagged, whichever row first
		// returns is used.
		return toInfo(first(COLUMNS + " WHERE PLISVALID = 1"));
	}

	/**
	 * 卷的使用数：分配给它的成员数
	 */
	public int fetchVolumnInfoByIds(String id) throws VCIError {
		return num(first("SELECT COUNT(*) FROM PLPVOLUMEUSER WHERE PLPVOLUMEUID = ?", id)[0]);
	}

	/**
	 * 卷在使用中（为首选卷，或已有成员）时不能删除，返回 true
	 */
	public boolean checkDelIsvalid(String id) throws VCIError {
		// The check short-circuits: a preferred volume returns true without counting its members.
		return first(COLUMNS + " WHERE PLUID = ? AND PLISVALID = 1", id) != null || fetchVolumnInfoByIds(id) > 0;
	}

	/**
	 * type 1：卷的成员；type 0：可分配的用户（内置账号以外，见 RightControlUtil）中还不是成员的
	 */
	public UserInfo[] fetchUserInfoByPvolumeId(String pvolumeId, int type) throws VCIError {
		String members = "SELECT PLUSERUID FROM PLPVOLUMEUSER WHERE PLPVOLUMEUID = ?";
		// The member subquery holds the only placeholder in either branch, so pvolumeId is the
		// single parameter in both cases.
		List<Object[]> rows = list("SELECT PLUSERNAME FROM PLUSER WHERE " + (type == 1 ? "PLUID IN (" + members + ")"
				: "PLUID NOT IN (" + members + ")") + " ORDER BY PLUSERNAME", pvolumeId);
		if (type != 1) {
			// Built-in accounts are filtered out in Java after the query. The three-admin names
			// are compared case-insensitively.
			rows.removeIf(row -> RightControlUtil.isAdminOrDeveloperOrRoot(str(row[0]))
					|| Arrays.stream(ThreeAdminEnum.values()).anyMatch(admin -> admin.getUserName().equalsIgnoreCase(str(row[0]))));
		}
		UserInfo[] infos = new UserInfo[rows.size()];
		// A new delegate without caller info is used only for reads, and it issues one extra query
		// per listed user.
		RightManagementDelegate users = new RightManagementDelegate();
		for (int i = 0; i < infos.length; i++) {
			infos[i] = users.fetchUserInfoByName(str(rows.get(i)[0]));
		}
		return infos;
	}

	/**
	 * 卷的成员改为 userIds
	 */
	public boolean savePvolumeUser(String pvolumeId, String[] userIds) throws VCIError {
		// Existing members are deleted and then reinserted with no transaction. An empty userIds
		// leaves the volume with no members.
		update("DELETE FROM PLPVOLUMEUSER WHERE PLPVOLUMEUID = ?", pvolumeId);
		for (String userId : userIds) {
			update("INSERT INTO PLPVOLUMEUSER (PLPVOLUMEUID, PLUSERUID) VALUES (?, ?)", pvolumeId, userId);
		}
		return true;
	}

	private static PvolumeInfo[] toInfos(List<Object[]> rows) {
		PvolumeInfo[] infos = new PvolumeInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = toInfo(rows.get(i));
		}
		return infos;
	}

	private static PvolumeInfo toInfo(Object[] row) {
		// A null row is replaced by seven nulls, so a missing volume still yields an object.
		Object[] r = row == null ? new Object[7] : row;
		PvolumeInfo info = new PvolumeInfo();
		info.id = str(r[0]);
		info.name = str(r[1]);
		info.host = str(r[2]);
		info.service = str(r[3]);
		info.type = num(r[4]);
		info.path = str(r[5]);
		info.isvalid = num(r[6]);
		return info;
	}
}
