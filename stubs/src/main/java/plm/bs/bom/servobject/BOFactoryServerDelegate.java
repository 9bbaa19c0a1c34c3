// Stand-in for the PLM platform's plm.bs.bom.servobject.BOFactoryServerDelegate (not available):
// server-side entry to reading and writing business objects (QTServiceImpl, BOFactoryServiceImpl).
package plm.bs.bom.servobject;

import com.taltatro.corba.common.VCIError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.BusinessObjectListHolder;
import plm.bs.bom.common.LinkObject;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.QTServiceImpl;

public class BOFactoryServerDelegate {
	private static final BOFactoryServerDelegate instance = new BOFactoryServerDelegate();

	public static BOFactoryServerDelegate getInstance() {
		return instance;
	}

	public void batchUpdateBusinessObject(BusinessObject[] bos) throws VCIError {
		BusinessObjectListHolder holder = new BusinessObjectListHolder();
		holder.value = bos;
		new BOFactoryServiceImpl().batchUpdateBusinessObject(holder);
	}

	/** 按 OID 读出业务对象 */
	public BusinessObject[] getBatchBusinessObject(String[] oids, String btmType) throws VCIError {
		List<BusinessObject> bos = new ArrayList<BusinessObject>();
		for (String oid : oids) {
			QueryTemplate qt = new QueryTemplate();
			qt.setBtmType(btmType);
			qt.setCondition(Tool.getCondition(Collections.singletonMap("OID", oid)));
			Collections.addAll(bos, new QTServiceImpl().findBTMObjects(qt.getId(), Tool.qtTOXMl(qt).asXML()));
		}
		return bos.toArray(new BusinessObject[0]);
	}

	/** 新建业务对象及其链接 */
	public void batchCreateBusinessObjectWithLink(BusinessObject[] bos, LinkObject[] los) throws VCIError {
		BOFactoryServiceImpl service = new BOFactoryServiceImpl();
		for (BusinessObject bo : bos) {
			service.createBusinessObject(bo, false, false);
		}
		service.batchCreateLinkObject(los);
	}
}
