/*
 * Client-side wrapper for operation types that forwards create, update, delete, reference checks
 * and lookups to the framework service from ClientSession. Requests go out through
 * transformPoToIdl, which replaces null text with empty strings, and replies come back through
 * transformIdlToPo as OperateObject. Each service VCIError is rethrown as a VCIException with the
 * code as text, and the save, update and delete calls also send the inherited userEntityInfo.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

/**
 * 
 * @功能描述：操作信息客户端Delegate类
 */
public class OperateClientDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	public OperateClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}
	/**
	 * No user is handed on here, so the write methods send whatever userEntityInfo BaseDelegate's
	 * default construction leaves.
	 */
	public OperateClientDelegate(){}
	/**
	 * @函数功能说明 保存新增的操作类型对象
	 * @throws VCIException
	 * @param operateObj 新增的操作类型对象
	 */
	public String saveOperate(OperateObject operateObj) throws VCIException {
		String res = "";
		try {
			// The conversion runs before the remote call; a null operateObj throws
			// NullPointerException, which the VCIError handler does not catch.
			OperateInfo po = this.transformPoToIdl(operateObj);
			res = ClientSession.getFrameworkService().saveOperate(po,userEntityInfo);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}
	
	/**
	 * @函数功能说明 保存更新的操作类型对象
	 * @throws VCIException  
	 * @param operateObj  更新的操作类型对象
	 */
	public String updateOperate(OperateObject operateObj) throws VCIException{
		String res = "";
		try {
			// Converted the same way as in saveOperate, so null text fields go out as empty
			// strings.
			res = ClientSession.getFrameworkService().updateOperate(this.transformPoToIdl(operateObj),userEntityInfo);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}

	/**
	 * @函数功能说明 根据操作类型对象的ID删除操作类型
	 * @throws VCIException  
	 * @param id  操作类型对象的ID
	 */
	public boolean deleteOperate(String id) throws VCIException{
		boolean res = true;
		try {
			// The ID is sent as given; the boolean result is the service's reply.
			res = ClientSession.getFrameworkService().deleteOperate(id,userEntityInfo);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return res ;
	}

	/**
	 * @函数功能说明   根据模块ID获取等操作树数据
	 * @throws VCIException  
	 * @param moduleId 模块的ID
	 */
	public OperateObject[] getOperateTreeList(String moduleId) throws VCIException{
		OperateObject[] operateObjs = null;
		try {
			// Each reply element is converted in order; an empty reply gives an empty array, and a
			// failure throws rather than returning the initial null.
			OperateInfo[] operateInfos = ClientSession.getFrameworkService().getOperateTreeList(moduleId);
			operateObjs = new OperateObject[operateInfos.length];
			for(int i=0; i < operateInfos.length; i++){
				operateObjs[i] = this.transformIdlToPo(operateInfos[i]);
			}
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
		return operateObjs;
	}
	
	/**
	 * @函数功能说明 检查操作类型是否被引用
	 * @throws VCIException  
	 * @param operateId 操作类型对象的ID
	 */
	public int checkOperateIsReferenced(String operateId) throws VCIException{
		try {
			// Returns the service's number unchanged; this delegate does not interpret it.
			return ClientSession.getFrameworkService().checkOperateIsReferenced(operateId);
		} catch (VCIError E) {
			E.printStackTrace();
			throw new VCIException(String.valueOf(E.error_code),E.error_message);
		}
	}
	
	/**
	 * 根据ID获取操作类型对象
	 * 
	 * @param pOId 操作类型对象的ID
	 * @return
	 */
	public OperateObject getOperatetById(String pOId) throws VCIException {
		OperateInfo operateInfo;
		try {
			// Rethrows without printing the stack trace, unlike the other lookups here; a null
			// reply would raise NullPointerException in transformIdlToPo.
			operateInfo = ClientSession.getFrameworkService().getOperatetById(pOId);
			return this.transformIdlToPo(operateInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
	}
	
	/**
	 * @函数功能说明 根据操作标识获取相应的操作类型对象
	 * @throws VCIException  
	 * @param identify  操作标识
	 */
	public OperateObject getOperateByIdentify(String identify) throws VCIException{
		try {
			OperateInfo info = ClientSession.getFrameworkService().getOperateByIdentify(identify);
			return this.transformIdlToPo(info);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
	}
	
	
	/**
     * 
     * 通过类型名查询操作信息
     * @return
     * @throws VCIException
     */
	
	public OperateObject fetchOperateTypeByName(String name) throws VCIException {
		try {
			// Same service call as FunctionClientDelegate.fetchOperateTypeByName, but the reply is
			// converted to an OperateObject.
			OperateInfo info = ClientSession.getFrameworkService().fetchOperateTypeByName(name);
			return this.transformIdlToPo(info);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
	}
	
	/**
	 * @函数功能说明 将ＯperateObject对象转化为ＯperateInfo对象,方便方法的使用
	 * @param o ＯperateObject对象
	 */
	private OperateInfo transformPoToIdl(OperateObject o){
		OperateInfo po = new OperateInfo();
		// Null text fields become empty strings and seq takes getSequence unchanged, so a round
		// trip turns null text into empty strings.
		po.id = (o.getId() == null)? "":o.getId();
		po.name = (o.getName() == null)? "":o.getName();
		po.identify = (o.getIdentify() == null)? "":o.getIdentify();
		po.alias = (o.getAlias() == null)? "":o.getAlias();
		po.desc = (o.getDesc() == null)? "":o.getDesc();
		po.seq = o.getSequence();
		return po;
	}
	
	/**
	 * @函数功能说明 将ＯperateInfo对象转化为ＯperateObject对象,方便方法的使用
	 * @param o ＯperateInfo对象
	 */
	private OperateObject transformIdlToPo(OperateInfo o){
		OperateObject po = new OperateObject();
		// Copies fields one to one, nulls included; o must not be null.
		po.setId(o.id);
		po.setName(o.name);
		po.setIdentify(o.identify);
		po.setAlias(o.alias);
		po.setDesc(o.desc);
		po.setSequence(o.seq);
		return po;
	}
	
	/**
	 * 获取全部的操作类型条数。
	 * 
	 */
	public int getAllOperitionsNum() throws VCIException {
		int res = 0;
		try {
			res = ClientSession.getFrameworkService().getAllOperitionsNum();
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return res ;
	}
	
	/**
	 * 获取所有的操作类型信息。
	 * 
	 */
	public String[][] getAllOperitions(int size) throws VCIException {
		String[][] res = new String[size][6];
		try {
			// size is forwarded to the service, and the table it returns becomes the result.
			res = ClientSession.getFrameworkService().getAllOperitions(size);
		} catch (VCIError e) {
			e.printStackTrace();
			throw new VCIException(String.valueOf(e.error_code),e.error_message);
		}
		return res;
	}
}
