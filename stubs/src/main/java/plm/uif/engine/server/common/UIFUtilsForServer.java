// Stand-in for the PLM platform's plm.uif.engine.server.common.UIFUtilsForServer (not available):
// query templates of a business type and queries with a condition map (through QTServiceImpl).
package plm.uif.engine.server.common;

import com.taltatro.corba.common.VCIError;

import java.util.Arrays;
import java.util.Map;

import plm.bs.bom.common.BusinessObject;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.oq.objectQuery.server.QTServiceImpl;

public class UIFUtilsForServer {
	private static final UIFUtilsForServer instance = new UIFUtilsForServer();

	public static UIFUtilsForServer getInstance() {
		return instance;
	}

	/** 查业务类型的全部对象的模板 */
	public QueryTemplate getBtmQueryTemplate(String btmName) {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBtm");
		qt.setType("btm");
		qt.setBtmType(btmName);
		qt.setClauseList(Arrays.asList("*"));
		return qt;
	}

	/** 按模板和条件（列名 -> 值）查业务对象 */
	public BusinessObject[] getBusinessObject(QueryTemplate qt, Map<String, String> condition) throws VCIError {
		qt.setCondition(Tool.getCondition(condition));
		return new QTServiceImpl().findBTMObjects(qt.getId(), Tool.qtTOXMl(qt).asXML());
	}
}
