/*
 * Reads and writes password strategies, combination methods and the single-character values of
 * each combination, using the static DAO helpers, and turns each result row into an info object by
 * column position. The strategy and combination SELECT strings must list their columns in the
 * order that toStrategies and toCombinations read them. When a strategy is saved or edited as the
 * default, clearDefault and the write run inside one inTransaction call, so the other strategies
 * lose the default flag. Deleting a combination also removes its values in one transaction.
 * checkCombinationIsquotedCount links a combination to strategies only through the position of its
 * name in CHAR_TYPES and the matching bit of PLREQUIREDTYPE.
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
import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 密码策略与密码组合方式及其取值范围（表 PLPASSWORDSTRATEGY、PLCOMBINATION、PLCOMBINATIONVALUE）。
 * 密码策略的 requiredType 低16位为允许的字符类型（1 数字、2 小写字母、4 大写字母、8 符号），高16位为至少要有的类型数；
 * 与某一字符类型同名的组合方式即该类型的取值范围，允许该类型的策略引用它。
 */
public class PasswordStrategyDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/** 字符类型的名称，第 i 个对应 requiredType 的第 i 位 */
	private static final List<String> CHAR_TYPES = Arrays.asList("数字", "小写字母", "大写字母", "符号");

	/** 列的顺序同 PasswordStrategyInfo 的字段 */
	private static final String STRATEGY_COLUMNS = "SELECT PLCREATETIME, PLCREATEUSER, PLDESC, PLGRANTOR, PLUID, PLISDEFAULT, PLLOCKTIME, "
			+ "PLNAME, PLOVERDUEDAY, PLPASSWORDLEN, PLPASSWORDMAXLEN, PLREMIDEDAY, PLREQUIREDTYPE, PLRETRYTIME, PLUPDATETIME, PLUPDATEUSER "
			+ "FROM PLPASSWORDSTRATEGY ORDER BY PLNAME";

	/** 列的顺序同 CombinationInfo 的字段 */
	private static final String COMBINATION_COLUMNS = "SELECT PLCREATETIME, PLCREATEUSER, PLDESC, PLGRANTOR, PLUID, PLNAME, PLUPDATETIME, "
			+ "PLUPDATEUSER FROM PLCOMBINATION ORDER BY PLNAME";

	public PasswordStrategyDelegate() {
	}

	public PasswordStrategyDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	public PasswordStrategyInfo[] fetchAllPasswordStrategy() throws VCIError {
		// list runs the fixed query with no parameters, and toStrategies maps each row by column
		// index.
		return toStrategies(list(STRATEGY_COLUMNS));
	}

	public PasswordStrategyInfo[] fetchAllPasswordStrategyByPage(int pageNo, int pageSize) throws VCIError {
		// The query handed to page already has ORDER BY PLNAME, so each page is a slice of the
		// strategies in name order.
		return toStrategies(page(STRATEGY_COLUMNS, pageNo, pageSize));
	}

	public int getPasswordStrategyTotal() throws VCIError {
		// COUNT(*) always returns exactly one row, so reading element 0 of the first row is safe
		// even when the table is empty.
		return num(first("SELECT COUNT(*) FROM PLPASSWORDSTRATEGY")[0]);
	}

	/**
	 * 新建策略（主键由客户端给出）；作为默认策略时其余策略不再是默认
	 */
	public boolean savePasswordStrategy(final PasswordStrategyInfo info) throws VCIError {
		// Clearing the other defaults and inserting this row are done in the same inTransaction
		// call, so they form one unit of work.
		inTransaction(() -> {
			clearDefault(info);
			// The key comes from info.id as the client sends it. The create and update fields both
			// take now() and the caller's userName. The row count returned by the lambda is
			// ignored by this method.
			return update("INSERT INTO PLPASSWORDSTRATEGY (PLUID, PLNAME, PLPASSWORDLEN, PLPASSWORDMAXLEN, PLREQUIREDTYPE, PLOVERDUEDAY, "
					+ "PLREMIDEDAY, PLRETRYTIME, PLLOCKTIME, PLISDEFAULT, PLDESC, PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, "
					+ "PLGRANTOR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", info.id, info.name, info.passwordLen,
					info.passwordMaxLen, info.requiredType, info.overdueDay, info.remideDay, info.retryTime, info.lockTime, info.isDefault,
					info.desc, now(), userEntityInfo.userName, now(), userEntityInfo.userName, info.grantor);
		});
		// Returns true whenever no VCIError is thrown.
		return true;
	}

	public boolean editPasswordStrategy(final PasswordStrategyInfo info) throws VCIError {
		inTransaction(() -> {
			clearDefault(info);
			// PLCREATETIME and PLCREATEUSER are left as they are, and the row is chosen by
			// info.id.
			return update("UPDATE PLPASSWORDSTRATEGY SET PLNAME = ?, PLPASSWORDLEN = ?, PLPASSWORDMAXLEN = ?, PLREQUIREDTYPE = ?, "
					+ "PLOVERDUEDAY = ?, PLREMIDEDAY = ?, PLRETRYTIME = ?, PLLOCKTIME = ?, PLISDEFAULT = ?, PLDESC = ?, PLGRANTOR = ?, "
					+ "PLUPDATETIME = ?, PLUPDATEUSER = ? WHERE PLUID = ?", info.name, info.passwordLen, info.passwordMaxLen,
					info.requiredType, info.overdueDay, info.remideDay, info.retryTime, info.lockTime, info.isDefault, info.desc,
					info.grantor, now(), userEntityInfo.userName, info.id);
		});
		// Returns true even when no row has info.id, because the update count is discarded.
		return true;
	}

	/**
	 * Excluding the strategy's own id matters for edits. For example, when B is edited to be the
	 * default while A holds the flag, A is set to 0 and B keeps the 1 that editPasswordStrategy
	 * then writes.
	 */
	private void clearDefault(PasswordStrategyInfo info) throws VCIError {
		// Any value other than 1 leaves the existing default strategy unchanged.
		if (info.isDefault == 1) {
			update("UPDATE PLPASSWORDSTRATEGY SET PLISDEFAULT = 0 WHERE PLUID <> ?", info.id);
		}
	}

	/**
	 * Each id is deleted by a separate statement with no transaction. An empty array issues no SQL
	 * and still returns true. PLUSER rows that point at a deleted id are not touched here.
	 */
	public boolean deletePasswordStrategy(String[] ids) throws VCIError {
		for (String id : ids) {
			update("DELETE FROM PLPASSWORDSTRATEGY WHERE PLUID = ?", id);
		}
		return true;
	}

	/**
	 * 使用该策略的人员数
	 */
	public int checkPasswordStrategyIsquotedCount(String id) throws VCIError {
		// Counts only users whose PLPWDSTRATEGYUID equals id. Users with no assigned strategy, who
		// fall back to the default, are not counted.
		return num(first("SELECT COUNT(*) FROM PLUSER WHERE PLPWDSTRATEGYUID = ?", id)[0]);
	}

	public CombinationInfo[] fetchAllCombinations() throws VCIError {
		return toCombinations(list(COMBINATION_COLUMNS));
	}

	public CombinationInfo[] fetchCombinationsToPage(int pageIndex, int pageSize) throws VCIError {
		return toCombinations(page(COMBINATION_COLUMNS, pageIndex, pageSize));
	}

	public String saveCombination(CombinationInfo info) throws VCIError {
		// Unlike strategies, the key for a combination is generated on the server and returned to
		// the caller.
		String id = new ObjectUtility().getNewObjectID36();
		update("INSERT INTO PLCOMBINATION (PLUID, PLNAME, PLDESC, PLCREATETIME, PLCREATEUSER, PLUPDATETIME, PLUPDATEUSER, PLGRANTOR) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, info.name, info.description, now(), userEntityInfo.userName, now(),
				userEntityInfo.userName, info.grantor);
		return id;
	}

	public boolean updateCombination(CombinationInfo info) throws VCIError {
		// Returns true only when a row with info.id was updated.
		return update("UPDATE PLCOMBINATION SET PLNAME = ?, PLDESC = ?, PLGRANTOR = ?, PLUPDATETIME = ?, PLUPDATEUSER = ? WHERE PLUID = ?",
				info.name, info.description, info.grantor, now(), userEntityInfo.userName, info.id) > 0;
	}

	/**
	 * 删除组合方式及其取值范围
	 */
	public boolean deleteCombination(final String[] ids) throws VCIError {
		// For each id, the child rows in PLCOMBINATIONVALUE are deleted before the combination
		// row, all within one transaction. The lambda returns null because its result is not used.
		inTransaction(() -> {
			for (String id : ids) {
				update("DELETE FROM PLCOMBINATIONVALUE WHERE PLPARENTUID = ?", id);
				update("DELETE FROM PLCOMBINATION WHERE PLUID = ?", id);
			}
			return null;
		});
		return true;
	}

	/**
	 * 引用该组合方式（即允许其同名字符类型）的密码策略数
	 */
	public int checkCombinationIsquotedCount(String combinationId) throws VCIError {
		Object[] row = first("SELECT PLNAME FROM PLCOMBINATION WHERE PLUID = ?", combinationId);
		// Both a missing combination and a name that is not one of the four character types give
		// -1, and so a count of 0. For example, the name at index 2 of CHAR_TYPES gives type 2.
		int type = row == null ? -1 : CHAR_TYPES.indexOf(str(row[0]));
		if (type < 0) {
			return 0;
		}
		// 1 << type is that type's bit, and FLOOR(x / bit) MOD 2 tests the bit in SQL. For
		// example, type 2 gives bit 4, and requiredType 131085 (0x2000D) gives 131085 / 4 =
		// 32771.25, floored to 32771, which is odd, so the strategy is counted.
		return num(first("SELECT COUNT(*) FROM PLPASSWORDSTRATEGY WHERE MOD(FLOOR(PLREQUIREDTYPE / ?), 2) = 1", 1 << type)[0]);
	}

	public CombinationValueInfo[] fetchCombinationValuesByParentId(String parentId) throws VCIError {
		// Values come back sorted by PLVALUE.
		List<Object[]> rows = list("SELECT PLUID, PLPARENTUID, PLVALUE FROM PLCOMBINATIONVALUE WHERE PLPARENTUID = ? ORDER BY PLVALUE", parentId);
		CombinationValueInfo[] infos = new CombinationValueInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			// The constructor arguments follow the SELECT order: id, parent id, value.
			infos[i] = new CombinationValueInfo(str(r[0]), str(r[1]), str(r[2]));
		}
		return infos;
	}

	/**
	 * 加入取值（每项一个字符），组合方式中已有的略去；返回新取值的主键（逗号分隔）
	 */
	public String saveCombinationValue(final CombinationValueInfo[] infos) throws VCIError {
		// The builder is declared outside the lambda so that the ids collected inside it can be
		// returned after the transaction ends.
		final StringBuilder ids = new StringBuilder();
		inTransaction(() -> {
			for (CombinationValueInfo info : infos) {
				// A value already stored under the same parent is skipped and adds no id to the
				// result.
				if (first("SELECT PLUID FROM PLCOMBINATIONVALUE WHERE PLPARENTUID = ? AND PLVALUE = ?", info.parentId, info.value) == null) {
					String id = new ObjectUtility().getNewObjectID36();
					update("INSERT INTO PLCOMBINATIONVALUE (PLUID, PLPARENTUID, PLVALUE) VALUES (?, ?, ?)", id, info.parentId, info.value);
					// A comma is written only before the second and later ids. For example, two
					// new values give "a,b", and no new values give an empty string.
					ids.append(ids.length() == 0 ? "" : ",").append(id);
				}
			}
			return null;
		});
		return ids.toString();
	}

	public boolean updateCombinationValue(CombinationValueInfo info) throws VCIError {
		// Changes the value by primary key without the duplicate check that saveCombinationValue
		// makes.
		return update("UPDATE PLCOMBINATIONVALUE SET PLVALUE = ? WHERE PLUID = ?", info.value, info.id) > 0;
	}

	/**
	 * Deletes each value by its own key. An empty array issues no SQL and returns true.
	 */
	public boolean deletCombinationValues(String[] ids) throws VCIError {
		for (String id : ids) {
			update("DELETE FROM PLCOMBINATIONVALUE WHERE PLUID = ?", id);
		}
		return true;
	}

	private static PasswordStrategyInfo[] toStrategies(List<Object[]> rows) {
		PasswordStrategyInfo[] infos = new PasswordStrategyInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			// Indices follow STRATEGY_COLUMNS: r[5] is PLISDEFAULT and r[12] is PLREQUIREDTYPE.
			// Reordering the SELECT would shift every argument.
			infos[i] = new PasswordStrategyInfo(str(r[0]), str(r[1]), str(r[2]), str(r[3]), str(r[4]), num(r[5]), num(r[6]), str(r[7]),
					num(r[8]), num(r[9]), num(r[10]), num(r[11]), num(r[12]), num(r[13]), str(r[14]), str(r[15]));
		}
		return infos;
	}

	private static CombinationInfo[] toCombinations(List<Object[]> rows) {
		CombinationInfo[] infos = new CombinationInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			// Indices follow COMBINATION_COLUMNS, so all eight columns are read as strings in
			// SELECT order.
			infos[i] = new CombinationInfo(str(r[0]), str(r[1]), str(r[2]), str(r[3]), str(r[4]), str(r[5]), str(r[6]), str(r[7]));
		}
		return infos;
	}
}
