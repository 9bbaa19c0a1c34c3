// Stand-in for the PLM platform's plm.bs.bom.servobject.LOFacotryServerLODelegate (not available):
// new (not yet saved) link objects.
package plm.bs.bom.servobject;

import java.util.LinkedHashMap;
import java.util.UUID;

import plm.bs.bom.common.LinkObject;

public class LOFacotryServerLODelegate {
	private static final LOFacotryServerLODelegate instance = new LOFacotryServerLODelegate();

	public static LOFacotryServerLODelegate getInstance() {
		return instance;
	}

	public LinkObject initLinkObject(String ltName) {
		LinkObject lo = new LinkObject();
		lo.ltName = ltName;
		lo.oid = UUID.randomUUID().toString();
		return lo;
	}

	/** 同类型、同两端、同属性的新链接（新OID） */
	public LinkObject cloneLinkObject(LinkObject lo) {
		LinkObject clone = initLinkObject(lo.ltName);
		clone.fromOid = lo.fromOid;
		clone.fromNameOid = lo.fromNameOid;
		clone.fromRevisionOid = lo.fromRevisionOid;
		clone.fromBTMName = lo.fromBTMName;
		clone.toOid = lo.toOid;
		clone.toNameOid = lo.toNameOid;
		clone.toRevisionOid = lo.toRevisionOid;
		clone.toBTMName = lo.toBTMName;
		clone.hisAttrValList = new LinkedHashMap<String, String>(lo.hisAttrValList);
		clone.newAttrValList = new LinkedHashMap<String, String>(lo.newAttrValList);
		return clone;
	}
}
