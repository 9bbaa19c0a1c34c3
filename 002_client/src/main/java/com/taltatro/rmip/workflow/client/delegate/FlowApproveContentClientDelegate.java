/*
 * Client gateway for approval comment records. Each service method converts between the client's
 * FlowApproveContentObject and the FlowApproveContentInfo transfer struct, calls the ClientSession
 * workflow service with the inherited userEntityInfo, and rethrows VCIError as VCIException with
 * the error code as text plus the message. Outgoing conversion turns null strings into empty
 * strings and dates into strings through base-class helpers. Incoming conversion copies strings as
 * they arrive and parses the dates back. The paging query reads the total count from a holder that
 * the service fills.
 */
package com.taltatro.rmip.workflow.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.common.data.longSeqHolder;
import com.taltatro.corba.workflow.data.FlowApproveContentInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;
import com.taltatro.rmip.framework.client.delegate.BaseDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.workflow.client.task.approve.object.FlowApproveContentObject;

/**
 * 流程数据批复意见客户端代理类
 */
public class FlowApproveContentClientDelegate extends BaseDelegate {
	public FlowApproveContentClientDelegate(UserEntityObject userEntityObject) {
	}

	private static final long serialVersionUID = 1L;

	/**
	 * 新增数据
	 * 
	 * @param object
	 *            数据对象
	 * @return 是否成功
	 * @throws VCIException
	 */
	public boolean saveFlowApproveContent(FlowApproveContentObject object) throws VCIException {
		try {
			// The object is converted first, so no string field sent to the service is null.
			FlowApproveContentInfo info = convertFlowApproveContentObjectToFlowApproveContentInfo(object);
			return ClientSession.getWorkflowService().saveFlowApproveContent(info, userEntityInfo);
		} catch (VCIError e) {
			// The numeric error_code becomes the exception's first argument as text; for example,
			// 1001 becomes "1001".
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

	}

	/**
	 * 更新数据
	 * 
	 * @param object
	 *            数据对象
	 * @return 是否成功
	 * @throws VCIException
	 */
	public boolean updateFlowApproveContent(FlowApproveContentObject object) throws VCIException {
		try {
			FlowApproveContentInfo info = convertFlowApproveContentObjectToFlowApproveContentInfo(object);
			return ClientSession.getWorkflowService().updateFlowApproveContent(info, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

	}

	/**
	 * 删除数据
	 * 
	 * @param fileIds
	 *            数据主键集合
	 * @return 是否成功
	 * @throws VCIException
	 */
	public boolean deleteFlowApproveContent(String[] fileIds) throws VCIException {
		try {
			// The ids go to the service as given, with no conversion or filtering.
			return ClientSession.getWorkflowService().deleteFlowApproveContent(fileIds, userEntityInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}

	}

	/**
	 * 获取所有批复意见
	 * 
	 * @return 数据对象集合
	 * @throws VCIException
	 */
	public FlowApproveContentObject[] getFlowApproveContents() throws VCIException {
		try {
			FlowApproveContentInfo[] infos = ClientSession.getWorkflowService().getFlowApproveContents(userEntityInfo);
			// The returned array is converted element by element, keeping its length and order.
			return convertFlowApproveContentInfosToFlowApproveContentObjects(infos);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		
	}

	/**
	 * 根据分页条件获取批复意见
	 * 
	 * @param queryParam
	 *            查询条件
	 * @return 查询结果，包含总数和当前页数据对象
	 * @throws VCIException
	 */
	public QueryResult<FlowApproveContentObject> getFlowApproveContentByPageing(QueryParam queryParam)
			throws VCIException {
		try {
			QueryResult<FlowApproveContentObject> res = new QueryResult<FlowApproveContentObject>();
			// total is a CORBA out-parameter holder; the service fills total.value during the
			// call.
			longSeqHolder total = new longSeqHolder();
			// convertQueryParam from the base class maps the client query parameters to their
			// transfer form.
			QueryParamInfo queryParamInfo = super.convertQueryParam(queryParam);
			FlowApproveContentInfo[] infos = ClientSession.getWorkflowService().getFlowApproveContentByPageing(total,
					queryParamInfo, userEntityInfo);
			// The total is set only when the holder carries a value, and only the first value is
			// used. For example, {42} gives a total of 42, while an empty array leaves the
			// QueryResult default.
			if (total.value.length > 0) {
				res.setTotal(total.value[0]);
			}
			res.setDatas(convertFlowApproveContentInfosToFlowApproveContentObjects(infos));
			return res;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
		
	}

	/**
	 * 根据主键获取批复意见
	 * 
	 * @param fileId
	 *            批复意见主键
	 * @return 数据对象
	 * @throws VCIException
	 */
	public FlowApproveContentObject getFlowApproveContentById(String fileId) throws VCIException {
		try {
			FlowApproveContentInfo info = ClientSession.getWorkflowService().getFlowApproveContentById(fileId,
					userEntityInfo);
			// The single struct from the service goes through the same converter that the list
			// methods use.
			return convertFlowApproveContentInfoToFlowApproveContentObject(info);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code), e.error_message);
		}
	}

	/**
	 * 将数据对象转换成传输对象
	 * 
	 * @param objects
	 *            数据对象集合
	 * @return 传输对象集合
	 */
	public FlowApproveContentInfo[] convertFlowApproveContentObjectsToFlowApproveContentInfos(
			FlowApproveContentObject[] objects) {
		// The result has the same length and order as the input, and each element goes through the
		// single-object converter below.
		FlowApproveContentInfo[] infos = new FlowApproveContentInfo[objects.length];
		int i = 0;
		for (FlowApproveContentObject obj : objects) {
			infos[i++] = this.convertFlowApproveContentObjectToFlowApproveContentInfo(obj);
		}
		return infos;
	}

	/**
	 * 将数据对象转换成传输对象
	 * 
	 * @param object
	 *            数据对象
	 * @return 传输对象
	 */
	public FlowApproveContentInfo convertFlowApproveContentObjectToFlowApproveContentInfo(
			FlowApproveContentObject object) {
		FlowApproveContentInfo info = new FlowApproveContentInfo();
		// Each null string is replaced by an empty string; seq is copied unchanged, and the two
		// dates are turned into text by getStringFromDate.
		info.id = object.getId() == null ? "" : object.getId();
		info.userId = object.getUserId() == null ? "" : object.getUserId();
		info.approveContent = object.getApproveContent() == null ? "" : object.getApproveContent();
		info.seq = object.getSeq();
		info.createTime = super.getStringFromDate(object.getCreateTime());
		info.createUser = object.getCreateUser() == null ? "" : object.getCreateUser();
		info.createRole = object.getCreateRole() == null ? "" : object.getCreateRole();
		info.createOrg = object.getCreateOrg() == null ? "" : object.getCreateOrg();
		info.modifyTime = super.getStringFromDate(object.getModifyTime());
		info.modifyUser = object.getModifyUser() == null ? "" : object.getModifyUser();
		info.modifyRole = object.getModifyRole() == null ? "" : object.getModifyRole();
		info.modifyOrg = object.getModifyOrg() == null ? "" : object.getModifyOrg();
		info.licensors = object.getLicensors() == null ? "" : object.getLicensors();
		return info;
	}

	/**
	 * 将传输对象转换成数据对象
	 * 
	 * @param infos
	 *            传输对象集合
	 * @return 数据对象集合
	 */
	public FlowApproveContentObject[] convertFlowApproveContentInfosToFlowApproveContentObjects(
			FlowApproveContentInfo[] infos) {
		// The result keeps the input's length and order.
		FlowApproveContentObject[] objects = new FlowApproveContentObject[infos.length];
		int i = 0;
		for (FlowApproveContentInfo info : infos) {
			objects[i++] = this.convertFlowApproveContentInfoToFlowApproveContentObject(info);
		}
		return objects;
	}

	/**
	 * 将传输对象转换成数据对象
	 * 
	 * @param info
	 *            传输对象
	 * @return 数据对象
	 */
	public FlowApproveContentObject convertFlowApproveContentInfoToFlowApproveContentObject(
			FlowApproveContentInfo info) {
		FlowApproveContentObject object = new FlowApproveContentObject();
		// Strings are copied without null checks, so an empty string from the service stays empty
		// on the client object.
		object.setId(info.id);
		object.setUserId(info.userId);
		object.setApproveContent(info.approveContent);
		object.setSeq(info.seq);
		// Dates arrive as text and are parsed back through the base-class getDateFromString.
		object.setCreateTime(super.getDateFromString(info.createTime));
		object.setCreateUser(info.createUser);
		object.setCreateRole(info.createRole);
		object.setCreateOrg(info.createOrg);
		object.setModifyTime(super.getDateFromString(info.modifyTime));
		object.setModifyUser(info.modifyUser);
		object.setModifyRole(info.modifyRole);
		object.setModifyOrg(info.modifyOrg);
		object.setLicensors(info.licensors);
		return object;
	}
	
	/**
	* 将数据对象转换成相同数据对象
	* 
	* @param object
	*            数据对象
	* @return 数据对象
	*/
	public FlowApproveContentObject convertFlowApproveContentObjectToFlowApproveContentObject(
		FlowApproveContentObject object) {
	// Builds a new object with each field taken from the source through its getter, with no null
	// replacement and no date conversion.
	FlowApproveContentObject objectRes = new FlowApproveContentObject();
	objectRes.setId(object.getId());
	objectRes.setUserId(object.getUserId());
	objectRes.setApproveContent(object.getApproveContent());
	objectRes.setSeq(object.getSeq());
	objectRes.setCreateTime(object.getCreateTime());
	objectRes.setCreateUser(object.getCreateUser());
	objectRes.setCreateRole(object.getCreateRole());
	objectRes.setCreateOrg(object.getCreateOrg());
	objectRes.setModifyTime(object.getModifyTime());
	objectRes.setModifyUser(object.getModifyUser());
	objectRes.setModifyRole(object.getModifyRole());
	objectRes.setModifyOrg(object.getModifyOrg());
	objectRes.setLicensors(object.getLicensors());
	return objectRes;
}

}
