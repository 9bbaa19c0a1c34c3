/*
 * Reads and edits configuration categories and their entries, with one FrameworkDao call per
 * statement. Each selected row is mapped by column position into AppConfigCategoryInfo or
 * AppConfigDetailInfo, and nulls are read as empty strings. New rows get an id from
 * ObjectUtility.getNewObjectID36. Saving or updating an entry first checks, through checkKey, that
 * no other row already uses the same key.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.list;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.update;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;

import java.util.List;

/**
 * 应用配置的分类与配置项（表 PLAPPCONFIGCATEGORY、PLAPPCONFIGDETAIL；按 key 读取配置项见 SystemCfgDelegate）
 */
public class AppConfigDelegate {

	public AppConfigCategoryInfo[] getAppConfigCategorys() throws VCIError {
		List<Object[]> rows = list("SELECT PLUID, PLNAME, PLDESC FROM PLAPPCONFIGCATEGORY ORDER BY PLNAME");
		AppConfigCategoryInfo[] infos = new AppConfigCategoryInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			// The columns are passed in the order PLDESC, PLUID, PLNAME, which is not the order in
			// which they are selected.
			infos[i] = new AppConfigCategoryInfo(str(r[2]), str(r[0]), str(r[1]));
		}
		return infos;
	}

	public String saveAppConfigCategory(AppConfigCategoryInfo info) throws VCIError {
		// Any id already on info is ignored, and the generated id is the one returned.
		String id = new ObjectUtility().getNewObjectID36();
		update("INSERT INTO PLAPPCONFIGCATEGORY (PLUID, PLNAME, PLDESC) VALUES (?, ?, ?)", id, info.name, info.desc);
		return id;
	}

	public boolean updateAppConfigCategory(AppConfigCategoryInfo info) throws VCIError {
		// Returns true only when a row with info.id existed and was changed.
		return update("UPDATE PLAPPCONFIGCATEGORY SET PLNAME = ?, PLDESC = ? WHERE PLUID = ?", info.name, info.desc, info.id) > 0;
	}

	/**
	 * 删除分类及其中的配置项
	 */
	public boolean deleteAppConfigCategory(String[] ids) throws VCIError {
		for (String id : ids) {
			// A category's entries are removed before the category row itself, so no entry is left
			// pointing at a deleted category.
			update("DELETE FROM PLAPPCONFIGDETAIL WHERE PLCATEGORYUID = ?", id);
			update("DELETE FROM PLAPPCONFIGCATEGORY WHERE PLUID = ?", id);
		}
		// Returns true even when ids is empty or no row matched.
		return true;
	}

	/**
	 * 分类中的配置项
	 */
	public AppConfigDetailInfo[] getAppConfigDetailsById(String categoryId) throws VCIError {
		List<Object[]> rows = list("SELECT PLCATEGORYUID, PLDESC, PLUID, PLKEY, PLNAME, PLVALUE FROM PLAPPCONFIGDETAIL WHERE PLCATEGORYUID = ? "
				+ "ORDER BY PLKEY", categoryId);
		AppConfigDetailInfo[] infos = new AppConfigDetailInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			infos[i] = new AppConfigDetailInfo(str(r[0]), str(r[1]), str(r[2]), str(r[3]), str(r[4]), str(r[5]));
		}
		return infos;
	}

	/**
	 * 新增配置项，key 已存在时拒绝（VCIError 121003）；返回 id
	 */
	public String saveAppConfigDetail(AppConfigDetailInfo info) throws VCIError {
		String id = new ObjectUtility().getNewObjectID36();
		// The freshly generated id matches no row, so any existing entry with this key causes a
		// rejection.
		checkKey(info.key, id);
		update("INSERT INTO PLAPPCONFIGDETAIL (PLUID, PLCATEGORYUID, PLKEY, PLNAME, PLVALUE, PLDESC) VALUES (?, ?, ?, ?, ?, ?)", id,
				info.categoryId, info.key, info.name, info.value, info.desc);
		return id;
	}

	public boolean updateAppConfigDetail(AppConfigDetailInfo info) throws VCIError {
		// Passing the entry's own id excludes that entry, so an entry saved with its unchanged key
		// passes the check.
		checkKey(info.key, info.id);
		return update("UPDATE PLAPPCONFIGDETAIL SET PLCATEGORYUID = ?, PLKEY = ?, PLNAME = ?, PLVALUE = ?, PLDESC = ? WHERE PLUID = ?",
				info.categoryId, info.key, info.name, info.value, info.desc, info.id) > 0;
	}

	private void checkKey(String key, String id) throws VCIError {
		// Keys are checked across all categories, not within one category.
		if (first("SELECT PLUID FROM PLAPPCONFIGDETAIL WHERE PLKEY = ? AND PLUID <> ?", key, id) != null) {
			throw new VCIError("121003", new String[] { key });
		}
	}

	public boolean deleteAppConfigDetail(String[] ids) throws VCIError {
		for (String id : ids) {
			update("DELETE FROM PLAPPCONFIGDETAIL WHERE PLUID = ?", id);
		}
		return true;
	}
}
