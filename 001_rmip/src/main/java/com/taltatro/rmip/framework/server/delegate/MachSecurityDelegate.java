/*
 * Searches, pages and maintains machine security records keyed by IP address. Reads select COLUMNS
 * and map each row through toInfos. where() builds the shared filter and adds its parameters to a
 * list the caller supplies, in placeholder order, so the same condition serves both the page query
 * and the count query. Inserts and updates stamp the creator or modifier with the inherited user
 * name and now(). A batch import runs all of its inserts in one transaction.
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
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器密级（表 PLMACHSECURITY，一个 IP 地址一条；密级为密级枚举的值）
 */
public class MachSecurityDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	/** 列的顺序同 MachSecurityInfo 的字段 */
	private static final String COLUMNS = "SELECT PLCREATETIME, PLCREATOR, PLDESC, PLUID, PLIPADDRESS, PLMACADDRESS, PLMODIFIER, "
			+ "PLMODIFYTIME, PLNAME, PLSECRETGRADE FROM PLMACHSECURITY";

	public MachSecurityDelegate() {
	}

	public MachSecurityDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
	}

	/**
	 * 按机器名、IP 地址（包含）与密级（0 为不限）查询，第 pageNo 页（从1起）
	 */
	public MachSecurityInfo[] fetchMachSecurityConditionByPage(String name, String ip, int secretGrade, int pageNo, int pageSize)
			throws VCIError {
		List<Object> params = new ArrayList<Object>();
		// where() fills params before page appends the two paging values, so the array order
		// matches the placeholders.
		return toInfos(page(COLUMNS + where(name, ip, secretGrade, params) + " ORDER BY PLIPADDRESS", pageNo, pageSize, params.toArray()));
	}

	public int getMachSecurityTolalByCondition(String name, String ip, int secretGrade) throws VCIError {
		List<Object> params = new ArrayList<Object>();
		// COUNT(*) always yields one row, so first never returns null here.
		return num(first("SELECT COUNT(*) FROM PLMACHSECURITY" + where(name, ip, secretGrade, params), params.toArray())[0]);
	}

	private static String where(String name, String ip, int secretGrade, List<Object> params) {
		// Both filters are contains matches: name "a" and ip "10." become %a% and %10.%.
		params.add("%" + name + "%");
		params.add("%" + ip + "%");
		// NVL lets rows with no name match when the name filter is empty. PLIPADDRESS has no NVL,
		// so a row with a null IP never matches.
		String where = " WHERE NVL(PLNAME, ' ') LIKE ? AND PLIPADDRESS LIKE ?";
		// Grade 0 adds neither a condition nor a parameter.
		if (secretGrade != 0) {
			params.add(secretGrade);
			where += " AND PLSECRETGRADE = ?";
		}
		return where;
	}

	public MachSecurityInfo[] getAllMachSecurity() throws VCIError {
		return toInfos(list(COLUMNS + " ORDER BY PLIPADDRESS"));
	}

	/**
	 * 该 IP 地址的机器密级，没有时各项为空
	 */
	public MachSecurityInfo getMachSecurityInfo(String ipAddress) throws VCIError {
		MachSecurityInfo[] infos = toInfos(list(COLUMNS + " WHERE PLIPADDRESS = ?", ipAddress));
		// Only the first row is used when several rows share the IP.
		return infos.length == 0 ? new MachSecurityInfo() : infos[0];
	}

	public void saveMachSecurity(MachSecurityInfo info) throws VCIError {
		update("INSERT INTO PLMACHSECURITY (PLUID, PLIPADDRESS, PLMACADDRESS, PLNAME, PLSECRETGRADE, PLDESC, PLCREATOR, PLCREATETIME, "
				+ "PLMODIFIER, PLMODIFYTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				"".equals(info.id) ? new ObjectUtility().getNewObjectID36() : info.id, info.ipAddress.trim(), info.macAddress, info.name,
				info.secretGrade, info.desc, userEntityInfo.userName, now(), userEntityInfo.userName, now());
	}

	/**
	 * 导入（IP 地址已有的由客户端略去）
	 */
	public boolean batchSaveMachSecurity(final MachSecurityInfo[] infos) throws VCIError {
		inTransaction(() -> {
			for (MachSecurityInfo info : infos) {
				saveMachSecurity(info);
			}
			return null;
		});
		return true;
	}

	public void updateMachSecurity(MachSecurityInfo info) throws VCIError {
		// An update never changes the IP or MAC address.
		update("UPDATE PLMACHSECURITY SET PLNAME = ?, PLSECRETGRADE = ?, PLDESC = ?, PLMODIFIER = ?, PLMODIFYTIME = ? WHERE PLUID = ?",
				info.name, info.secretGrade, info.desc, userEntityInfo.userName, now(), info.id);
	}

	public boolean deletMachSecurity(String[] ids) throws VCIError {
		for (String id : ids) {
			update("DELETE FROM PLMACHSECURITY WHERE PLUID = ?", id);
		}
		// Returns true whatever the number of deleted rows.
		return true;
	}

	private static MachSecurityInfo[] toInfos(List<Object[]> rows) {
		MachSecurityInfo[] infos = new MachSecurityInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Object[] r = rows.get(i);
			infos[i] = new MachSecurityInfo(str(r[0]), str(r[1]), str(r[2]), str(r[3]), str(r[4]), str(r[5]), str(r[6]), str(r[7]),
					str(r[8]), num(r[9]));
		}
		return infos;
	}
}
