/*
 * Checked exception for expired waits built on FrameworkException. The int constructor drops its
 * second argument.
 */
package com.lanvedor.retailservices.framework.exception;

public class TimeoutException extends FrameworkException {
	private static final long serialVersionUID = 3319663437505759222L;

	public TimeoutException() {
		super();

	}

	public TimeoutException(String message) {
		super(message);

	}

	public TimeoutException(String message, int generatedId) {
		super(message);

	}

	public TimeoutException(Throwable cause) {
		// Passing the cause's message to the two-argument parent repeats that text: "read timed
		// out" becomes "read timed out read timed out".
		super(cause.getMessage(), cause);

	}

	public TimeoutException(String message, Throwable cause) {

		super(message, cause);
	}

}
