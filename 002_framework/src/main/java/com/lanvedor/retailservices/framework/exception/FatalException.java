/*
 * Checked exception with four pass-through constructors and no message-plus-cause form;
 * FrameworkException handles the message, the cause and the observer report, and drops
 * generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class FatalException extends FrameworkException {
    private static final long serialVersionUID = 3599915241333463217L;

    public FatalException() {
        super();

    }

    public FatalException(String message) {
        super(message);

    }

    public FatalException(String message, int generatedId) {
        super(message, generatedId);

    }

    public FatalException(Throwable cause) {
        super(cause);

    }

}
