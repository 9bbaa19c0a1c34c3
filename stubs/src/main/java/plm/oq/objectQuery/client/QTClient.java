// Stand-in for the PLM platform's plm.oq.objectQuery.client.QTClient (not available): the client's query service,
// here the query service itself (QTServiceImpl) on the RMIP database open in this process.
package plm.oq.objectQuery.client;

import plm.oq.objectQuery.server.QTServiceImpl;

public class QTClient {
	private static final QTServiceImpl service = new QTServiceImpl();

	public static QTServiceImpl getService() {
		return service;
	}
}
