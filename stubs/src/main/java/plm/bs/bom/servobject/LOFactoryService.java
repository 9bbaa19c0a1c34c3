// Stand-in for the PLM platform's plm.bs.bom.servobject.LOFactoryService (not available): links of a business object.
package plm.bs.bom.servobject;

import com.taltatro.corba.common.VCIError;

import java.util.Collections;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.QTServiceImpl;

public class LOFactoryService {
	private static final LOFactoryService instance = new LOFactoryService();

	public static LOFactoryService getInstance() {
		return instance;
	}

	/** 从 bo 出发的 linkType 类型链接（第三个参数在替身里不起作用） */
	public LinkObject[] getLinkObjectByFromBO(BusinessObject bo, String linkType, boolean flag) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt.setType("link");
		qt.setLinkType(linkType);
		qt.setCondition(Tool.getCondition(Collections.singletonMap("F_OID", bo.oid)));
		return new QTServiceImpl().findLTObjects(qt.getId(), Tool.qtTOXMl(qt).asXML());
	}
}
