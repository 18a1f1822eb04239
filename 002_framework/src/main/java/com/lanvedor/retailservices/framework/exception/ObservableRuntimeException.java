/*
 * Unchecked exception that reports itself to the ExceptionObservationService singleton at the end
 * of both constructors, so callers need not declare it. notifyObservers is private, which keeps
 * subclasses from changing or suppressing that report.
 */
package com.lanvedor.retailservices.framework.exception;

import com.lanvedor.retailservices.framework.observer.exception.ExceptionObservationService;

public class ObservableRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -4451706609147768033L;

	public ObservableRuntimeException(String message) {
		super(message);

		notifyObservers();
	}

	public ObservableRuntimeException(String message, Throwable cause) {
		super(message, cause);

		notifyObservers();
	}

	private void notifyObservers() {
		ExceptionObservationService.getInstance().exceptionCreated(this);
	}
}
