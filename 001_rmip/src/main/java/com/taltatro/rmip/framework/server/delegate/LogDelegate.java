/*
 * Reads and deletes rows of PLLOG, and reads or writes log settings in PLSYSTEMCONFIG. Every query
 * goes through where(), which turns the tab-separated condition string into a WHERE clause plus
 * bind parameters in matching order. fetchLogInfo and getSumLogRows build the same clause, so a
 * page and the total agree. Settings are read through SystemCfgDelegate and written by an update
 * that falls back to an insert.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;
import static com.taltatro.rmip.framework.server.dao.StaffOrgDao.page;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.LogInfo;
import com.taltatro.corba.framework.data.LogPeriodInfo;
import com.taltatro.corba.framework.data.SystemCfgInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 操作日志的查询与删除（表 PLLOG，由 savelog 写入），以及日志的周期设置（表 PLSYSTEMCONFIG）。
 * 查询条件 pWhereClause 为以制表符分隔的日志类型、用户名、开始日期、结束日期（yyyy-MM-dd），空的一项不作条件；
 * 各项作为参数绑定到 SQL。
 */
public class LogDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/** 可选的日志保存/备份周期：代码为月数 */
	private static final String[][] PERIODS = { { "1", "一个月" }, { "3", "三个月" }, { "6", "六个月" }, { "12", "一年" } };

	/** 查询条件各项对应的 SQL 条件 */
	private static final String[] CONDITIONS = { "PLTYPE = ?", "PLUSERNAME = ?", "PLDATE >= TO_DATE(?, 'yyyy-mm-dd')",
			"PLDATE < TO_DATE(?, 'yyyy-mm-dd') + 1" };

	/** 日志分页每页的缺省条数 */
	private static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * 按条件分页取日志（页号从 1 起），新的在前
	 */
	public LogInfo[] fetchLogInfo(int pageNo, int pageSize, String whereClause) throws VCIError {
		List<Object> params = new ArrayList<Object>();
		// where() runs while the SQL argument is built, before params.toArray() is evaluated, so
		// the list is already filled when passed. PLUID after PLDATE keeps rows with equal times
		// in a fixed order across pages.
		List<Object[]> rows = page("SELECT PLUID, PLUSERNAME, PLTRUENAME, PLUSERIP, PLMODULE, PLTYPE, PLRESULT, PLCONTENT, PLPROPERTY, "
				+ "PLPREVIOUSVAL, PLNEWVAL, PLDATAID, PLDATE FROM PLLOG" + where(whereClause, params) + " ORDER BY PLDATE DESC, PLUID",
				pageNo, pageSize, params.toArray());
		LogInfo[] infos = new LogInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			LogInfo info = new LogInfo();
			info.puid = str(r[0]);
			info.username = str(r[1]);
			info.truename = str(r[2]);
			info.userIp = str(r[3]);
			info.moduleName = str(r[4]);
			info.type = str(r[5]);
			// PLRESULT and PLCONTENT become one text, which the client splits again.
			info.result = resultText(str(r[6]), str(r[7]));
			info.property = str(r[8]);
			info.previousVal = str(r[9]);
			info.newVal = str(r[10]);
			info.entityDesc = str(r[11]);
			info.date = getStringFromDate((Date) r[12]);
			infos[i] = info;
		}
		return infos;
	}

	/**
	 * 符合条件的日志条数
	 */
	public long getSumLogRows(String whereClause) throws VCIError {
		List<Object> params = new ArrayList<Object>();
		return num(first("SELECT COUNT(*) FROM PLLOG" + where(whereClause, params), params.toArray())[0]);
	}

	/**
	 * 删除指定日期（yyyy-MM-dd）之前的日志
	 */
	public boolean deleteLog(String deleteDate) throws VCIError {
		// Strict less-than keeps logs dated on deleteDate itself.
		update("DELETE FROM PLLOG WHERE PLDATE < TO_DATE(?, 'yyyy-mm-dd')", deleteDate);
		return true;
	}

	public LogPeriodInfo[] getPeriods() {
		LogPeriodInfo[] infos = new LogPeriodInfo[PERIODS.length];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new LogPeriodInfo(PERIODS[i][0], PERIODS[i][1]);
		}
		return infos;
	}

	/**
	 * 配置项 pKey 当前设置的周期（月数），未设置时为 0
	 */
	public int getCurPeriod(String key) throws VCIError {
		String value = new SystemCfgDelegate().getConfigValue(key);
		return value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	/**
	 * 日志分页每页条数：配置项 logPageSize，未设置时为 20
	 */
	public int getPageSize() throws VCIError {
		String value = new SystemCfgDelegate().getConfigValue("logPageSize");
		return value.isEmpty() ? DEFAULT_PAGE_SIZE : Integer.parseInt(value.trim());
	}

	/**
	 * 是否自动删除过期日志：配置项 logAutoDelete 为 true 时
	 */
	public boolean getIsAutoDelete() throws VCIError {
		return "true".equalsIgnoreCase(new SystemCfgDelegate().getConfigValue("logAutoDelete").trim());
	}

	/**
	 * 保存日志设置：按配置项名称写入（或新增）PLSYSTEMCONFIG
	 */
	public boolean savePeriod(SystemCfgInfo info) throws VCIError {
		// Matches by name first. A row is inserted only when no row has that name, with a new ID
		// when info.id is empty.
		if (update("UPDATE PLSYSTEMCONFIG SET PLVALUE = ? WHERE PLNAME = ?", info.value, info.name) == 0) {
			update("INSERT INTO PLSYSTEMCONFIG (PLUID, PLNAME, PLVALUE) VALUES (?, ?, ?)",
					"".equals(info.id) ? new ObjectUtility().getNewObjectID36() : info.id, info.name, info.value);
		}
		return true;
	}

	private static String where(String whereClause, List<Object> params) {
		StringBuilder where = new StringBuilder();
		// whereClause must not be null. Field i is paired with CONDITIONS[i]: type, user, begin
		// date, end date. The end condition adds one day, so rows from any time on the end day
		// match. Blank fields are skipped and fields past the fourth are ignored. Example:
		// "一般操作\t\tD1" gives " WHERE PLTYPE = ? AND PLDATE >= TO_DATE(?, 'yyyy-mm-dd')" with
		// params [一般操作, D1].
		String[] values = whereClause.split("\t");
		for (int i = 0; i < values.length && i < CONDITIONS.length; i++) {
			String value = values[i].trim();
			if (!value.isEmpty()) {
				where.append(where.length() == 0 ? " WHERE " : " AND ").append(CONDITIONS[i]);
				params.add(value);
			}
		}
		return where.toString();
	}

	/**
	 * 客户端显示的结果：“登入成功:内容”、“操作失败:内容”的形式（前四字为结果，其后为描述）
	 */
	private static String resultText(String result, String content) {
		// Example: result 成功 with content 登入 gives "登入成功:登入", and 失败 with 删除角色 gives "操作失败:删除角色".
		// Content already starting with the head, such as "操作成功:x" for 成功, is returned unchanged.
		String head = (content.startsWith("登入") || content.startsWith("登出") ? content.substring(0, 2) : "操作") + result;
		return content.startsWith(head) ? content : head + ":" + content;
	}
}
