/*
 * Maintains special-character classes in PLSPECIALCHARCLSF and the characters under each class in
 * PLSPECIALCHAR, linked by PLPARENTUID. Every class list comes from CLSF_COLUMNS, ordered by name
 * and then by id so that paging stays stable when names repeat, and toClsfInfos turns the rows
 * into SpecialCharClsfInfo. Removing a class first removes its characters through
 * deleteSpecialCharByParentId. A new character takes a PLSEQ one above the largest in the table,
 * which is what gives fetchSpecialChar its order of addition.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.num;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.SpecialCharClsfInfo;
import com.taltatro.corba.framework.data.SpecialCharInfo;

import java.util.List;

/**
 * 特殊字符分类与特殊字符（表 PLSPECIALCHARCLSF、PLSPECIALCHAR；字符按增加的先后 PLSEQ 排列）
 */
public class SpecialCharDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	private static final String CLSF_COLUMNS = "SELECT PLUID, PLNAME, PLDESC FROM PLSPECIALCHARCLSF ORDER BY PLNAME, PLUID";

	public SpecialCharClsfInfo[] getAllSpecialCharClsfList() throws VCIError {
		return toClsfInfos(list(CLSF_COLUMNS));
	}

	/**
	 * 第 pageNo 页（从 1 起）的分类，每页 pageSize 个
	 */
	public SpecialCharClsfInfo[] getSpecialCharClsfList(int pageNo, int pageSize) throws VCIError {
		// ROWNUM paging: the inner query keeps the first pageNo * pageSize rows and the outer
		// query drops the first (pageNo - 1) * pageSize. For pageNo 2 and pageSize 10 that returns
		// rows 11 to 20.
		return toClsfInfos(list("SELECT * FROM (SELECT A.*, ROWNUM RN FROM (" + CLSF_COLUMNS + ") A WHERE ROWNUM <= ?) WHERE RN > ?",
				pageNo * pageSize, (pageNo - 1) * pageSize));
	}

	public int getSpecialCharClsTotal() throws VCIError {
		return num(first("SELECT COUNT(*) FROM PLSPECIALCHARCLSF")[0]);
	}

	public String saveSpecialCharClsf(SpecialCharClsfInfo info) throws VCIError {
		String id = new ObjectUtility().getNewObjectID36();
		update("INSERT INTO PLSPECIALCHARCLSF (PLUID, PLNAME, PLDESC) VALUES (?, ?, ?)", id, info.name, info.desc);
		return id;
	}

	public boolean updateSpecialCharClsf(SpecialCharClsfInfo info) throws VCIError {
		return update("UPDATE PLSPECIALCHARCLSF SET PLNAME = ?, PLDESC = ? WHERE PLUID = ?", info.name, info.desc, info.id) > 0;
	}

	/**
	 * 删除分类及其下的字符
	 */
	public boolean deletSpecialCharClsf(String[] ids) throws VCIError {
		for (String id : ids) {
			// Characters are deleted before their class, so none is left with a PLPARENTUID naming
			// a deleted class.
			deleteSpecialCharByParentId(id);
			update("DELETE FROM PLSPECIALCHARCLSF WHERE PLUID = ?", id);
		}
		return true;
	}

	/**
	 * 分类下的字符
	 */
	public SpecialCharInfo[] fetchSpecialChar(String classId) throws VCIError {
		List<Object[]> rows = list("SELECT PLUID, PLPARENTUID, PLVALUE FROM PLSPECIALCHAR WHERE PLPARENTUID = ? ORDER BY PLSEQ", classId);
		SpecialCharInfo[] infos = new SpecialCharInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			infos[i] = new SpecialCharInfo(str(r[0]), str(r[1]), str(r[2]));
		}
		return infos;
	}

	/**
	 * 增加字符，返回新字符的主键（多个时以逗号分隔）
	 */
	public String saveSpecialChar(SpecialCharInfo[] infos) throws VCIError {
		StringBuilder ids = new StringBuilder();
		for (SpecialCharInfo info : infos) {
			String id = new ObjectUtility().getNewObjectID36();
			// The new PLSEQ is one above the largest PLSEQ across all classes, not just
			// info.parentId, and is 1 on an empty table. With a largest value of 7, two characters
			// saved in one call get 8 and 9.
			update("INSERT INTO PLSPECIALCHAR (PLUID, PLPARENTUID, PLVALUE, PLSEQ) SELECT ?, ?, ?, COALESCE(MAX(PLSEQ), 0) + 1 "
					+ "FROM PLSPECIALCHAR", id, info.parentId, info.value);
			// A comma goes before every id except the first, so ids a, b, c come back as "a,b,c",
			// and an empty infos gives an empty string.
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		return ids.toString();
	}

	public boolean updateSpecialChar(SpecialCharInfo info) throws VCIError {
		// Only the value changes; the class and PLSEQ, and so the character's position in
		// fetchSpecialChar, stay as they were.
		return update("UPDATE PLSPECIALCHAR SET PLVALUE = ? WHERE PLUID = ?", info.value, info.id) > 0;
	}

	public boolean deletSpecialChar(String[] ids) throws VCIError {
		for (String id : ids) {
			update("DELETE FROM PLSPECIALCHAR WHERE PLUID = ?", id);
		}
		return true;
	}

	public boolean deleteSpecialCharByParentId(String classId) throws VCIError {
		update("DELETE FROM PLSPECIALCHAR WHERE PLPARENTUID = ?", classId);
		return true;
	}

	private static SpecialCharClsfInfo[] toClsfInfos(List<Object[]> rows) {
		SpecialCharClsfInfo[] infos = new SpecialCharClsfInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			SpecialCharClsfInfo info = new SpecialCharClsfInfo();
			info.id = str(r[0]);
			info.name = str(r[1]);
			info.desc = str(r[2]);
			infos[i] = info;
		}
		return infos;
	}
}
