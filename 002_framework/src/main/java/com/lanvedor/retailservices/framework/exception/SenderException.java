/*
 * Checked exception with no fields of its own; each constructor delegates to FrameworkException,
 * which sets the message, links any cause, notifies observers and does not keep generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class SenderException extends FrameworkException {
    private static final long serialVersionUID = 2695585808192546200L;

    public SenderException() {
        super();

    }

    public SenderException(String message) {
        super(message);

    }

    public SenderException(String message, int generatedId) {
        super(message, generatedId);

    }

    public SenderException(Throwable cause) {
        super(cause);

    }

    public SenderException(String message, Throwable cause) {

        super(message, cause);
    }

}
