/*
 * Checked exception with four pass-through constructors and no message-plus-cause form;
 * FrameworkException handles the message, the cause and the observer report, and discards
 * generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class CommandException extends FrameworkException {
    private static final long serialVersionUID = 2214585798386868780L;

    public CommandException() {
        super();
    }

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, int generatedId) {
        super(message, generatedId);

    }

    public CommandException(Throwable cause) {
        super(cause);

    }

}
