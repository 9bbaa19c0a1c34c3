/*
 * Logs a server-side failure and wraps its message in a VCIError for the client, keeping the
 * original exception as the cause.
 */
package com.taltatro.rmip.workflow.server;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.corba.common.VCIError;

/**
 * 把服务端异常转成返回给客户端的 VCIError
 */
public class ServerErrorTool {

    public static VCIError getVCIError(String message, Throwable cause) {
        ServerWithLog4j.logger.error(message, cause);
        // The message becomes the only detail string, and the first argument is empty.
        VCIError error = new VCIError("", new String[] { message });
        error.initCause(cause);
        return error;
    }
}
