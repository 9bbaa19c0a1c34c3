// Stand-in for jBPM 4's org.jbpm.pvm.internal.env.EnvironmentImpl (jBPM 4 is on no registry): the environment current
// on a thread (handlers and commands reach the engine through it) and the running of engine commands.
package org.jbpm.pvm.internal.env;

import org.hibernate.Transaction;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.pvm.internal.session.DbSession;

public class EnvironmentImpl implements Environment {

	private static final ThreadLocal<EnvironmentImpl> CURRENT = new ThreadLocal<EnvironmentImpl>();
	// 本线程正在执行的引擎命令层数
	private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

	private final ProcessEngine processEngine;

	/**
	 * Opening sets this as the thread's only current environment, replacing any other, whereas
	 * jBPM 4 stacks environments so that closing one brings back the one opened before it.
	 */
	public EnvironmentImpl(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		CURRENT.set(this);
	}

	public void close() {
		if (CURRENT.get() == this) {
			CURRENT.remove();
		}
	}

	public <T> T get(Class<T> type) {
		// Only these six types are known here and any other gives null, whereas jBPM 4 looks types
		// up in its configured wiring contexts.
		Object service = type == DbSession.class ? new DbSession()
				: type == TaskService.class ? processEngine.getTaskService()
				: type == ExecutionService.class ? processEngine.getExecutionService()
				: type == RepositoryService.class ? processEngine.getRepositoryService()
				: type == HistoryService.class ? processEngine.getHistoryService()
				: type == ProcessEngine.class ? processEngine : null;
		return type.cast(service);
	}

	public static <T> T getFromCurrent(Class<T> type) {
		EnvironmentImpl environment = CURRENT.get();
		return environment == null ? null : environment.get(type);
	}

	/** 是否正在执行引擎命令：命令中对任务、执行对象的修改立即写入数据库，命令之外取得的对象只是快照 */
	public static boolean busy() {
		return DEPTH.get()[0] > 0;
	}

	/** 在当前环境（没有时临时打开一个）中执行命令；最外层命令在会话没有事务时自己开启并提交或回滚 */
	public static <T> T execute(ProcessEngine processEngine, Command<T> command) {
		EnvironmentImpl environment = CURRENT.get();
		boolean own = environment == null;
		if (own) {
			environment = processEngine.openEnvironment();
		}
		int[] depth = DEPTH.get();
		Transaction transaction = null;
		if (depth[0]++ == 0 && !DbSession.session().getTransaction().isActive()) {
			transaction = DbSession.session().getTransaction();
			transaction.begin();
		}
		try {
			T result = command.execute(environment);
			if (transaction != null) {
				transaction.commit();
			}
			return result;
		} catch (Exception e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.getMessage(), e);
		} finally {
			depth[0]--;
			if (own) {
				environment.close();
			}
		}
	}
}
