// Stand-in for the PLM platform's plm.portal.utility.TableDataUtil (not available): the rows of a query as
// maps (lower-case column -> value). The type is a link type when table PLATFORMLT_<type> exists, otherwise a
// business object type; the query is the AND of the condition map; every column is returned (the column map,
// the template name and the arguments callers pass as null are not used by the stand-in).
package plm.portal.utility;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

public class TableDataUtil {

	public List<Map<String, String>> getObjectDataList(String qtName, Object notUsed1, Map<String, String> conditionMap,
			Object notUsed2, Object notUsed3, String type, Map<String, String> columnMap, Object notUsed4, Object notUsed5)
			throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt.setId(qtName);
		qt.setCondition(Tool.getCondition(conditionMap == null ? new HashMap<String, String>() : conditionMap));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (isLinkType(type)) {
			qt.setType("link");
			qt.setLinkType(type);
			for (LinkObject lo : QTClient.getService().findLTObjects(qt.getId(), Tool.getQTTextByQT(qt))) {
				Map<String, String> row = new HashMap<String, String>(lo.hisAttrValList);
				row.put("oid", lo.oid);
				row.put("f_oid", lo.fromOid);
				row.put("f_btmname", lo.fromBTMName);
				row.put("t_oid", lo.toOid);
				row.put("t_btmname", lo.toBTMName);
				rows.add(row);
			}
		} else {
			qt.setBtmType(type);
			for (BusinessObject bo : QTClient.getService().findBTMObjects(qt.getId(), Tool.getQTTextByQT(qt))) {
				Map<String, String> row = new HashMap<String, String>(bo.hisAttrValList);
				row.put("oid", bo.oid);
				row.put("id", bo.id);
				row.put("name", bo.name);
				row.put("description", bo.description);
				row.put("lcstatus", bo.lcStatus);
				rows.add(row);
			}
		}
		return rows;
	}

	private static boolean isLinkType(String type) {
		Number count = (Number) HibernateSessionFactory.getSession()
				.createSQLQuery("select count(*) from information_schema.tables where table_name = ?")
				.setString(0, ("PLATFORMLT_" + type).toUpperCase()).uniqueResult();
		return count.intValue() > 0;
	}
}
