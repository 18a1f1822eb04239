/*
 * Checked exception built on AbstractException, with message and message-plus-cause constructors.
 * Its notifyObservers override reports this instance to ExceptionObservationService exactly as the
 * parent does.
 */
package com.lanvedor.retailservices.framework.exception;

import com.lanvedor.retailservices.framework.observer.exception.ExceptionObservationService;

public class ObservableException extends AbstractException {
	private static final long serialVersionUID = 3970121527773090004L;

	public ObservableException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObservableException(String message) {
		super(message);
	}

	protected void notifyObservers() {
		ExceptionObservationService.getInstance().exceptionCreated(this);
	}
}
