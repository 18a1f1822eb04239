package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.QueueException;

/**
 * This is an exceptions that is thrown when an element is contained in a queue, but is
 * detected to be bad.
 *
 */
public class BadElementException extends QueueException {

    private static final long serialVersionUID = -7011514632042759090L;

    public BadElementException(String message) {
        super(message);
    }

    /**
     * Thrown when a queue file exists but cannot be deserialized. The cause holds the stream,
     * class or runtime error.
     */
    public BadElementException(String message, Throwable e) {
        super(message, e);
    }
}
