// Stand-in for jBPM 4's org.jbpm.api.HistoryService (jBPM 4 is on no registry): finished and running process
// instances as JBPM4_HIST_PROCINST keeps them.
package org.jbpm.api;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.pvm.internal.session.DbSession;

public class HistoryService {

	public HistoryProcessInstanceQuery createHistoryProcessInstanceQuery() {
		return new HistoryProcessInstanceQuery();
	}

	public static class HistoryProcessInstanceQuery {

		private String processDefinitionId;

		public HistoryProcessInstanceQuery processDefinitionId(String processDefinitionId) {
			this.processDefinitionId = processDefinitionId;
			return this;
		}

		public List<HistoryProcessInstance> list() {
			List<HistoryProcessInstance> list = new ArrayList<HistoryProcessInstance>();
			for (int i = DbSession.rows("select DBID_ from JBPM4_HIST_PROCINST where PROCDEFID_ = ?", processDefinitionId).size(); i > 0; i--) {
				// Each matching row gives a blank object here, unlike jBPM 4, whose history
				// instances carry their ids, state and times.
				list.add(new HistoryProcessInstance());
			}
			return list;
		}
	}
}
