package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * An <tt>SAFException</tt> is thrown or returned to indicate a problem
 * with SAF services. 
 * 
 */
//Extends com.lanvedor.retailservices.framework.exception.QueueException
public class SAFException extends QueueException {
	/**
	 * A fixed serial id keeps serialized instances compatible. Change it only when the serialized
	 * form changes on purpose.
	 */
	private static final long serialVersionUID = -4553026445403568050L;

	/**
	 * Constructs an SAFException with the specified detail message.
	 * @param msg the detail message
	 */
	public SAFException(String msg) {
		super(msg);
	}
	/**
	 * Constructs an SAFException with the specified detail message and error code.
	 * @param message the detail message
	 * @param errorCode the error code
	 */
	public SAFException(String message, int errorCode) {
		// The error code is handed to QueueException as given.
		super(message, errorCode); 
	}
	/**
	 * Constructs an SAFException with nested exception.
	 * 
	 * @param cause the root cause
	 */
	public SAFException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs an SAFException with the specified detail message
	 * and nested exception.
	 * @param msg the detail message
	 * @param cause the root cause
	 */
	public SAFException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
