// Stand-in for the PLM platform's plm.bs.bom.servobject.BOFactoryServiceImpl (not available): writes business
// objects (PLATFORMBTM_<btmName>) and links (PLATFORMLT_<ltName>) to the RMIP database through the thread's session.
package plm.bs.bom.servobject;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.BusinessObjectListHolder;
import plm.bs.bom.common.LinkObject;

public class BOFactoryServiceImpl {

	/** 新建业务对象（两个开关在替身里不起作用） */
	public void createBusinessObject(BusinessObject bo, boolean flag1, boolean flag2) throws VCIError {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("OID", bo.oid);
		row.put("NAMEOID", bo.nameoid);
		row.put("REVISIONOID", bo.revisionid);
		row.putAll(values(bo));
		insert("PLATFORMBTM_" + bo.btmName, row);
	}

	/** 按 OID 更新业务对象的 ID、名称、描述、状态和新属性值 */
	public void batchUpdateBusinessObject(BusinessObjectListHolder holder) throws VCIError {
		for (BusinessObject bo : holder.value) {
			Map<String, String> row = values(bo);
			StringBuilder sql = new StringBuilder("update PLATFORMBTM_").append(bo.btmName).append(" set ");
			for (String column : row.keySet()) {
				sql.append(column).append(" = ?, ");
			}
			sql.setLength(sql.length() - 2);
			row.put("OID", bo.oid);
			execute(sql.append(" where OID = ?").toString(), row);
		}
	}

	public void batchCreateLinkObject(LinkObject[] los) throws VCIError {
		for (LinkObject lo : los) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("OID", lo.oid);
			row.put("F_OID", lo.fromOid);
			row.put("F_NAMEOID", lo.fromNameOid);
			row.put("F_REVISIONOID", lo.fromRevisionOid);
			row.put("F_BTMNAME", lo.fromBTMName);
			row.put("T_OID", lo.toOid);
			row.put("T_NAMEOID", lo.toNameOid);
			row.put("T_REVISIONOID", lo.toRevisionOid);
			row.put("T_BTMNAME", lo.toBTMName);
			row.putAll(lo.newAttrValList);
			insert("PLATFORMLT_" + lo.ltName, row);
		}
	}

	private static Map<String, String> values(BusinessObject bo) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("ID", bo.id);
		row.put("NAME", bo.name);
		row.put("DESCRIPTION", bo.description);
		row.put("LCSTATUS", bo.lcStatus);
		row.putAll(bo.newAttrValList);
		return row;
	}

	private static void insert(String table, Map<String, String> row) throws VCIError {
		StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (")
				.append(String.join(", ", row.keySet())).append(") values (");
		for (int i = 0; i < row.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		execute(sql.append(")").toString(), row);
	}

	private static void execute(String sql, Map<String, String> row) throws VCIError {
		try {
			SQLQuery query = HibernateSessionFactory.getSession().createSQLQuery(sql);
			List<String> values = new ArrayList<String>(row.values());
			for (int i = 0; i < values.size(); i++) {
				query.setString(i, values.get(i));
			}
			query.executeUpdate();
		} catch (HibernateException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}
}
