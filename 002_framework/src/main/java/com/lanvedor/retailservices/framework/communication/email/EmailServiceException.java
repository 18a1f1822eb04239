/*
 * Exception for email failures, with constructors that pass a message and a root cause on to
 * AbstractException. EmailService raises it for failed checks and wraps MessagingException in it.
 */
package com.lanvedor.retailservices.framework.communication.email;

import com.lanvedor.retailservices.framework.exception.AbstractException;

public class EmailServiceException extends AbstractException {

	private static final long serialVersionUID = 6469410357814183888L;

	public EmailServiceException() {
		super();
	}

	public EmailServiceException(String message) {
		super(message);
	}

	public EmailServiceException(Throwable rootCause) {
		super(rootCause);
	}

	public EmailServiceException(String message, Throwable rootCause) {
		super(message, rootCause);
	}

}
