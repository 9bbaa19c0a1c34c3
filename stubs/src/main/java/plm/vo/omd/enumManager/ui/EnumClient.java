// Stand-in for the PLM platform's plm.vo.omd.enumManager.ui.EnumClient (not available): the client's enumeration
// service, answered from EnumProvider's settings.
package plm.vo.omd.enumManager.ui;

import com.taltatro.corba.common.VCIError;

import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.common.EnumProvider;

public class EnumClient {
	private static final EnumClient service = new EnumClient();

	public static EnumClient getService() {
		return service;
	}

	/** 按名称取枚举，未定义时抛出VCIError */
	public EnumItem getEmItemByName(String name) throws VCIError {
		EnumItem item = EnumProvider.getInstance().getEnumByName(name);
		if (item == null) {
			throw new VCIError("", new String[] { "枚举未定义：" + name });
		}
		return item;
	}
}
