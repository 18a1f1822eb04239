/*
 * Checked exception with no state of its own; all five constructors pass straight to
 * FrameworkException. That parent builds the message, attaches any cause and notifies the
 * exception observers, and it ignores generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class AdapterException extends FrameworkException {
    private static final long serialVersionUID = 3435550182562083144L;

    public AdapterException() {
        super();

    }

    public AdapterException(String message) {
        super(message);

    }

    public AdapterException(String message, int generatedId) {
        super(message, generatedId);

    }

    public AdapterException(Throwable cause) {
        super(cause);

    }

    public AdapterException(String message, Throwable cause) {

        super(message, cause);
    }

}
