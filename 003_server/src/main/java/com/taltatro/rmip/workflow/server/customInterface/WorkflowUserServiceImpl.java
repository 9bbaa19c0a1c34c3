/*
 * Resolves candidate definitions to user names, reading role and department members with SQL on
 * the current Hibernate session.
 */
package com.taltatro.rmip.workflow.server.customInterface;

import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 候选人解析的实现（配置 workflow.userService 指向本类）：
 * 候选人定义 "用户名,...;角色ID,...;部门ID,..." 展开成用户名，角色、部门的成员取自框架表 PLUSERROLE、PLUSERDEPT。
 */
public class WorkflowUserServiceImpl implements IWorkflowUserService {

	/**
	 * Both queries sort by user name, so repeated calls return members in the same order; the
	 * single parameter is the role or department ID.
	 */
	private static final String ROLE_USERS = "select u.plusername from pluser u, pluserrole r"
			+ " where r.pluseruid = u.pluid and r.plroleuid = ? order by u.plusername";
	private static final String DEPT_USERS = "select u.plusername from pluser u, pluserdept d"
			+ " where d.pluseruid = u.pluid and d.pldeptuid = ? order by u.plusername";

	@Override
	public String[] getAllUsers2Task(String[] candidates, String userOrModule) {
		// Keeps first-seen order and drops duplicates: "zhang;r1", with role r1 holding lisi and
		// zhang, gives [zhang, lisi].
		Set<String> users = new LinkedHashSet<String>();
		for (String candidate : candidates) {
			String[] groups = (candidate == null ? "" : candidate).split(";", -1);
			// Groups after the third are ignored, and a null candidate becomes one empty group
			// that adds nothing.
			for (int g = 0; g < groups.length && g < 3; g++) {
				for (String item : groups[g].split(",")) {
					item = item.trim();
					if (item.length() == 0) {
						continue;
					}
					if (g == 0) {
						users.add(item);
					} else {
						for (Object user : HibernateSessionFactory.getSession().createSQLQuery(g == 1 ? ROLE_USERS : DEPT_USERS)
								.setString(0, item).list()) {
							users.add((String) user);
						}
					}
				}
			}
		}
		return users.toArray(new String[0]);
	}
}
