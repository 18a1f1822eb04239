/*
 * Checked exception adding no state; its five constructors pass to FrameworkException, which
 * composes the message, attaches any cause, reports to observers and ignores generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class UtilException extends FrameworkException {
    private static final long serialVersionUID = -7625179852834642661L;

    public UtilException() {
        super();

    }

    public UtilException(String message) {
        super(message);

    }

    public UtilException(String message, int generatedId) {
        super(message, generatedId);

    }

    public UtilException(Throwable cause) {
        super(cause);

    }

    public UtilException(String message, Throwable cause) {

        super(message, cause);
    }
}
