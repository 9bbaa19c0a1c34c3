// Stand-in for the maker's com.taltatro.base.common.corbautil.NameServiceUtility (not available):
// a client JacORB ORB and the RMIP server's name service at corbaloc::<nameservice.host>:<nameservice.port>.
package com.taltatro.base.common.corbautil;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.mw.client.InvocationUtility;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class NameServiceUtility {

	private Properties orbProps;
	private ORB orb;
	private NamingContextExt nameContext;

	public NameServiceUtility() {
	}

	/** 调用方都传 false；参数不影响行为（只有客户端用法） */
	public NameServiceUtility(boolean flag) {
	}

	/** 根据配置 nameservice.host / nameservice.port（rmip.properties）准备ORB参数 */
	public void InitORBEnv() {
		orbProps = new Properties();
		orbProps.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
		orbProps.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
		orbProps.setProperty("ORBInitRef.NameService", "corbaloc::"
				+ CommonProperties.getStringProperty("nameservice.host") + ":"
				+ CommonProperties.getStringProperty("nameservice.port") + "/NameService");
		orbProps.setProperty("org.omg.PortableInterceptor.ORBInitializerClass."
				+ InvocationUtility.RequestRecorder.class.getName(), "");
	}

	public void InitORB() {
		if (orbProps == null) {
			InitORBEnv();
		}
		orb = ORB.init(new String[0], orbProps);
	}

	/** 取命名服务的根上下文 */
	public void InitNameContext() throws UserException {
		nameContext = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
	}

	public String getNameContextIOR() {
		return orb.object_to_string(nameContext);
	}

	/** 按名称（如 "LogonFactoryService"）取命名服务中登记的对象 */
	public org.omg.CORBA.Object getObjectByName(String name) throws UserException {
		return nameContext.resolve_str(name);
	}

	public ORB getOrb() {
		return orb;
	}
}
