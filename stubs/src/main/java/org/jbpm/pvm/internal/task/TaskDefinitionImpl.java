// Stand-in for jBPM 4's org.jbpm.pvm.internal.task.TaskDefinitionImpl (jBPM 4 is on no registry): the name, assignee
// and candidate-users of a <task> node.
package org.jbpm.pvm.internal.task;

public class TaskDefinitionImpl {

	private final String name, assigneeExpression, candidateUsersExpression;

	public TaskDefinitionImpl(String name, String assigneeExpression, String candidateUsersExpression) {
		this.name = name;
		this.assigneeExpression = assigneeExpression;
		this.candidateUsersExpression = candidateUsersExpression;
	}

	public String getName() {
		return name;
	}

	public String getAssigneeExpression() {
		return assigneeExpression;
	}

	public String getCandidateUsersExpression() {
		return candidateUsersExpression;
	}
}
