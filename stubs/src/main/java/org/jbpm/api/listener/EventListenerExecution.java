// Stand-in for jBPM 4's org.jbpm.api.listener.EventListenerExecution (jBPM 4 is on no registry): the execution an
// event listener is notified with.
package org.jbpm.api.listener;

import org.jbpm.api.model.OpenExecution;

public interface EventListenerExecution extends OpenExecution {
}
