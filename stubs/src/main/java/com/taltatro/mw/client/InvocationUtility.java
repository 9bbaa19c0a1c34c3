// Stand-in for the maker's com.taltatro.mw.client.InvocationUtility (not available):
// a fresh invocation context, and the client ORB's request interceptor that stamps each request's time
// into ClientContextVariable (NameServiceUtility registers it on the ORBs it makes).
package com.taltatro.mw.client;

import com.taltatro.corba.common.data.VCIInvocationInfo;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;

public class InvocationUtility {

	/** 新的调用上下文，各字段为空 */
	public static VCIInvocationInfo initInvocationInfo() {
		VCIInvocationInfo info = new VCIInvocationInfo();
		info.extAttribs = new String[0];
		info.groupIDs = new String[0];
		info.groupNames = new String[0];
		info.roleIDs = new String[0];
		info.roleNames = new String[0];
		return info;
	}

	/** 客户端ORB的请求拦截器：记录最近一次请求时间 */
	public static class RequestRecorder extends LocalObject implements ORBInitializer, ClientRequestInterceptor {

		private static final long serialVersionUID = 1L;

		public void pre_init(ORBInitInfo info) {
			try {
				info.add_client_request_interceptor(this);
			} catch (DuplicateName e) {
				throw new IllegalStateException(e);
			}
		}

		public void post_init(ORBInitInfo info) {
		}

		public void send_request(ClientRequestInfo ri) {
			ClientContextVariable.setClientLastRequestTS(System.currentTimeMillis());
		}

		public void send_poll(ClientRequestInfo ri) {
		}

		public void receive_reply(ClientRequestInfo ri) {
		}

		public void receive_exception(ClientRequestInfo ri) {
		}

		public void receive_other(ClientRequestInfo ri) {
		}

		public String name() {
			return "";
		}

		public void destroy() {
		}
	}
}
