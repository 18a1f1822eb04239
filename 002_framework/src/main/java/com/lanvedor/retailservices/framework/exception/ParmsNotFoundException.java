/*
 * Checked exception with four pass-through constructors and no message-plus-cause form;
 * FrameworkException builds the message, links the cause, notifies observers and discards
 * generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class ParmsNotFoundException extends FrameworkException {
    private static final long serialVersionUID = 1219521707419147506L;

    public ParmsNotFoundException() {
        super();

    }

    public ParmsNotFoundException(String message) {
        super(message);

    }

    public ParmsNotFoundException(String message, int generatedId) {
        super(message, generatedId);

    }

    public ParmsNotFoundException(Throwable cause) {
        super(cause);

    }

}
