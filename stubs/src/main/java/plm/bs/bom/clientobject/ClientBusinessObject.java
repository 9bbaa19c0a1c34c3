// Stand-in for the PLM platform's plm.bs.bom.clientobject.ClientBusinessObject (not available): the client's
// view of a business object it is given.
package plm.bs.bom.clientobject;

import plm.bs.bom.common.BusinessObject;

public class ClientBusinessObject {
	private BusinessObject bo = new BusinessObject();

	public void setBusinessObject(BusinessObject bo) {
		this.bo = bo;
	}

	public String getOid() {
		return bo.oid;
	}

	public String getId() {
		return bo.id;
	}

	public String getName() {
		return bo.name;
	}
}
