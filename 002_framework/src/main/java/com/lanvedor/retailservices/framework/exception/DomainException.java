/*
 * Checked exception adding no state; its five constructors pass to FrameworkException, which
 * composes the message, attaches any cause, notifies observers and does not keep generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class DomainException extends FrameworkException {
	private static final long serialVersionUID = 6469410357814183888L;

	public DomainException() {
		super();

	}

	public DomainException(String message) {
		super(message);

	}

	public DomainException(String message, int generatedId) {
		super(message, generatedId);

	}

	public DomainException(Throwable cause) {
		super(cause);

	}

	public DomainException(String message, Throwable cause) {

		super(message, cause);
	}

}
