// Stand-in for jBPM 4's org.jbpm.api.activity.ActivityExecution (jBPM 4 is on no registry): the execution a node
// behaviour runs with.
package org.jbpm.api.activity;

import org.jbpm.api.model.OpenExecution;

public interface ActivityExecution extends OpenExecution {
}
