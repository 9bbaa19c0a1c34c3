// Stand-in for the PLM platform's plm.bs.bom.clientobject.ClientBusinessObjectOperation (not available): reads
// business objects (PLATFORMBTM_<btmName>) and runs update SQL on the RMIP database open in this process
// (the in-process server's session); without it the calls fail with VCIError.
package plm.bs.bom.clientobject;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;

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
		} catch (RuntimeException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}
}
