/*
 * Plain checked exception that carries only an optional message, with no cause support and no
 * observer notification.
 */
package com.lanvedor.retailservices.framework.exception;

public class ReportWriterException extends Exception {

    public ReportWriterException() {
        super();
    }

    private static final long serialVersionUID = 700476432123191652L;

    /**
     * @param message
     */
    public ReportWriterException(String message) {
        super(message);

    }
}
