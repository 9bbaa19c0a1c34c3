/*
 * Reads and replaces a role's rows in PLROLERIGHT and lists PLSPECIALROLE entries in PLSEQ order.
 * Rows from PLROLERIGHT become RoleRightInfo objects through FunctionDelegate.toRoleRightInfos.
 * saveRoleRight rewrites a role's whole set of rows inside one transaction.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;
import static com.taltatro.rmip.framework.server.dao.StaffOrgDao.inTransaction;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.framework.data.SpecialRoleInfo;
import com.taltatro.corba.framework.data.SpecialRoleTreeInfo;

import java.sql.Timestamp;
import java.util.List;

/**
 * 角色对功能模块的权限（表 PLROLERIGHT，C/S 模块权限类型 1，B/S 模块 2）与特殊角色的主窗口页签（表 PLSPECIALROLE）
 */
public class RoleRightDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/**
	 * The selects and the insert share this list, so the insert's ten placeholders follow this
	 * column order.
	 */
	private static final String RIGHT_COLUMNS = "PLUID, PLROLEUID, PLFUNCUID, PLRIGHTTYPE, PLRIGHTVALUE, PLCREATETIME, PLCREATEUSER, "
			+ "PLMODIFYTIME, PLMODIFYUSER, PLLICENSOR";

	/**
	 * 角色的全部权限
	 */
	public RoleRightInfo[] getRoleRightList(String roleId) throws VCIError {
		return new FunctionDelegate().toRoleRightInfos(list("SELECT " + RIGHT_COLUMNS + " FROM PLROLERIGHT WHERE PLROLEUID = ?", roleId));
	}

	/**
	 * 各角色中权限类型为 rightTypes 之一的权限
	 */
	public RoleRightInfo[] getRoleRightListByType(String[] rightTypes) throws VCIError {
		// The leading -1 keeps the IN list non-empty when rightTypes is empty. Each type is parsed
		// as an int, so only numbers reach the SQL text, and a non-numeric entry throws
		// NumberFormatException before any query. Example: {"1", " 2"} gives IN (-1, 1, 2).
		StringBuilder in = new StringBuilder("-1");
		for (String type : rightTypes) {
			in.append(", ").append(Integer.parseInt(type.trim()));
		}
		return new FunctionDelegate().toRoleRightInfos(list("SELECT " + RIGHT_COLUMNS + " FROM PLROLERIGHT WHERE PLRIGHTTYPE IN (" + in
				+ ")"));
	}

	/**
	 * 保存角色的权限：授权面板提交角色的全部权限，原有的权限由这些替换（在一个事务中，出错时原有的权限不变）
	 */
	public boolean saveRoleRight(final RoleRightInfo[] infos, final String roleId) throws VCIError {
		inTransaction(() -> {
			// All of the role's rows are deleted first, so an empty infos array leaves the role
			// with no rights. Each insert gets a new ID rather than one taken from the info. Both
			// times are parsed from the info's strings into Timestamps.
			update("DELETE FROM PLROLERIGHT WHERE PLROLEUID = ?", roleId);
			for (RoleRightInfo info : infos) {
				update("INSERT INTO PLROLERIGHT (" + RIGHT_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new ObjectUtility().getNewObjectID36(), roleId, info.funcId, info.rightType, info.rightValue,
						new Timestamp(getDateFromString(info.createTime).getTime()), info.createUser,
						new Timestamp(getDateFromString(info.modifyTime).getTime()), info.modifyUser, info.licensor);
			}
			return null;
		});
		return true;
	}

	/**
	 * 特殊角色：拥有角色 logonRoleId 的用户在主窗口多一个页签，显示面板 panelName
	 */
	public SpecialRoleInfo[] getSpecialRoleList() throws VCIError {
		List<Object[]> rows = list("SELECT PLLOGONROLEUID, PLMODULENAME, PLPANELNAME, PLICONNAME, PLMODULESHOWINFO FROM PLSPECIALROLE "
				+ "ORDER BY PLSEQ");
		SpecialRoleInfo[] infos = new SpecialRoleInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			SpecialRoleInfo info = new SpecialRoleInfo();
			info.logonRoleId = str(r[0]);
			// These two fields are not read from the table, so they are set to empty values
			// instead of being left null.
			info.logonUserId = "";
			info.moduleName = str(r[1]);
			info.panelName = str(r[2]);
			info.iconName = str(r[3]);
			info.moduleShowInfo = str(r[4]);
			info.specialRoleTreeInfos = new SpecialRoleTreeInfo[0];
			infos[i] = info;
		}
		return infos;
	}
}
