// Stand-in for the PLM platform's plm.bs.bom.common.BusinessObjectListHolder (not available): holder of an array.
package plm.bs.bom.common;

public class BusinessObjectListHolder {
	public BusinessObject[] value = new BusinessObject[0];
}
