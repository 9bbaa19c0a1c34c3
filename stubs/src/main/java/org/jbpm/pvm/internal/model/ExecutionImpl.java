// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.ExecutionImpl (jBPM 4 is on no registry): a row of
// JBPM4_EXECUTION (ids key.N for a process instance, parent.N for a concurrent child) with its variables in
// JBPM4_VARIABLE, and the moving of executions through the nodes of the process.
package org.jbpm.pvm.internal.model;

import static org.jbpm.pvm.internal.session.DbSession.exec;
import static org.jbpm.pvm.internal.session.DbSession.num;
import static org.jbpm.pvm.internal.session.DbSession.ref;
import static org.jbpm.pvm.internal.session.DbSession.rows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.activity.ExternalActivityBehaviour;
import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.api.listener.EventListener;
import org.jbpm.api.listener.EventListenerExecution;
import org.jbpm.api.model.OpenProcessInstance;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.util.Clock;

public class ExecutionImpl implements ActivityExecution, EventListenerExecution, OpenProcessInstance {

	public static final String STATE_ACTIVE_ROOT = "active-root";
	public static final String STATE_ACTIVE_CONCURRENT = "active-concurrent";
	private static final String STATE_INACTIVE_CONCURRENT = "inactive-concurrent";
	private static final String STATE_INACTIVE_JOIN = "inactive-join";
	private static final String COLUMNS = "DBID_, ID_, PARENT_, INSTANCE_, SUPEREXEC_, SUBPROCINST_, PROCDEFID_, ACTIVITYNAME_, STATE_";
	private static final Pattern EXPRESSION = Pattern.compile("[#$]\\{([^}]*)\\}");
	// 不能序列化的变量值只留在内存里，键为 执行id|变量名
	private static final Map<String, Object> TRANSIENT = new ConcurrentHashMap<String, Object>();

	private long dbid, parentDbid, processInstanceDbid, superExecutionDbid, subProcessInstanceDbid;
	private String id, processDefinitionId, activityName, state;
	// 已进入等待或已转向下一节点
	private boolean moved;

	public static List<ExecutionImpl> findAll(String where, Object... params) {
		List<ExecutionImpl> executions = new ArrayList<ExecutionImpl>();
		for (Object[] r : rows("select " + COLUMNS + " from JBPM4_EXECUTION where " + where + " order by DBID_", params)) {
			ExecutionImpl e = new ExecutionImpl();
			e.dbid = num(r[0]);
			e.id = (String) r[1];
			e.parentDbid = num(r[2]);
			e.processInstanceDbid = num(r[3]);
			e.superExecutionDbid = num(r[4]);
			e.subProcessInstanceDbid = num(r[5]);
			e.processDefinitionId = (String) r[6];
			e.activityName = (String) r[7];
			e.state = (String) r[8];
			executions.add(e);
		}
		return executions;
	}

	public static ExecutionImpl find(String where, Object... params) {
		List<ExecutionImpl> executions = findAll(where, params);
		return executions.isEmpty() ? null : executions.get(0);
	}

	private static ExecutionImpl find(long dbid) {
		return dbid == 0 ? null : find("DBID_ = ?", dbid);
	}

	/** 启动流程实例：写入根执行、变量与流程历史，然后从开始节点执行 */
	public static ExecutionImpl startProcessInstance(ProcessDefinitionImpl processDefinition, Map<String, ?> variables,
			ExecutionImpl superExecution) throws Exception {
		ExecutionImpl processInstance = new ExecutionImpl();
		processInstance.dbid = DbSession.nextDbid();
		processInstance.processInstanceDbid = processInstance.dbid;
		processInstance.id = processDefinition.getKey() + "." + processInstance.dbid;
		processInstance.processDefinitionId = processDefinition.getId();
		processInstance.state = STATE_ACTIVE_ROOT;
		processInstance.superExecutionDbid = superExecution == null ? 0 : superExecution.dbid;
		processInstance.insert();
		exec("insert into JBPM4_HIST_PROCINST (DBID_, ID_, PROCDEFID_, START_, STATE_) values (?, ?, ?, ?, 'active')",
				processInstance.dbid, processInstance.id, processInstance.processDefinitionId, Clock.getCurrentTime());
		if (variables != null) {
			for (Map.Entry<String, ?> e : variables.entrySet()) {
				processInstance.store(e.getKey(), e.getValue());
			}
		}
		if (superExecution != null) {
			superExecution.subProcessInstanceDbid = processInstance.dbid;
			superExecution.update();
		}
		processInstance.fire(processDefinition.events.get("start"));
		processInstance.execute(processDefinition.getStartActivity());
		return processInstance;
	}

