// Stand-in for jBPM 4's org.jbpm.api.task.Task (jBPM 4 is on no registry): a to-do item (row of JBPM4_TASK).
package org.jbpm.api.task;

public interface Task {

	String getId();

	String getName();

	void setName(String name);

	String getActivityName();

	String getExecutionId();

	String getAssignee();

	void setAssignee(String assignee);

	void setPriority(int priority);
}
