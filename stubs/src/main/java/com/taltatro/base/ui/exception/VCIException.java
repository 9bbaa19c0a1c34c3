// Stand-in for the maker's com.taltatro.base.ui.exception.VCIException (not available):
// the client's checked exception, carrying an error code (an i18n key) and its messages.
package com.taltatro.base.ui.exception;

import java.util.Arrays;

public class VCIException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final String[] errorMessages;

	public VCIException(String errorCode) {
		this(errorCode, new String[0]);
	}

	public VCIException(String errorCode, String[] errorMessages) {
		super(errorCode + (errorMessages.length == 0 ? "" : " " + Arrays.toString(errorMessages)));
		this.errorCode = errorCode;
		this.errorMessages = errorMessages;
	}

	/** 错误代码（国际化资源中的键） */
	public String getErrorCode() {
		return errorCode;
	}

	/** 错误信息参数 */
	public String[] getErrorMessages() {
		return errorMessages;
	}
}
