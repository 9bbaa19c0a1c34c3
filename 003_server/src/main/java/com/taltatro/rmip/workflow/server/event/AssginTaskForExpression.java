/*
 * Assigns candidate users to a jBPM task, either from an explicit selection or from a user-group
 * lookup. assign reads the process variables userName and currentSelectuserName. A non-empty
 * selection array is used as it stands. Otherwise the comma-separated assignee value and userName
 * go to an IWorkflowUserService implementation loaded by class name from the workflow.userService
 * property.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.rmip.workflow.server.customInterface.IWorkflowUserService;

import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.AssignmentHandler;

public class AssginTaskForExpression implements AssignmentHandler {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Comma-separated list, so "g1,g2" becomes ["g1","g2"]. It must be non-null when assign runs,
	 * because it is split before any other check.
	 */
	String assignee;
	@Override
	public void assign(Assignable assignable, OpenExecution execution) throws Exception {
		String[] assignees = assignee.split(",");
		String userName = (String) execution.getVariable("userName");
		String[] currentSelectuserName = (String[]) execution.getVariable("currentSelectuserName");
		
		String userServiceImplClass = CommonProperties.getStringProperty("workflow.userService");
		// With no service class configured, the task gets no candidate users at all, even if a
		// selection exists.
		if (userServiceImplClass == null || "".equals(userServiceImplClass)) {
			return;
		}
		
        // Instantiated by reflection on every call, so the class needs a public no-argument
        // constructor.
        IWorkflowUserService puService = (IWorkflowUserService) Class.forName(userServiceImplClass).newInstance();// 用户服务实例
        
        if (currentSelectuserName != null && currentSelectuserName.length > 0) {// 如果已经选择了发起人姓名	        	
        	String[] users = currentSelectuserName;
        	if (users != null) {
                for (String user : users) {
                    assignable.addCandidateUser(user);
                    ServerWithLog4j.logger.debug("users = " + user);
                }
            }
        } else {// 否则从人员组里边获取
        	String[] users = puService.getAllUsers2Task(assignees, userName);
            if (users != null) {
                for (String user : users) {
                    assignable.addCandidateUser(user);
                    ServerWithLog4j.logger.debug("users = " + user);
                }
            }
        }
	}

}
