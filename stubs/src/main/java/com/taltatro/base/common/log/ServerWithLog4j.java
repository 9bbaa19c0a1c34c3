// Stand-in for the maker's com.taltatro.base.common.log.ServerWithLog4j (not available):
// the server's log4j logger (reload4j; configured by log4j.properties on the classpath).
package com.taltatro.base.common.log;

import org.apache.log4j.Logger;

public class ServerWithLog4j {
	public static final Logger logger = Logger.getLogger("RMIPServer");
}
