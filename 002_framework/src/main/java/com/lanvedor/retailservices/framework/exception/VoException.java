/*
 * Checked exception with four pass-through constructors and no message-plus-cause form;
 * FrameworkException handles the message, the cause and the observer report.
 */
package com.lanvedor.retailservices.framework.exception;

public class VoException extends FrameworkException {
    private static final long serialVersionUID = -8426461628777282161L;

    public VoException() {
        super();

    }

    public VoException(String message) {
        super(message);

    }

    public VoException(String message, int generatedId) {
        super(message, generatedId);

    }

    public VoException(Throwable cause) {
        super(cause);

    }

}
