/*
 * Checked exception that does not chain causes: each cause form copies only the cause's message
 * text, so the cause's stack trace is not kept. Nothing is reported to observers.
 */
package com.lanvedor.retailservices.framework.exception;

public class WriterException extends Exception {
    private static final long serialVersionUID = 6811324459202624374L;

    /**
     * @param message
     */
    public WriterException(String message) {
        super(message);
    }

    /**
     * @param cause
     */
    public WriterException(Throwable cause) {
        super(cause.getMessage());

    }

    /**
     * @param message
     * @param cause
     */
    public WriterException(String message, Throwable cause) {
        // For example, "Write failed" with a cause message of "disk full" becomes "Write
        // failed\ndisk full"; a null cause throws NullPointerException.
        super(message + "\n" + cause.getMessage());

    }

    /**
     * @param cause
     */
    public WriterException(Exception cause) {
        // Java chooses the most specific overload, so Exception arguments bind here rather than to
        // the Throwable form; both give the same message.
        super(cause.getMessage());
    }

    /**
     * @param message
     * @param cause
     */
    public WriterException(String message, Exception cause) {
        super(message + "\n" + cause.getMessage());

    }
}
