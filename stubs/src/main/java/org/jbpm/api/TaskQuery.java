// Stand-in for jBPM 4's org.jbpm.api.TaskQuery (jBPM 4 is on no registry): top-level tasks (not subtasks) by process
// instance, node, assignee or candidate.
package org.jbpm.api;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.task.TaskImpl;

public class TaskQuery {

	private final StringBuilder where = new StringBuilder("SUPERTASK_ is null");
	private final List<Object> params = new ArrayList<Object>();

	TaskQuery() {
	}

	public TaskQuery processInstanceId(String processInstanceId) {
		return and(" and PROCINST_ = (select DBID_ from JBPM4_EXECUTION where ID_ = ?)", processInstanceId);
	}

	public TaskQuery activityName(String activityName) {
		return and(" and ACTIVITY_NAME_ = ?", activityName);
	}

	public TaskQuery assignee(String userId) {
		return and(" and ASSIGNEE_ = ?", userId);
	}

	/** 用户为候选人且尚未被领取 */
	public TaskQuery candidate(String userId) {
		return and(" and ASSIGNEE_ is null and DBID_ in (select TASK_ from JBPM4_PARTICIPATION where TYPE_ = 'candidate' and USERID_ = ?)", userId);
	}

	private TaskQuery and(String condition, Object param) {
		where.append(condition);
		params.add(param);
		return this;
	}

	public List<Task> list() {
		return TaskImpl.findAll(where.toString(), params.toArray());
	}

	/** 恰好一个时返回它，否则为 null */
	public Task uniqueResult() {
		List<Task> tasks = list();
		// jBPM 4 instead fails when more than one task matches.
		return tasks.size() == 1 ? tasks.get(0) : null;
	}
}
