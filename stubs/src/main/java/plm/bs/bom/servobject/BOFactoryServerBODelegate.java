// Stand-in for the PLM platform's plm.bs.bom.servobject.BOFactoryServerBODelegate (not available):
// new (not yet saved) business objects.
package plm.bs.bom.servobject;

import java.util.UUID;

import plm.bs.bom.common.BusinessObject;

public class BOFactoryServerBODelegate {
	private static final BOFactoryServerBODelegate instance = new BOFactoryServerBODelegate();

	public static BOFactoryServerBODelegate getInstance() {
		return instance;
	}

	public BusinessObject initBusinessObject(String btmName) {
		BusinessObject bo = new BusinessObject();
		bo.btmName = btmName;
		bo.oid = UUID.randomUUID().toString();
		bo.nameoid = UUID.randomUUID().toString();
		bo.revisionid = UUID.randomUUID().toString();
		return bo;
	}
}
