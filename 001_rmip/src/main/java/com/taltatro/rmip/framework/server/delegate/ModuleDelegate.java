/*
 * Maintains function modules, operation types and the operations attached to modules, building on
 * FunctionDelegate's columns and row mappers. A module is created by inserting its id and parent,
 * then filling the other columns with the same UPDATE used for edits, so the parent is set only on
 * insert. Excel import matches existing modules by name under a parent, starting from
 * BUSINESS_ROOT. Each module operation's PLNUMBER is a bit position in PLROLERIGHT.PLRIGHTVALUE.
 * Deleting an operation clears that bit in every role right on the module before the link is
 * removed.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OperateInfo;

import java.util.List;

/**
 * 功能模块的维护与Excel导入、操作类型、模块的操作（表 PLFUNCTION、PLOPERATE、PLFUNCOPERATION；
 * 删除模块或模块的操作时连带修改 PLROLERIGHT）
 */
public class ModuleDelegate extends FunctionDelegate {

	/** 导入时第一级模块的父节点 */
	private static final String BUSINESS_ROOT = "modelManagmentNode";

	/**
	 * PLPARENTUID is not among the columns set, so edits and imports never move a module. The id
	 * is the last parameter.
	 */
	private static final String UPDATE_MODULE = "UPDATE PLFUNCTION SET PLNAME = ?, PLALIASNAME = ?, PLRESOURCEC = ?, PLSUFFIXC = ?, "
			+ "PLRESOURCEB = ?, PLSUFFIXB = ?, PLRESOURCEDOTNET = ?, PLRESOURCEMOBILE = ?, PLIMAGE = ?, PLISVALID = ?, PLMODULENO = ?, "
			+ "PLMODULESEQUENCE = ?, PLDESC = ? WHERE PLUID = ?";

	/**
	 * Selects nine columns in the order the FuncOperationInfo mapping reads them. Callers append
	 * further AND conditions after the function id.
	 */
	private static final String FUNC_OPERATIONS = "SELECT FO.PLUID, FO.PLFUNCUID, FO.PLISVALID, FO.PLNUMBER, FO.PLALIAS, O.PLDESC, "
			+ "O.PLUID OPERUID, O.PLIDENTIFY, O.PLNAME FROM PLFUNCOPERATION FO JOIN PLOPERATE O ON O.PLUID = FO.PLOPERUID WHERE FO.PLFUNCUID = ?";

	/**
	 * The selects and the insert both use this list, so toOperateInfo's positions and the insert's
	 * value order both follow it.
	 */
	private static final String OPERATE_COLUMNS = "PLUID, PLNAME, PLIDENTIFY, PLALIAS, PLDESC, PLSEQ";

	private static String newId() {
		return new ObjectUtility().getNewObjectID36();
	}

	// ===== 功能模块 =====

	/**
	 * 模块下级的类型：1 有子模块，2 有操作（即为功能），0 没有下级
	 */
	public int checkChildObject(String id) throws VCIError {
		// Child modules are checked first, so a module that has both children and operations
		// reports 1.
		if (first("SELECT PLUID FROM PLFUNCTION WHERE PLPARENTUID = ?", id) != null) {
			return 1;
		}
		return first("SELECT PLUID FROM PLFUNCOPERATION WHERE PLFUNCUID = ?", id) != null ? 2 : 0;
	}

	/**
	 * 新增模块，id 为空时生成；返回模块 id
	 */
	public String saveModule(FunctionInfo info) throws VCIError {
		String id = "".equals(info.id) ? newId() : info.id;
		// Only the id and parent are inserted here. The rest comes from the following UPDATE,
		// which runs as a separate statement.
		update("INSERT INTO PLFUNCTION (PLUID, PLPARENTUID) VALUES (?, ?)", id, info.parentId);
		updateModule(info, id);
		return id;
	}

	/**
	 * 修改模块（父模块不变）；返回模块 id
	 */
	public String updateModule(FunctionInfo info) throws VCIError {
		updateModule(info, info.id);
		return info.id;
	}

	private void updateModule(FunctionInfo info, String id) throws VCIError {
		update(UPDATE_MODULE, info.name, info.aliasName, info.resourceC, info.suffixC, info.resourceB, info.suffixB, info.resourceDotNet,
				info.resourceMobile, info.image, info.isValid, info.moduleNo, info.moduleSequence, info.desc, id);
	}

