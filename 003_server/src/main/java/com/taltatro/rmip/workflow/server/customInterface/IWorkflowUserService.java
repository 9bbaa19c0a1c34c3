package com.taltatro.rmip.workflow.server.customInterface;

/**
 * 候选人解析服务（实现类名由配置 workflow.userService 给出，用无参构造方法创建）
 */
public interface IWorkflowUserService {

	/**
	 * 把候选人定义展开成用户名
	 *
	 * @param candidates    候选人定义，每个形如 "用户名,...;角色ID,...;部门ID,..."（只有用户名时不带分号）
	 * @param userOrModule  调用者（用户名或模块）
	 * @return 去重后的用户名
	 */
	String[] getAllUsers2Task(String[] candidates, String userOrModule);
}
