/*
 * Calls the remote SOAP operation taskStart through Apache Axis, at the endpoint given in the
 * wsdl.ip property. It passes an empty taskId, a command-line style string built from the data
 * status entries, and bWait false. The boolean reply is printed, and any error goes to standard
 * error.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.common.resource.CommonProperties;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class PromteTask {
	public void promote(String ploid, String tableName, String[] dataStatus, String status, String partList) {
		try {
			String ip = CommonProperties.getStringProperty("wsdl.ip");
			String endpoint =ip;
			System.out.println("endpoint is: " + endpoint);
			Service service = new Service();
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endpoint);
			call.setOperationName("taskStart");
			call.addParameter("taskId", XMLType.XSD_STRING, ParameterMode.IN);// 接口的参数
			call.addParameter("taskParam", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("bWait", XMLType.XSD_BOOLEAN, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_BOOLEAN);// 设置返回类型
			String dataid = "";
			String ver = "";
			// Entries are read in groups of three, and only the first two of each group are used;
			// a "root" prefix is cut off. {"root42","B","x"} gives dataid "42;" and ver "B;".
			// dataStatus[i + 1] must exist for every group.
			for (int i = 0; i < dataStatus.length; i += 3) {
				if (dataStatus[i].startsWith("root")) {
					dataid = dataid + dataStatus[i].substring(4, dataStatus[i].length()) + ";";
				} else {
					dataid = dataid + dataStatus[i] + ";";
				}
				ver = ver + dataStatus[i + 1] + ";";
			}
			Object[] objects = new Object[] { "",
					"-vid " + dataid + " -ver " + ver + " -status " + status + " -partList " + partList,
					Boolean.FALSE };// 传递的参数
			boolean result = (Boolean) call.invoke(objects);
			System.out.println("result is " + result);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
}
