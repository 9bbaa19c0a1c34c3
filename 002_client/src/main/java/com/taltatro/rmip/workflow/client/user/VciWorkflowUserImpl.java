/*
 * Resolves a configured candidate expression, such as "creator.dept.leader", into a list of
 * candidate users or departments. getUserByExp matches the text against the values of the nested
 * UserExpression enum and stores the login user and execution id in instance fields, and getUser
 * then branches on the matched constant. The lookups build on each other: queryUser finds the
 * person, queryDept finds that person's department, and queryDeptLeader filters that department's
 * people, with every query going through queryDate. Results come back as four-slot arrays from
 * turnIDList, and failures end as an empty list rather than an exception.
 */
package com.taltatro.rmip.workflow.client.user;

import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plm.portal.utility.TableDataUtil;

/**
 * 
 * 工作流引擎节点用户定义配置类型
 * 
 *
 */
public class VciWorkflowUserImpl implements WorkflowUserInterface {
	
	private static VciWorkflowUserImpl instance = null;
	private TableDataUtil util = new TableDataUtil();
	/**
	 * Execution id of the current call. queryUser reads it to choose between the flow creator and
	 * the login user, several getUser branches clear it first, and the custom branch reads it as a
	 * class name.
	 */
	private String id = "";
	/**
	 * Login user of the current call, set by getUserByExp before any query runs; queryUser reads
	 * its user name when id is empty.
	 */
	private UserEntityObject userObj = null;

