// Stand-in for jBPM 4's org.jbpm.pvm.internal.util.Clock (jBPM 4 is on no registry): the engine's time.
package org.jbpm.pvm.internal.util;

import java.util.Date;

public class Clock {

	public static Date getCurrentTime() {
		// Always the system time, unlike jBPM 4, whose Clock can be fixed with setExplicitTime.
		return new Date();
	}
}