	private void insert() {
		exec("insert into JBPM4_EXECUTION (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?)", dbid, id, ref(parentDbid),
				processInstanceDbid, ref(superExecutionDbid), ref(subProcessInstanceDbid), processDefinitionId, activityName, state);
	}

	private void update() {
		if (EnvironmentImpl.busy()) {
			exec("update JBPM4_EXECUTION set SUBPROCINST_ = ?, ACTIVITYNAME_ = ?, STATE_ = ? where DBID_ = ?",
					ref(subProcessInstanceDbid), activityName, state, dbid);
		}
	}

	/** 执行到达节点 */
	void execute(ActivityImpl activity) throws Exception {
		setActivity(activity);
		fire(activity.events.get("start"));
		switch (activity.kind) {
		case "end":
		case "end-cancel":
		case "end-error":
			// All three end kinds record the state "ended" in this stub, and any end node ends the
			// whole process instance, even when a concurrent child reaches it; in jBPM 4,
			// end-cancel and end-error record "cancel" and "error".
			getProcessInstance().end("ended", activity.getName());
			break;
		case "decision":
			take(decide(activity));
			break;
		case "fork":
			fork(activity);
			break;
		case "join":
			join(activity);
			break;
		case "sub-process":
			// The sub-process receives every variable this execution can see, and nothing is
			// copied back: when the sub-process ends, the caller just takes its first transition.
			// jBPM 4 passes only what parameter-in and parameter-out name, and can pick the
			// caller's transition from the sub-process outcome.
			startProcessInstance(ProcessDefinitionImpl.findSubProcess(activity.element), getVariables(), this);
			break;
		case "task":
		case "custom":
			moved = false;
			activity.getActivityBehaviour().execute(this);
			if (!moved) {
				proceed();
			}
			break;
		default: // start、mail（不发送邮件）直接走默认流向
			proceed();
		}
	}

	private Transition decide(ActivityImpl decision) {
		String expression = decision.element.attributeValue("expr");
		Element handler = decision.element.element("handler");
		Object outcome = expression != null ? resolve(expression)
				: ((DecisionHandler) ProcessDefinitionImpl.newObject(handler)).decide(this);
		Transition transition = decision.findOutgoingTransition(String.valueOf(outcome));
		for (Transition t : decision.getOutgoingTransitions()) {
			if (transition == null && t.getDestination().getName().equals(outcome)) {
				transition = t;
			}
		}
		if (transition == null) {
			throw new IllegalStateException("决策节点 " + decision.getName() + " 没有名为 " + outcome + " 的流向");
		}
		return transition;
	}

	private void fork(ActivityImpl fork) throws Exception {
		setState(parentDbid == 0 ? "inactive-concurrent-root" : STATE_INACTIVE_CONCURRENT);
		List<Transition> transitions = new ArrayList<Transition>(fork.getOutgoingTransitions());
		List<ExecutionImpl> children = new ArrayList<ExecutionImpl>();
		for (int i = 0; i < transitions.size(); i++) {
			children.add(createExecution());
		}
		for (int i = 0; i < transitions.size(); i++) {
			children.get(i).take(transitions.get(i));
		}
	}

	/** 并发子执行全部到达汇聚节点后，父执行继续 */
	private void join(ActivityImpl join) throws Exception {
		ExecutionImpl parent = getParent();
		if (parent == null) {
			proceed();
			return;
		}
		setState(STATE_INACTIVE_JOIN);
		rows("select DBID_ from JBPM4_EXECUTION where DBID_ = ? for update", parentDbid); // 并发到达时逐个判断
		List<ExecutionImpl> siblings = findAll("PARENT_ = ?", parentDbid);
		// The join continues only when every concurrent sibling is waiting here, and any
		// multiplicity attribute is ignored, unlike jBPM 4, where the join continues once that
		// many executions have arrived.
		for (ExecutionImpl sibling : siblings) {
			if (!STATE_INACTIVE_JOIN.equals(sibling.state) || !join.getName().equals(sibling.activityName)) {
				return;
			}
		}
		for (ExecutionImpl sibling : siblings) {
			sibling.remove();
		}
		parent.setActivity(join);
		parent.setState(parent.parentDbid == 0 ? STATE_ACTIVE_ROOT : STATE_ACTIVE_CONCURRENT);
		parent.proceed();
	}

