/*
 * Gives callers one place to resolve workflow participants. Expression lookups are passed to its
 * own VciWorkflowUserImpl, while the other methods turn department, role, organization and post
 * ids into lists of people, or read single departments, roles, organizations and persons. Every
 * entry is a four-slot array with a type prefix plus id in slot 0 and a name in slot 1; slots 2
 * and 3 stay null. Member lookups run a named query through searchLo and then read each hit as a
 * user object, while the sub-department lookup uses searchBo to query business objects directly.
 */
package com.taltatro.rmip.workflow.client.user;

import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

import plm.bs.bom.clientobject.ClientBusinessObject;
import plm.bs.bom.clientobject.ClientBusinessObjectOperation;
import plm.bs.bom.common.BusinessObject;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.portal.utility.TableDataUtil;

/**
 * 工作流引擎节点用户定义配置Util
 * 用于外部调用以及其他的扩展
 * 
 *
 */
public class WorkflowUserUtil {

	/**
	 * Created with new, so it is separate from the instance that VciWorkflowUserImpl.getInstance()
	 * returns; its id and userObj fields are shared by every call made through this utility.
	 */
	VciWorkflowUserImpl workflowUserImpl = new VciWorkflowUserImpl();
	
	private static WorkflowUserUtil instance = null;

	public static WorkflowUserUtil getInstance() {
		if (instance == null) {
			instance = new WorkflowUserUtil();
		}
		return instance;
	}
	
	public List<String[]> getUserByExp(String exp,String executionId,UserEntityObject userObj){
		return workflowUserImpl.getUserByExp(exp, executionId, userObj);
	}
	
	
	/**
	 * 根据部门唯一标识ID得到下面的所有人
	 * @param deptId
	 * @return
	 * @throws VCIError
	 * @throws DocumentException
	 */
	public List<String[]> getUsersByDeptId(String deptId) throws VCIError, DocumentException{
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
 		List<String[]> list = new ArrayList<String[]>();
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("isparttime", "0");
		conditionMap.put("f_oid", deptId);
		// Finds people linked to the department, with part-time links excluded. Each row's oid is
		// read as a user object, and the user's id (not its oid) goes into slot 0, so a user with
		// id u01 named Ann gives ["user:u01", "Ann", null, null].
		List<Map<String, String>> deptData =searchLo("deptUserTemplate", "deptuser",conditionMap);
		// searchLo passes TableDataUtil's result on without a null check, so null is tested here;
		// a null result or no rows gives the empty list.
		if(deptData!=null&&deptData.size()>0){
			for(int j=0;j<deptData.size();j++){
				Map<String, String> personMap=deptData.get(j);
				String userId=personMap.get("oid");
				// Costs one extra read per row, and an exception from any read ends the whole call
				// with no partial list.
				ClientBusinessObject cboPerson =cboo.readBusinessObjectById(userId, "user");
				String[] userStr=new String[4];
				userStr[0] = new StringBuilder("user:").append(cboPerson.getId()).toString();
				userStr[1]=cboPerson.getName();
				list.add(userStr);
			}
			return list;
		}else{
			return list;
		}
	}

	/**
	 * 根据角色唯一标识ID得到下面的所有人
	 * @param roleId
	 */
	public List<String[]> getUsersByRoleId(String roleId) throws VCIError, DocumentException {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
 		List<String[]> list = new ArrayList<String[]>();
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("f_oid", roleId);
		// Same pattern as getUsersByDeptId, but over role membership and with no part-time
		// condition.
		List<Map<String, String>> deptData =searchLo("roleUserTemplate", "roleuser",conditionMap);
		if(deptData!=null&&deptData.size()>0){
			for(int j=0;j<deptData.size();j++){
				Map<String, String> personMap=deptData.get(j);
				String userId=personMap.get("oid");
				ClientBusinessObject cboPerson =cboo.readBusinessObjectById(userId, "user");
				String[] userStr=new String[4];
				userStr[0] = new StringBuilder("user:").append(cboPerson.getId()).toString();
				userStr[1]=cboPerson.getName();
				list.add(userStr);
			}
			return list;
		}else{
			return list;
		}	
	}

	/**
	 * 根据组织唯一标识ID得到下面的所有人
	 * @param orgId
	 */
	public List<String[]> getUsersByOrgId(String orgId) throws VCIError, DocumentException {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
 		List<String[]> list = new ArrayList<String[]>();
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("f_oid", orgId);
		// Same pattern over organization membership, filtered only by the organization id.
		List<Map<String, String>> deptData =searchLo("orgUserTemplate", "orguser",conditionMap);
		if(deptData!=null&&deptData.size()>0){
			for(int j=0;j<deptData.size();j++){
				Map<String, String> personMap=deptData.get(j);
				String userId=personMap.get("oid");
				ClientBusinessObject cboPerson =cboo.readBusinessObjectById(userId, "user");
				String[] userStr=new String[4];
				userStr[0] = new StringBuilder("user:").append(cboPerson.getId()).toString();
				userStr[1]=cboPerson.getName();
				list.add(userStr);
			}
			return list;
		}else{
			return list;
		}	
	}

	/**
	 * 根据职位唯一标识ID得到下面的所有人
	 * @param postId
	 */
	public List<String[]> getUsersByPostId(String postId) throws VCIError, DocumentException {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
 		List<String[]> list = new ArrayList<String[]>();
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("isparttime", "0");
 		// Uses the same department membership query as getUsersByDeptId but filters by the post
 		// reference instead of the department, still excluding part-time links, so people holding
 		// the post in any department are returned.
 		conditionMap.put("refpost", postId);
		List<Map<String, String>> deptData =searchLo("deptUserTemplate", "deptuser",conditionMap);
		if(deptData!=null&&deptData.size()>0){
			for(int j=0;j<deptData.size();j++){
				Map<String, String> personMap=deptData.get(j);
				String userId=personMap.get("oid");
				ClientBusinessObject cboPerson =cboo.readBusinessObjectById(userId, "user");
				String[] userStr=new String[4];
				userStr[0] = new StringBuilder("user:").append(cboPerson.getId()).toString();
				userStr[1]=cboPerson.getName();
				list.add(userStr);
			}
			return list;
		}else{
			return list;
		}	
	}

