/*
 * Checked exception on AbstractException, built from a message with or without a cause; each
 * creation is reported to the exception observers.
 */
package com.lanvedor.retailservices.framework.exception;

public class UnsupportedEventException extends AbstractException {
	private static final long serialVersionUID = -2923760093712634765L;

	public UnsupportedEventException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsupportedEventException(String message) {
		super(message);
	}
}