	/**
	 * 删除模块及其操作与角色权限；有子模块时拒绝（VCIError 121001）。返回模块 id
	 */
	public String deleteModule(String id) throws VCIError {
		// Only child modules block deletion; a module with operations (code 2) is deleted together
		// with them.
		if (checkChildObject(id) == 1) {
			throw new VCIError("121001", new String[0]);
		}
		// Rights and operation links are removed before the module row they refer to.
		update("DELETE FROM PLROLERIGHT WHERE PLFUNCUID = ?", id);
		update("DELETE FROM PLFUNCOPERATION WHERE PLFUNCUID = ?", id);
		update("DELETE FROM PLFUNCTION WHERE PLUID = ?", id);
		return id;
	}

	/**
	 * 新模块的编号：已有最大编号加一
	 */
	public int getAutoModuleNo() throws VCIError {
		// The number is global across all modules: an empty table gives 1, and a current maximum
		// of 7 gives 8.
		return num(first("SELECT NVL(MAX(PLMODULENO), 0) + 1 FROM PLFUNCTION")[0]);
	}

	/**
	 * 父模块下用于 B/S 授权的模块：有 B 端资源的模块及没有 C 端资源的目录
	 */
	public FunctionInfo[] getModuleListByParentIdForBS(String parentId, boolean isAll) throws VCIError {
		// A row qualifies when it has a B resource, or when it has no C resource at all.
		List<Object[]> rows = list("SELECT " + FUNCTION_COLUMNS + " FROM PLFUNCTION WHERE PLPARENTUID = ? AND (PLRESOURCEB IS NOT NULL "
				+ "OR PLRESOURCEC IS NULL)" + (isAll ? "" : " AND PLISVALID = 1") + " ORDER BY PLMODULESEQUENCE, PLMODULENO", parentId);
		FunctionInfo[] infos = new FunctionInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = toFunctionInfo(rows.get(i));
		}
		return infos;
	}

	// ===== Excel 导入模块（第一级在业务功能模块下，按名称与上级对应已有的模块）=====

	public boolean firstLevel(String name) throws VCIError {
		// The first level is the second-level lookup with BUSINESS_ROOT as the parent.
		return secondLevel(name, BUSINESS_ROOT);
	}

	/**
	 * 以导入的值修改名称为 name 的第一级模块，返回其 id（没有时为空串）
	 */
	public String changeFirstLevel(FunctionInfo info, String name) throws VCIError {
		return changeSecondLevel(info, name, BUSINESS_ROOT);
	}

	public boolean secondLevel(String name, String parentId) throws VCIError {
		return findModule(name, parentId) != null;
	}

	/**
	 * 以导入的值修改 parentId 下名称为 name 的模块，返回其 id（没有时为空串）
	 */
	public String changeSecondLevel(FunctionInfo info, String name, String parentId) throws VCIError {
		Object[] row = findModule(name, parentId);
		if (row == null) {
			return "";
		}
		updateModule(info, str(row[0]));
		return str(row[0]);
	}

	private Object[] findModule(String name, String parentId) throws VCIError {
		// If several modules share the name under the parent, whichever row comes first is used.
		return first("SELECT PLUID FROM PLFUNCTION WHERE PLNAME = ? AND PLPARENTUID = ?", name, parentId);
	}

	/**
	 * 导入模块：已有的（同 id）修改，其余新增
	 */
	public boolean importModules(FunctionInfo[] infos) throws VCIError {
		for (FunctionInfo info : infos) {
			// Existence is tested by id, not by name. Unmatched infos go through saveModule, which
			// generates an id when info.id is empty.
			if (first("SELECT PLUID FROM PLFUNCTION WHERE PLUID = ?", info.id) == null) {
				saveModule(info);
			} else {
				updateModule(info);
			}
		}
		return true;
	}

	// ===== 操作类型 =====

	/**
	 * moduleId 为空时取全部操作类型，否则取该模块还没有的操作类型
	 */
	public OperateInfo[] getOperateTreeList(String moduleId) throws VCIError {
		// An empty moduleId lists every type. Otherwise the types already linked to the module are
		// left out. Both lists are sorted by PLSEQ.
		List<Object[]> rows = "".equals(moduleId) ? list("SELECT " + OPERATE_COLUMNS + " FROM PLOPERATE ORDER BY PLSEQ")
				: list("SELECT " + OPERATE_COLUMNS + " FROM PLOPERATE WHERE PLUID NOT IN (SELECT PLOPERUID FROM PLFUNCOPERATION "
						+ "WHERE PLFUNCUID = ?) ORDER BY PLSEQ", moduleId);
		OperateInfo[] infos = new OperateInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = toOperateInfo(rows.get(i));
		}
		return infos;
	}

	/**
	 * 按名称取操作类型，没有时返回 id 为空串的操作类型
	 */
	public OperateInfo fetchOperateTypeByName(String name) throws VCIError {
		// Without a match, toOperateInfo receives null and returns all-empty fields.
		return toOperateInfo(first("SELECT " + OPERATE_COLUMNS + " FROM PLOPERATE WHERE PLNAME = ?", name));
	}

	/**
	 * 新增操作类型，标识已存在时拒绝（VCIError 121002）；返回 id
	 */
	public String saveOperate(OperateInfo info) throws VCIError {
		String id = newId();
		// A new id matches no row, so any existing type with this identify is rejected.
		checkIdentify(info.identify, id);
		update("INSERT INTO PLOPERATE (" + OPERATE_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?)", id, info.name, info.identify, info.alias,
				info.desc, info.seq);
		return id;
	}

	public String updateOperate(OperateInfo info) throws VCIError {
		// Excluding the type's own id lets an update keep its identify.
		checkIdentify(info.identify, info.id);
		update("UPDATE PLOPERATE SET PLNAME = ?, PLIDENTIFY = ?, PLALIAS = ?, PLDESC = ?, PLSEQ = ? WHERE PLUID = ?", info.name,
				info.identify, info.alias, info.desc, info.seq, info.id);
		return info.id;
	}

	private void checkIdentify(String identify, String id) throws VCIError {
		if (first("SELECT PLUID FROM PLOPERATE WHERE PLIDENTIFY = ? AND PLUID <> ?", identify, id) != null) {
			throw new VCIError("121002", new String[] { identify });
		}
	}

	public boolean deleteOperate(String id) throws VCIError {
		return update("DELETE FROM PLOPERATE WHERE PLUID = ?", id) > 0;
	}

	/**
	 * 引用该操作类型的模块操作个数
	 */
	public int checkOperateIsReferenced(String operateId) throws VCIError {
		// COUNT(*) always returns one row.
		return num(first("SELECT COUNT(*) FROM PLFUNCOPERATION WHERE PLOPERUID = ?", operateId)[0]);
	}

	private OperateInfo toOperateInfo(Object[] row) {
		// Six nulls match OPERATE_COLUMNS, so a missing row maps to empty text and a seq of 0.
		Object[] r = row == null ? new Object[6] : row;
		OperateInfo info = new OperateInfo();
		info.id = str(r[0]);
		info.name = str(r[1]);
		info.identify = str(r[2]);
		info.alias = str(r[3]);
		info.desc = str(r[4]);
		info.seq = num(r[5]);
		return info;
	}

	// ===== 模块的操作（PLNUMBER 为角色权限值中的位）=====

	/**
	 * 模块的操作，operateId 不为空时只取该操作类型的，onlyIsValid 时只取有效的；按编号排序
	 */
	public FuncOperationInfo[] getFuncOperationByModule(String functionId, String operateId, boolean onlyIsValid) throws VCIError {
		// Parameters follow the placeholder order: functionId, then operateId when the type filter
		// is added.
		List<Object[]> rows = "".equals(operateId)
				? list(FUNC_OPERATIONS + (onlyIsValid ? " AND FO.PLISVALID = 1" : "") + " ORDER BY FO.PLNUMBER", functionId)
				: list(FUNC_OPERATIONS + " AND FO.PLOPERUID = ?" + (onlyIsValid ? " AND FO.PLISVALID = 1" : "") + " ORDER BY FO.PLNUMBER",
						functionId, operateId);
		FuncOperationInfo[] infos = new FuncOperationInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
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
			infos[i] = info;
		}
		return infos;
	}

	/**
	 * 为模块加上操作；编号小于0时取该模块已用的最大编号加一，别名为空时取操作类型的名称
	 */
	public boolean saveFuncOperation(FuncOperationInfo[] infos) throws VCIError {
		for (FuncOperationInfo info : infos) {
			if (info.number < 0) {
				// The number is computed per item, after the previous item's insert, so two
				// automatic items for the same module get consecutive numbers. With numbers 1, 2
				// and 5 in use the next is 6, and with none in use it is 1.
				info.number = num(first("SELECT NVL(MAX(PLNUMBER), 0) + 1 FROM PLFUNCOPERATION WHERE PLFUNCUID = ?", info.funcId)[0]);
			}
			if ("".equals(info.operAlias)) {
				// The info objects are changed in place, so the caller sees the assigned number
				// and alias.
				info.operAlias = info.operName;
			}
			saveFuncOperation2(info);
		}
		return true;
	}

	/**
	 * 按给定的 id（空时生成）与编号新增一个模块的操作
	 */
	public void saveFuncOperation2(FuncOperationInfo info) throws VCIError {
		// The caller supplies the number, and nothing here checks that it is free.
		update("INSERT INTO PLFUNCOPERATION (PLUID, PLFUNCUID, PLOPERUID, PLNUMBER, PLALIAS, PLISVALID) VALUES (?, ?, ?, ?, ?, ?)",
				"".equals(info.id) ? newId() : info.id, info.funcId, info.operId, info.number, info.operAlias, info.isValid);
	}

	public boolean updateFuncOperation(String id, String alias, int isValid) throws VCIError {
		return update("UPDATE PLFUNCOPERATION SET PLALIAS = ?, PLISVALID = ? WHERE PLUID = ?", alias, isValid, id) > 0;
	}

	/**
	 * 删除模块的操作，并从各角色在该模块上的权限值中去掉它的位
	 */
	public boolean deleteFuncOperation(FuncOperationInfo info) throws VCIError {
		// The module id and bit number are read from the stored row; info supplies only the id.
		Object[] link = first("SELECT PLFUNCUID, PLNUMBER FROM PLFUNCOPERATION WHERE PLUID = ?", info.id);
		if (link == null) {
			return false;
		}
		// For PLNUMBER 3 the mask is ~8, so a right value of 13 (binary 1101) becomes 5 (binary
		// 0101).
		long mask = ~(1L << num(link[1]));
		for (Object[] right : list("SELECT PLUID, PLRIGHTVALUE FROM PLROLERIGHT WHERE PLFUNCUID = ?", str(link[0]))) {
			// Each right row is read and written back on its own.
			update("UPDATE PLROLERIGHT SET PLRIGHTVALUE = ? WHERE PLUID = ?", ((Number) right[1]).longValue() & mask, str(right[0]));
		}
		// Returns true only when the link row was deleted.
		return update("DELETE FROM PLFUNCOPERATION WHERE PLUID = ?", info.id) > 0;
	}

	/**
	 * 模块上是否已有名称为 operName 的操作类型
	 */
	public boolean selSameOper(String operName, String funcId) throws VCIError {
		// Operations are compared by type name, not by identify.
		return first("SELECT FO.PLUID FROM PLFUNCOPERATION FO JOIN PLOPERATE O ON O.PLUID = FO.PLOPERUID WHERE FO.PLFUNCUID = ? "
				+ "AND O.PLNAME = ?", funcId, operName) != null;
	}

	/**
	 * 导入时修改模块上名称为 operName 的操作的编号、别名与是否有效
	 */
	public void updateOperation(FuncOperationInfo info, String operName, String funcId) throws VCIError {
		// The subquery matches every operation type with that name, and only links on funcId are
		// changed.
		update("UPDATE PLFUNCOPERATION SET PLNUMBER = ?, PLALIAS = ?, PLISVALID = ? WHERE PLFUNCUID = ? AND PLOPERUID IN "
				+ "(SELECT PLUID FROM PLOPERATE WHERE PLNAME = ?)", info.number, info.operAlias, info.isValid, funcId, operName);
	}
}