	/**
	 * 根据部门唯一标识ID得到下一级的部门
	 * @param deptId
	 */
	public List<String[]> getSubDeptByDeptId(String deptId) throws VCIError {
		List<String[]> list = new ArrayList<String[]>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("PARENTDEPT", deptId);
		// Queries business objects directly for departments whose PARENTDEPT equals deptId. Unlike
		// the person lists, slot 0 holds the department oid with a "dept:" prefix, so D7 gives
		// "dept:D7"; a department with no children gives an empty list.
		List<ClientBusinessObject> sublist = searchBo("department", map);
		for(int k=0;k<sublist.size();k++){
			ClientBusinessObject subcbo = (ClientBusinessObject) sublist.get(k);
			String[] subDeptStr=new String[4];
			subDeptStr[0] = new StringBuilder("dept:").append(subcbo.getOid()).toString();	
			subDeptStr[1]=subcbo.getName();
			list.add(subDeptStr);
		}	
		return list;
	}
	
	/**
	 * 根据部门唯一标识ID得到部门信息
	 * @param oid
	 * @return
	 */
	public String[] getDepartmentByOid(String Oid) throws VCIError {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
		// Reads a single department by oid. Department, role and organization entries carry the
		// oid in slot 0, while getPersonByOid carries the user id.
		ClientBusinessObject cbo =cboo.readBusinessObjectById(Oid, "department");
		String[] deptStr=new String[4];
		deptStr[0] = new StringBuilder("dept:").append(cbo.getOid()).toString();
		deptStr[1]=cbo.getName();
		return deptStr;
	}

	/**
	 * 根据角色唯一标识ID得到角色信息
	 * @param oid
	 * @return
	 * @throws VCIError 
	 */
	public String[] getRoleByOid(String Oid)  throws VCIError {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
		// Same shape with a "role:" prefix; for example, oid R2 gives ["role:R2", name, null,
		// null].
		ClientBusinessObject cbo =cboo.readBusinessObjectById(Oid, "role");
		String[] roleStr=new String[4];
		roleStr[0] = new StringBuilder("role:").append(cbo.getOid()).toString();
		roleStr[1]=cbo.getName();
		return roleStr;
	}

	/**
	 * 根据组织唯一标识ID得到组织信息
	 * @param oid
	 * @return
	 * @throws VCIError 
	 */
	public String[] getOrgByOid(String Oid) throws VCIError {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
		// Same shape with an "org:" prefix.
		ClientBusinessObject cbo =cboo.readBusinessObjectById(Oid, "organization");
		String[] orgStr=new String[4];
		orgStr[0] = new StringBuilder("org:").append(cbo.getOid()).toString();
		orgStr[1]=cbo.getName();
		return orgStr;	
	}

	/**
	 * 根据人员唯一标识ID得到人员信息
	 * @param oid
	 * @return
	 * @throws VCIError 
	 */
	public String[] getPersonByOid(String Oid) throws VCIError {
		ClientBusinessObjectOperation  cboo = new ClientBusinessObjectOperation();
		// Like the member lists, the person entry uses the user's id rather than the oid passed
		// in, so looking up oid P9 for a user whose id is u01 gives "user:u01".
		ClientBusinessObject cbo =cboo.readBusinessObjectById(Oid, "user");
		String[] userStr=new String[4];
		userStr[0] = new StringBuilder("user:").append(cbo.getId()).toString();
		userStr[1]=cbo.getName();
		return userStr;	
	}
	
	/**
	 * Builds a query template on the fly for the given business type, selecting all columns with
	 * the condition made from the map, and sends it as text to the query service. Each returned
	 * BusinessObject is wrapped in a ClientBusinessObject, and a null or empty array gives an
	 * empty list.
	 */
	public List<ClientBusinessObject> searchBo(String btmName ,Map<String, String> queryCondition) throws VCIError {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBusinessQT");
		qt.setType("btm");
		qt.setBtmType(btmName);
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		Condition condition = Tool.getCondition(queryCondition);
		qt.setCondition(condition);
		BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), Tool.getQTTextByQT(qt));
		List<ClientBusinessObject> clos = new ArrayList<ClientBusinessObject>();
		if(bos!=null && bos.length>0){
			for(BusinessObject bo : bos){
				ClientBusinessObject cbo = new ClientBusinessObject();
				cbo.setBusinessObject(bo);
				clos.add(cbo);
			}
			return clos;
		}
		return clos;
	}
	
	/**
	 * Runs the named query template with all columns and the given display type. Unlike queryDate
	 * in VciWorkflowUserImpl, exceptions propagate to the caller and the result is returned as it
	 * comes, without replacing null with an empty list.
	 */
	public List<Map<String,String>> searchLo(String qtName, String showType,Map<String,String> queryCondition) throws VCIError, DocumentException{
		List<Map<String, String>> dataModel = null;
     	Map<String,String> queryColumnsMap = new HashMap<String,String>();
     	queryColumnsMap.put("*","标题");
 		TableDataUtil util = new TableDataUtil();
 		dataModel = util.getObjectDataList(qtName, null, queryCondition,null,null, showType, queryColumnsMap, null, null);
 		return dataModel;
		} 
}
