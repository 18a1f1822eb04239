package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * An exception which is thrown when writing to a queue causes an error.
 * 
 */
public class QueueStoreException extends QueueException {

    /**
     * Fixed so serialized instances stay readable; changing it breaks deserialization of earlier
     * instances.
     */
    private static final long serialVersionUID = -6661821762307362141L;

    /**
     * Creates an instance of <code>QueueStoreException</code>.
     * 
     * @param message
     *            Human readable error message.
     */
    public QueueStoreException(String message) {
        super(message);
    }

    /**
     * Creates an instance of <code>QueueStoreException</code>.
     * 
     * @param message
     *            Human readable error message.
     * @param errorCode
     *            Queue-specific error code.
     */
    public QueueStoreException(String message, int errorCode) {
        // The code is passed through to QueueException unchanged for callers that need more than
        // the message.
        super(message, errorCode);
    }

    /**
     * Creates an instance of <code>QueueStoreException</code>.
     * 
     * @param cause
     *            Source exception
     */
    public QueueStoreException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates an instance of <code>QueueStoreException</code>.
     * 
     * @param message
     *            Human readable error message.
     * @param cause
     *            Throwable that may have caused the exception.
     */
    public QueueStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