	/** 走默认（第一条）流向；没有流向时流程结束 */
	void proceed() throws Exception {
		List<Transition> transitions = getActivity().getOutgoingTransitions();
		if (transitions.isEmpty()) {
			getProcessInstance().end("ended", activityName);
		} else {
			take(transitions.get(0));
		}
	}

	public void take(Transition transition) throws Exception {
		moved = true;
		ActivityImpl source = getActivity();
		if (source != null) {
			fire(source.events.get("end"));
		}
		fire(((TransitionImpl) transition).listeners);
		execute((ActivityImpl) transition.getDestination());
	}

	public void waitForSignal() {
		moved = true;
	}

	/** 所在节点上的任务完成后推动执行：custom 节点交给其 signal，其他节点走 outcome 所指（或默认）流向 */
	public void signal(String outcome, Map<String, ?> parameters) throws Exception {
		ActivityImpl activity = getActivity();
		if (activity.getActivityBehaviour() instanceof ExternalActivityBehaviour) {
			((ExternalActivityBehaviour) activity.getActivityBehaviour()).signal(this, outcome,
					parameters == null ? new HashMap<String, Object>() : parameters);
			return;
		}
		Transition transition = outcome == null ? null : activity.findOutgoingTransition(outcome);
		if (transition == null) {
			proceed();
		} else {
			take(transition);
		}
	}

	/** 结束本执行所属的流程实例：删除其任务、执行与变量，记下流程历史；是子流程时上级执行继续 */
	public void end(String endState, String endActivityName) throws Exception {
		ExecutionImpl processInstance = getProcessInstance();
		processInstance.fire(getProcessDefinition().events.get("end"));
		long pi = processInstance.dbid;
		exec("update JBPM4_HIST_TASK set STATE_ = 'obsolete' where STATE_ is null and DBID_ in (select DBID_ from JBPM4_TASK where PROCINST_ = ?)", pi);
		exec("delete from JBPM4_PARTICIPATION where TASK_ in (select DBID_ from JBPM4_TASK where PROCINST_ = ?)", pi);
		exec("delete from JBPM4_TASK where PROCINST_ = ?", pi);
		exec("update JBPM4_HIST_PROCINST set END_ = ?, STATE_ = ?, ENDACTIVITY_ = ? where DBID_ = ?", Clock.getCurrentTime(),
				endState, endActivityName, pi);
		processInstance.remove();
		ExecutionImpl superExecution = processInstance.getSuperProcessExecution();
		if (superExecution != null) {
			superExecution.subProcessInstanceDbid = 0;
			superExecution.update();
			superExecution.proceed();
		}
	}

	/** 删除本执行及其下级执行和变量 */
	public void remove() {
		exec("delete from JBPM4_VARIABLE where EXECUTION_ in (select DBID_ from JBPM4_EXECUTION where ID_ = ? or ID_ like ?)", id, id + ".%");
		exec("delete from JBPM4_EXECUTION where ID_ = ? or ID_ like ?", id, id + ".%");
		TRANSIENT.keySet().removeIf(k -> k.startsWith(id + "|") || k.startsWith(id + "."));
	}

	private void fire(List<Object> listeners) throws Exception {
		if (listeners != null) {
			for (Object listener : listeners) {
				EventListener l = listener instanceof Element ? (EventListener) ProcessDefinitionImpl.newObject((Element) listener)
						: (EventListener) listener;
				l.notify(this);
			}
		}
	}

