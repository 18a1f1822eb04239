/*
 * Checked exception with no fields of its own; all five constructors forward to
 * FrameworkException, which builds the message, attaches any cause and reports the instance to
 * ExceptionObservationService, and which ignores generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class FactoryException extends FrameworkException {
    private static final long serialVersionUID = -319413308103583763L;

    public FactoryException(String message, Throwable cause) {
        super(message, cause);

    }

    public FactoryException() {
        super();

    }

    public FactoryException(String message) {
        super(message);

    }

    public FactoryException(String message, int generatedId) {
        super(message, generatedId);

    }

    public FactoryException(Throwable cause) {
        super(cause);

    }

}
