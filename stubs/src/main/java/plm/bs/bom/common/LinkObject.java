// Stand-in for the PLM platform's plm.bs.bom.common.LinkObject (not available): a link of type ltName from one
// business object to another, stored as one row of table PLATFORMLT_<ltName> (system columns OID, F_OID,
// F_NAMEOID, F_REVISIONOID, F_BTMNAME, T_OID, T_NAMEOID, T_REVISIONOID, T_BTMNAME; every other column is an attribute).
package plm.bs.bom.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class LinkObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ltName = "";
	public String oid = "";
	public String fromOid = "";
	public String fromNameOid = "";
	public String fromRevisionOid = "";
	public String fromBTMName = "";
	public String toOid = "";
	public String toNameOid = "";
	public String toRevisionOid = "";
	public String toBTMName = "";
	/** 读出时的属性（小写列名 -> 值） */
	public Map<String, String> hisAttrValList = new LinkedHashMap<String, String>();
	/** 要写入的属性 */
	public Map<String, String> newAttrValList = new LinkedHashMap<String, String>();
}
