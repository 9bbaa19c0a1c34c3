// Stand-in for jBPM 4's org.jbpm.pvm.internal.history.model.HistoryTaskImpl (jBPM 4 is on no registry): a row of
// JBPM4_HIST_TASK, as DbSession.get finds it (the code reads nothing from it).
package org.jbpm.pvm.internal.history.model;

public class HistoryTaskImpl {
}
