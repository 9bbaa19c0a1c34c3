// Stand-in for the PLM platform's plm.bs.bom.common.constants.ObjectTool (not available): reads and writes the
// attributes of business and link objects (system attributes are the object's fields, the others its lists).
package plm.bs.bom.common.constants;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;

public class ObjectTool {

	/** 属性值：先取新值，再取读出时的值，没有时为空串 */
	public static String getBOAttributeValue(BusinessObject bo, String name) {
		switch (name.toLowerCase()) {
		case "oid": return bo.oid;
		case "nameoid": return bo.nameoid;
		case "revisionoid": return bo.revisionid;
		case "id": return bo.id;
		case "name": return bo.name;
		case "description": return bo.description;
		case "lcstatus": return bo.lcStatus;
		default:
			String value = bo.newAttrValList.get(name.toLowerCase());
			if (value == null) {
				value = bo.hisAttrValList.get(name.toLowerCase());
			}
			return value == null ? "" : value;
		}
	}

	public static void setBOAttributeValue(BusinessObject bo, String name, String value) {
		switch (name.toLowerCase()) {
		case "oid": bo.oid = value; break;
		case "nameoid": bo.nameoid = value; break;
		case "revisionoid": bo.revisionid = value; break;
		case "id": bo.id = value; break;
		case "name": bo.name = value; break;
		case "description": bo.description = value; break;
		case "lcstatus": bo.lcStatus = value; break;
		default: bo.newAttrValList.put(name.toLowerCase(), value);
		}
	}

	public static void setLOAttributeValue(LinkObject lo, String name, String value) {
		lo.newAttrValList.put(name.toLowerCase(), value);
	}

	public static void setLOFromBO(LinkObject lo, BusinessObject bo) {
		lo.fromOid = bo.oid;
		lo.fromNameOid = bo.nameoid;
		lo.fromRevisionOid = bo.revisionid;
		lo.fromBTMName = bo.btmName;
	}

	public static void setLOToBO(LinkObject lo, BusinessObject bo) {
		lo.toOid = bo.oid;
		lo.toNameOid = bo.nameoid;
		lo.toRevisionOid = bo.revisionid;
		lo.toBTMName = bo.btmName;
	}
}
