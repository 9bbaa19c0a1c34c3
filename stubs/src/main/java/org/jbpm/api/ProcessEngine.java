// Stand-in for jBPM 4's org.jbpm.api.ProcessEngine (jBPM 4 is on no registry): the services of the stand-in engine,
// which keeps its state in the JBPM4_* tables through the thread's Hibernate session.
package org.jbpm.api;

import org.jbpm.api.cmd.Command;
import org.jbpm.pvm.internal.env.EnvironmentFactory;
import org.jbpm.pvm.internal.env.EnvironmentImpl;

/**
 * A class here that is itself the environment factory; in jBPM 4 ProcessEngine is an interface.
 */
public class ProcessEngine implements EnvironmentFactory {

	private final TaskService taskService = new TaskService(this);
	private final ExecutionService executionService = new ExecutionService(this);
	private final RepositoryService repositoryService = new RepositoryService(this);
	private final HistoryService historyService = new HistoryService();

	ProcessEngine() {
	}

	public TaskService getTaskService() {
		return taskService;
	}

	public ExecutionService getExecutionService() {
		return executionService;
	}

	public RepositoryService getRepositoryService() {
		return repositoryService;
	}

	public HistoryService getHistoryService() {
		return historyService;
	}

	/** 在引擎环境中执行命令（最外层命令自带事务） */
	public <T> T execute(Command<T> command) {
		return EnvironmentImpl.execute(this, command);
	}

	public EnvironmentImpl openEnvironment() {
		return new EnvironmentImpl(this);
	}
}
