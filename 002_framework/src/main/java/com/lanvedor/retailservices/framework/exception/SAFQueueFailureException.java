/*
 * Checked exception adding no fields; all five constructors forward to FrameworkException. That
 * parent builds the message, attaches any cause through initCause or its fallback, and reports the
 * instance to observers, while discarding generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class SAFQueueFailureException extends FrameworkException {
    private static final long serialVersionUID = 9054496241936981429L;

    public SAFQueueFailureException() {
        super();

    }

    public SAFQueueFailureException(String message, Throwable cause) {
        super(message, cause);

    }

    public SAFQueueFailureException(String message) {
        super(message);

    }

    public SAFQueueFailureException(String message, int generatedId) {
        super(message, generatedId);

    }

    public SAFQueueFailureException(Throwable cause) {
        super(cause);

    }

}
