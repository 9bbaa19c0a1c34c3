// Stand-in for jBPM 4's org.jbpm.api.history.HistoryProcessInstance (jBPM 4 is on no registry): one row of
// JBPM4_HIST_PROCINST (the code only counts them).
package org.jbpm.api.history;

public class HistoryProcessInstance {
}
