// Stand-in for the PLM platform's query service plm.oq.objectQuery.server.QTServiceImpl (not available): runs
// queries on the RMIP database (tables PLATFORMBTM_<type> and PLATFORMLT_<type>) through the thread's session.
package plm.oq.objectQuery.server;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.bs.bom.common.constants.ObjectTool;
import plm.corba.qt.QTServiceOperations;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

public class QTServiceImpl implements QTServiceOperations {

	/** SQL查询，每个值转成字符串（null为空串） */
	public String[][] queryBySqlWithoutKey(String sql) throws VCIError {
		try {
			List<?> rows = HibernateSessionFactory.getSession().createSQLQuery(sql).list();
			String[][] result = new String[rows.size()][];
			for (int i = 0; i < result.length; i++) {
				Object row = rows.get(i);
				Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] { row };
				result[i] = new String[values.length];
				for (int j = 0; j < values.length; j++) {
					result[i][j] = values[j] == null ? "" : String.valueOf(values[j]);
				}
			}
			return result;
		} catch (HibernateException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}

	/** 按查询模板查业务对象 */
	public BusinessObject[] findBTMObjects(String qtId, String qtXml) throws VCIError {
		QueryTemplate qt = Tool.getQTByXml(qtXml);
		List<BusinessObject> bos = new ArrayList<BusinessObject>();
		for (Map<String, Object> row : select("PLATFORMBTM_" + qt.getBtmType(), qt)) {
			BusinessObject bo = new BusinessObject();
			bo.btmName = qt.getBtmType();
			for (Map.Entry<String, Object> column : row.entrySet()) {
				ObjectTool.setBOAttributeValue(bo, column.getKey(), text(column.getValue()));
			}
			bo.hisAttrValList = bo.newAttrValList;
			bo.newAttrValList = new LinkedHashMap<String, String>();
			bos.add(bo);
		}
		return bos.toArray(new BusinessObject[0]);
	}

	@Override
	public LinkObject[] findLTObjects(String qtId, String qtXml) throws VCIError {
		QueryTemplate qt = Tool.getQTByXml(qtXml);
		List<LinkObject> los = new ArrayList<LinkObject>();
		for (Map<String, Object> row : select("PLATFORMLT_" + qt.getLinkType(), qt)) {
			LinkObject lo = new LinkObject();
			lo.ltName = qt.getLinkType();
			for (Map.Entry<String, Object> column : row.entrySet()) {
				String value = text(column.getValue());
				switch (column.getKey().toLowerCase()) {
				case "oid": lo.oid = value; break;
				case "f_oid": lo.fromOid = value; break;
				case "f_nameoid": lo.fromNameOid = value; break;
				case "f_revisionoid": lo.fromRevisionOid = value; break;
				case "f_btmname": lo.fromBTMName = value; break;
				case "t_oid": lo.toOid = value; break;
				case "t_nameoid": lo.toNameOid = value; break;
				case "t_revisionoid": lo.toRevisionOid = value; break;
				case "t_btmname": lo.toBTMName = value; break;
				default: lo.hisAttrValList.put(column.getKey().toLowerCase(), value);
				}
			}
			los.add(lo);
		}
		return los.toArray(new LinkObject[0]);
	}

	/** select * from table where 列 = 值 and ...（值里的 * 作通配符） */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> select(String table, QueryTemplate qt) throws VCIError {
		StringBuilder sql = new StringBuilder("select * from ").append(table).append(" where 1 = 1");
		List<String> values = new ArrayList<String>();
		for (Map.Entry<String, String> item : qt.getCondition().getItems().entrySet()) {
			boolean pattern = item.getValue().contains("*");
			sql.append(" and ").append(item.getKey()).append(pattern ? " like ?" : " = ?");
			values.add(pattern ? item.getValue().replace('*', '%') : item.getValue());
		}
		try {
			SQLQuery query = HibernateSessionFactory.getSession().createSQLQuery(sql.toString());
			for (int i = 0; i < values.size(); i++) {
				query.setString(i, values.get(i));
			}
			return query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
		} catch (HibernateException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
