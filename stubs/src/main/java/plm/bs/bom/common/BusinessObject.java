// Stand-in for the PLM platform's plm.bs.bom.common.BusinessObject (not available): a business object of
// type btmName, stored as one row of table PLATFORMBTM_<btmName> (system columns OID, NAMEOID, REVISIONOID,
// ID, NAME, DESCRIPTION, LCSTATUS; every other column is an attribute).
package plm.bs.bom.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BusinessObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public String btmName = "";
	public String oid = "";
	public String nameoid = "";
	public String revisionid = "";
	public String id = "";
	public String name = "";
	public String description = "";
	public String lcStatus = "";
	/** 读出时的属性（小写列名 -> 值） */
	public Map<String, String> hisAttrValList = new LinkedHashMap<String, String>();
	/** 要写入的属性 */
	public Map<String, String> newAttrValList = new LinkedHashMap<String, String>();
}
