/*
 * Checked exception with no fields of its own; each constructor delegates to FrameworkException,
 * which sets the message, attaches any cause and notifies observers, and which accepts generatedId
 * but does not keep it.
 */
package com.lanvedor.retailservices.framework.exception;

public class DaoException extends FrameworkException {
    private static final long serialVersionUID = -7389562585792143601L;

    public DaoException() {
        super();

    }

    public DaoException(String message) {
        super(message);

    }

    public DaoException(String message, int generatedId) {
        super(message, generatedId);

    }

    public DaoException(Throwable cause) {
        super(cause);

    }

    public DaoException(String message, Throwable cause) {

        super(message, cause);
    }

}
