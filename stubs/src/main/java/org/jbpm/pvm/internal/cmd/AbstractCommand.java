// Stand-in for jBPM 4's org.jbpm.pvm.internal.cmd.AbstractCommand (jBPM 4 is on no registry): base of commands.
package org.jbpm.pvm.internal.cmd;

import org.jbpm.api.cmd.Command;

public abstract class AbstractCommand<T> implements Command<T> {
}
