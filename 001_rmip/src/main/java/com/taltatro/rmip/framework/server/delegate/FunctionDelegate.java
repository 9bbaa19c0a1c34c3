/*
 * Reads function modules, their operations and users' role rights as info objects. Module rows are
 * selected with FUNCTION_COLUMNS and mapped by position in toFunctionInfo. Rights come from
 * USER_RIGHTS, a join from user name through PLUSERROLE to PLROLERIGHT, which callers extend with
 * extra AND conditions and map in toRoleRightInfos. ModuleDelegate extends this class and reuses
 * both the column list and the mappers. A missing single row comes back as an info object whose
 * fields are empty strings and zeros, not as null.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;

import java.util.List;

/**
 * 功能模块、模块的操作与角色权限（表 PLFUNCTION、PLOPERATE、PLFUNCOPERATION、PLROLERIGHT）
 */
public class FunctionDelegate {

	/**
	 * Order matters here, because toFunctionInfo reads r[0] to r[14] in exactly this order.
	 */
	static final String FUNCTION_COLUMNS = "PLUID, PLNAME, PLALIASNAME, PLPARENTUID, PLRESOURCEC, PLSUFFIXC, PLRESOURCEB, "
			+ "PLSUFFIXB, PLRESOURCEDOTNET, PLRESOURCEMOBILE, PLIMAGE, PLISVALID, PLMODULENO, PLMODULESEQUENCE, PLDESC";

	/** 用户（按用户名）的角色的权限 */
	private static final String USER_RIGHTS = "SELECT RR.PLUID, RR.PLROLEUID, RR.PLFUNCUID, RR.PLRIGHTTYPE, RR.PLRIGHTVALUE, "
			+ "RR.PLCREATETIME, RR.PLCREATEUSER, RR.PLMODIFYTIME, RR.PLMODIFYUSER, RR.PLLICENSOR FROM PLROLERIGHT RR "
			+ "JOIN PLUSERROLE UR ON UR.PLROLEUID = RR.PLROLEUID JOIN PLUSER U ON U.PLUID = UR.PLUSERUID WHERE U.PLUSERNAME = ?";

	/**
	 * 父模块下的模块（模块树的根为 systemManagmentNode、modelManagmentNode），pIsAll 为 false 时只取有效的
	 */
	public FunctionInfo[] getModuleListByParentId(String pParentId, boolean pIsAll) throws VCIError {
		// When pIsAll is false only rows with PLISVALID = 1 are kept. Rows are ordered by
		// sequence, then by module number.
		List<Object[]> rows = list("SELECT " + FUNCTION_COLUMNS + " FROM PLFUNCTION WHERE PLPARENTUID = ?"
				+ (pIsAll ? "" : " AND PLISVALID = 1") + " ORDER BY PLMODULESEQUENCE, PLMODULENO", pParentId);
		FunctionInfo[] infos = new FunctionInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = toFunctionInfo(rows.get(i));
		}
		return infos;
	}

	/**
	 * C端资源（面板类名）为 pClass 的模块，没有时返回 id 为空串的模块
	 */
	public FunctionInfo getModuleByClass(String pClass) throws VCIError {
		// first returns null when no module matches, and toFunctionInfo turns that null into an
		// all-empty FunctionInfo.
		return toFunctionInfo(first("SELECT " + FUNCTION_COLUMNS + " FROM PLFUNCTION WHERE PLRESOURCEC = ?", pClass));
	}

	/**
	 * 模块上标识为 identify（如 ADD）的操作，没有时返回 id 为空串的操作
	 */
	public FuncOperationInfo getFuncOperationByIdentify(String functionId, String identify) throws VCIError {
		Object[] row = first("SELECT FO.PLUID, FO.PLFUNCUID, FO.PLISVALID, FO.PLNUMBER, FO.PLALIAS, O.PLDESC, O.PLUID OPERUID, O.PLIDENTIFY, "
				+ "O.PLNAME FROM PLFUNCOPERATION FO JOIN PLOPERATE O ON O.PLUID = FO.PLOPERUID WHERE FO.PLFUNCUID = ? "
				+ "AND O.PLIDENTIFY = ?", functionId, identify);
		// Without a row, a nine-element array of nulls is mapped instead, giving "" for text
		// fields and 0 for numbers.
		Object[] r = row == null ? new Object[9] : row;
		FuncOperationInfo info = new FuncOperationInfo();
		info.id = str(r[0]);
		info.funcId = str(r[1]);
		info.isValid = num(r[2]);
		info.number = num(r[3]);
		info.operAlias = str(r[4]);
		info.operDesc = str(r[5]);
		info.operId = str(r[6]);
		info.operIndentify = str(r[7]);
		info.operName = str(r[8]);
		return info;
	}

	/**
	 * 用户在一个模块上的权限
	 */
	public RoleRightInfo[] getRoleRightByModule(String funcId, String userName) throws VCIError {
		// userName binds the first '?' in USER_RIGHTS, and funcId binds the appended one.
		return toRoleRightInfos(list(USER_RIGHTS + " AND RR.PLFUNCUID = ?", userName, funcId));
	}

	/**
	 * 用户的全部权限
	 */
	public RoleRightInfo[] getRoleRightByUserName(String userName) throws VCIError {
		return toRoleRightInfos(list(USER_RIGHTS, userName));
	}

	/**
	 * 用户的功能（C/S 模块，权限类型 1）权限
	 */
	public RoleRightInfo[] getFunctionRoleRightByUserName(String userName) throws VCIError {
		return toRoleRightInfos(list(USER_RIGHTS + " AND RR.PLRIGHTTYPE = 1", userName));
	}

	/**
	 * FUNCTION_COLUMNS 顺序的一行转为模块信息；row 为 null 时各项为空
	 */
	FunctionInfo toFunctionInfo(Object[] row) {
		// Fifteen nulls match the width of FUNCTION_COLUMNS, so the same mapping yields an empty
		// module.
		Object[] r = row == null ? new Object[15] : row;
		FunctionInfo info = new FunctionInfo();
		info.id = str(r[0]);
		info.name = str(r[1]);
		info.aliasName = str(r[2]);
		info.parentId = str(r[3]);
		info.resourceC = str(r[4]);
		info.suffixC = str(r[5]);
		info.resourceB = str(r[6]);
		info.suffixB = str(r[7]);
		info.resourceDotNet = str(r[8]);
		info.resourceMobile = str(r[9]);
		info.image = str(r[10]);
		info.isValid = num(r[11]);
		info.moduleNo = num(r[12]);
		info.moduleSequence = num(r[13]);
		info.desc = str(r[14]);
		return info;
	}

	RoleRightInfo[] toRoleRightInfos(List<Object[]> rows) {
		RoleRightInfo[] infos = new RoleRightInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			RoleRightInfo info = new RoleRightInfo();
			info.id = str(r[0]);
			info.roleId = str(r[1]);
			info.funcId = str(r[2]);
			info.rightType = num(r[3]);
			// rightValue is read as a long because it holds one bit per operation; intValue would
			// drop any bit above 31.
			info.rightValue = r[4] == null ? 0 : ((Number) r[4]).longValue();
			info.createTime = str(r[5]);
			info.createUser = str(r[6]);
			info.modifyTime = str(r[7]);
			info.modifyUser = str(r[8]);
			info.licensor = str(r[9]);
			infos[i] = info;
		}
		return infos;
	}
}
