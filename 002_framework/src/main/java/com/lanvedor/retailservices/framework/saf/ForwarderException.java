package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * An exception is thrown when a transaction cannot be forwarded to the payment/authorization service provide.
 * 
 */
public class ForwarderException extends QueueException {

	private static final long serialVersionUID = -2394247851995993178L;

	/**
	 * Creates an instance of <code>ForwarderException</code>.
	 * 
	 * @param message
	 *            Human readable error message.
	 */
	public ForwarderException(String message) {
		// Per the Forwarder contract this marks a permanent failure; GenericSAFImpl moves the
		// element to the invalid archive when it catches one.
		super(message);
	}

	/**
	 * Creates an instance of <code>ForwarderException</code>.
	 * 
	 * @param message
	 *            Human readable error message.
	 * @param cause
	 *            Throwable that may have caused the exception.
	 */
	public ForwarderException(String message, Throwable cause) {
		super(message, cause);
	}
}
