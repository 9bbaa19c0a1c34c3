package com.taltatro.rmip.workflow.server.customInterface;

import java.util.List;
import java.util.Map;

/**
 * 任务的自定义参与人类（任务属性 customUserClass 指定类名，用无参构造方法创建）
 */
public interface CustomUserClassInterface {

	/**
	 * @param param 任务上配置的参数
	 * @return 参与人用户名
	 */
	List<String> getCustomUserList(String param);

	/**
	 * @param param     任务上配置的参数
	 * @param variables 流程变量
	 * @return 参与人用户名
	 */
	List<String> getCustomUserList(String param, Map<String, String> variables);
}
