/*
 * Checked exception on AbstractException with no state of its own; each of its four constructors
 * passes straight to the parent, which reports the new instance to ExceptionObservationService.
 */
package com.lanvedor.retailservices.framework.exception;

public class RetailServicesException extends AbstractException {
    private static final long serialVersionUID = 6788798286944284143L;

    public RetailServicesException(String message) {
        super(message);

    }

    public RetailServicesException(String message, Throwable cause) {

        super(message, cause);
    }

    public RetailServicesException() {
        super();

    }

    public RetailServicesException(Throwable cause) {
        super(cause);

    }
}
