// Stand-in for the PLM platform's query service interface plm.corba.qt.QTServiceOperations (not available).
package plm.corba.qt;

import com.taltatro.corba.common.VCIError;

import plm.bs.bom.common.LinkObject;

public interface QTServiceOperations {

	/** 按查询模板（Tool.qtTOXMl 的文本）查链接对象 */
	LinkObject[] findLTObjects(String qtId, String qtXml) throws VCIError;
}
