package com.taltatro.rmip.workflow.client.user;

import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.util.List;
import java.util.Map;

/**
 * 动态加载公司的接口，用于扩展
 * 
 *
 */
public interface WorkflowUserInterface {
	/**
	 * 根据条件，执行相应的script
	 * @param exp 配置的条件
	 * @param executionId 流程的ID
	 * @return
	 */
	List<String[]>  getUserByExp(String exp,String executionId,UserEntityObject userObj);
	
	/**
	 * 根据条件，获取结果属性
	 * @param items
	 * @param type
	 * @return
	 */
	String getAttrbuteByCondition(Map<String ,String> items, String type);
}
