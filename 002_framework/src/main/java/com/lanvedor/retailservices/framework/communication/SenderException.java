/*
 * Exception type whose four constructors pass a message, a cause, both or neither straight through
 * to AbstractException, adding no state of its own.
 */
package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.exception.AbstractException;

public class SenderException extends AbstractException {

	private static final long serialVersionUID = 2695585808192546200L;

	public SenderException() {
		super();
	}

	public SenderException(String message) {
		super(message);
	}

	public SenderException(Throwable cause) {
		super(cause);
	}

	public SenderException(String message, Throwable cause) {
		super(message, cause);
	}

}
