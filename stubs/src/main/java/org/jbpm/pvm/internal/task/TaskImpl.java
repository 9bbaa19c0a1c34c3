// Stand-in for jBPM 4's org.jbpm.pvm.internal.task.TaskImpl (jBPM 4 is on no registry): a row of JBPM4_TASK with its
// participations. Inside an engine command every change is written at once; outside it the object is a snapshot.
package org.jbpm.pvm.internal.task;

import static org.jbpm.pvm.internal.session.DbSession.exec;
import static org.jbpm.pvm.internal.session.DbSession.num;
import static org.jbpm.pvm.internal.session.DbSession.ref;
import static org.jbpm.pvm.internal.session.DbSession.rows;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.util.Clock;

public class TaskImpl implements OpenTask, Assignable {

	private static final String COLUMNS = "DBID_, NAME_, ASSIGNEE_, PRIORITY_, CREATE_, SIGNALLING_, EXECUTION_ID_, EXECUTION_, PROCINST_, ACTIVITY_NAME_, SUPERTASK_";

	private long dbid, executionDbid, processInstanceDbid, superTaskDbid;
	private String name, assignee, executionId, activityName;
	private int priority;
	private Date create = Clock.getCurrentTime();
	private boolean signalling = true, saved;

	public static List<Task> findAll(String where, Object... params) {
		List<Task> tasks = new ArrayList<Task>();
		for (Object[] r : rows("select " + COLUMNS + " from JBPM4_TASK where " + where + " order by DBID_", params)) {
			TaskImpl t = new TaskImpl();
			t.dbid = num(r[0]);
			t.name = (String) r[1];
			t.assignee = (String) r[2];
			t.priority = (int) num(r[3]);
			t.create = (Date) r[4];
			t.signalling = num(r[5]) == 1;
			t.executionId = (String) r[6];
			t.executionDbid = num(r[7]);
			t.processInstanceDbid = num(r[8]);
			t.activityName = (String) r[9];
			t.superTaskDbid = num(r[10]);
			t.saved = true;
			tasks.add(t);
		}
		return tasks;
	}

	public static TaskImpl find(String taskId) {
		List<Task> tasks = findAll("DBID_ = ?", DbSession.dbid(taskId));
		return tasks.isEmpty() ? null : (TaskImpl) tasks.get(0);
	}

	/** 写入 JBPM4_TASK（已写入的则更新） */
	public void save() {
		if (!saved) {
			dbid = DbSession.nextDbid();
			exec("insert into JBPM4_TASK (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", dbid, name, assignee,
					priority, create, signalling ? 1 : 0, executionId, ref(executionDbid), ref(processInstanceDbid), activityName,
					ref(superTaskDbid));
			saved = true;
		} else {
			exec("update JBPM4_TASK set NAME_ = ?, ASSIGNEE_ = ?, PRIORITY_ = ?, SIGNALLING_ = ?, EXECUTION_ID_ = ?, EXECUTION_ = ?,"
					+ " PROCINST_ = ?, ACTIVITY_NAME_ = ? where DBID_ = ?", name, assignee, priority, signalling ? 1 : 0,
					executionId, ref(executionDbid), ref(processInstanceDbid), activityName, dbid);
			exec("update JBPM4_HIST_TASK set ASSIGNEE_ = ?, EXECUTION_ = ? where DBID_ = ?", assignee, executionId, dbid);
		}
	}

	private void changed() {
		if (saved && EnvironmentImpl.busy()) {
			save();
		}
	}

	/** 任务创建的历史：JBPM4_HIST_TASK 与 JBPM4_HIST_ACTINST（dbid 同任务） */
	public void writeHistory() {
		exec("insert into JBPM4_HIST_TASK (DBID_, DBVERSION_, EXECUTION_, ASSIGNEE_, PRIORITY_, CREATE_, NEXTIDX_, SUPERTASK_)"
				+ " values (?, 0, ?, ?, ?, ?, 1, ?)", dbid, executionId, assignee, priority, create, ref(superTaskDbid));
		exec("insert into JBPM4_HIST_ACTINST (DBID_, CLASS_, DBVERSION_, HPROCI_, TYPE_, EXECUTION_, ACTIVITY_NAME_, START_,"
				+ " NEXTIDX_, HTASK_) values (?, 'task', 0, ?, 'task', ?, ?, ?, 1, ?)", DbSession.nextDbid(),
				ref(processInstanceDbid), executionId, activityName, create, dbid);
	}