	/**
	 * Lazily creates one shared instance on first call; each getUserByExp call on it overwrites
	 * the id and userObj fields.
	 */
	public static VciWorkflowUserImpl getInstance(){
		if(instance == null){
			instance = new VciWorkflowUserImpl();
		}
		return instance;
	}
	/**
	 * 根据指定的表达式,获取候选人
	 * @exp 配置的表达式
	 * @executionId 流程ID
	 */
	@Override
	public List<String[]> getUserByExp(String exp,String executionId,UserEntityObject userObj){
		// An empty or null expression, or a null user, returns an empty list before any field is
		// touched. Otherwise the fields are set first, because getUser and the query methods read
		// them instead of taking parameters.
		if(exp == null || exp.length() == 0 || userObj == null){
			return new ArrayList<String[]>();
		}
		this.userObj = userObj;
		this.id = executionId;
		// Exact, case-sensitive comparison with each constant's value, so "creator.dept" selects
		// creatordept. An unknown expression, or an exception from getUser that is printed here,
		// ends in the empty list below.
		for(UserExpression ue : UserExpression.values()){
			if(exp.equals(ue.value)){
				try{
					return getUser(ue);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return new ArrayList<String[]>();
		
	}
	
	/**
	 * 根据指定的表达式,获取候选人
	 * @param ue 解析的枚举对象
	 * @return 用户对象
	 * @throws Exception
	 */
	private List<String[]> getUser(UserExpression ue) throws Exception{
		List<Map<String,String>> list = null;
		List<String[]> nullList = new ArrayList<String[]>();
		Map<String , String> conditionMap = new HashMap<String , String>();
		System.out.println(ue.explain);
		switch(ue){
		case all:
			list = queryDate("personTemplete", null, "person");
			return turnIDList(list, "id");
		case creator://发起人
			list = queryUser();
			return turnIDList(list, "id");
		case creatordept://发起人所在部门
			list = queryDept();
			return turnIDList(list, "oid");
		case ownerdept://当前处理人所在部门
			// Clearing id makes queryUser use the login user's name instead of the flow creator,
			// so the owner branches resolve against whoever is calling.
			this.id = null;//客户端处理方式
			list = queryDept();
			return turnIDList(list, "oid");
		case allleader:
			conditionMap.put("islead", "1");
			list = queryDate("personTemplete", conditionMap, "person");
			return turnIDList(list, "id");
		case allsecretary:
			conditionMap.put("issecretary", "1");
			list = queryDate("personTemplete", conditionMap, "person");
			return turnIDList(list, "id");
		case creatordeptleader://发起人所在部门领导
			list = queryDeptLeader();
			return turnIDList(list, "oid");
		case ownerdeptleader://当前处理人所在部门领导
			this.id = null;//客户端处理方式
			list = queryDeptLeader();
			return turnIDList(list, "oid");
		case owner://当前处理人
			this.id = null;//客户端要去处理
			list = queryUser();
			return turnIDList(list, "oid");
		case ownerchilddept://当前处理人的一级部门
			this.id = null;//客户端用户的方式
			list = queryDept();
			if(list == null){
				return nullList;
			}else{
				String oid = list.get(0).get("oid");
				conditionMap.put("parentdept", oid);
				list = queryDate("DepartmentQueryTemplate", conditionMap, "department");
				return turnIDList(list, "oid");
			}
		case custom:
			// Here the execution id is taken as a fully qualified class name. That class is
			// loaded, created with its no-argument constructor and asked for users with a null
			// expression and a null execution id; an empty id falls through to the empty list.
			if(id != null && id.length() > 0){//用于处理对象方式
				WorkflowUserInterface inter = (WorkflowUserInterface)Class.forName(this.id).newInstance();
				return inter.getUserByExp(null, null, userObj);
			}
			break;
		}
		// Constants with no case in the switch, such as onenodealluser or chooseByForm, also end
		// here with an empty list.
		return nullList;
	}
	
	/**
	 * 转化成IDList
	 * @param list
	 * @param key 对应的字段名称
	 * @return
	 */
	private List<String[]> turnIDList(List<Map<String,String>> list,String key){
		// Each row becomes a four-slot array with only the first two slots filled: slot 0 holds
		// the value under key and slot 1 holds the name. For example, the row {oid=D1, name=Sales}
		// with key "oid" gives [D1, Sales, null, null]. A null list gives an empty list.
		List<String[]> idList = new ArrayList<String[]>();
		if(list!=null){
			for(Map<String,String> map:list){
				String[] strs = new String[4];
				strs[0] = map.get(key);
				strs[1] = map.get("name");
				idList.add(strs);
			}
			return idList;
		}else{
			return idList;
		}
	}
	/**
	 * 查询部门领导
	 * @return 
	 * @throws Exception 
	 */
	private List<Map<String,String>> queryDeptLeader() throws Exception{		
		List<Map<String,String>> list = queryDept();
		if(list == null){
			return new ArrayList();
		}else{
			Map<String , String> conditionMap = new HashMap();
			conditionMap = new HashMap<String , String>();
			// Only the first department row is used, with part-time links excluded, and a row is
			// then kept only when its islead value is the string "1".
			conditionMap.put("f_oid", list.get(0).get("oid"));
			conditionMap.put("isparttime", "0");
			list = queryDate("deptPersonTemplate", conditionMap, "deptperson");
			List<Map<String,String>> index = new ArrayList<Map<String,String>>();
			for(Map map:list){				
				if("1".equals((String)map.get("islead"))){
					index.add(map);
				}
			}
			return index;
		}
	}
	/**
	 * 查询部门信息
	 * @return
	 * @throws Exception
	 */
	private List<Map<String,String>> queryDept() throws Exception{		
		List<Map<String,String>> list = queryUser();
		// Exactly one person must match the user name; zero or several matches give an empty list.
		// Otherwise that person's oid becomes the t_oid condition for the non-part-time department
		// lookup.
		if(list.size() != 1){
			return new ArrayList<Map<String,String>>();
		}else{
			String t_oid = list.get(0).get("oid");
			Map<String , String> conditionMap = new HashMap<String , String>();
			conditionMap.put("t_oid", t_oid);
			conditionMap.put("isparttime", "0");
			list = queryDate("queryDeptTemplate", conditionMap, "deptperson");
			return list;
		}
	}
	
	/**
	 * 查询用户
	 * @return
	 * @throws Exception
	 */
	private List<Map<String,String>> queryUser() throws Exception{
		String userName = "";
		// An empty or null id means the login user's name is used; otherwise the flow instance for
		// id is fetched through ProcessCustomClientDelegate and its creator is used. Either name
		// is then matched against the person id field.
		if(this.id==null||this.id.length() ==0){
			userName = this.userObj.getUserName();//客户端用户的方式,直接通过登录信息
		}else{
			ProcessCustomClientDelegate pccd = new ProcessCustomClientDelegate(this.userObj);
			FlowInstanceInfo fii = pccd.getFlowInstanceInfo(this.id);
			userName = fii.creator;
		}
		
		Map<String , String> conditionMap = new HashMap();
		conditionMap.put("id", userName);
		List<Map<String,String>> list = queryDate("personTemplete", conditionMap, "person");
		return list;
	}
	
	/**
	 * 调用TableDataUtil,通过查询对象获取结果
	 * @param qtName 查询对象的名称
	 * @param conditionMap 查询对象的条件,参考queryConditionMap
	 * @param type 查询对象所对应的类型,参考queryTypeMap
	 * @return
	 */
	private List<Map<String , String>> queryDate(String qtName,Map<String , String> conditionMap,String type){
		// Requests every column, prints and swallows any exception from TableDataUtil, and
		// replaces a null result with an empty list, so callers never receive null from here.
		List<Map<String, String>> dataModel = null;
    	Map<String,String> queryColumnsMap = new HashMap<String,String>();
    	queryColumnsMap.put("*","标题");
		try {
			dataModel = util.getObjectDataList(qtName, null, conditionMap,null,null, type, queryColumnsMap, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(dataModel == null){
			dataModel = new ArrayList<Map<String,String>>();
		}
		return dataModel;
	}
	
	/**
	 * 内置查询对象表达式
	 *
	 */
	enum UserExpression{
		all("all","所有人"),
		creator("creator","拟稿人"),
		creatordept("creator.dept","拟稿人所在部门"),
		ownerdept("owner.dept","当前处理人所在部门"),
		allleader("allleader","所有领导"),
		allsecretary("allsecretary","所有秘书"),
		creatordeptleader("creator.dept.leader","拟稿人所在部门领导"),
		ownerdeptleader("owner.dept.leader","当前处理人所在部门领导"),
		owner("owner","当前节点处理人"),
		onenodealluser("onenode.alluser","某一级别的所有人"),
		onenodemanager("onenode.manager","某一节点处理人"),
		chooseByForm("chooseByForm","从业务表单中选择"),
		ownerchilddept("owner.childdept","当前处理人的一级部门"),
		ownercustomorg("owner.customorg","当前人的自定义组"),
		custom("custom","反射类"),
		;
		
		private String value;
		private String explain;
		
		UserExpression(String value,String explain){
			this.value = value;
			this.explain = explain;
		}
		
	}

	/**
	 * A missing or null-valued attribute gives an empty string instead of null.
	 */
	@Override
	public String getAttrbuteByCondition(Map<String ,String> items,String attr) {
		String str = items.get(attr) == null?"":items.get(attr);
		return str;
	}
	
}
