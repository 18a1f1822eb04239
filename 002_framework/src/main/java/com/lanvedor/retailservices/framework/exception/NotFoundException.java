/*
 * Checked exception with no fields of its own; each constructor forwards to FrameworkException,
 * which sets the message, attaches the cause, reports to observers and ignores generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class NotFoundException extends FrameworkException {
	private static final long serialVersionUID = 7585577224800323144L;

	public NotFoundException() {
		super();

	}

	public NotFoundException(String message) {
		super(message);

	}

	public NotFoundException(String message, int generatedId) {
		super(message, generatedId);

	}

	public NotFoundException(Throwable cause) {
		super(cause);

	}

	public NotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
