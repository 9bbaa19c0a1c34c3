// Stand-in for the PLM platform's plm.bs.bom.clientobject.ClientBusinessObjectOperation (not available): reads
// business objects (PLATFORMBTM_<btmName>) on the RMIP database open in this process (the in-process server's
// session); runs update SQL on that session or, in a process without one (the desktop client), on the same
// database reached by JDBC at the setting database.url (H2's automatic mixed mode, AUTO_SERVER=TRUE).
package plm.bs.bom.clientobject;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;

import plm.bs.bom.common.BusinessObject;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

public class ClientBusinessObjectOperation {

	/** 按OID读业务对象 */
	public ClientBusinessObject readBusinessObjectById(String oid, String btmName) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("readBusinessObjectById");
		qt.setBtmType(btmName);
		qt.setCondition(Tool.getCondition(Collections.singletonMap("oid", oid)));
		BusinessObject[] bos;
		try {
			bos = QTClient.getService().findBTMObjects(qt.getId(), Tool.getQTTextByQT(qt));
		} catch (RuntimeException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
		if (bos.length == 0) {
			throw new VCIError("", new String[] { "业务对象不存在：" + btmName + " " + oid });
		}
		ClientBusinessObject cbo = new ClientBusinessObject();
		cbo.setBusinessObject(bos[0]);
		return cbo;
	}

	public void executeUpdateSql(String sql) throws VCIError {
		try {
			HibernateSessionFactory.getSession().createSQLQuery(sql).executeUpdate();
		} catch (IllegalStateException noDatabaseOpen) {
			try (Connection conn = DriverManager.getConnection(CommonProperties.getStringProperty("database.url"))) {
				conn.createStatement().executeUpdate(sql);
			} catch (SQLException e) {
				throw new VCIError("", new String[] { e.getMessage() });
			}
		} catch (RuntimeException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}
}
