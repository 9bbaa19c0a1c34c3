// Stand-in for the PLM platform's plm.bs.bom.common.constants.BusinessConstants (not available): attribute names.
package plm.bs.bom.common.constants;

public class BusinessConstants {
	/** 生命周期状态 */
	public static final String SELECT_LCSTATUS = "LCSTATUS";
}
