// Stand-in for the PLM platform's plm.oq.objectQuery.server.delegate.QtServiceDelegate (not available):
// server-side entry to the query service (QTServiceImpl).
package plm.oq.objectQuery.server.delegate;

import com.taltatro.corba.common.VCIError;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.oq.objectQuery.server.QTServiceImpl;

public class QtServiceDelegate {
	private static final QtServiceDelegate instance = new QtServiceDelegate();

	public static QtServiceDelegate getInstance() {
		return instance;
	}

	public BusinessObject[] findBTMObjects(String qtId, String qtXml) throws VCIError {
		return new QTServiceImpl().findBTMObjects(qtId, qtXml);
	}

	public LinkObject[] findLTObjects(String qtId, String qtXml) throws VCIError {
		return new QTServiceImpl().findLTObjects(qtId, qtXml);
	}
}
