package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * An exception which is thrown when reading from a queue causes an error.
 * 
 */
public class QueueReadException extends QueueException {

    /**
     * Fixed so serialized instances stay readable; changing it makes previously serialized
     * exceptions fail to deserialize.
     */
    private static final long serialVersionUID = -5278384444757762460L;

    /**
     * Creates an instance of <code>QueueReadException</code>.
     * 
     * @param message
     *            Human readable error message.
     */
    public QueueReadException(String message) {
        super(message);
    }

    /**
     * Creates an instance of <code>QueueReadException</code>.
     * 
     * @param message
     *            Human readable error message.
     * @param cause
     *            Throwable that may have caused the exception.
     */
    public QueueReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