	/** 结束任务（state: completed / obsolete）：删除任务及其子任务，补全历史；子任务专用的并发执行一并删除 */
	public void finish(String state, String outcome) {
		for (Task subTask : getSubTasks()) {
			((TaskImpl) subTask).finish("obsolete", null);
		}
		exec("delete from JBPM4_PARTICIPATION where TASK_ = ?", dbid);
		exec("delete from JBPM4_TASK where DBID_ = ?", dbid);
		Date end = "completed".equals(state) ? Clock.getCurrentTime() : null;
		Long duration = end == null ? null : end.getTime() - create.getTime();
		exec("update JBPM4_HIST_TASK set STATE_ = ?, OUTCOME_ = ?, ASSIGNEE_ = ?, END_ = ?, DURATION_ = ? where DBID_ = ?",
				state, outcome, assignee, end, duration, dbid);
		exec("update JBPM4_HIST_ACTINST set END_ = ?, DURATION_ = ?, TRANSITION_ = ? where HTASK_ = ?", end, duration, outcome, dbid);
		ExecutionImpl execution = getExecution();
		if (superTaskDbid != 0 && execution != null && execution.getParent() != null
				&& rows("select DBID_ from JBPM4_TASK where DBID_ = ? and EXECUTION_ = ?", superTaskDbid, executionDbid).isEmpty()) {
			execution.remove();
		}
	}

	/** 完成后是否推动所在执行：顶层、会发信号且有执行的任务 */
	public boolean isSignalling() {
		return signalling && superTaskDbid == 0 && getExecution() != null;
	}

	public ExecutionImpl getExecution() {
		return executionDbid == 0 ? null : ExecutionImpl.find("DBID_ = ?", executionDbid);
	}

	public List<Task> getSubTasks() {
		return findAll("SUPERTASK_ = ?", dbid);
	}

	/**
	 * Unlike jBPM 4's TaskImpl, whose addParticipation also takes a group id so that a
	 * participation can name a group instead of a user, this stub takes only a user id and a type.
	 * It also inserts the pair only when the same task, user and type are not already stored.
	 */
	public void addParticipation(String userId, String type) {
		if (rows("select TASK_ from JBPM4_PARTICIPATION where TASK_ = ? and USERID_ = ? and TYPE_ = ?", dbid, userId, type).isEmpty()) {
			exec("insert into JBPM4_PARTICIPATION (TASK_, USERID_, TYPE_) values (?, ?, ?)", dbid, userId, type);
		}
	}

	public void removeParticipation(String userId, String type) {
		exec("delete from JBPM4_PARTICIPATION where TASK_ = ? and USERID_ = ? and TYPE_ = ?", dbid, userId, type);
	}

	public Set<ParticipationImpl> getParticipations() {
		Set<ParticipationImpl> participations = new LinkedHashSet<ParticipationImpl>();
		for (Object[] r : rows("select USERID_ from JBPM4_PARTICIPATION where TASK_ = ?", dbid)) {
			participations.add(new ParticipationImpl((String) r[0]));
		}
		return participations;
	}

	public void addCandidateUser(String userId) {
		addParticipation(userId, "candidate");
	}

	public TaskImpl createSubTask() {
		TaskImpl subTask = new TaskImpl();
		subTask.superTaskDbid = dbid;
		subTask.executionId = executionId;
		subTask.executionDbid = executionDbid;
		subTask.processInstanceDbid = processInstanceDbid;
		subTask.activityName = activityName;
		if (saved && EnvironmentImpl.busy()) {
			subTask.save();
		}
		return subTask;
	}

	/** 任务变量即所在执行（及其上级）的变量 */
	public Map<String, Object> getVariables() {
		ExecutionImpl execution = getExecution();
		return execution == null ? new HashMap<String, Object>() : execution.getVariables();
	}

	public Object getVariable(String key) {
		ExecutionImpl execution = getExecution();
		return execution == null ? null : execution.getVariable(key);
	}

	public void setVariables(Map<String, ?> variables) {
		ExecutionImpl execution = getExecution();
		for (Map.Entry<String, ?> e : variables.entrySet()) {
			execution.setVariable(e.getKey(), e.getValue());
		}
	}

	public void setExecution(ExecutionImpl execution) {
		executionId = execution.getId();
		executionDbid = execution.getDbid();
		processInstanceDbid = execution.getProcessInstance().getDbid();
		if (activityName == null) {
			activityName = execution.getActivityName();
		}
		changed();
	}

	public ExecutionImpl getProcessInstance() {
		return ExecutionImpl.find("DBID_ = ?", processInstanceDbid);
	}

	public void setProcessInstance(ExecutionImpl processInstance) {
		processInstanceDbid = processInstance.getDbid();
		changed();
	}

	public void setExecutionDbid(long executionDbid) {
		this.executionDbid = executionDbid;
		changed();
	}

	public void setSignalling(boolean signalling) {
		this.signalling = signalling;
		changed();
	}

	public long getDbid() {
		return dbid;
	}

	public String getId() {
		return String.valueOf(dbid);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		changed();
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
		changed();
	}

	public void setPriority(int priority) {
		this.priority = priority;
		changed();
	}

	public String getActivityName() {
		return activityName;
	}

	public String getExecutionId() {
		return executionId;
	}
}
