/*
 * Checked exception on AbstractException whose four constructors pass through unchanged; the
 * parent reports each new instance to ExceptionObservationService.
 */
package com.lanvedor.retailservices.framework.exception;

public class UserLockedOutException extends AbstractException {
	private static final long serialVersionUID = -8396039866704034590L;

	public UserLockedOutException() {
		super();
	}

	public UserLockedOutException(String message) {
		super(message);
	}

	public UserLockedOutException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserLockedOutException(Throwable cause) {
		super(cause);
	}
}
