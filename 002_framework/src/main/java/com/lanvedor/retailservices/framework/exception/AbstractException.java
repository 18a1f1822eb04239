/*
 * Checked exception base whose every constructor reports the new instance to the
 * ExceptionObservationService singleton right after the Throwable is built. Observers therefore
 * see each exception when it is created, even if it is never thrown. Subclasses can override
 * notifyObservers to change that report.
 */
package com.lanvedor.retailservices.framework.exception;

import com.lanvedor.retailservices.framework.observer.exception.ExceptionObservationService;

public class AbstractException extends Exception {
	private static final long serialVersionUID = -3127340270970235080L;

	public AbstractException() {
		super();

		notifyObservers();
	}

	public AbstractException(String message) {
		super(message);

		notifyObservers();
	}

	public AbstractException(Throwable cause) {
		super(cause);

		notifyObservers();
	}

	public AbstractException(String message, Throwable cause) {
		super(message, cause);

		notifyObservers();
	}

	protected void notifyObservers() {
		ExceptionObservationService.getInstance().exceptionCreated(this);
	}
}
