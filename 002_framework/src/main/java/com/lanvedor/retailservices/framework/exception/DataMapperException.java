/*
 * Checked exception with four pass-through constructors and no message-plus-cause form;
 * FrameworkException builds the message, links the cause, reports the instance and ignores
 * generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class DataMapperException extends FrameworkException {
    private static final long serialVersionUID = 6953174781503643142L;

    public DataMapperException() {
        super();

    }

    public DataMapperException(String message) {
        super(message);

    }

    public DataMapperException(String message, int generatedId) {
        super(message, generatedId);

    }

    public DataMapperException(Throwable cause) {
        super(cause);

    }

}