	/** 求表达式 #{变量}；整个是一个表达式时返回变量值本身，否则替换成字符串 */
	public Object resolve(String expression) {
		if (expression == null) {
			return null;
		}
		// Only whole #{name} or ${name} variable lookups are handled, with no operators, property
		// paths or method calls, whereas jBPM 4 evaluates full expression-language expressions.
		Matcher m = EXPRESSION.matcher(expression.trim());
		if (m.matches()) {
			return getVariable(m.group(1).trim());
		}
		StringBuffer resolved = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(resolved, Matcher.quoteReplacement(String.valueOf(getVariable(m.group(1).trim()))));
		}
		return m.appendTail(resolved).toString();
	}

	/** 逗号分隔的用户表达式求值；值为集合或数组时取其每个元素 */
	public List<String> resolveUsers(String expression) {
		List<String> users = new ArrayList<String>();
		for (String part : expression == null ? new String[0] : expression.split(",")) {
			Object value = resolve(part);
			Collection<?> values = value instanceof Collection ? (Collection<?>) value
					: value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
			for (Object v : values) {
				if (v != null && v.toString().trim().length() > 0) {
					users.add(v.toString().trim());
				}
			}
		}
		return users;
	}

	public Object getVariable(String key) {
		for (ExecutionImpl e = this; e != null; e = e.getParent()) {
			List<Object[]> r = rows("select CLASS_, STRING_VALUE_ from JBPM4_VARIABLE where EXECUTION_ = ? and KEY_ = ?", e.dbid, key);
			if (!r.isEmpty()) {
				return e.value(key, (String) r.get(0)[0], (String) r.get(0)[1]);
			}
		}
		return null;
	}

	/** 变量写在已有该变量的（上级）执行上，否则写在流程实例上 */
	public void setVariable(String key, Object value) {
		for (ExecutionImpl e = this; e != null; e = e.getParent()) {
			if (!rows("select KEY_ from JBPM4_VARIABLE where EXECUTION_ = ? and KEY_ = ?", e.dbid, key).isEmpty()) {
				e.store(key, value);
				return;
			}
		}
		getProcessInstance().store(key, value);
	}

	public Map<String, Object> getVariables() {
		ExecutionImpl parent = getParent();
		Map<String, Object> variables = parent == null ? new HashMap<String, Object>() : parent.getVariables();
		for (Object[] r : rows("select KEY_, CLASS_, STRING_VALUE_ from JBPM4_VARIABLE where EXECUTION_ = ?", dbid)) {
			variables.put((String) r[0], value((String) r[0], (String) r[1], (String) r[2]));
		}
		return variables;
	}

	private Object value(String key, String kind, String string) {
		if ("string".equals(kind) || "null".equals(kind)) {
			return string;
		}
		if ("transient".equals(kind)) {
			return TRANSIENT.get(id + "|" + key);
		}
		byte[] bytes = DbSession.bytes("select BYTES_ B from JBPM4_VARIABLE where EXECUTION_ = ? and KEY_ = ?", dbid, key);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("无法读取流程变量 " + key, e);
		}
	}

	private void store(String key, Object value) {
		exec("delete from JBPM4_VARIABLE where EXECUTION_ = ? and KEY_ = ?", dbid, key);
		TRANSIENT.remove(id + "|" + key);
		String kind = "string";
		byte[] bytes = null;
		if (value == null) {
			kind = "null";
		} else if (!(value instanceof String) || ((String) value).length() > 4000) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
				objects.writeObject(value);
				kind = "blob";
				bytes = out.toByteArray();
			} catch (IOException e) {
				kind = "transient";
				TRANSIENT.put(id + "|" + key, value);
			}
		}
		exec("insert into JBPM4_VARIABLE (EXECUTION_, KEY_, CLASS_, STRING_VALUE_, BYTES_) values (?, ?, ?, ?, ?)", dbid, key, kind,
				"string".equals(kind) ? value : null, bytes);
	}

	public ExecutionImpl createExecution() {
		ExecutionImpl child = new ExecutionImpl();
		child.dbid = DbSession.nextDbid();
		child.id = id + "." + child.dbid;
		child.parentDbid = dbid;
		child.processInstanceDbid = processInstanceDbid;
		child.processDefinitionId = processDefinitionId;
		child.activityName = activityName;
		child.state = STATE_ACTIVE_CONCURRENT;
		child.insert();
		return child;
	}

	public Set<String> findActiveActivityNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (Object[] r : rows("select ACTIVITYNAME_ from JBPM4_EXECUTION where INSTANCE_ = ? and STATE_ like 'active%' order by DBID_",
				processInstanceDbid)) {
			names.add((String) r[0]);
		}
		return names;
	}

	public void setActivity(ActivityImpl activity) {
		activityName = activity.getName();
		update();
	}

	public void setState(String state) {
		this.state = state;
		update();
	}

	/** 活动历史只记任务（见 TaskActivityStart），这里不用另记开始时间 */
	public void setHistoryActivityStart(Date start) {
	}

	public ActivityImpl getActivity() {
		return activityName == null ? null : getProcessDefinition().findActivity(activityName);
	}

	public String getActivityName() {
		return activityName;
	}

	public ProcessDefinitionImpl getProcessDefinition() {
		return ProcessDefinitionImpl.find(processDefinitionId);
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public ExecutionImpl getProcessInstance() {
		return processInstanceDbid == dbid ? this : find(processInstanceDbid);
	}

	public ExecutionImpl getParent() {
		return find(parentDbid);
	}

	public ExecutionImpl getSuperProcessExecution() {
		return find(superExecutionDbid);
	}

	public ExecutionImpl getSubProcessInstance() {
		return find(subProcessInstanceDbid);
	}

	public String getId() {
		return id;
	}

	public long getDbid() {
		return dbid;
	}
}
