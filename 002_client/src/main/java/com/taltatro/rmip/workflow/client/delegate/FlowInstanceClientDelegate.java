/*
 * Client calls for workflow process instances: starting one, force-ending one through either the
 * normal or the platform service call, and listing instances by creating user or by name. Each
 * call goes to the ClientSession workflow service. Every method except saveFlowInstance turns
 * VCIError into VCIException through the overridden converter. Calls that pass a user context use
 * the inherited userEntityInfo, while the two list lookups send only their argument.
 */
package com.taltatro.rmip.workflow.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.BaseDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

public class FlowInstanceClientDelegate extends BaseDelegate {
	public FlowInstanceClientDelegate(){
		
	}
	/**
	 * 创建流程实例客户端代理类
	 */
	public FlowInstanceClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}

	private static final long serialVersionUID = 1L;

	/**
	 * 发起一个流程实例
	 * 
	 * @param sInfo
	 *            流程实例实体
	 * @return 流程实例ID
	 * @throws VCIError
	 */
	public String saveFlowInstance(FlowInstanceInfo sInfo) throws VCIError {

		// Returns the new instance id from the service; a VCIError reaches the caller unwrapped,
		// unlike in the other methods here.
		return ClientSession.getWorkflowService().saveFlowInstance(sInfo, userEntityInfo);
	}

	/**
	 * 强制结束流程实例
	 * 
	 * @param processInstanceId
	 * @throws VCIException
	 */
	public void endProcessInstance(String processInstanceId) throws VCIException {

		try {

			ClientSession.getWorkflowService().endProcessInstance(processInstanceId, userEntityInfo);
		} catch (VCIError e) {

			throw convertVCIErrorToVCIException(e);

		}


	}

	/**
	 * 平台调用---强制结束流程实例
	 * 
	 * @param processInstanceId
	 * @throws VCIException
	 */
	public void endProcessInstanceByplatform(String processInstanceId) throws VCIException {

		try {

			// Matches endProcessInstance except that it calls the service's platform variant.
			ClientSession.getWorkflowService().endProcessInstanceByplatform(processInstanceId, userEntityInfo);
		} catch (VCIError e) {

			throw convertVCIErrorToVCIException(e);

		}
	}

	/**
	 * 查询流程申请中的流程实例
	 * 
	 * @param createUserID
	 *            创建用户
	 * @return 流程实例对象数组
	 */
	public FlowInstanceInfo[] getFlowInstances(String createUserID) throws VCIException {

		
		try {

			// The array is returned exactly as the service gives it, with no conversion.
			FlowInstanceInfo[] res = ClientSession.getWorkflowService().getFlowInstances(createUserID);
			return res;
		} catch (VCIError e) {

			throw convertVCIErrorToVCIException(e);

		}
		

		
	}

	/**
	 * 查询流程申请中的流程实例
	 * 
	 * @param name
	 * 
	 * @return 流程实例对象数组
	 */
	public FlowInstanceInfo[] getFlowInstancesname(String name) throws VCIException {

		FlowInstanceInfo[] res = null;

		try {

			res = ClientSession.getWorkflowService().getFlowInstancesname(name);

			return res;

		} catch (VCIError e) {

			throw convertVCIErrorToVCIException(e);

		}
		
	}

	@Override
	public VCIException convertVCIErrorToVCIException(VCIError e) {
		return new VCIException(String.valueOf(e.error_code), e.error_message);
	}
}
