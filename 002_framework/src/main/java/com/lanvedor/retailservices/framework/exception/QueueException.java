/*
 * Checked exception with no state of its own; its five constructors defer to FrameworkException,
 * which composes the message, attaches any cause and reports the instance, and which ignores
 * generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class QueueException extends FrameworkException {
    private static final long serialVersionUID = 9054496241936981429L;

    public QueueException() {
        super();

    }

    public QueueException(String message, Throwable cause) {
        super(message, cause);

    }

    public QueueException(String message) {
        super(message);

    }

    public QueueException(String message, int generatedId) {
        super(message, generatedId);

    }

    public QueueException(Throwable cause) {
        super(cause);

    }

}
